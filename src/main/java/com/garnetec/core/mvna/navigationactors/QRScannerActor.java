/*
 * Drives a QR scanner in two modes. The no-argument constructor selects web view mode. In that
 * mode initParams takes either a schema and object id, whose HTML page loadCollectionData fetches
 * in the background, or a plain URL, plus an optional title and scan delay. The page can then call
 * postMessage to have this actor shown modally as the scanner. The closure constructor skips those
 * params and reports each scan to its callback. barCodeDetected keeps only the first code until
 * postMessage clears it, and the session JSON and CSS for the page are cached lazily.
 */
package com.garnetec.core.mvna.navigationactors;

import android.webkit.JavascriptInterface;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class QRScannerActor extends BaseNavigationActor {

    public static final String JSON_URL_KEY = "url";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_DELAY_AFTER_SCAN_KEY = "delayAfterScan";

    public static final String QR_SCAN_MESSAGE = "scan";

    private final static String TAG = QRScannerActor.class.getSimpleName();

    private final static String LOCALIZATION_QR_SCANNER_TITLE_KEY = "WebView.QRScanner.Title";

    private static final int DELAY_AFTER_SCAN_DEFAULT_MS = 1000;

    /**
     * Cleared only by the closure constructor.
     */
    private boolean showWebviewMode = true;
    /**
     * Set when the page comes from a collection item rather than from a URL.
     */
    private boolean webviewHpaMode = false;
    private String title;
    private String detectedBarCode;
    private String schemaId;
    private String objectId;
    private String url;
    private Integer delayAfterScan;
    private String pageHtmlBody;
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteWithParamOnViewClosure<String> onCodeDetectedClosure;

    private String sessionFromNativeJson;
    private String configurationCss;

    public QRScannerActor() {
        showWebviewMode = true;
        // Starts with no code, so the first detection is accepted.
        setDetectedBarCode(null);
    }

    public QRScannerActor(ExecuteWithParamOnViewClosure<String> onCodeDetectedClosure) {
        this.onCodeDetectedClosure = onCodeDetectedClosure;
        this.showWebviewMode = false;
    }

    @Override
    protected boolean initParams() {
        // In web view mode the schema-and-object branch forces success and the URL branch keeps
        // the base result; in closure mode the base result is returned unchanged.
        boolean result = super.initParams();
        if (isShowWebviewMode()) {
            if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
                setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
                setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
                webviewHpaMode = true;
                result = true;
            } else if (jsonDictionary.containsKey(JSON_URL_KEY)) {
                setUrl(jsonDictionary.get(JSON_URL_KEY));
            } else {
                GarnetecLogger.logError(TAG, "No required parameters");
                result = false;
            }
            if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
                setTitle(jsonDictionary.get(JSON_TITLE_KEY));
            }
            if (jsonDictionary.containsKey(JSON_DELAY_AFTER_SCAN_KEY) && jsonDictionary.get(JSON_DELAY_AFTER_SCAN_KEY) != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value.
                setDelayAfterScan(Integer.parseInt(jsonDictionary.get(JSON_DELAY_AFTER_SCAN_KEY)));
            }
        }
        return result;
    }

    /**
     * The synchronized check-and-set stops two concurrent calls from both starting a load; the
     * flag is cleared on the worker thread only after the closure has run.
     */
    public synchronized void loadCollectionData() {
        if (isLoadingData()) {
            return;
        }
        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final HtmlPageItem item = CollectionManager.getItem(HtmlPageItem.class, getSchemaId(), getObjectId(), false);
                final boolean result = (item != null);
                if (result) {
                    setActorCollectionDataNotLoaded(false);
                    setPageHtmlBody(item.getHtml());
                } else {
                    GarnetecLogger.logError(TAG, "Collection item not loaded. schemaId:" + getSchemaId() + " objectId:" + getObjectId());
                    setActorCollectionDataNotLoaded(true);
                }

                // The closure runs in both outcomes, so the view must read the not-loaded flag to
                // tell success from failure.
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }
                setIsLoadingData(false);
            }
        });
    }

    /**
     * Exposed to page JavaScript through the WebView bridge, so it is called on a WebView thread
     * rather than the main thread.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void postMessage(String message) {
        if (message.equals(QR_SCAN_MESSAGE)) {
            // Clearing the stored code lets the next scan through barCodeDetected.
            setDetectedBarCode(null);
            setTitle(getCoreLocalizedString(LOCALIZATION_QR_SCANNER_TITLE_KEY));
            BaseNavigationActor actor = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor();
            if (actor != null) {
                // The actor presents itself, so the same instance that holds the page state
                // becomes the scanner.
                actor.presentModalActor(this);
            }
        }
    }

    public void barCodeDetected(String result) {
        // Later detections are ignored until the code is reset; e.g. a second code that arrives
        // before postMessage is called again is dropped.
        if (getDetectedBarCode() == null) {
            setDetectedBarCode(result);
            if (onCodeDetectedClosure != null) {
                onCodeDetectedClosure.execute(result);
            }
        }
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        if (sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) {
            // Before configuration is initialized nothing is cached, so a later call tries again.
            if (AppConfigurationManager.isInitialized()) {
                sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
            }
        }
        return sessionFromNativeJson;
    }

    public void clearSessionFromNativeJson() {
        // Forces the next getSessionFromNativeJson call to fetch the value again.
        sessionFromNativeJson = null;
    }

    @Nullable
    public String getConfigurationCss() {
        // An empty value is treated as missing and fetched again.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    @Nonnull
    public String getTitle() {
        if (title == null) {
            // Null becomes, and then stays, the empty string.
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetectedBarCode() {
        return detectedBarCode;
    }

    public void setDetectedBarCode(String detectedBarCode) {
        this.detectedBarCode = detectedBarCode;
    }

    public boolean isShowWebviewMode() {
        return showWebviewMode;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isWebviewHpaMode() {
        return webviewHpaMode;
    }

    @Nullable
    public String getPageHtmlBody() {
        return pageHtmlBody;
    }

    public void setPageHtmlBody(@Nullable String pageHtmlBody) {
        this.pageHtmlBody = pageHtmlBody;
    }

    public void setOnCollectionLoadedClosure(ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    public ExecuteOnViewClosure getOnCollectionLoadedClosure() {
        return onCollectionLoadedClosure;
    }

    public int getDelayAfterScan() {
        // Unset means 1000 ms, which is then stored.
        if (delayAfterScan == null) {
            delayAfterScan = DELAY_AFTER_SCAN_DEFAULT_MS;
        }
        return delayAfterScan;
    }

    public void setDelayAfterScan(Integer delayAfterScan) {
        this.delayAfterScan = delayAfterScan;
    }

}
