/*
 * Drives the browser screen opened by the "actor:38" route through one scenario under Robolectric.
 * It waits for the first page load, then steps back and forward through history pushed onto the
 * shadow WebView. It then opens the current page in the system browser and hands a PDF link to the
 * WebView client. A RunningApp is created before the test and stopped after it, and the test reads
 * the shadows of its WebView, activity and download service.
 */
package com.garnetec.core.mvna;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.WebBrowserActorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;

/**
 * The web browser: page load, back and forward, the system browser and a file download.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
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
    public void loadNavigateOpenOutsideAndDownload() throws Exception {
        app.open("actor:38");
        WebBrowserActorView browser = app.view(WebBrowserActorView.class);
        WebView web = browser.getView().findViewById(R.id.web_browser_view);
        // The load is asynchronous, so the test polls the shadow's last loaded URL instead of
        // asserting at once.
        app.waitUntil(() -> "https://example.com/".equals(Shadows.shadowOf(web).getLastLoadedUrl()));

        // Two entries are pushed so that backward has an earlier page to return to and forward
        // then lands on the later one again.
        Shadows.shadowOf(web).pushEntryToHistory("https://example.com/");
        Shadows.shadowOf(web).pushEntryToHistory("https://example.com/a");
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menu_system_web_browser_backward));
        assertEquals("https://example.com/", web.getUrl());
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menu_system_web_browser_forward));
        assertEquals("https://example.com/a", web.getUrl());

        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menu_system_web_browser));
        // The system browser item is checked only through the intent it started: an ACTION_VIEW
        // whose data is the page reached after forward.
        Intent intent = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());

        // Maps the pdf extension in the shadow MimeTypeMap so the link's extension resolves to a
        // MIME type; after both client callbacks exactly one download request is expected.
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://example.com/report.pdf");
        client.shouldInterceptRequest(web, "https://example.com/report.pdf");
        DownloadManager downloads = (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
    }
}
