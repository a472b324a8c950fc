/*
 * Sets up a navigation actor that shows one HTML page. initParams reads the schema and object ids,
 * plus optional zoom, message, bar and button settings, from jsonDictionary. loadCollectionData
 * then fetches an HtmlPageItem from CollectionManager on a background thread and keeps its title
 * and HTML body. isActorCollectionDataChanged compares the stored item's updatedAt with
 * CollectionManager's update info, so a caller can decide to reload. The isLoadingData flag is
 * shared by the caller thread and the background task; it blocks a second load and mutes change
 * checks while a load runs.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HtmlPageActor extends BaseNavigationActor
{

    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_IS_ZOOM_ENABLED_ID_KEY = "isZoomEnabled";
    public static final String JSON_MESSAGE_ID_KEY = "message";
    public static final String JSON_BAR_HIDDEN_ID_KEY = "isBarHidden";
    public static final String JSON_BUTTON_ID_KEY = "button";
    public static final String JSON_BUTTON_ICON_SECTION_ID_KEY = "icon";
    public static final String JSON_BUTTON_ICON_ID_KEY = "android";
    private static final String BUTTON_MESSAGE_PARAM_ERROR = "Button message parameter not found";
    private static final String BUTTON_ICON_PARAM_ERROR = "Button icon parameter not found";
    private static final String TAG = HtmlPageActor.class.getSimpleName();

    private String objectId;
    private String schemaId;
    private String messageFromNative;
    /**
     * Cached session JSON, filled lazily by getSessionFromNativeJson and reset by
     * clearSessionFromNativeJson.
     */
    private String sessionFromNativeJson;
    private String buttonMessage;
    private String buttonIcon;
    private boolean isZoomEnabled = false;
    private boolean barHidden = false;
    private String pageTitle;
    private String pageHtmlBody;
    private HtmlPageItem htmlItem;
    private String configurationCss;
    /**
     * Called after every background load, whether the item was found or not.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure;

    @Override
    protected boolean initParams()
    {
        super.initParams();
        boolean result = true;
        if (!jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) || !jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }

        setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
        setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        if (jsonDictionary.containsKey(JSON_IS_ZOOM_ENABLED_ID_KEY)) {
            // Boolean.parseBoolean is true only for "true", ignoring case; any other text, such as
            // "yes", gives false.
            setZoomEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_ZOOM_ENABLED_ID_KEY)));
        }
        if (jsonDictionary.containsKey(JSON_MESSAGE_ID_KEY)) {
            setMessageFromNative(jsonDictionary.get(JSON_MESSAGE_ID_KEY));
        }
        if (jsonDictionary.containsKey(JSON_BAR_HIDDEN_ID_KEY)) {
            setBarHidden(Boolean.parseBoolean(jsonDictionary.get(JSON_BAR_HIDDEN_ID_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_BUTTON_ID_KEY)) {
            try {
                JsonParser parser = new JsonParser();
                // The button value is itself a JSON string, for example
                // {"message":"Share","icon":{"android":"ic_share"}}. Malformed text or a
                // non-object value throws and is caught below.
                JsonObject buttonJson = parser.parse(jsonDictionary.get(JSON_BUTTON_ID_KEY)).getAsJsonObject();

                if (buttonJson.has(JSON_MESSAGE_ID_KEY)) {
                    setButtonMessage(buttonJson.get(JSON_MESSAGE_ID_KEY).getAsString());
                } else {
                    GarnetecLogger.logError(TAG, BUTTON_MESSAGE_PARAM_ERROR);
                    // The result is marked false, but the icon is still parsed, so both errors can
                    // be logged in one call.
                    result = false;
                }

                if (buttonJson.has(JSON_BUTTON_ICON_SECTION_ID_KEY)) {
                    // getAsJsonObject throws if "icon" is not an object, and the catch turns that
                    // into a false result.
                    JsonObject iconJson = buttonJson.get(JSON_BUTTON_ICON_SECTION_ID_KEY).getAsJsonObject();
                    if (iconJson.has(JSON_BUTTON_ICON_ID_KEY)) {
                        setButtonIcon(iconJson.get(JSON_BUTTON_ICON_ID_KEY).getAsString());
                    } else {
                        result = false;
                        GarnetecLogger.logError(TAG, BUTTON_ICON_PARAM_ERROR);
                    }
                } else {
                    result = false;
                    GarnetecLogger.logError(TAG, BUTTON_ICON_PARAM_ERROR);
                }

            } catch (Exception e) {
                // Reached on parse errors and on type mismatches from getAsString or
                // getAsJsonObject. A button message set before the failure stays set.
                result = false;
                GarnetecLogger.logError(TAG, e);
            }
        }

        return result;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure)
    {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    @Override
    public void reloadCollectionData()
    {
        // A reload passes ignoreCache as true through to CollectionManager.getItem.
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged()
    {
        boolean result = false;
        // Reports no change while a load is running, so a caller does not queue another reload
        // over it.
        if (isLoadingData())
            return result;
        ItemUpdateInfo itemUpdateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        // A change is reported only when an item is already held and update info exists; a null on
        // either side gives false. For example, a stored updatedAt differing from the info's value
        // gives true.
        if (getHtmlItem() != null && itemUpdateInfo != null && !itemUpdateInfo.getUpdatedAt().equals(getHtmlItem().getUpdatedAt())) {
            result = true;
        }
        return result;
    }

    public synchronized void loadCollectionData()
    {
        loadCollectionData(false);
    }

    /**
     * synchronized makes the check and set of the loading flag atomic for callers. The flag is
     * cleared later by the background task, outside this lock.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache)
    {
        // A call made during a load returns silently, and its ignoreCache value is dropped.
        if (isLoadingData()) return;
        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread, reading schemaId and objectId as they are at run
                // time.
                HtmlPageItem item = CollectionManager.getItem(HtmlPageItem.class, getSchemaId(), getObjectId(), ignoreCache);
                if (item != null) {
                    setHtmlItem(item);
                    setActorCollectionDataNotLoaded(false);
                    setPageTitle(item.getTitle());
                    setPageHtmlBody(item.getHtml());
                } else {
                    String errorMessage = "Collection item not loaded. schemaId:"
                            .concat(getSchemaId())
                            .concat(" objectId:").concat(getObjectId());
                    GarnetecLogger.logError(TAG, errorMessage);
                    setActorCollectionDataNotLoaded(true);
                }
                // The closure runs on the background thread before the loading flag is cleared, so
                // isLoadingData is still true inside it.
                if (onCollectionLoadedClosure != null)
                    onCollectionLoadedClosure.execute();
                setIsLoadingData(false);
            }
        });
    }

    @Nullable
    public String getPageHtmlBody() {
        return pageHtmlBody;
    }

    public void setPageHtmlBody(@Nullable String pageHtmlBody) {
        this.pageHtmlBody = pageHtmlBody;
    }

    @Nullable
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(@Nullable String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Nullable
    public String getConfigurationCss()
    {
        // Filled lazily from getCurrentCommonCSS. An empty result is fetched again on the next
        // call.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    @Nonnull
    public String getSchemaId() {
        return schemaId;
    }

    @Nonnull
    public String getObjectId() {
        return objectId;
    }

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }

    public void setMessageFromNative(@Nonnull String messageFromNJson) {
        this.messageFromNative = messageFromNJson;
    }

    @Nullable
    public String getMessageFromNative() {
        return messageFromNative;
    }

    public void setButtonMessage(@Nonnull String buttonMessage) {
        this.buttonMessage = buttonMessage;
    }

    public void setButtonIcon(@Nonnull String buttonIcon) {
        this.buttonIcon = buttonIcon;
    }

    @Nullable
    public String getButtonMessage() {
        return buttonMessage;
    }

    @Nullable
    public String getButtonIcon() {
        return buttonIcon;
    }

    @Nonnull
    public String getSessionFromNativeJson()
    {
        if (sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) {
            // When the configuration manager is not initialized, no fetch is made and the field
            // stays as it was; a later call tries again.
            if (AppConfigurationManager.isInitialized()) {
                sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
            }
        }
        return sessionFromNativeJson;
    }

    public void clearSessionFromNativeJson() {
        // The next getSessionFromNativeJson call then fetches the session JSON anew.
        sessionFromNativeJson = null;
    }

    public void setHtmlItem(@Nullable  HtmlPageItem htmlItem) {
        this.htmlItem = htmlItem;
    }

    @Nullable
    public HtmlPageItem getHtmlItem() {
        return htmlItem;
    }

    public boolean isBarHidden() {
        return barHidden;
    }

    public void setBarHidden(boolean barHidden) {
        this.barHidden = barHidden;
    }

}
