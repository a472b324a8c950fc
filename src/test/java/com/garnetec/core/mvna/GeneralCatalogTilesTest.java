/*
 * Opens the tiles catalog by a numeric deep link and waits for two first-level rows, the first of
 * which has loaded its children. It then waits for that row's inner list of tiles to be bound with
 * two tiles. Finally, it opens the first tile through the first-level item and checks that the
 * page shows object c3.
 */
package com.garnetec.core.mvna;

import android.support.v7.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.databinding.PartialGeneralCatalogTilesFirstLevelItemBinding;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogPageActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The tiles catalog: top-level rows whose children load as tiles; a tile opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralCatalogTilesTest {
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
     * Reaches the inner tile list through the data binding of the view holder at position 0. The
     * holder must already exist and be a BindingHolder with this binding, or the cast or call
     * fails.
     */
    private static RecyclerView tiles(RecyclerView list) {
        return ((PartialGeneralCatalogTilesFirstLevelItemBinding) ((BindingHolder) list.findViewHolderForAdapterPosition(0)).getBinding()).recyclerSecondLevelView;
    }

    @Test
    public void rowsGetTheirChildTilesThatOpenPages() throws Exception {
        app.open("actor:21");
        GeneralCatalogTilesActorView view = app.view(GeneralCatalogTilesActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        // The children of a first-level row load after the row itself, so the wait includes the
        // first row's loaded flag.
        app.waitUntil(() -> RunningApp.rows(list).size() == 2
                && ((GeneralCatalogTilesFirstLevelItem) RunningApp.rows(list).get(0)).getChildItemsLoaded());
        GeneralCatalogTilesFirstLevelItem handbook = (GeneralCatalogTilesFirstLevelItem) RunningApp.rows(list).get(0);
        assertEquals("Handbook", handbook.getTitle());

        // The view holder and the inner adapter can appear later than the loaded data. The wait
        // checks the holder first, so that the tiles helper is never called while it is null.
        app.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && tiles(list).getAdapter() != null && RunningApp.rows(tiles(list)).size() == 2);
        RecyclerView tiles = tiles(list);
        GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem travel = (GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem) RunningApp.rows(tiles).get(0);
        assertEquals("Travel", travel.getTitle());
        // Opens the tile as its first-level row would, passing the tile's catalog item and its
        // ignore-deeplink flag.
        handbook.navigate(travel.getGeneralCatalogItem(), travel.getIgnoreDeeplinkOnOpen());
        assertEquals("c3", ((GeneralCatalogPageActor) app.viewOf(GeneralCatalogPageActor.class).getNavigationActor()).getObjectId());
    }
}
