/*
 * Robolectric tests that drive a fresh RunningApp through addresses such as "actor:", "photo:" and
 * "video:", look up the actor view each one shows, wait for data that loads after the screen
 * opens, and then check what is displayed. The album test follows catalog, viewer, swipe and
 * download. The video test checks which player an address opens: the YouTube one for the catalog
 * item and a youtu.be link, the native VideoView for an .mp4 link.
 */
package com.garnetec.core.mvna;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnetec.core.R;
import com.garnetec.core.controls.GarnetecImageGallery;
import com.garnetec.core.databinding.PartialPhotoCatalogItemBinding;
import com.garnetec.core.databinding.PartialVideoCatalogItemBinding;
import com.garnetec.core.mvna.actorviews.PhotoCatalogActorView;
import com.garnetec.core.mvna.actorviews.PhotoViewerActorView;
import com.garnetec.core.mvna.actorviews.VideoCatalogActorView;
import com.garnetec.core.mvna.actorviews.VideoPlayerActorView;
import com.garnetec.core.mvna.actorviews.YouTubeVideoPlayerActorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Photo albums in the viewer (swipe, "N of M", download, photo: links) and videos in the YouTube
 * or the native player (from the catalog and from video: links).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVideoTest {
    /**
     * Replaced in setUp before every test, so no view or server state carries over from one test
     * to the next.
     */
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        // Stopping the instance here keeps its views and server from surviving into the next test.
        app.stop();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView on the viewer's screen.
     */
    private static String text(PhotoViewerActorView viewer, int id) {
        return ((TextView) viewer.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void albumOpensViewerThatSwipesCountsAndDownloads() throws Exception {
        app.open("actor:23");
        PhotoCatalogActorView catalog = app.view(PhotoCatalogActorView.class);
        RecyclerView list = catalog.getView().findViewById(R.id.recycler_catalog_view);
        // The catalog fills after its data arrives, so the test waits for the single album row
        // before reading it.
        app.waitUntil(() -> RunningApp.rows(list).size() == 1);
        PartialPhotoCatalogItemBinding album = (PartialPhotoCatalogItemBinding) ContactsTest.row(app, list, 0);
        // Calls the binding's generated click callback directly instead of tapping the row view.
        album._internalCallbackOnClick(1, album.getRoot());

        PhotoViewerActorView viewer = app.view(PhotoViewerActorView.class);
        // The pager title is 1-based, so the first of four photos reads "1 of 4".
        app.waitUntil(() -> text(viewer, R.id.text_photo_viewer_pager_title).equals("1 of 4"));
        assertEquals("Summer party", text(viewer, R.id.text_photo_viewer_img_title));

        ((GarnetecImageGallery) viewer.getView().findViewById(R.id.large_image_gallery_photo_viewer)).setCurrentItem(2);
        // setCurrentItem takes a 0-based index: item 2 is the third photo, shown as "3 of 4".
        assertEquals("3 of 4", text(viewer, R.id.text_photo_viewer_pager_title));
        assertEquals("Photo 2", text(viewer, R.id.text_photo_viewer_img_title));

        // The menu item is passed straight to the view's handler; the request it enqueues is read
        // back below as request 0 of Robolectric's shadow DownloadManager.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pva_download));
        DownloadManager downloads = (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String downloaded = Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString();
        // Only the prefix is compared, so a query string after the path still passes; the full URL
        // is the failure message.
        assertTrue(downloaded, downloaded.startsWith(app.server.getBaseUrl() + "files/img-photo-2/download"));
    }

    @Test
    public void photoLinkShowsGivenImages() throws Exception {
        // The photo: link carries a comma-separated list of two image URLs. The title is checked
        // without waiting, so the viewer counts the given images as soon as it opens.
        app.open("photo:?urls=https://img.example/a.png,https://img.example/b.png");
        PhotoViewerActorView viewer = app.view(PhotoViewerActorView.class);
        assertEquals("1 of 2", text(viewer, R.id.text_photo_viewer_pager_title));
    }

    @Test
    public void videosOpenYouTubeOrNativePlayerByUrl() throws Exception {
        app.open("actor:24");
        VideoCatalogActorView catalog = app.view(VideoCatalogActorView.class);
        RecyclerView list = catalog.getView().findViewById(R.id.recycler_catalog_view);
        // Two videos are listed; the first one is opened and is expected to play on YouTube.
        app.waitUntil(() -> RunningApp.rows(list).size() == 2);
        PartialVideoCatalogItemBinding video = (PartialVideoCatalogItemBinding) ContactsTest.row(app, list, 0);
        video._internalCallbackOnClick(1, video.getRoot());

        YouTubeVideoPlayerActorView youTube = app.view(YouTubeVideoPlayerActorView.class);
        assertEquals("aqz-KE-bpKQ", youTube.getNavigationActor().getVideoId());
        // Autoplay: the cued video starts, and the screen stays on while it plays.
        app.waitUntil(() -> (app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The wait until the dismissed player has no view ensures the lookup after the next open
        // finds the new player, not this one.
        youTube.dismiss();
        app.waitUntil(() -> youTube.getView() == null);
        // The url parameter is percent-encoded; once decoded it is a youtu.be short link, and its
        // path is the expected video id.
        app.open("video:?url=https%3A%2F%2Fyoutu.be%2FScMzIvxBSi4&title=Values");
        assertEquals("ScMzIvxBSi4", app.view(YouTubeVideoPlayerActorView.class).getNavigationActor().getVideoId());

        // An .mp4 URL opens the native player, and its VideoView receives the decoded URL
        // unchanged.
        app.open("video:?url=https%3A%2F%2Fmedia.example%2Fclip.mp4&title=Clip");
        VideoPlayerActorView player = app.view(VideoPlayerActorView.class);
        assertEquals("https://media.example/clip.mp4",
                Shadows.shadowOf((VideoView) player.getView().findViewById(R.id.video_player_view)).getVideoURIString());
    }
}
