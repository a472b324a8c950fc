package com.garnetec.core.mvna;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter;
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.mvna.actorviews.GembaFeedActorView;
import com.garnetec.core.mvna.actorviews.GembaPostPageActorView;
import com.garnetec.core.mvna.actorviews.GembaTabsNavigationActorView;
import com.garnetec.core.mvna.actorviews.HtmlPageActorView;
import com.garnetec.core.mvna.actorviews.NewGembaPostActorView;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nullable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Gemba walks: one tab per month, opened on the current month; a new post reloads the tab of its
 * month; search within that month; the post page. Own posts are edited and deleted from the
 * month's list and from their page, where they are liked and commented on. Another person's post
 * has no edit or delete on its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GembaTest {
    private RunningApp app;
    private GembaTabsNavigationActorView tabs;
    private GembaFeedActorView feed;
    private NewGembaPostActorView form;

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

    private static GembaFeedPostItem row(GembaFeedActorView feed, String title) {
        for (Object row : RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view))) {
            if (row instanceof GembaFeedPostItem && title.equals(((GembaFeedPostItem) row).getTitle())) {
                return (GembaFeedPostItem) row;
            }
        }
        return null;
    }

    /**
     * Types into the search field that the toolbar's Search puts in place of the title.
     */
    private void search(String text) throws Exception {
        if (RunningApp.shownToolbar().findViewById(R.id.edit_text_catalog_search) == null) {
            app.tapToolbarItem(R.id.menu_gtna_search);
        }
        app.waitOnMain(() -> RunningApp.shownToolbar().findViewById(R.id.edit_text_catalog_search) != null);
        ((EditText) RunningApp.shownToolbar().findViewById(R.id.edit_text_catalog_search)).setText(text);
    }

    /**
     * Opens Gemba walks from More, with its title and actions on the toolbar, and waits until the
     * tabs show the current month. The pager holds pages of other months too: the current month's
     * page is taken once the tabs have moved to it, as the user sees it.
     */
    private void openCurrentMonth() throws Exception {
        AppDriver.clickText("More");
        AppDriver.clickText("Gemba walks");
        tabs = app.view(GembaTabsNavigationActorView.class);
        RunningApp.waitForToolbar("Gemba walks: Search, Create");
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tab_layout_tab_navigation);
        assertEquals(12, tabLayout.getTabCount());
        int month = Calendar.getInstance().get(Calendar.MONTH);
        NavigationActorUtils.ActorViewTuple page = ((TabsNavigationActorObjects.TabInfoTuple)
                tabs.getNavigationActor().getChildActors().get(month)).getActorViewTuple();
        app.waitOnMain(() -> tabLayout.getSelectedTabPosition() == month && page.getActorView() != null
                && ((GembaFeedActorView) page.getActorView()).getView() != null);
        feed = (GembaFeedActorView) page.getActorView();
    }

    /**
     * The form opened after the previous one has closed, once it can take photos.
     */
    private NewGembaPostActor form() throws Exception {
        NewGembaPostActorView previous = form;
        app.waitOnMain(() -> previous == null || !previous.isAdded());
        form = app.view(NewGembaPostActorView.class);
        NewGembaPostActor actor = form.getNavigationActor();
        app.waitUntil(() -> actor.getAttachmentsManager() != null);
        return actor;
    }

    /**
     * Saves the form with its toolbar's Save once its photos are shown and uploaded: a photo is
     * added after the picker returns, and Save stays off while one is uploading.
     */
    private void save(NewGembaPostActor form, int photos) throws Exception {
        app.waitUntil(() -> form.getAttachmentsManager().getAttachCount() == photos
                && form.getAttachmentsManager().allAttachmentsUploaded());
        app.tapToolbarItem(R.id.menu_save);
    }

    /**
     * Writes a post of the 15th of the current month from the tabs' create button (with a photo
     * of that name, if any) and waits for its row.
     */
    private void writePost(String title, String task, @Nullable String photo) throws Exception {
        app.tapToolbarItem(R.id.menu_gtna_create);
        NewGembaPostActor form = form();
        RunningApp.waitForToolbar("New Gemba walk: Save");
        assertFalse(app.toolbarItem(R.id.menu_save).isEnabled());
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 15, 12, 0);
        form.titleText.set(title);
        form.areaText.set("Store");
        form.setDate(day.getTime());
        form.taskText.set(task);
        form.reportText.set("All there");
        if (photo != null) {
            form.addAttach();
            SocialFeedTest.pickPhoto(app, photo);
        }
        save(form, photo == null ? 0 : 1);
        app.waitUntil(() -> row(feed, title) != null);
    }

    private MenuItem menuItem(int id, int group) {
        return new PopupMenu(app.activity, app.activity.getWindow().getDecorView()).getMenu().add(group, id, 0, "");
    }

    /**
     * Chooses edit (group 0) or delete (group 1) from the context menu of a row.
     */
    private void chooseFromContextMenu(GembaFeedPostItem post, int group) {
        app.activity.runOnUiThread(() -> {
            feed.getNavigationActor().openContextMenu(post);
            feed.onContextItemSelected(menuItem(0, group));
        });
    }

    private void confirm() throws Exception {
        app.waitOnMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        app.activity.runOnUiThread(() -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    /**
     * Changes the title in the edit form once it shows the stored post, and saves it.
     */
    private void editTitle(String from, String to) throws Exception {
        NewGembaPostActor editor = form();
        app.waitUntil(() -> editor.isEditMode() && from.equals(editor.titleText.get()));
        editor.titleText.set(to);
        save(editor, 0);
    }

    /**
     * The only row of a comments list, or null.
     */
    private static CommentListItem onlyRow(CommentsRecyclerView comments) {
        List<CommentListItem> items = ((CommentsRecyclerViewAdapter) comments.getAdapter()).getItems();
        return items != null && items.size() == 1 ? items.get(0) : null;
    }

    /**
     * A pull to refresh whose reload finds nothing, since the month's only walk was deleted from
     * another device meanwhile: the old walk goes and the empty month's placeholder shows.
     */
    @Test
    public void pullToRefreshThatFindsNothingEmptiesTheFeed() throws Exception {
        String id = new JsonParser().parse(app.callBackend("POST", "collections/gemba/items", "{\"title\":\"Walk in the store\",\"area\":\"Store\","
                + "\"task\":\"Count\",\"report\":\"Done\",\"date\":\"" + Calendar.getInstance().get(Calendar.YEAR) + "-03-16T00:00:00.000Z\"}"))
                .getAsJsonObject().get("id").getAsString();
        app.open("actor:GembaFeedActor?params=" + Uri.encode("{\"schemaId\":\"gemba\",\"month\":3,\"isPullToRefreshEnabled\":true}"));
        GembaFeedActorView march = app.view(GembaFeedActorView.class);
        app.waitOnMain(() -> row(march, "Walk in the store") != null);

        app.callBackend("DELETE", "collections/gemba/items/" + id, null);
        RunningApp.pullToRefresh(march.getView().findViewById(R.id.swipe_catalog_refresh_layout));
        app.waitOnMain(() -> march.getView().findViewById(R.id.frame_placeholder_layout).isShown());
        assertTrue(RunningApp.rows(march.getView().findViewById(R.id.recycler_catalog_view)).isEmpty());
    }

    @Test
    public void monthTabsNewPostSearchAndPage() throws Exception {
        openCurrentMonth();
        writePost("Walk from the test", "Count the boxes", "store.png");

        // "terrace" is only in a post of another month.
        GembaFeedActor actor = feed.getNavigationActor();
        search("terrace");
        app.waitOnMain(() -> feed.getView().findViewById(R.id.frame_search_not_found).getVisibility() == View.VISIBLE
                && RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view)).isEmpty());
        assertEquals("No results for \u201cterrace\u201d",
                ((TextView) feed.getView().findViewById(R.id.text_search_not_found_message)).getText().toString());
        search("boxes");
        app.waitOnMain(() -> RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view)).size() == 1
                && row(feed, "Walk from the test") != null);

        actor.navigateTo(row(feed, "Walk from the test"));
        app.view(GembaPostPageActorView.class);
    }

    @Test
    public void ownPostsEditDeleteLikeAndComment() throws Exception {
        openCurrentMonth();
        // In the month's list: edit and delete from the context menu of the own post.
        writePost("Walk to change", "Look at the shelves", null);
        chooseFromContextMenu(row(feed, "Walk to change"), 0);
        editTitle("Walk to change", "Walk changed in the list");
        app.waitUntil(() -> row(feed, "Walk changed in the list") != null && row(feed, "Walk to change") == null);
        chooseFromContextMenu(row(feed, "Walk changed in the list"), 1);
        confirm();
        app.waitUntil(() -> row(feed, "Walk changed in the list") == null);

        // The post page: like, comments, edit and delete.
        writePost("Walk to open", "Look at the shelves", null);
        feed.getNavigationActor().navigateTo(row(feed, "Walk to open"));
        GembaPostPageActorView page = app.view(GembaPostPageActorView.class);
        TextView title = page.getView().findViewById(R.id.text_gembo_feed_item_title);
        ImageView likeIcon = page.getView().findViewById(R.id.image_like_icon);
        View likeButton = (View) likeIcon.getParent().getParent();
        TextView likeCount = (TextView) ((ViewGroup) likeIcon.getParent()).getChildAt(1);
        app.waitOnMain(() -> "Walk to open".equals(title.getText().toString())
                && likeButton.getVisibility() == View.VISIBLE);

        app.activity.runOnUiThread(likeButton::performClick);
        app.waitOnMain(() -> "1".equals(likeCount.getText().toString()) && likeIcon.getDrawable() != null
                && Shadows.shadowOf(likeIcon.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_active);

        // The post has no comments yet: once loaded, the list invites to write one.
        CommentsRecyclerView comments = page.getView().findViewById(R.id.comments_layout);
        String invitation = LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY,
                CommentsRecyclerView.LOCALIZATION_COMMENT_PROMO);
        app.waitOnMain(() -> onlyRow(comments) instanceof PlaceholderItem
                && invitation.equals(((PlaceholderItem) onlyRow(comments)).getText()));
        comments.sendCommentText.set("Shelves look fine");
        comments.sendComment();
        app.waitOnMain(() -> onlyRow(comments) instanceof Comment
                && "Shelves look fine".equals(((Comment) onlyRow(comments)).getText()));

        // Edited on the page: the page and the list show it; deleted: back to the list, without it.
        app.tapToolbarItem(R.id.menu_sppa_edit);
        editTitle("Walk to open", "Walk changed on the page");
        app.waitOnMain(() -> "Walk changed on the page".equals(title.getText().toString()));
        app.waitUntil(() -> row(feed, "Walk changed on the page") != null);

        app.tapToolbarItem(R.id.menu_sppa_remove);
        confirm();
        app.waitOnMain(() -> !page.isAdded());
        app.waitUntil(() -> row(feed, "Walk changed on the page") == null);
    }

    @Test
    public void othersPostPageHasNoEditOrDelete() throws Exception {
        app.open("actor:GembaPostPageActor?params=" + Uri.encode("{\"schemaId\":\"gemba\",\"objectId\":\"g1\"}"));
        GembaPostPageActorView page = app.view(GembaPostPageActorView.class);
        TextView title = page.getView().findViewById(R.id.text_gembo_feed_item_title);
        app.waitOnMain(() -> "Walk in the hall".contentEquals(title.getText()));
        RunningApp.waitForToolbar("Запись:");

        // A link opens a page over it; back on the post, still neither.
        app.open("actor:HtmlPageActor?params=" + Uri.encode("{\"schemaId\":\"htmlPages\",\"objectId\":\"h1\"}"));
        app.view(HtmlPageActorView.class);
        RunningApp.waitForToolbar("About us:");
        app.activity.onBackPressed();
        app.waitOnMain(page::isVisible);
        AppDriver.idle(500);
        assertNull(RunningApp.shownToolbar().getMenu().findItem(R.id.menu_sppa_edit));
        assertNull(RunningApp.shownToolbar().getMenu().findItem(R.id.menu_sppa_remove));
    }
}
