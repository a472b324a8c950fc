/*
 * Backs a notifications list screen: it sets a title from the actor's params, loads notification
 * items on a background thread, passes them to view callbacks, and turns a tapped item into a
 * navigation target. loadNotifications shows cached items first and then refreshes from the API,
 * with swipe turned off through changeSwipeEnabledClosure for the whole load. getNotifications
 * drops items of unknown type and requests user profiles for the other non-campaign items.
 * navigate chooses a destination from the deep link first and then from the item type, building a
 * JSON params string for the next actor. onNotificationsLoadedClosure must be set before loading,
 * because getNotifications returns null without fetching anything while it is null.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class NotificationsListActor extends BaseNavigationActor {

    /**
     * Params key whose value overrides the localized title; the same key names the title property
     * in params built for NotificationsPageActor.
     */
    private static final String JSON_TITLE_ID_KEY = "title";
    /**
     * Public localization keys; in this class only LOCALIZATION_TITLE_KEY is read, as the fallback
     * title.
     */
    public static final String LOCALIZATION_TITLE_KEY = "Title";
    public static final String LOCALIZATION_GENITIVE = "Genitive";
    public static final String LOCALIZATION_NOMINATIVE = "Nominative";
    public static final String LOCALIZATION_PLURAL = "Plural";
    public static final String LOCALIZATION_TODAY_KEY = "Date.Today";
    public static final String LOCALIZATION_CHARGED_POINTS = "ChargedPointsNotificationText";
    public static final String LOCALIZATION_ACCRUED_POINTS = "AccruedPointsNotificationText";
    public static final String LOCALIZATION_COMMENT_ITEM_TEXT_KEY = "PostCommentNotificationText";
    public static final String LOCALIZATION_LIKE_ITEM_TEXT_KEY = "LikeNotificationText";
    public static final String LOCALIZATION_POST_LIKE_TEXT_KEY = "PostLikeNotificationText";
    public static final String LOCALIZATION_FAVORITE_ITEM_TEXT_KEY = "FavoritesNotificationText";
    public static final String LOCALIZATION_PLACEHOLDER_TEXT_KEY = "PlaceholderText";
    public static final String LOCALIZATION_POINT = "Point";

    private static final String TAG = NotificationsListActor.class.getSimpleName();
    private String title;
    /**
     * View callback that gets false when a load starts and true when it ends, so swipe is off for
     * the whole load.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure;
    /**
     * View callback for loading and success states; getNotifications also returns null early while
     * it is unset.
     */
    private ExecuteWithParamOnViewClosure<Resource<List<NotificationItem>>> onNotificationsLoadedClosure;

    @Override
    protected boolean initParams() {
        super.initParams();

        // A key mapped to null counts as absent, so {"title": null} still falls back to the
        // localized "Title" string.
        if (jsonDictionary.containsKey(JSON_TITLE_ID_KEY) && jsonDictionary.get(JSON_TITLE_ID_KEY) != null) {
            setTitle(jsonDictionary.get(JSON_TITLE_ID_KEY));
        } else {
            setTitle(getActorLocalizedString(LOCALIZATION_TITLE_KEY));
        }

        // Always succeeds, since the title always has a fallback.
        return true;
    }

    public void loadNotifications(final boolean showLoading) {
        // The whole load runs on a background thread, so both closures are called from that thread
        // and not from the caller's.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (changeSwipeEnabledClosure != null) {
                    changeSwipeEnabledClosure.execute(false);
                }

                // First phase reads only the cache; the loading state is sent only when
                // showLoading is true.
                List<NotificationItem> notifications = getNotifications(showLoading, false);

                // With a non-empty cache the cached list is delivered at once and then replaced by
                // the API result, with no loading state between them. For example, 3 cached items
                // lead to two success callbacks: first the 3 cached items, then the API list.
                if (notifications != null && !notifications.isEmpty()) {
                    if (onNotificationsLoadedClosure != null) {
                        onNotificationsLoadedClosure.execute(Resource.success(notifications));
                    }
                    notifications = getNotifications(false, true);
                    // A null API result skips the second callback, so the cached list stays on
                    // screen.
                    if (notifications != null && onNotificationsLoadedClosure != null) {
                        onNotificationsLoadedClosure.execute(Resource.success(notifications));
                    }
                } else {
                    // With an empty or null cache the API is queried directly; its result is sent
                    // as success even when it is null or empty.
                    notifications = getNotifications(showLoading, true);
                    if (onNotificationsLoadedClosure != null) {
                        onNotificationsLoadedClosure.execute(Resource.success(notifications));
                    }
                }


                // Swipe is turned back on only after both phases have finished.
                if (changeSwipeEnabledClosure != null) {
                    changeSwipeEnabledClosure.execute(true);
                }
            }
        });
    }

    @Nullable
    private List<NotificationItem> getNotifications(boolean showLoading, boolean fromApi) {
        if (onNotificationsLoadedClosure == null) {
            return null;
        }

        if (showLoading) {
            onNotificationsLoadedClosure.execute(Resource.<List<NotificationItem>>loading());
        }

        List<NotificationItem> result;
        if (fromApi) {
            result = NotificationsManager.getInstance().getNotificationsWithUpdateFromApi();
        } else {
            result = NotificationsManager.getInstance().getCachedNotifications();
        }

        // Filters the returned list in place through its iterator, so the caller and the callbacks
        // get the same list object.
        if (result != null && result.size() > 0) {
            List<Integer> userProfileIds = new LinkedList<Integer>();
            for (Iterator<NotificationItem> iterator = result.iterator(); iterator.hasNext(); ) {
                NotificationItem item = iterator.next();

                // Items of unknown type are removed and never reach the view.
                if (item.getNotificationItemType() == NotificationItem.NotificationItemType.unknown) {
                    iterator.remove();
                    continue;
                }

                // Campaign items stay in the list but add no profile id.
                if (item.getNotificationItemType() == NotificationItem.NotificationItemType.campaign)
                    continue;

                // Collects each profile id only once: ids 5, 5, 7 become [5, 7].
                if (item.getUserProfileId() != null && !userProfileIds.contains(item.getUserProfileId())) {
                    try {
                        userProfileIds.add(item.getUserProfileId());
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }

            if (userProfileIds.size() > 0) {
                // All distinct ids go out in one batch call; nothing it returns is read here.
                UserProfileManager.getInstance().getUserProfiles(userProfileIds.toArray(new Integer[userProfileIds.size()]));
            }
            userProfileIds.clear();
        }

        return result;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setOnNotificationsLoadedClosure(ExecuteWithParamOnViewClosure<Resource<List<NotificationItem>>> onNotificationsLoadedClosure) {
        this.onNotificationsLoadedClosure = onNotificationsLoadedClosure;
    }

    /**
     * Opens the contacts page for the item's attached profile; does nothing when no profile is
     * attached.
     */
    public void navigateToUserProfile(final NotificationItem notificationItem) {
        if (notificationItem.getUserProfile() != null) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final JsonObject configurationParamsJson = new JsonObject();
                    // The profile's id and collection name become the objectId and schemaId params
                    // of the contacts page.
                    configurationParamsJson.addProperty("objectId", notificationItem.getUserProfile().getId());
                    configurationParamsJson.addProperty("schemaId", notificationItem.getUserProfile().getCollectionName());

                    BaseNavigationActor action = NavigationActorUtils.getNavigationActor(
                            new ActorConfiguration() {{
                                setName(ContactsPageActor.class.getSimpleName());
                                setParamsString(configurationParamsJson.toString());
                            }});
                    getNavigationController().navigateTo(action);
                }
            });

        }
    }

    /**
     * Branches are checked in order, so any item with a non-empty deep link opens that URL
     * whatever its type.
     */
    public void navigate(final NotificationItem notificationItem) {
        if (notificationItem.getDeepLink() != null && !notificationItem.getDeepLink().isEmpty()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    UrlResolver.openUrl(notificationItem.getDeepLink());
                }
            });
        } else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.postLike && notificationItem.getData() != null && !notificationItem.getData().isEmpty()) {
            String schemaId = null;
            String objectId = null;
            try {
                JsonParser parser = new JsonParser();
                // The data must parse as a JSON object; a parse failure or a cast error is logged
                // and leaves both ids null. For example {"schemaId":"s","objectId":"o"} yields
                // both ids.
                JsonObject dataJson = (JsonObject) parser.parse(notificationItem.getData());

                if (dataJson.has("schemaId"))
                    schemaId = dataJson.get("schemaId").getAsString();

                if (dataJson.has("objectId"))
                    objectId = dataJson.get("objectId").getAsString();
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }

            // Both ids must be non-empty, otherwise the tap does nothing. Unlike the other
            // branches, this navigation runs on the calling thread.
            if (objectId != null && !objectId.isEmpty() && schemaId != null && !schemaId.isEmpty()) {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", objectId);
                configurationParamsJson.addProperty("schemaId", schemaId);

                BaseNavigationActor action = NavigationActorUtils.getNavigationActor(
                        new ActorConfiguration() {{
                            setName(SocialPostPageActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }});
                getNavigationController().navigateTo(action);
            }
        } else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.gembaLike && notificationItem.getData() != null && !notificationItem.getData().isEmpty()) {
            String schemaId = null;
            String objectId = null;
            try {
                JsonParser parser = new JsonParser();
                JsonObject dataJson = (JsonObject) parser.parse(notificationItem.getData());

                if (dataJson.has("schemaId"))
                    schemaId = dataJson.get("schemaId").getAsString();

                if (dataJson.has("objectId"))
                    objectId = dataJson.get("objectId").getAsString();
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }

            if (objectId != null && !objectId.isEmpty() && schemaId != null && !schemaId.isEmpty()) {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", objectId);
                configurationParamsJson.addProperty("schemaId", schemaId);

                BaseNavigationActor action = NavigationActorUtils.getNavigationActor(
                        new ActorConfiguration() {{
                            setName(GembaPostPageActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }});
                getNavigationController().navigateTo(action);
            }
        } else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.comment && notificationItem.getDeepLink() != null && !notificationItem.getDeepLink().isEmpty()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    UrlResolver.openUrl(notificationItem.getDeepLink());
                }
            });
        } else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.favorite || notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.like) {
            if (notificationItem.getUserProfile() != null) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        final JsonObject configurationParamsJson = new JsonObject();
                        configurationParamsJson.addProperty("objectId", notificationItem.getUserProfile().getId());
                        configurationParamsJson.addProperty("schemaId", notificationItem.getUserProfile().getCollectionName());

                        BaseNavigationActor action = NavigationActorUtils.getNavigationActor(
                                new ActorConfiguration() {{
                                    setName(ContactsPageActor.class.getSimpleName());
                                    setParamsString(configurationParamsJson.toString());
                                }});
                        getNavigationController().navigateTo(action);
                    }
                });
            }
        } else {
            // Any other type opens a NotificationsPageActor with a title and message taken from
            // the item.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final JsonObject configurationParamsJson = new JsonObject();
                    // For points items the title is the prepared text and the message is the item
                    // title, if set; other types use title and body.
                    if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.points) {
                        configurationParamsJson.addProperty(JSON_TITLE_ID_KEY, notificationItem.getPreparedText().toString());
                        if (notificationItem.getTitle() != null) {
                            configurationParamsJson.addProperty("message", notificationItem.getTitle());
                        }
                    } else {
                        configurationParamsJson.addProperty(JSON_TITLE_ID_KEY, notificationItem.getTitle());
                        configurationParamsJson.addProperty("message", notificationItem.getBody());
                    }

                    BaseNavigationActor action = NavigationActorUtils.getNavigationActor(
                            new ActorConfiguration() {{
                                setName(NotificationsPageActor.class.getSimpleName());
                                setParamsString(configurationParamsJson.toString());
                            }});
                    getNavigationController().navigateTo(action);
                }
            });
        }
    }

    public void setChangeSwipeEnabledClosure(ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure) {
        this.changeSwipeEnabledClosure = changeSwipeEnabledClosure;
    }
}
