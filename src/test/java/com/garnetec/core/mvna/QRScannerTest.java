/*
 * Exercises the QR scanner against a running app in two ways: opened as a screen through a deep
 * link, and launched by the bridge when a page posts the scan message. Each test waits for the
 * scanner view, then feeds it a code through decode. decode reaches the barcode view's private
 * callback by reflection and calls it directly. setUp grants the camera permission before the app
 * starts, and tearDown stops the shared driver's work.
 */
package com.garnetec.core.mvna;

import android.Manifest;
import android.webkit.WebView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.QRScannerActorView;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The QR scanner as a configured screen (actor 36: camera above an HTML page) and as the bridge a
 * web page asks to scan; the camera is played by handing the scanner a decoded code.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        // The grant comes before the app starts, so the permission is already held when a scanner
        // view opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void decode(QRScannerActorView view, String code) throws Exception {
        BarcodeView barcodeView = ((DecoratedBarcodeView) view.getView().findViewById(R.id.barcode_scanner_view)).getBarcodeView();
        // This private field holds the callback the scanner registered, and calling it stands in
        // for a decoded frame.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(barcodeView)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void screenHandsEachCodeToItsPage() throws Exception {
        app.open("actor:36");
        QRScannerActorView view = app.view(QRScannerActorView.class);
        WebView page = view.getView().findViewById(R.id.web_html_view);
        // Waits for the HTML to load so the script that hands over the code runs against the
        // loaded page.
        app.waitUntil(() -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        decode(view, "ROOM-42");
        assertEquals("qrCodeFromNative(\"ROOM-42\");", Shadows.shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeReportsTheFirstCodeAndCloses() throws Exception {
        AtomicReference<String> scanned = new AtomicReference<>();
        // The method reference records whatever code the bridge reports.
        QRScannerActor bridge = new QRScannerActor(scanned::set);
        bridge.init("{}");
        // Posting this message is what opens the scanner, here as a dialog.
        bridge.postMessage(QRScannerActor.QR_SCAN_MESSAGE);
        QRScannerActorView view = app.view(QRScannerActorView.class);
        assertTrue(view.isDialogMode());
        decode(view, "ITEM-7");
        // The answer is read only after the dialog has closed, which happens after the first
        // decoded code.
        app.waitUntil(() -> !view.isAdded());
        assertEquals("ITEM-7", scanned.get());
    }
}
