/*
 * Opens a news page by its deep link and walks through its actions in a single test. It first
 * waits for the WebView to receive the HTML body through loadDataWithBaseURL. It then likes the
 * news and polls RatingsManager, taps the header photo to reach the photo viewer, and finally taps
 * the first tag chip and waits for a catalog filtered by that tag. Each test gets a fresh
 * RunningApp, which is stopped afterwards.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnetec.core.R;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.actorviews.NewsCatalogActorView;
import com.garnetec.core.mvna.actorviews.NewsPageActorView;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The news page opened by its deep link: HTML body, like, tag chips that open a filtered catalog,
 * and the header photo.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {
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
    public void pageShowsBodyLikesAndOpensTagAndPhoto() throws Exception {
        // The parameters are URI-encoded so the JSON survives as a single query value of the actor
        // link.
        app.open("actor:NewsPageActor?params=" + Uri.encode("{\"schemaId\":\"news\",\"objectId\":\"n1\"}"));
        NewsPageActorView page = app.view(NewsPageActorView.class);
        WebView web = page.getView().findViewById(R.id.web_html_view);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call; null means the
        // body has not been loaded yet.
        app.waitUntil(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("bigger place"));

        // A click on the like layout sends the like, and the rating of n1 is polled until it reads
        // 1.
        page.getView().findViewById(R.id.relative_like_layout).performClick();
        app.waitUntil(() -> Integer.valueOf(1).equals(RatingsManager.getInstance().getRating("news", "n1", false).getRating()));

        // The header ignores taps within 600 ms of the device's start (elapsedRealtime); a device
        // has been up longer than the test's clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Clicked only after the clock has moved on, so the tap falls outside the ignored start
        // window.
        page.getView().findViewById(R.id.image_header_background).performClick();
        app.viewOf(PhotoViewerActor.class);

        ((ViewGroup) page.getView().findViewById(R.id.flexbox_tags_container)).getChildAt(0).performClick();
        // The chip opens a new catalog. Its rows are read again on each poll until only n4 and n1
        // remain, the news that carry the tag, newest first.
        app.waitUntil(() -> {
            NewsCatalogActorView catalog = app.view(NewsCatalogActorView.class);
            List<String> ids = new ArrayList<>();
            for (Object row : RunningApp.rows(catalog.getView().findViewById(R.id.recycler_catalog_view))) {
                if (row instanceof NewsCatalogItem) {
                    ids.add(((NewsCatalogItem) row).getId());
                }
            }
            return ids.equals(Arrays.asList("n4", "n1"));
        });
    }
}
