/*
 * Drives the news catalog screen through RunningApp. setUp starts the app, takes the catalog view
 * shown at start with its actor and recycler, and waits until five news rows are listed. Each test
 * then changes the actor's search, tags or page size, or acts on rows and the back end. It then
 * polls the rows with waitUntil until the expected ids appear. The newsIds helpers keep only
 * NewsCatalogItem rows, so banner and infinite-scroll rows never enter the id lists. tearDown
 * stops the app after every test.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.databinding.PartialNewsCatalogItemBinding;
import com.garnetec.core.mvna.actorviews.NewsCatalogActorView;
import com.garnetec.core.mvna.actorviews.NewsPageActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news catalog, the first tab after the start: list with banners, search, tags, refresh,
 * paging, banner tap, like and opening a page. The screen is tall enough for one page (two screens
 * of rows, see BaseCatalogActorView.calculateAndSetLoadItemsCount) to hold all five news.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsCatalogTest {
    private RunningApp app;
    private NewsCatalogActor actor;
    /**
     * Set in setUp and used by most tests; a catalog opened later by deep link has its own
     * recycler, which that test reads itself.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The host then draws the frames, as a device does, so that a pull to refresh starts the
        // refresh (see RunningApp.pullToRefresh).
        ShadowView.setUseRealDrawTraversals(true);
        app = new RunningApp();
        NewsCatalogActorView view = app.view(NewsCatalogActorView.class);
        actor = view.getNavigationActor();
        list = view.getView().findViewById(R.id.recycler_catalog_view);
        // Rows load asynchronously, so waiting for all five ids keeps every test from starting on
        // a half-filled list.
        app.waitUntil(() -> newsIds().size() == 5);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private List<String> newsIds() {
        return newsIds(list);
    }

    /**
     * Takes any recycler, so a second catalog opened during a test can be read with the same
     * filter.
     */
    private static List<String> newsIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object row : RunningApp.rows(list)) {
            if (row instanceof NewsCatalogItem) {
                ids.add(((NewsCatalogItem) row).getId());
            }
        }
        return ids;
    }

    @Test
    public void listShowsBannersAboveNewestNews() {
        // Row 0 holds the banner tuple, and the news ids follow newest first.
        assertTrue(RunningApp.rows(list).get(0) instanceof NewsCatalogActor.NewsBannerTuple);
        assertEquals(Arrays.asList("n5", "n4", "n3", "n2", "n1"), newsIds());
    }

    @Test
    public void searchTagsRefreshAndNextPage() throws Exception {
        // The search string is applied by the following reload, and of the five news only n1
        // matches "office".
        actor.setSearchString("office");
        actor.reloadCollectionData();
        app.waitUntil(() -> newsIds().equals(Collections.singletonList("n1")));

        // The search is cleared before the tag is set, so the tag result is not narrowed by
        // "office" as well; tag t2 leaves n5 and n2.
        actor.setSearchString(null);
        TagItem tag = new TagItem();
        tag.setId("t2");
        actor.setSelectedFilterTags(Collections.singletonList(tag));
        actor.reloadCollectionData(true);
        app.waitUntil(() -> newsIds().equals(Arrays.asList("n5", "n2")));

        actor.setSelectedFilterTags(new ArrayList<TagItem>());
        // With a page size of 2 the reload shows the two newest news, and an InfiniteScrollItem is
        // appended as the last row because more are left.
        actor.setLoadItemsCount(2);
        actor.reloadCollectionData();
        app.waitUntil(() -> newsIds().equals(Arrays.asList("n5", "n4")));
        assertTrue(RunningApp.rows(list).get(RunningApp.rows(list).size() - 1) instanceof BaseCatalogRecyclerAdapter.InfiniteScrollItem);
        // Loading the next page appends two more, so the ids grow from two to four, still newest
        // first.
        actor.loadItems(false);
        app.waitUntil(() -> newsIds().equals(Arrays.asList("n5", "n4", "n3", "n2")));
    }

    /**
     * A pull to refresh whose reload brings no items: the only news that the search found was
     * changed on the server meanwhile. Its row goes and the no-results text shows; once the news
     * matches again, the next pull brings it back.
     */
    @Test
    public void pullToRefreshThatFindsNothingEmptiesTheList() throws Exception {
        // The JSON parameters are URI-encoded so they travel as one query value of the actor link;
        // the expected toolbar title joins the given title with ": Search".
        app.open("actor:NewsCatalogActor?params=" + Uri.encode(
                "{\"title\":\"Latest\",\"schemaId\":\"news\",\"isSearchEnabled\":true,\"isPullToRefreshEnabled\":true}"));
        RunningApp.waitForToolbar("Latest: Search");
        View page = app.view(NewsCatalogActorView.class).getView();
        RecyclerView results = page.findViewById(R.id.recycler_catalog_view);
        app.search("office");
        app.waitUntil(() -> newsIds(results).equals(Collections.singletonList("n1")));

        // Renaming n1 on the server so its title lacks "office" makes the refreshed search return
        // no items at all.
        app.callBackend("PUT", "collections/news/items/n1", "{\"title\":\"New site opens\"}");
        RunningApp.pullToRefresh(page.findViewById(R.id.swipe_catalog_refresh_layout));
        AppDriver.waitForText("No results for \u201coffice\u201d");
        assertTrue(newsIds(results).isEmpty());

        // Putting the word back makes the next pull find n1 again, so the emptied list can refill.
        app.callBackend("PUT", "collections/news/items/n1", "{\"title\":\"New office opens\"}");
        RunningApp.pullToRefresh(page.findViewById(R.id.swipe_catalog_refresh_layout));
        app.waitUntil(() -> newsIds(results).equals(Collections.singletonList("n1")));
    }

    @Test
    public void bannerLikeAndPage() throws Exception {
        // Taps the second banner of the banner row; the following wait shows that this banner
        // leads to the contacts catalog.
        actor.navigateToBanner(((NewsCatalogActor.NewsBannerTuple) RunningApp.rows(list).get(0)).getBannerItems().get(1));
        app.viewOf(ContactsCatalogActor.class);

        // With the banner tuple at row 0, position 3 is the third news row.
        final int position = 3;
        final NewsCatalogItem item = (NewsCatalogItem) RunningApp.rows(list).get(position);
        // A view holder exists only for a laid-out row, so the list is scrolled and polled before
        // the binding is read.
        list.scrollToPosition(position);
        app.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        PartialNewsCatalogItemBinding row = (PartialNewsCatalogItemBinding) ((BindingHolder) list.findViewHolderForAdapterPosition(position)).getBinding();
        // Calls the binding's click dispatcher directly: callback id 2 here is the like on the
        // like icon, and id 1 below opens the row.
        row._internalCallbackOnClick(2, row.imageLikeIcon);
        // The like is stored through RatingsManager asynchronously, so the test polls until that
        // news's rating reads 1.
        app.waitUntil(() -> Integer.valueOf(1).equals(RatingsManager.getInstance().getRating("news", item.getId(), false).getRating()));

        row._internalCallbackOnClick(1, row.getRoot());
        // Checked right after the tap with no wait, so opening the page has to show its view at
        // once.
        assertEquals(item.getId(), app.view(NewsPageActorView.class).getNavigationActor().getObjectId());
    }
}
