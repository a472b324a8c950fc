package com.garnetec.core.mvna;

import android.support.v7.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The general catalog as a list: top-level items, a child page, and the favourites-only mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralCatalogTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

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
        app.open("actor:20");
        GeneralCatalogActorView view = app.view(GeneralCatalogActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> ids(list).equals(Arrays.asList("c1", "c2")));

        view.getNavigationActor().navigate(view.getNavigationActor().getNavigationController(), (GeneralCatalogItem) RunningApp.rows(list).get(0));
        assertEquals("c1", ((GeneralCatalogPageActor) app.viewOf(GeneralCatalogPageActor.class).getNavigationActor()).getObjectId());
    }

    @Test
    public void favoritesOnlyListsTheFavourites() throws Exception {
        FavoritesManager.getInstance().setItemFavorite("catalog", "c4", true);
        app.open("actor:GeneralCatalogActor?params=" + android.net.Uri.encode("{\"schemaId\":\"catalog\",\"isFavoritesOnly\":true}"));
        GeneralCatalogActorView view = app.view(GeneralCatalogActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> ids(list).equals(Collections.singletonList("c4")));
    }
}
