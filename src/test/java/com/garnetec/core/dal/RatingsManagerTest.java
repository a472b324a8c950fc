/*
 * Tests RatingsManager against StandInBackend after configureAndLogin. The load, the polling loop
 * and getRating with true all run inside backend.offMain, and the test reads their results from
 * it. getRating with false is read directly on the test thread.
 */
package com.garnetec.core.dal;

import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.sal.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Likes go to the server and come back from it; a page of ratings loads in one request.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingsManagerTest {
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
    public void toggleReachesTheServerAndBack() throws Exception {
        RatingsManager ratings = RatingsManager.getInstance();
        // Empties the manager's ratings so the counts below come from this load.
        ratings.clear();
        backend.offMain(() -> {
            ratings.loadRatings("news", new String[]{"n1", "n3"});
            return null;
        });
        assertEquals(Integer.valueOf(2), ratings.getRating("news", "n1", false).getCount());
        assertNull(ratings.getRating("news", "n3", false).getRating());

        NewsCatalogItem item = new NewsCatalogItem();
        item.setCollectionName("news");
        item.setId("n3");
        // The toggle returns before the server answers, so the loop below polls every 20 ms until
        // n3 has a rating.
        ratings.toggleLikeState(item);
        backend.offMain(() -> {
            while (ratings.getRating("news", "n3", false).getRating() == null) {
                Thread.sleep(20);
            }
            return null;
        });
        // After clearing, getRating with true must fetch n3 again, so a rating of 1 and a count of
        // 1 show that the like was stored on the server.
        ratings.clear();
        RatingsManager.RatingsStats stats = backend.offMain(() -> ratings.getRating("news", "n3", true));
        assertEquals(Integer.valueOf(1), stats.getRating());
        assertEquals(Integer.valueOf(1), stats.getCount());

        // A null rating removes the like; true reports that the call succeeded.
        assertEquals(Boolean.TRUE, backend.offMain(() -> ratings.setRating("news", "n3", null)));
        assertNull(ratings.getRating("news", "n3", false).getRating());
    }
}
