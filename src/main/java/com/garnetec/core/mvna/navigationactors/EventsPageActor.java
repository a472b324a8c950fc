/*
 * Drives an event detail page. initParams reads the schema id, the object id and optional comment
 * targeting from the actor's parameter dictionary. loadCollectionData then fetches the event on a
 * background thread, followed by its area, the current user's membership and, when the
 * registration rules allow, its child events and participants. The results are kept in fields that
 * the view reads through getters once onCollectionLoadedClosure fires. Registering and
 * unregistering replace the stored membership and notify the view through its status and state
 * closures, and the static navigate methods build the parameter JSON and send a new actor of this
 * type to a navigation controller.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EventsPageActor extends BaseNavigationActor {

    /**
     * These keys are read by initParams and written by navigate, so both sides must use the same
     * strings.
     */
    public final static String JSON_OBJECT_ID_KEY = "objectId";
    public final static String JSON_SCHEMA_ID_KEY = "schemaId";
    public final static String JSON_COMMENT_ID_KEY = "commentId";
    public final static String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    private static final String TAG = EventsPageActor.class.getSimpleName();

    private String schemaId;
    private String objectId;

    private String configurationCss;
    private String sessionFromNativeJson;

    private EventCatalogItem eventItem;

    private List<EventCatalogItem> eventChildItems;

    private AreaCatalogItem itemArea;

    private List<UserProfileItem> itemParticipants;

    private EventMemberships userMembership;

    private String commentId;

    private boolean scrollToCommentOnOpen;

    /**
     * The wrapper type lets null mean "not yet looked up", which isRatingEnabled relies on to
     * cache its answer.
     */
    private Boolean ratingEnabled;

    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteOnViewClosure onStatusChangedClosure;
    private ExecuteOnViewClosure onStateChangedClosure;
    private ExecuteOnViewClosure navigateToBottomClosure;

    /**
     * Returns true only when both the schema id and the object id are present. The comment id
     * falls back to an empty string and the scroll flag falls back to false, so their getters
     * still return a value when those keys are missing.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        boolean paramsInited = false;

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
            paramsInited = true;
        } else {
            String exeptionStr = "No required parameters";
            GarnetecLogger.logError(TAG, exeptionStr);
        }

        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            setCommentId("");
        }

        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // value, such as "1" or "yes", turns scrolling off.
            setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }

        return paramsInited;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    @Override
    public void reloadCollectionData() {
        loadCollectionData(true);
    }

    /**
     * Returns false while a load is running, so an unfinished load is never reported as changed.
     * It returns true only when an event is loaded, CollectionManager has update info for it, and
     * the two updatedAt values differ.
     */
    @Override
    protected boolean isActorCollectionDataChanged() {
        if (isLoadingData()) {
            return false;
        }

        ItemUpdateInfo itemUpdateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        boolean isDataChanged = getEventItem() != null && itemUpdateInfo != null &&
                !itemUpdateInfo.getUpdatedAt().equals(getEventItem().getUpdatedAt());

        return isDataChanged;
    }

    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    /**
     * The synchronized check-and-set drops a second call made while a load is running rather than
     * queuing it. The loading flag is cleared only at the end of the background task, after the
     * view closure has run.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        if (isLoadingData()) {
            return;
        }
        setIsLoadingData(true);

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // ignoreCache is passed straight through, so reloadCollectionData bypasses
                // whatever cached copy CollectionManager holds.
                EventCatalogItem eventItem = CollectionManager.getItem(EventCatalogItem.class, getSchemaId(), getObjectId(), ignoreCache);
                if (eventItem != null) {
                    setEventItem(eventItem);
                    setActorCollectionDataNotLoaded(false);

                    setItemArea(eventItem.getArea());

                    // Loads the speakers' profiles in the background
                    eventItem.getSpeakersProfiles();

                    // The membership must be loaded before the registration check below, because
                    // that check reads getUserMembership.
                    loadUserMembership();

                    // For closed events with registrations, child events and participants load
                    // only when the user's membership is confirmed or mandatory, and a missing
                    // membership counts as not allowed. In that case the child and participant
                    // fields keep whatever values they already held.
                    if (eventItem.getRegistrationType() == EventCatalogItem.RegistrationType.closedWithRegistrations &&
                            (getUserMembership() == null ||
                            (getUserMembership().getStatusType() != EventMemberships.StatusType.confirmed &&
                                    getUserMembership().getStatusType() != EventMemberships.StatusType.mandatory))) {
                        // do nothing
                    } else {
                        // Child items must be loaded first, because loadParticipants reads
                        // getEventChildItems to build its id list.
                        loadEventChildItems();
                        loadParticipants();
                    }
                } else {
                    String exeptionStr = "Collection item not loaded. schemaId:".concat(getSchemaId()).concat(" objectId:").concat(getObjectId());
                    GarnetecLogger.logError(TAG, exeptionStr);
                    // Marks the load as failed. The closure below still runs, so the view is told
                    // about failure as well as success.
                    setActorCollectionDataNotLoaded(true);
                }

                // This runs on the background thread while isLoadingData is still true, so a
                // loadCollectionData call made from inside the closure returns without doing
                // anything.
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }
                setIsLoadingData(false);
            }
        });
    }

    /**
     * Skips the membership lookup for an event that is over, unless its registration type is
     * closedWithRegistrations. An event counts as over if it is canceled, its end time is before
     * now, or it has no end time and its begin date, converted to UTC, fails
     * DateUtils.isCurrentDayOrAfter. For example, an open event that ended yesterday returns early
     * and leaves userMembership unchanged. It expects eventItem to be set already.
     */
    private void loadUserMembership() {
        if (((eventItem.getCanceled() ||
                (eventItem.getEndAt() != null && eventItem.getEndAt().getTime() < new Date().getTime())) ||
                (eventItem.getEndAt() == null && eventItem.getBeginAt() != null && (!DateUtils.isCurrentDayOrAfter(new DateTime(eventItem.getBeginAt()).toDateTime(DateTimeZone.UTC))))) &&
                eventItem.getRegistrationType() != EventCatalogItem.RegistrationType.closedWithRegistrations) {
            return;
        }

        setUserMembership(EventMembershipsManager.getInstance().getUserEventMembership(
                getSchemaId(),
                getObjectId()));
    }

    /**
     * Collects the distinct child event ids and then appends the event's own id, so with no
     * children the list is just [objectId]. It fetches participant ids across all those events to
     * request their activity, but stores only the participant list of the event itself.
     */
    private void loadParticipants() {
        List<String> eventIdsToLoadMembership = new LinkedList<>();
        if (getEventChildItems() != null && getEventChildItems().size() > 0) {
            for (EventCatalogItem current: getEventChildItems()) {
                if (!eventIdsToLoadMembership.contains(current.getId())) {
                    eventIdsToLoadMembership.add(current.getId());
                }
            }
        }
        eventIdsToLoadMembership.add(getObjectId());

        List<Integer> participantIds = EventMembershipsManager.getInstance().getParticipantsIdsList(getSchemaId(), eventIdsToLoadMembership);

        // The activity request is skipped when there are no participants or when the activity
        // indicator is turned off.
        if (!participantIds.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
            UserProfileManager.getInstance().getUsersActivity(participantIds);
        }

        eventIdsToLoadMembership.clear();
        participantIds.clear();

        setItemParticipants(EventMembershipsManager.getInstance().getParticipantsList(getSchemaId(), getObjectId()));
    }

    /**
     * Fills the CSS lazily from getCurrentCommonCSS. An empty result is treated like null, so it
     * is fetched again on the next call.
     */
    @Nullable
    public String getConfigurationCss() {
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

    /**
     * Fills the session JSON only once AppConfigurationManager is initialized. Before that it
     * returns the stored value unchanged, and the lookup is tried again on the next call.
     */
    @Nonnull
    public String getSessionFromNativeJson() {
        if (sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) {
            if (AppConfigurationManager.isInitialized()) {
                sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(EventsPageActor.this);
            }
        }
        return sessionFromNativeJson;
    }

    public boolean isFavoritesEnabled() {
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    public void setEventItem(@Nonnull EventCatalogItem eventItem) {
        this.eventItem = eventItem;
    }

    @Nullable
    public EventCatalogItem getEventItem() {
        return eventItem;
    }

    /**
     * Selects the non-canceled events that have a begin time and whose parentId is this event.
     * They are sorted by begin time, then orderIndex, then title. The query runs synchronously on
     * the calling thread.
     */
    public void loadEventChildItems() {
        OrderedQuery query = new WhereQuery()
                .exists("beginAt")
                .notEquals("isCanceled", true)
                .equals("parentId", getObjectId())
                .orderBy(EventCatalogItem.BEGIN_AT_FIELD).thenBy("orderIndex").thenBy(EventCatalogItem.TITLE_FIELD);

        eventChildItems = CollectionManager.getItems(EventCatalogItem.class, getSchemaId(), query);
    }

    @Nullable
    public List<EventCatalogItem> getEventChildItems() {
        return eventChildItems;
    }

    public static void navigate(NavigationController navigationController, EventCatalogItem item) {
        EventsPageActor.navigate(navigationController, item, false);
    }

    /**
     * Builds the parameters on a background thread from the item's id and collection name. The
     * scroll key is added only when it is true, which matches the false default in initParams. No
     * comment id is written, so the new actor's comment id is an empty string.
     */
    public static void navigate(final NavigationController navigationController, final EventCatalogItem item, final boolean scrollToComment) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(JSON_OBJECT_ID_KEY, item.getId());
                configurationParamsJson.addProperty(JSON_SCHEMA_ID_KEY, item.getCollectionName());
                if (scrollToComment) {
                    configurationParamsJson.addProperty(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);
                }

                // The double-brace block is an anonymous ActorConfiguration subclass whose
                // initializer sets the actor name and the serialized parameters.
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(EventsPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});

                navigationController.navigateTo(navigationActor);
            }
        });
    }

    public void setItemArea(AreaCatalogItem itemArea) {
        this.itemArea = itemArea;
    }

    public AreaCatalogItem getItemArea() { return itemArea; }

    public List<UserProfileItem> getItemParticipants() {
        return itemParticipants;
    }

    public void setItemParticipants(List<UserProfileItem> itemParticipants) {
        this.itemParticipants = itemParticipants;
    }

    public void setUserMembership(@Nullable EventMemberships userMembership) {
        this.userMembership = userMembership;
    }

    @Nullable
    public EventMemberships getUserMembership() {
        return userMembership;
    }

    /**
     * Caches on first use whether RatingsManager has settings for this schema. Settings that
     * appear or disappear later are not seen by this actor.
     */
    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setScrollToCommentOnOpen(boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    public boolean getScrollToCommentOnOpen() {
        return scrollToCommentOnOpen;
    }

    /**
     * The returned membership is stored, and the status and then state closures run, only when the
     * status closure is set. Without that closure, a successful registration does not update
     * userMembership.
     */
    public void registerToEvent() {
        EventMemberships membership = EventMembershipsManager.getInstance().registerToEvent(getSchemaId(), getObjectId());
        if (membership != null && getOnStatusChangedClosure() != null) {
            setUserMembership(membership);
            getOnStatusChangedClosure().execute();
            if (getOnStateChangedClosure() != null) {
                getOnStateChangedClosure().execute();
            }
        }
    }

    /**
     * Follows the same rule as registerToEvent: the membership is stored and the view notified
     * only when the manager returns a membership and the status closure is set.
     */
    public void unregisterFromEvent() {
        EventMemberships membership = EventMembershipsManager.getInstance().unregisterFromEvent(getSchemaId(), getObjectId());
        if (membership != null && getOnStatusChangedClosure() != null) {
            setUserMembership(membership);
            getOnStatusChangedClosure().execute();
            if (getOnStateChangedClosure() != null) {
                getOnStateChangedClosure().execute();
            }
        }
    }

    /**
     * Asks the view to scroll to the bottom. It does nothing if no view has set the closure.
     */
    public void navigateToBottom() {
        if (getNavigateToBottomClosure() != null) {
            getNavigateToBottomClosure().execute();
        }
    }

    public void setOnStatusChangedClosure(ExecuteOnViewClosure onStatusChangedClosure) {
        this.onStatusChangedClosure = onStatusChangedClosure;
    }

    public ExecuteOnViewClosure getOnStatusChangedClosure() {
        return onStatusChangedClosure;
    }

    public void setOnStateChangedClosure(ExecuteOnViewClosure onStateChangedClosure) {
        this.onStateChangedClosure = onStateChangedClosure;
    }

    public ExecuteOnViewClosure getOnStateChangedClosure() {
        return onStateChangedClosure;
    }

    public void setNavigateToBottomClosure(ExecuteOnViewClosure navigateToBottomClosure) {
        this.navigateToBottomClosure = navigateToBottomClosure;
    }

    public ExecuteOnViewClosure getNavigateToBottomClosure() {
        return navigateToBottomClosure;
    }
}
