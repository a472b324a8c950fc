/*
 * Backs a single contact page. It reads schemaId and objectId from the actor parameters and loads
 * that profile on a background thread. From the profile it derives the header text, the user's
 * events, and the flags that decide whether messaging, activity and a configured custom button
 * appear. The custom button is parsed in initParams from a service entry in the app configuration,
 * and its URL opens in a web browser actor. Ratings load separately on demand and are reported
 * through their own closure. The static navigate methods build the parameter JSON for a profile
 * and push this actor either through a given controller or as a modal on the root actor.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class ContactsPageActor extends BaseNavigationActor {

    /**
     * These keys are read from jsonDictionary in initParams and written by navigate. Both must be
     * present for initialization to succeed.
     */
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";

    /**
     * Name of the configuration service entry whose params string holds the custom button
     * settings. The keys below are looked up inside that JSON.
     */
    private static final String JSON_CUSTOM_BUTTON_SERVICE_KEY = "contactsPageButtons";
    private static final String JSON_CUSTOM_BUTTON_ENABLED_KEY = "isEnabled";
    private static final String JSON_CUSTOM_BUTTON_TITLE_SECTION_KEY = "title";
    private static final String JSON_CUSTOM_BUTTON_ICON_SECTION_KEY = "icon";
    private static final String JSON_CUSTOM_BUTTON_PLATFORM_ICON_KEY = "android";
    private static final String JSON_CUSTOM_BUTTON_URL_FORMAT_KEY = "urlFormat";
    private static final String JSON_CUSTOM_BUTTON_ALLOWED_GROUPS_KEY = "allowedGroups";
    private static final String JSON_CUSTOM_BUTTON_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";

    /**
     * Fallback title language used when the selected language has no entry.
     */
    private static final String DEFAULT_LANGUAGE = "en";

    private static final String TAG = ContactsPageActor.class.getSimpleName();

    private String schemaId;
    private String objectId;
    /**
     * Cached by getSessionFromNativeJson and fetched again while null or empty.
     */
    private String sessionFromNativeJson;

    private ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats> onRatingLoadedClosure;
    private ExecuteOnViewClosure onCollectionLoadedClosure;

    private UserProfileItem profileItem;
    private List<EventCatalogItem> childEventItems;
    private RatingsManager.RatingsStats ratingsStats;
    /**
     * Null means not yet checked. isRatingEnabled fills it on first use and keeps that answer.
     */
    private Boolean ratingEnabled = null;
    private boolean messengerEnabled;
    private boolean userProfileActive;
    private boolean customButtonEnabled;
    private String configurationCss;
    private String headerSubTitle;
    private String headerTitle;
    private CustomButton customButton;

    /**
     * True while a messenger room is being opened; the room manager's closure sets it back to
     * false.
     */
    public ObservableBoolean showLoading = new ObservableBoolean();

    @Override
    protected boolean initParams() {
        // The result of super is ignored, so success depends only on both keys being present.
        super.initParams();

        boolean result = true;
        // If either key is missing, initialization returns false and schemaId and objectId are not
        // set from the parameters.
        if (!jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) || !jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            result = false;
            String msg = "No required parameters";
            GarnetecLogger.logError(TAG, msg);
        } else {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        }

        // These flags are also reset on every successful profile load.
        setMessengerEnabled(false);
        setCustomButtonEnabled(false);
        // Clears customButton first, so it stays null unless the current configuration enables it.
        getCustomButtonSettingsFromConfiguration();

        return result;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    @Override
    public void reloadCollectionData() {
        // A reload bypasses the cache.
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        // While a load is running the answer is always false.
        if (isLoadingData()) {
            return false;
        }

        ItemUpdateInfo profileItemInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        // Reports a change only when a profile is loaded, update info exists, and its updatedAt
        // differs from the loaded item's. With no profile loaded it returns false.
        return getProfileItem() != null && profileItemInfo != null && !profileItemInfo.getUpdatedAt().equals(getProfileItem().getUpdatedAt());
    }

    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    /**
     * The check and the flag set both run inside this synchronized method, so a call made while a
     * load is pending returns without starting another. The flag is cleared at the end of the
     * background task.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        if (isLoadingData()) {
            return;
        }
        setIsLoadingData(true);

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // ignoreCache passes straight through; it is true when called from
                // reloadCollectionData.
                UserProfileItem userProfileItem = CollectionManager.getItem(UserProfileItem.class, getSchemaId(), getObjectId(), ignoreCache);

                if (userProfileItem != null) {

                    setProfileItem(userProfileItem);
                    setActorCollectionDataNotLoaded(false);

                    String headerTitle = userProfileItem.getNameText();
                    setHeaderTitle(headerTitle);

                    // Joins company and position with a comma. Company X and position Y give "X,
                    // Y", only Y gives "Y", and neither gives an empty string.
                    StringBuilder headerSubTitle = new StringBuilder();
                    if (userProfileItem.getCompany() != null && !userProfileItem.getCompany().isEmpty()) {
                        headerSubTitle.append(userProfileItem.getCompany());
                    }

                    if (userProfileItem.getPosition() != null && !userProfileItem.getPosition().isEmpty()) {
                        if (headerSubTitle.length() > 0) {
                            headerSubTitle.append(", ");
                        }
                        headerSubTitle.append(userProfileItem.getPosition());
                    }

                    setHeaderSubTitle(headerSubTitle.toString());

                    // This runs synchronously on this background thread, so childEventItems is set
                    // before the loaded closure fires.
                    loadChildEventItems();

                    // messenger, activity and custom button apply only to profiles of other users
                    setMessengerEnabled(false);
                    setUserProfileActive(false);
                    setCustomButtonEnabled(false);
                    if (userProfileItem.getUserId() != null) {
                        // The checks apply when there is no current profile or its id differs from
                        // this one. A profile without a user id, or the user's own profile, keeps
                        // all three flags false.
                        if ((UserProfileManager.getInstance().getCurrentUserProfile() == null) || (!userProfileItem.getId().equals(UserProfileManager.getInstance().getCurrentUserProfile().getId()))) {

                            if (MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible()) {
                                messengerEnabled = true;
                            }

                            if (UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
                                // Marked active only when the manager holds an activity record for
                                // this user id.
                                if (UserProfileManager.getInstance().getUserActivity(userProfileItem.getUserId()) != null) {
                                    setUserProfileActive(true);
                                }
                            }

                            if (customButton != null) {
                                // Access is checked against the button's group lists; missing
                                // lists come back empty from the getters, not null.
                                if (AuthenticationManager.getInstance().checkAccessByGroup(customButton.getAllowedGroups(), customButton.getForbiddenGroups())) {
                                    setCustomButtonEnabled(true);
                                }
                            }
                        }
                    }
                } else {
                    // The previous profileItem and header values are left as they were, and only
                    // the not-loaded flag is set.
                    String msg = "Collection item not loaded. schemaId:" + getSchemaId() + " objectId:" + getObjectId();
                    GarnetecLogger.logError(TAG, msg);
                    setActorCollectionDataNotLoaded(true);
                }

                // The closure runs on the background thread in both outcomes, before the loading
                // flag is cleared, so isActorCollectionDataChanged still returns false while it
                // runs.
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }
                setIsLoadingData(false);
            }
        });
    }

    private void getCustomButtonSettingsFromConfiguration() {

        setCustomButton(null);

        AppConfiguration config = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (config != null && config.getServicesParams() != null) {

            // Takes the first entry with the matching name; IterableUtils.find returns null when
            // none matches.
            ServiceParams serviceParams = IterableUtils.find(config.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams serviceParams) {
                    return serviceParams.getName().equals(JSON_CUSTOM_BUTTON_SERVICE_KEY);
                }
            });

            if (serviceParams != null && serviceParams.getParamsString() != null && !serviceParams.getParamsString().isEmpty()) {
                // Any parse or type error is logged and leaves customButton null, because
                // setCustomButton runs only after every field has been read.
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject serviceJson = parser.parse(serviceParams.getParamsString()).getAsJsonObject();

                    // A button is built only when isEnabled is present and true.
                    if (serviceJson.has(JSON_CUSTOM_BUTTON_ENABLED_KEY) && serviceJson.get(JSON_CUSTOM_BUTTON_ENABLED_KEY).getAsBoolean()) {

                        CustomButton button = new CustomButton();

                        if (serviceJson.has(JSON_CUSTOM_BUTTON_URL_FORMAT_KEY)) {
                            button.setUrlFormat(serviceJson.get(JSON_CUSTOM_BUTTON_URL_FORMAT_KEY).getAsString());
                        }

                        if (serviceJson.has(JSON_CUSTOM_BUTTON_TITLE_SECTION_KEY)) {
                            JsonObject titleJson = serviceJson.get(JSON_CUSTOM_BUTTON_TITLE_SECTION_KEY).getAsJsonObject();

                            // The title uses the selected language, else "en", else stays null so
                            // getTitle returns "". With {"en":"Call","de":"Anrufen"}, language de
                            // gives Anrufen and fr gives Call.
                            String currentLanguage = AppConfigurationManager.getInstance().getSelectedLanguage();
                            if (currentLanguage != null && titleJson.has(currentLanguage)) {
                                button.setTitle(titleJson.get(currentLanguage).getAsString());
                            } else if (titleJson.has(DEFAULT_LANGUAGE)) {
                                button.setTitle(titleJson.get(DEFAULT_LANGUAGE).getAsString());
                            }
                        }

                        if (serviceJson.has(JSON_CUSTOM_BUTTON_ICON_SECTION_KEY)) {
                            // The icon section must be an object with an android key. A missing
                            // key throws, and the catch then leaves no button.
                            button.setIcon(serviceJson.get(JSON_CUSTOM_BUTTON_ICON_SECTION_KEY).getAsJsonObject().get(JSON_CUSTOM_BUTTON_PLATFORM_ICON_KEY).getAsString());
                        }

                        if (serviceJson.has(JSON_CUSTOM_BUTTON_ALLOWED_GROUPS_KEY)) {
                            // The anonymous TypeToken subclass carries the generic type, so Gson
                            // turns the JSON array into a List<String>.
                            Type listType = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> allowedGroups = new Gson().fromJson(serviceJson.get(JSON_CUSTOM_BUTTON_ALLOWED_GROUPS_KEY), listType);
                            button.setAllowedGroups(allowedGroups);
                        }

                        if (serviceJson.has(JSON_CUSTOM_BUTTON_FORBIDDEN_GROUPS_KEY)) {
                            Type listType = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> forbiddenGroups = new Gson().fromJson(serviceJson.get(JSON_CUSTOM_BUTTON_FORBIDDEN_GROUPS_KEY), listType);
                            button.setForbiddenGroups(forbiddenGroups);
                        }

                        setCustomButton(button);
                    }

                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    @Nullable
    public String getConfigurationCss() {
        // A null or empty value is fetched again from the common CSS on each call until a
        // non-empty one is obtained.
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

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetched lazily, and only once AppConfigurationManager is initialized; a non-empty value
        // is kept.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    public boolean allowShowPhoneNumber() {
        List<String> contactsAvailableGroups = UserProfileManager.getInstance().getContactsAvailableForGroups();
        // A null group list means no restriction and allows the number, and an empty list denies
        // it. Otherwise the current user must pass the group check with no forbidden groups. If
        // authentication is not initialized the answer is false.
        if (AuthenticationManager.isInitialized() && (contactsAvailableGroups == null || !contactsAvailableGroups.isEmpty())) {
            return (contactsAvailableGroups == null || AuthenticationManager.getInstance().checkAccessByGroup(contactsAvailableGroups, new LinkedList<String>()));
        } else {
            return false;
        }
    }

    public boolean isFavoritesEnabled() {
        // Queries the manager on every call rather than storing the value.
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    public void setProfileItem(@Nonnull UserProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    @Nullable
    public UserProfileItem getProfileItem() {
        return profileItem;
    }

    public void setHeaderTitle(@Nonnull String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Nonnull
    public String getHeaderTitle() {
        if (headerTitle == null) {
            headerTitle = "";
        }
        return headerTitle;
    }

    public void setHeaderSubTitle(@Nonnull String headerSubtitle) {
        this.headerSubTitle = headerSubtitle;
    }

    @Nonnull
    public String getHeaderSubTitle() {
        if (headerSubTitle == null) {
            headerSubTitle = "";
        }
        return headerSubTitle;
    }

    @Nullable
    public List<EventCatalogItem> getChildEventItems() {
        return childEventItems;
    }

    /**
     * Collects the profile user's events from every event-catalog collection. Memberships give
     * event ids per collection, and each collection is then queried for those ids with a begin
     * time, filtered by groups and ordered by begin time, orderIndex, then title. Results are
     * appended in collection-list order. Early returns leave childEventItems unchanged. Requires
     * profileItem to be set.
     */
    public void loadChildEventItems() {
        List<String> eventCollections = CollectionManager.getCollectionIdsByType(CollectionType.eventCatalogItem);
        if (eventCollections == null || eventCollections.size() == 0) {
            return; //no child events
        }

        if (profileItem.getUserId() == null) {
            return; // profile has no user id
        }

        HashMap<String, List<String>> result = EventMembershipsManager.getInstance().getUserEventsIds(eventCollections, profileItem.getUserId());
        if (result == null || result.isEmpty()) {
            return;
        }

        // Stays null when no collection yields items, so getChildEventItems returns null rather
        // than an empty list.
        List<EventCatalogItem> events = null;
        for (String eventSchemaId : eventCollections) {

            if (result.containsKey(eventSchemaId) &&
                    result.get(eventSchemaId) != null &&
                    !result.get(eventSchemaId).isEmpty()) {

                List<EventCatalogItem> eventCatalogItems = CollectionManager.getItems(EventCatalogItem.class, eventSchemaId,
                        new WhereQuery()
                                .in("id", result.get(eventSchemaId).toArray(new String[result.get(eventSchemaId).size()]))
                                .exists("beginAt")
                                .and(BaseCatalogActor.getGroupsFilterCondition())
                                .orderBy(EventCatalogItem.BEGIN_AT_FIELD)
                                .thenBy("orderIndex")
                                .thenBy(EventCatalogItem.TITLE_FIELD));

                if (eventCatalogItems != null) {
                    if (events == null) {
                        events = new LinkedList<>();
                    }
                    events.addAll(eventCatalogItems);
                }
            }
        }

        childEventItems = events;
    }

    /**
     * Does nothing when ratings are not configured for the collection; otherwise the closure runs
     * on the background thread with whatever getRating returns.
     */
    public void loadRatingsStats() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (isRatingEnabled()) {
                    ratingsStats = RatingsManager.getInstance().getRating(getSchemaId(), getObjectId(), true);

                    if (onRatingLoadedClosure != null) {
                        onRatingLoadedClosure.execute(ratingsStats);
                    }
                }
            }
        });
    }

    private void setMessengerEnabled(boolean messengerEnabled) {
        this.messengerEnabled = messengerEnabled;
    }

    public boolean isMessengerEnabled() {
        return messengerEnabled;
    }

    public boolean isRatingEnabled() {
        // Cached after the first call, so later changes to the collection's rating settings are
        // not seen by this actor.
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }

        return ratingEnabled;
    }

    public boolean isUserProfileActive() {
        return userProfileActive;
    }

    public void setRatingsStats(@Nonnull RatingsManager.RatingsStats ratingsStats) {
        this.ratingsStats = ratingsStats;
    }

    public void setOnRatingLoadedClosure(ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats> onRatingLoadedClosure) {
        this.onRatingLoadedClosure = onRatingLoadedClosure;
    }

    /**
     * Requires a loaded profile, since profileItem is dereferenced directly.
     */
    public void openMessages() {

        // Stays true until the room manager invokes the closure below.
        showLoading.set(true);
        MessengerRoomManager.getInstance().createOrOpenRoom(getNavigationController(), profileItem.getUserId(), new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                showLoading.set(false);
            }
        });

    }

    public void openCustomButton() {

        // Does nothing without a loaded profile that has a user id and a configured button, or
        // when the button has no URL format.
        if (profileItem != null && profileItem.getUserId() != null && getCustomButton() != null) {

            JsonObject in = new JsonObject();

            String finalUrl = getCustomButton().getUrl(profileItem.getUserId());
            if (finalUrl != null) {
                in.addProperty("url", finalUrl);
                in.addProperty("title", getCustomButton().getTitle());
                // Parameters for the web browser actor; the flags are passed as strings.
                in.addProperty("kioskMode", "true");
                in.addProperty("shareSessionInfo", "true");

                // Double-brace initialization: an anonymous ActorConfiguration subclass sets the
                // name and params in its initializer, capturing the effectively final in.
                ActorConfiguration actorConfiguration = new ActorConfiguration() {{
                    setName(WebBrowserActor.class.getSimpleName());
                    setParamsString(in.toString());
                }};

                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(actorConfiguration);
                getNavigationController().navigateTo(navigationActor);
            }
        }
    }

    public boolean isCustomButtonEnabled() {
        return customButtonEnabled;
    }

    private void setCustomButtonEnabled(boolean customButtonEnabled) {
        this.customButtonEnabled = customButtonEnabled;
    }

    private void setUserProfileActive(boolean userProfileActive) {
        this.userProfileActive = userProfileActive;
    }

    private void setCustomButton(@Nullable CustomButton button) {
        customButton = button;
    }

    @Nullable
    public CustomButton getCustomButton() {
        return customButton;
    }

    /**
     * With no controller, the page opens as a modal on the root actor.
     */
    public static void navigate(UserProfileItem item) {
        ContactsPageActor.navigate(null, item);
    }

    public static void navigate(@Nullable final NavigationController navigationController, final UserProfileItem item) {

        // A null item does nothing.
        if (item == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {

                JsonObject contactsPageConfigurationJson = new JsonObject();
                contactsPageConfigurationJson.addProperty(ContactsPageActor.JSON_OBJECT_ID_KEY, item.getId());

                String schemaId = item.getCollectionName();

                DataSettings ds = null;
                if(schemaId != null && !schemaId.isEmpty()) {
                    ds = DataSettingsManager.getDataSettings(schemaId);
                }

                // The item's own collection is used only when its data settings mark it as a
                // user-profile collection. Otherwise, including a null or empty collection name,
                // the profile manager's schema id is used.
                String profileSchemaId = (ds == null || ds.getCollectionType() != CollectionType.userProfile) ? UserProfileManager.getInstance().getProfileSchemaId() : schemaId;
                contactsPageConfigurationJson.addProperty(ContactsPageActor.JSON_SCHEMA_ID_KEY, profileSchemaId);

                ActorConfiguration actorConfiguration = new ActorConfiguration() {{
                    setName(ContactsPageActor.class.getSimpleName());
                    setParamsString(contactsPageConfigurationJson.toString());
                }};

                // Actor creation and navigation both happen on the background thread.
                BaseNavigationActor profileActor = NavigationActorUtils.getNavigationActor(actorConfiguration);

                if (navigationController != null) {
                    navigationController.navigateTo(profileActor);
                } else {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(profileActor);
                }
            }
        });
    }

    /**
     * A non-static inner class, so each instance holds a reference to its ContactsPageActor.
     */
    public class CustomButton {

        private String urlFormat;
        private String icon;
        private String title;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        @Nullable
        public String getUrl(int userId) {
            // String.replace substitutes every {userId}; format "/profile/{userId}/card" with
            // userId 42 gives "/profile/42/card". A null format yields null.
            if (getUrlFormat() != null) {
                return getUrlFormat().replace("{userId}", String.valueOf(userId));
            } else {
                return null;
            }
        }

        @Nullable
        public String getUrlFormat() {
            return urlFormat;
        }

        public void setUrlFormat(@Nullable String urlFormat) {
            this.urlFormat = urlFormat;
        }

        @Nullable
        public String getIcon() {
            return icon;
        }

        public void setIcon(@Nullable String icon) {
            this.icon = icon;
        }

        @Nonnull
        public String getTitle() {
            // An unset title becomes, and stays, an empty string.
            if (title == null) {
                title = "";
            }
            return title;
        }

        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            // A missing list is replaced by an empty one stored in the field, so the access check
            // always receives a list.
            if (allowedGroups == null) {
                allowedGroups = new LinkedList<>();
            }
            return allowedGroups;
        }

        public void setAllowedGroups(@Nullable List<String> allowedGroups) {
            this.allowedGroups = allowedGroups;
        }

        @Nonnull
        public List<String> getForbiddenGroups() {
            if (forbiddenGroups == null) {
                forbiddenGroups = new LinkedList<>();
            }
            return forbiddenGroups;
        }

        public void setForbiddenGroups(@Nullable List<String> forbiddenGroups) {
            this.forbiddenGroups = forbiddenGroups;
        }
    }
}
