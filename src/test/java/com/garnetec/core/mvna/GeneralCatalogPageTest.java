/*
 * Opens the catalog page for object c1 by a deep link, waits until its HTML has been loaded into
 * the web view and its children list has an adapter, then checks the children's ids in order. It
 * then picks the add-to-favourite item and checks that the favourite is recorded locally at once.
 * Dropping the local favourites and reloading them then shows that the favourite came back from
 * the server.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.garnetec.core.R;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.GeneralCatalogPageActorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The general catalog page: HTML, children, and the favourite menu that reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralCatalogPageTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void pageShowsHtmlChildrenAndTogglesFavourite() throws Exception {
        app.open("actor:GeneralCatalogPageActor?params=" + Uri.encode("{\"schemaId\":\"catalog\",\"objectId\":\"c1\"}"));
        GeneralCatalogPageActorView page = app.view(GeneralCatalogPageActorView.class);
        WebView web = page.getView().findViewById(R.id.web_html_view);
        RecyclerView children = page.getView().findViewById(R.id.recycler_child_container);
        // The HTML and the children are filled separately, so the wait covers both before any row
        // is read.
        app.waitUntil(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null && children.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        // Only GeneralCatalogItem rows give an id; any other row type in the list is skipped.
        for (Object row : RunningApp.rows(children)) {
            if (row instanceof GeneralCatalogItem) {
                ids.add(((GeneralCatalogItem) row).getId());
            }
        }
        // The list comparison needs c3 before c4, in the order the page shows them.
        assertEquals(Arrays.asList("c3", "c4"), ids);

        // Calls the view's options handler directly with a RoboMenuItem, as if the toolbar item
        // had been tapped.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gcpa_add_to_favorite));
        // Checked straight away, with no wait, so the local record must be set within the handler
        // call.
        assertNotNull(FavoritesManager.getInstance().getItemFavorite("catalog", "c1"));
        FavoritesManager.getInstance().clear();
        FavoritesManager.getInstance().update();
        // After the local copy is cleared, only the reload from the server can bring the favourite
        // back, so this wait fails unless the choice was sent to the server.
        app.waitUntil(() -> FavoritesManager.getInstance().getItemFavorite("catalog", "c1") != null);
    }
}
