/*
 * Opens an HTML page whose parameters add a toolbar button carrying the message "hello" and waits
 * until the web view has been loaded with the server's HTML. Choosing that button must evaluate a
 * script that passes the message to the page. An actor link clicked in the page must be taken over
 * by the app and open the catalog list.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.webkit.WebView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.HtmlPageActorView;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertTrue;

/**
 * The HTML page: server HTML, the toolbar button that sends its message to the page, and links
 * routed through the deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {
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
    public void pageButtonMessageAndLinks() throws Exception {
        app.open("actor:HtmlPageActor?params=" + Uri.encode("{\"schemaId\":\"htmlPages\",\"objectId\":\"h1\",\"button\":{\"message\":\"hello\",\"icon\":{\"android\":\"ic_x\"}}}"));
        HtmlPageActorView page = app.view(HtmlPageActorView.class);
        WebView web = page.getView().findViewById(R.id.web_html_view);
        // The shadow records the last loadDataWithBaseURL call, so a non-null value means the HTML
        // has arrived.
        app.waitUntil(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("We build apps."));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_hpa_custom_button));
        // The button's message reaches the page as the argument of a messageFromNative call.
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("messageFromNative('hello')"));

        // A true result means the web view does not load "actor:20" itself; the app handles it,
        // and the next line looks up the catalog list view that the link opened.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "actor:20"));
        app.viewOf(GeneralCatalogActor.class);
    }
}
