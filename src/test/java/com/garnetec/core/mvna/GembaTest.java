package com.garnetec.core.mvna;

import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.mvna.actorviews.GembaFeedActorView;
import com.garnetec.core.mvna.actorviews.GembaPostPageActorView;
import com.garnetec.core.mvna.actorviews.GembaTabsNavigationActorView;
import com.garnetec.core.mvna.actorviews.NewGembaPostActorView;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.NavigationActorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Gemba walks: one tab per month, opened on the current month; a new post reloads the tab of its
 * month; search within that month; the post page.
 */
@RunWith(RobolectricTestRunner.class)
public class GembaTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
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

    private void search(GembaFeedActor actor, String text) {
        actor.setSearchString(text);
        actor.reloadCollectionData(true);
    }

    @Test
    public void monthTabsNewPostSearchAndPage() throws Exception {
        app.open("actor:GembaTabsNavigationActor?params="
                + Uri.encode("{\"schemaId\":\"gemba\",\"months\":[1,2,3,4,5,6,7,8,9,10,11,12]}"));
        GembaTabsNavigationActorView tabs = app.view(GembaTabsNavigationActorView.class);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tab_layout_tab_navigation);
        assertEquals(12, tabLayout.getTabCount());
        // The pager holds pages of other months too: take the page of the current month once the
        // tabs have moved to it, as the user sees it.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        NavigationActorUtils.ActorViewTuple page = ((TabsNavigationActorObjects.TabInfoTuple)
                tabs.getNavigationActor().getChildActors().get(month)).getActorViewTuple();
        app.waitOnMain(() -> tabLayout.getSelectedTabPosition() == month && page.getActorView() != null
                && ((GembaFeedActorView) page.getActorView()).getView() != null);
        GembaFeedActorView feed = (GembaFeedActorView) page.getActorView();

        app.activity.runOnUiThread(() -> tabs.onOptionsItemSelected(new android.widget.PopupMenu(app.activity, tabs.getView())
                .getMenu().add(0, R.id.menu_gtna_create, 0, "")));
        NewGembaPostActor form = app.view(NewGembaPostActorView.class).getNavigationActor();
        app.waitUntil(() -> form.getAttachmentsManager() != null);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(now.get(Calendar.YEAR), month, 15, 12, 0);
        form.titleText.set("Walk from the test");
        form.areaText.set("Store");
        form.setDate(day.getTime());
        form.taskText.set("Count the boxes");
        form.reportText.set("All there");
        form.addAttach();
        SocialFeedTest.pickPhoto(app, "store.png");
        // The photo is added after the picker returns; save once it is shown and uploaded.
        app.waitUntil(() -> form.getAttachmentsManager().getAttachCount() == 1
                && form.getAttachmentsManager().allAttachmentsUploaded() && form.savePostAvailable());
        form.savePost();
        app.waitUntil(() -> row(feed, "Walk from the test") != null);

        // "terrace" is only in a post of another month.
        GembaFeedActor actor = feed.getNavigationActor();
        search(actor, "terrace");
        app.waitOnMain(() -> feed.getView().findViewById(R.id.frame_search_not_found).getVisibility() == View.VISIBLE
                && RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view)).isEmpty());
        search(actor, "boxes");
        app.waitOnMain(() -> RunningApp.rows(feed.getView().findViewById(R.id.recycler_catalog_view)).size() == 1
                && row(feed, "Walk from the test") != null);

        actor.navigateTo(row(feed, "Walk from the test"));
        app.view(GembaPostPageActorView.class);
    }
}
