/*
 * Builds news catalog actors from JSON params and checks the request body that their ordered query
 * converts to. The checks cover paging, the search fields and the tag filter modes. Before each
 * test, setUp initialises UserProfileManager and logs in on the backend, because building the
 * query reads the user's groups.
 */
package com.garnetec.core.mvna;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.sal.StandInBackend;
import com.garnetec.core.sal.utils.ServiceQueryConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The query a catalog sends: paging, search over several fields, and the tag filter modes.
 * The query reads the user's groups (a blocking profile lookup), so it is built off the main
 * thread, as the catalog's load task does.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCatalogActorTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend();
        UserProfileManager.init(RuntimeEnvironment.getApplication());
        backend.configureAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The news catalog with its query made visible.
     */
    private class Catalog extends NewsCatalogActor {
        String query() throws Exception {
            // Each call builds and converts a fresh query, so setters called between two calls
            // show up in the next result.
            return backend.offMain(() -> ServiceQueryConverter.convertToRequestBody(getOrderedQuery()));
        }
    }

    private Catalog catalog(String params) {
        Catalog catalog = new Catalog();
        // init reads the JSON params (schemaId, filteredTags, tagsFilterMode) that the query is
        // later built from.
        catalog.init(params);
        return catalog;
    }

    @Test
    public void pagingSearchAndTagModes() throws Exception {
        Catalog catalog = catalog("{\"schemaId\":\"news\",\"filteredTags\":[\"t1\"]}");
        // Without setLoadItemsCount the body has no take field; after setting 20 it contains
        // "take":20.
        assertFalse(catalog.query().contains("\"take\""));
        catalog.setLoadItemsCount(20);
        assertTrue(catalog.query().contains("\"take\":20"));
        // With no tagsFilterMode in the params, the filteredTags t1 go into a $containsAny
        // condition.
        assertTrue(catalog.query().contains("$containsAny"));
        assertTrue(catalog.query().contains("t1"));

        catalog.setSearchString("party");
        String search = catalog.query();
        assertTrue(search.contains("title") && search.contains("subtitle") && search.contains("description") && search.contains("party"));

        Catalog all = catalog("{\"schemaId\":\"news\",\"filteredTags\":[\"t1\"],\"tagsFilterMode\":\"all\"}");
        // tagsFilterMode all switches to $contains. The closing quote in the checked text keeps
        // $containsAny from matching here.
        assertTrue(all.query().contains("$contains\""));
        TagItem chosen = new TagItem();
        chosen.setId("t3");
        // Selected filter tags take the place of filteredTags in the query: t3 appears and t1 no
        // longer does.
        all.setSelectedFilterTags(Collections.singletonList(chosen));
        assertTrue(all.query().contains("t3") && !all.query().contains("t1"));
    }
}
