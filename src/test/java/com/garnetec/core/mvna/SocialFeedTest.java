package com.garnetec.core.mvna;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.actorviews.NewSocialPostActorView;
import com.garnetec.core.mvna.actorviews.SocialFeedActorView;
import com.garnetec.core.mvna.actorviews.SocialPostPageActorView;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * The social feed (data/collections/socialFeed.json): a new post with a photo, edited and deleted
 * from the context menu of the own post, and a post opened with its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Answers the image picker the attachments manager opened with one generated photo.
     */
    static void pickPhoto(RunningApp app, String name) throws Exception {
        ShadowActivity activity = Shadows.shadowOf(app.activity);
        app.waitUntil(() -> activity.peekNextStartedActivityForResult() != null);
        Intent picker = activity.getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://photos/" + name);
        Shadows.shadowOf(app.activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
    }

    private static SocialFeedPostItem row(SocialFeedActorView feed, String text) {
        for (Object row : RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view))) {
            if (row instanceof SocialFeedPostItem && text.equals(((SocialFeedPostItem) row).getText())) {
                return (SocialFeedPostItem) row;
            }
        }
        return null;
    }

    private void chooseFromContextMenu(SocialFeedActorView feed, SocialFeedPostItem post, int group) {
        app.activity.runOnUiThread(() -> {
            feed.getNavigationActor().openContextMenu(post);
            MenuItem item = new PopupMenu(app.activity, feed.getView()).getMenu().add(group, 0, 0, "");
            feed.onContextItemSelected(item);
        });
    }

    private NewSocialPostActor form() throws Exception {
        NewSocialPostActor form = app.view(NewSocialPostActorView.class).getNavigationActor();
        app.waitUntil(() -> form.getAttachmentsManager() != null);
        return form;
    }

    @Test
    public void writeEditDeleteAndOpenPosts() throws Exception {
        app.open("actor:SocialFeedActor?params=" + Uri.encode("{\"schemaId\":\"socialFeed\",\"allowCreatePost\":true}"));
        SocialFeedActorView feed = app.view(SocialFeedActorView.class);
        app.waitUntil(() -> row(feed, "Great party yesterday!") != null);

        // The button ignores taps within 600 ms of boot; the paused clock starts at 100 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        feed.getView().findViewById(R.id.floating_button_add).performClick();
        NewSocialPostActor form = form();
        form.messageText.set("Hello from the test");
        form.addAttach();
        pickPhoto(app, "party.png");
        AttachmentsManager attachments = form.getAttachmentsManager();
        app.waitUntil(() -> attachments.getAttachCount() == 1 && attachments.allAttachmentsUploaded());
        form.savePost();
        app.waitUntil(() -> row(feed, "Hello from the test") != null);
        SocialFeedPostItem mine = row(feed, "Hello from the test");
        assertEquals(1, mine.getAttachmentsList().size());

        chooseFromContextMenu(feed, mine, 0);
        NewSocialPostActor editor = form();
        app.waitUntil(() -> "Hello from the test".equals(editor.messageText.get()) && editor.getAttachmentsManager().getAttachCount() == 1);
        editor.messageText.set("Edited in the test");
        app.waitUntil(editor::savePostAvailable);
        editor.savePost();
        app.waitUntil(() -> row(feed, "Edited in the test") != null);

        chooseFromContextMenu(feed, row(feed, "Edited in the test"), 1);
        app.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        app.activity.runOnUiThread(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        app.waitUntil(() -> row(feed, "Edited in the test") == null);

        SocialFeedActor actor = feed.getNavigationActor();
        SocialFeedPostItem party = row(feed, "Great party yesterday!");
        actor.navigateTo(party);
        app.view(SocialPostPageActorView.class);
        actor.navigateToAttachments(mine);
        app.viewOf(PhotoViewerActor.class);
    }
}
