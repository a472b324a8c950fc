/*
 * Drives the catalog list screen through three paths: opening it by a numeric deep link and
 * following a top-level row to its page, opening it in favourites-only mode, and a pull to refresh
 * after a search. Screens are opened through RunningApp with actor links, some carrying JSON
 * parameters encoded into the link. The ids helper turns the shown rows into an ordered id list,
 * which each test compares against an exact expected list.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogPageActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The general catalog as a list: top-level items, a child page, and the favourites-only mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralCatalogTest {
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
     * Gathers the ids of the GeneralCatalogItem rows in the order shown and skips any other row
     * type, so an equals check fails on extra rows or a different order.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object row : RunningApp.rows(list)) {
            if (row instanceof GeneralCatalogItem) {
                ids.add(((GeneralCatalogItem) row).getId());
            }
        }
        return ids;
    }

    @Test
    public void listOpensChildrenPage() throws Exception {
        // A numeric actor link opens the catalog list, whose top level holds c1 and c2.
        app.open("actor:20");
        GeneralCatalogActorView view = app.view(GeneralCatalogActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> ids(list).equals(Arrays.asList("c1", "c2")));

        // Navigates through the actor with the first row rather than by a tap. The check that
        // follows reads the opened page's object id to confirm that it is the row that was passed.
        view.getNavigationActor().navigate(view.getNavigationActor().getNavigationController(), (GeneralCatalogItem) RunningApp.rows(list).get(0));
        assertEquals("c1", ((GeneralCatalogPageActor) app.viewOf(GeneralCatalogPageActor.class).getNavigationActor()).getObjectId());
    }

    @Test
    public void favoritesOnlyListsTheFavourites() throws Exception {
        // Marked before the screen opens, so c4 is a favourite by the time the favourites-only
        // list first loads.
        FavoritesManager.getInstance().setItemFavorite("catalog", "c4", true);
        app.open("actor:GeneralCatalogActor?params=" + android.net.Uri.encode("{\"schemaId\":\"catalog\",\"isFavoritesOnly\":true}"));
        GeneralCatalogActorView view = app.view(GeneralCatalogActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        // Only c4 may remain, although the catalog holds other items, so rows that are not
        // favourites must be filtered out.
        app.waitUntil(() -> ids(list).equals(Collections.singletonList("c4")));
    }

    /**
     * A pull to refresh whose reload finds nothing, since the only match was renamed on the
     * server: the old row goes and the no-results text shows.
     */
    @Test
    public void pullToRefreshThatFindsNothingEmptiesTheList() throws Exception {
        app.open("actor:GeneralCatalogActor?params=" + Uri.encode(
                "{\"title\":\"Library\",\"schemaId\":\"catalog\",\"isSearchEnabled\":true,\"isPullToRefreshEnabled\":true}"));
        // The title and the single Search action show that the parameters were applied.
        RunningApp.waitForToolbar("Library: Search");
        View page = app.view(GeneralCatalogActorView.class).getView();
        RecyclerView list = page.findViewById(R.id.recycler_catalog_view);
        app.search("Holidays");
        app.waitUntil(() -> ids(list).equals(Collections.singletonList("c4")));

        // Renaming c4 on the server means the reload started by the pull finds no match for
        // "Holidays".
        app.callBackend("PUT", "collections/catalog/items/c4", "{\"title\":\"Days off\"}");
        RunningApp.pullToRefresh(page.findViewById(R.id.swipe_catalog_refresh_layout));
        // The message quotes the search text in curly quotes, as in "No results for “Holidays”".
        AppDriver.waitForText("No results for \u201cHolidays\u201d");
        assertTrue(ids(list).isEmpty());
        // Puts c4's server title back to "Holidays", the value the search above matched.
        app.callBackend("PUT", "collections/catalog/items/c4", "{\"title\":\"Holidays\"}");
    }
}
