/*
 * Checks CollectionManager reads against BackendServer data through StandInBackend, which
 * configures the app and signs in anonymously before each test and stops everything afterwards.
 * Each query runs through offMain because the calls block. The expected ids, titles and counts
 * depend on the data the server loads from its data directory.
 */
package com.garnetec.core.sal;

import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.queries.WhereQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Collections loaded through the stand-in back end, which evaluates the queries it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend();
        backend.configureAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void preloadCollectionIsMirroredAndQueriedLocally() throws Exception {
        // Excludes n2, sorts by publishedAt newest first and keeps two, so the result is expected
        // to be n5 then n4.
        List<NewsCatalogItem> items = backend.offMain(() -> CollectionManager.getItems(NewsCatalogItem.class, "news",
                new WhereQuery().notEquals("id", "n2").orderByDescending("publishedAt").take(2)));
        assertEquals(2, items.size());
        assertEquals("n5", items.get(0).getId());
        assertEquals("n4", items.get(1).getId());
    }

    @Test
    public void onDemandCollectionAnswersTheQueryFromTheServer() throws Exception {
        // Filters on parentId c1 and sorts by title ascending, so Holidays is expected before
        // Travel.
        List<GeneralCatalogItem> items = backend.offMain(() -> CollectionManager.getItems(GeneralCatalogItem.class, "catalog",
                new WhereQuery().equals("parentId", "c1").orderBy("title")));
        assertEquals(2, items.size());
        assertEquals("Holidays", items.get(0).getTitle());
        assertEquals("Travel", items.get(1).getTitle());
    }

    @Test
    public void countQueryIsReadFromTheItemsCountHeader() throws Exception {
        // Only a count is requested; the exists condition on parentId is expected to match four
        // catalog items.
        int count = backend.offMain(() -> CollectionManager.getItemsCount(GeneralCatalogItem.class, "catalog",
                new WhereQuery().exists("parentId")));
        assertEquals(4, count);
    }
}
