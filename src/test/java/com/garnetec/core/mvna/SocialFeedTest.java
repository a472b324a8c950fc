package com.garnetec.core.mvna;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.actorviews.NewSocialPostActorView;
import com.garnetec.core.mvna.actorviews.SocialFeedActorView;
import com.garnetec.core.mvna.actorviews.SocialPostPageActorView;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The social feed (data/collections/socialFeed.json): a new post with a photo, edited and deleted
 * from the context menu of the own post, an own post whose text is cleared while its photo stays,
 * and a post opened with its photos; the page of an own post
 * (like, comments, edit and delete from its menu), and another person's post without them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialFeedTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        // The host then draws the frames, as a device does, so that a pull to refresh starts the
        // refresh (see RunningApp.pullToRefresh).
        ShadowView.setUseRealDrawTraversals(true);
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

    private static SocialFeedPostItem rowWithId(SocialFeedActorView feed, String id) {
        for (Object row : RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view))) {
            if (row instanceof SocialFeedPostItem && id.equals(((SocialFeedPostItem) row).getId())) {
                return (SocialFeedPostItem) row;
            }
        }
        return null;
    }

    private static List<CommentListItem> comments(CommentsRecyclerView list) {
        List<CommentListItem> items = ((CommentsRecyclerViewAdapter) list.getAdapter()).getItems();
        return items == null ? new ArrayList<CommentListItem>() : new ArrayList<>(items);
    }

    private static boolean hasComment(CommentsRecyclerView list, String text) {
        for (CommentListItem row : comments(list)) {
            if (row instanceof Comment && text.equals(((Comment) row).getText())) {
                return true;
            }
        }
        return false;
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

    /**
     * Types the text into the shown form's field, and publishes it with the Save of its toolbar.
     */
    private void typeAndSave(String text) throws Exception {
        NewSocialPostActorView form = app.view(NewSocialPostActorView.class);
        ((EditText) form.getView().findViewById(R.id.edittext_social_post_message)).setText(text);
        app.tapToolbarItem(R.id.menu_save);
    }

    /**
     * A pull to refresh whose reload finds nothing, since the only match was deleted from
     * another device meanwhile: the old post goes and the no-results text shows.
     */
    @Test
    public void pullToRefreshThatFindsNothingEmptiesTheFeed() throws Exception {
        String id = new JsonParser().parse(app.callBackend("POST", "collections/socialFeed/items", "{\"text\":\"Bake sale on Monday\"}"))
                .getAsJsonObject().get("id").getAsString();
        app.open("actor:SocialFeedActor?params=" + Uri.encode(
                "{\"title\":\"Wall\",\"schemaId\":\"socialFeed\",\"isSearchEnabled\":true,\"isPullToRefreshEnabled\":true}"));
        RunningApp.waitForToolbar("Wall: Search");
        SocialFeedActorView feed = app.view(SocialFeedActorView.class);
        app.search("bake");
        app.waitUntil(() -> RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view)).size() == 1 && rowWithId(feed, id) != null);

        app.callBackend("DELETE", "collections/socialFeed/items/" + id, null);
        RunningApp.pullToRefresh(feed.getView().findViewById(R.id.swipe_catalog_refresh_layout));
        AppDriver.waitForText("No results for \u201cbake\u201d");
        assertTrue(RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view)).isEmpty());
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
        // Save shows on the form's toolbar, off while there is nothing to publish.
        RunningApp.waitForToolbar("New post: Save");
        assertFalse(app.toolbarItem(R.id.menu_save).isEnabled());
        form.addAttach();
        pickPhoto(app, "party.png");
        AttachmentsManager attachments = form.getAttachmentsManager();
        app.waitUntil(() -> attachments.getAttachCount() == 1 && attachments.allAttachmentsUploaded());
        typeAndSave("Hello from the test");
        app.waitUntil(() -> row(feed, "Hello from the test") != null);
        SocialFeedPostItem mine = row(feed, "Hello from the test");
        assertEquals(1, mine.getAttachmentsList().size());

        chooseFromContextMenu(feed, mine, 0);
        NewSocialPostActor editor = form();
        app.waitUntil(() -> "Hello from the test".equals(editor.messageText.get()) && editor.getAttachmentsManager().getAttachCount() == 1);
        // Unchanged, the post cannot be saved.
        assertFalse(app.toolbarItem(R.id.menu_save).isEnabled());
        typeAndSave("Edited in the test");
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

    @Test
    public void editClearsTextKeepsPhoto() throws Exception {
        app.open("actor:SocialFeedActor?params=" + Uri.encode("{\"schemaId\":\"socialFeed\",\"allowCreatePost\":true}"));
        SocialFeedActorView feed = app.view(SocialFeedActorView.class);
        app.waitUntil(() -> row(feed, "Great party yesterday!") != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        feed.getView().findViewById(R.id.floating_button_add).performClick();
        NewSocialPostActor form = form();
        form.addAttach();
        pickPhoto(app, "lake.png");
        app.waitUntil(() -> form.getAttachmentsManager().getAttachCount() == 1 && form.getAttachmentsManager().allAttachmentsUploaded());
        typeAndSave("Text to clear");
        app.waitUntil(() -> row(feed, "Text to clear") != null);
        SocialFeedPostItem mine = row(feed, "Text to clear");

        // The text emptied, the photo kept: the saved post has the photo alone.
        chooseFromContextMenu(feed, mine, 0);
        NewSocialPostActor editor = form();
        app.waitUntil(() -> "Text to clear".equals(editor.messageText.get()) && editor.getAttachmentsManager().getAttachCount() == 1);
        typeAndSave("");
        app.waitUntil(() -> rowWithId(feed, mine.getId()) != null && !mine.getUpdatedAt().equals(rowWithId(feed, mine.getId()).getUpdatedAt()));
        assertEquals("", rowWithId(feed, mine.getId()).getText());
        assertEquals(1, rowWithId(feed, mine.getId()).getAttachmentsList().size());
    }

    @Test
    public void ownPostPageLikeCommentEditDelete() throws Exception {
        app.open("actor:SocialFeedActor?params=" + Uri.encode("{\"schemaId\":\"socialFeed\",\"allowCreatePost\":true}"));
        SocialFeedActorView feed = app.view(SocialFeedActorView.class);
        app.waitOnMain(() -> row(feed, "Great party yesterday!") != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        feed.getView().findViewById(R.id.floating_button_add).performClick();
        form();
        typeAndSave("A post to open");
        app.waitOnMain(() -> row(feed, "A post to open") != null);
        String id = row(feed, "A post to open").getId();

        // Opened from its row, as a tap does.
        feed.getNavigationActor().navigateTo(row(feed, "A post to open"));
        SocialPostPageActorView page = app.view(SocialPostPageActorView.class);
        TextView text = page.getView().findViewById(R.id.text_social_feed_item_subtitle);
        app.waitOnMain(() -> "A post to open".contentEquals(text.getText()));

        // A tap on the rating row likes the post: the server's count and the accent colour.
        View likeIcon = page.getView().findViewById(R.id.image_like_icon);
        TextView likeCount = (TextView) ((ViewGroup) likeIcon.getParent()).getChildAt(1);
        ((View) likeIcon.getParent().getParent()).performClick();
        int accent = app.activity.getResources().getColor(R.color.sfa_like_icon_active_color);
        app.waitOnMain(() -> "1".contentEquals(likeCount.getText()) && likeCount.getCurrentTextColor() == accent);

        // The post has no comments yet: the list loads its invitation; one is sent from the page.
        CommentsRecyclerView comments = page.getView().findViewById(R.id.comments_layout);
        String promo = LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY, CommentsRecyclerView.LOCALIZATION_COMMENT_PROMO);
        app.waitOnMain(() -> comments(comments).size() == 1 && comments(comments).get(0) instanceof CommentsRecyclerViewAdapter.PlaceholderItem
                && promo.equals(((CommentsRecyclerViewAdapter.PlaceholderItem) comments(comments).get(0)).getText()));
        EditText input = page.getView().findViewById(R.id.edittext_comment);
        input.setText("First on the page");
        page.getView().findViewById(R.id.frame_send_comment_button).performClick();
        // The field empties once the server took the comment.
        app.waitOnMain(() -> input.length() == 0);

        // Edit from the page's menu: the form saves, the page loads the new text and the comment.
        app.tapToolbarItem(R.id.menu_sppa_edit);
        NewSocialPostActor editor = form();
        app.waitUntil(() -> "A post to open".equals(editor.messageText.get()));
        typeAndSave("Edited on the page");
        app.waitOnMain(() -> "Edited on the page".contentEquals(text.getText()) && hasComment(comments, "First on the page"));

        // Delete after the confirmation: the page goes back once the server took it, the row leaves the feed.
        app.tapToolbarItem(R.id.menu_sppa_remove);
        app.waitOnMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitOnMain(() -> !page.isAdded() && feed.isVisible());
        app.waitOnMain(() -> rowWithId(feed, id) == null && row(feed, "Great party yesterday!") != null);

        // Another person's post: its page offers neither Edit nor Delete.
        feed.getNavigationActor().navigateTo(row(feed, "Who joins the run on Friday?"));
        SocialPostPageActorView other = app.view(SocialPostPageActorView.class);
        TextView otherText = other.getView().findViewById(R.id.text_social_feed_item_subtitle);
        app.waitOnMain(() -> other != page && "Who joins the run on Friday?".contentEquals(otherText.getText()));
        app.waitOnMain(() -> RunningApp.shownToolbar().getMenu().findItem(R.id.menu_sppa_edit) == null);
        assertTrue(RunningApp.toolbarShows().endsWith(":"));
    }

    /**
     * The comments row of the feed's row that shows that post text, once laid out.
     */
    private static ViewGroup commentsRow(SocialFeedActorView feed, String text) {
        RecyclerView list = feed.getView().findViewById(R.id.recycler_catalog_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.text_social_feed_item_subtitle);
            if (shown != null && text.contentEquals(shown.getText())) {
                return (ViewGroup) row.findViewById(R.id.image_comments_icon).getParent();
            }
        }
        return null;
    }

    /**
     * The comment count that the row of that post text shows, null while it is not laid out.
     */
    private static String commentCountShown(SocialFeedActorView feed, String text) {
        ViewGroup row = commentsRow(feed, text);
        return row == null ? null : ((TextView) row.getChildAt(1)).getText().toString();
    }

    /**
     * A new post moves the rows down, so each is bound to another post; a comment written then
     * counts on its own post's row alone.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void commentCountsFollowTheRowsAfterANewPost() throws Exception {
        app.open("actor:SocialFeedActor?params=" + Uri.encode("{\"schemaId\":\"socialFeed\",\"allowCreatePost\":true}"));
        SocialFeedActorView feed = app.view(SocialFeedActorView.class);
        app.waitOnMain(() -> "".equals(commentCountShown(feed, "Who joins the run on Friday?"))
                && "2".equals(commentCountShown(feed, "Great party yesterday!")));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        feed.getView().findViewById(R.id.floating_button_add).performClick();
        form();
        typeAndSave("A post above the others");
        app.waitOnMain(() -> "".equals(commentCountShown(feed, "A post above the others")));

        ((View) commentsRow(feed, "Great party yesterday!").getParent()).performClick();
        SocialPostPageActorView page = app.view(SocialPostPageActorView.class);
        EditText input = page.getView().findViewById(R.id.edittext_comment);
        input.setText("One more");
        page.getView().findViewById(R.id.frame_send_comment_button).performClick();
        app.waitOnMain(() -> input.length() == 0);
        app.activity.onBackPressed();
        app.waitOnMain(() -> !page.isAdded() && "3".equals(commentCountShown(feed, "Great party yesterday!")));
        assertEquals("", commentCountShown(feed, "A post above the others"));
        assertEquals("", commentCountShown(feed, "Who joins the run on Friday?"));
    }
}
