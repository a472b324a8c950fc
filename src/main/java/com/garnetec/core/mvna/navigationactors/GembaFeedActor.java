/*
 * Lists the Gemba posts of one month of the current year, or of every month when no month is
 * given, newest first. initParams reads the month, setWhereCondition turns it into a UTC date
 * range and adds the group filter and an optional search over title, area, task and report, and
 * preprocessLoadedItems preloads ratings, comment counts and view info for each loaded page.
 * Opening and editing a post build the next actor on a background thread, while deletePost blocks
 * until the back end answers. The view hands in closures that reload the list, show the context
 * menu and tell the tabs when an edited post has moved to another month.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The Gemba posts of one month of the current year (one tab of GembaTabsNavigationActor),
 * newest first by their Gemba date.
 */
public class GembaFeedActor extends BaseCatalogActor<GembaFeedPostItem> {

    private static final String TAG = GembaFeedActor.class.getSimpleName();
    public static final String JSON_MONTH_KEY = "month";
    /**
     * False on each key gives the newest-first order, and createdAt breaks ties between posts with
     * the same Gemba date.
     */
    private static final String DEFAULT_ORDER = "[{\"date\":false}, {\"createdAt\":false}]";

    /**
     * 1 to 12.
     */
    private Integer month;
    /**
     * Null until isRatingEnabled first asks for the collection's rating settings; the answer is
     * then kept for the life of the actor.
     */
    private Boolean ratingEnabled;

    private ExecuteOnViewClosure reloadClosure;
    /**
     * Reloads the list while keeping the scroll position; called after a post is saved from
     * editPost or changed on its page.
     */
    private ExecuteOnViewClosure reloadWithSavePositionClosure;
    private ExecuteWithParamOnViewClosure<GembaFeedPostItem> showContextMenuClosure;
    private ExecuteWithParamOnViewClosure<Date> onEditedPostSavedClosure;

    public GembaFeedActor() {
        super(GembaFeedPostItem.class);
    }

    /**
     * A month that is not a whole number fails the parameters; a missing key leaves month null,
     * and then setWhereCondition adds no date range.
     */
    @Override
    protected boolean initParams() {
        boolean result = super.initParams();
        if (jsonDictionary.containsKey(JSON_MONTH_KEY)) {
            try {
                month = Integer.parseInt(jsonDictionary.get(JSON_MONTH_KEY));
            } catch (NumberFormatException e) {
                GarnetecLogger.logError(TAG, e);
                result = false;
            }
        }
        return result;
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery where) {
        if (month != null) {
            // The month of the current year, in UTC, as the Gemba dates are days without a zone.
            Calendar from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // clear() zeroes every field, so the range starts exactly at midnight; without it the
            // current time of day from getInstance would stay in from.
            from.clear();
            // The year comes from a default-zone calendar, and month - 1 because Calendar months
            // start at 0: month 3 gives index 2, that is 1 March 00:00:00.000 UTC.
            from.set(Calendar.getInstance().get(Calendar.YEAR), month - 1, 1);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            // One month on and one millisecond back: 1 March becomes 1 April 00:00, then 31 March
            // 23:59:59.999, so the first instant of the next month stays outside the range.
            to.add(Calendar.MILLISECOND, -1);
            where = where.between(GembaFeedPostItem.DATE_FIELD, from.getTime(), to.getTime());
        }
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            String search = getSearchString();
            // As in the other catalogs, each branch carries the group filter: two "$or" side by
            // side in one branch would be sent as a single "$or" of all their alternatives.
            WhereQuery searchQuery = new WhereQuery()
                    .like(GembaFeedPostItem.TITLE_FIELD, search).and(getGroupsFilterCondition()).or()
                    .like(GembaFeedPostItem.AREA_FIELD, search).and(getGroupsFilterCondition()).or()
                    .like(GembaFeedPostItem.TASK_FIELD, search).and(getGroupsFilterCondition()).or()
                    .like(GembaFeedPostItem.REPORT_FIELD, search).and(getGroupsFilterCondition());
            // The search group is joined to the date range with and, so a search still keeps to
            // this tab's month.
            return where.and(searchQuery);
        }
        // Without a search only the group filter is added to the range.
        return where.and(getGroupsFilterCondition());
    }

    @Override
    public List<GembaFeedPostItem> preprocessLoadedItems(List<GembaFeedPostItem> items) {
        // A post id that appears twice in the page is sent only once.
        List<String> ids = new LinkedList<>();
        for (GembaFeedPostItem item : items) {
            if (!ids.contains(item.getId())) {
                ids.add(item.getId());
            }
        }
        // The same array serves all three preloads.
        String[] idArray = ids.toArray(new String[0]);
        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), idArray);
        }
        // A null item asks whether comments are on for the collection as a whole.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), idArray);
        }
        // View info is preloaded for every page, unlike ratings and comments, which depend on
        // their settings.
        ObjectViewsManager.getInstance().preloadViewInfo(getSchemaId(), idArray);
        return items;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    /**
     * Opens the form with the post; the tab of the post's (new) month is loaded again once it is
     * saved.
     */
    public void editPost(@Nonnull final GembaFeedPostItem item) {
        // The form is built and presented on a background thread, so editPost returns at once.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject params = new JsonObject();
                // The schema id is this actor's own, whereas navigateTo takes the collection name
                // from the post.
                params.addProperty(GembaPostPageActor.JSON_SCHEMA_ID_KEY, getSchemaId());
                params.addProperty(GembaPostPageActor.JSON_OBJECT_ID_KEY, item.getId());
                // The cast below expects the actor built for this name to be a NewGembaPostActor.
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(NewGembaPostActor.class.getSimpleName());
                    setParamsString(params.toString());
                }});
                ((NewGembaPostActor) actor).setOnPostSavedClosure(new ExecuteWithParamOnViewClosure<Date>() {
                    @Override
                    public void execute(@Nullable Date date) {
                        // The current tab is always reloaded after a save, whatever the new date.
                        if (reloadWithSavePositionClosure != null) {
                            reloadWithSavePositionClosure.execute();
                        }
                        // Only a post moved to another month: a second load of this tab at the
                        // same time would show its rows twice.
                        if (onEditedPostSavedClosure != null && date != null && !isThisMonth(date)) {
                            onEditedPostSavedClosure.execute(date);
                        }
                    }
                });
                // Presented modally on the root actor, not pushed on this actor's navigation
                // controller as navigateTo does.
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    /**
     * The month of the date as the tabs pick a tab for it.
     */
    private boolean isThisMonth(@Nonnull Date date) {
        // UTC, like the range in setWhereCondition: a post dated 31 March at 23:30 UTC counts as
        // month 3 even where the device zone has already reached April.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        // With no month set this is false, so every edited post that has a date is reported to
        // onEditedPostSavedClosure.
        return month != null && calendar.get(Calendar.MONTH) + 1 == month;
    }

    /**
     * Deletes the post on the back end and waits for the answer; true once it is gone.
     */
    public boolean deletePost(@Nonnull final GembaFeedPostItem item) {
        // An array, so the anonymous listener can write the result.
        final boolean[] successful = {false};
        // Holds the caller until the answer arrives or the user picks a button in the retry
        // dialog.
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(getSchemaId(), item.getId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                // Success, 401 and 404 end without a dialog; 404 counts as done because the post
                // is already gone, while 401 returns false.
                if (result.getSuccess() || result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    successful[0] = result.getSuccess() || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND;
                    latch.countDown();
                    return;
                }
                GarnetecLogger.logError(TAG, result.getWebException());
                // Any other failure shows a retry dialog, and the latch stays closed until one of
                // its buttons is pressed.
                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // A retry runs deletePost again inside the dialog callback, waits there
                        // for its own answer and passes that result on before releasing the outer
                        // wait.
                        successful[0] = deletePost(item);
                        latch.countDown();
                    }

                    @Override
                    public void onNegative() {
                        latch.countDown();
                    }
                }, request, result);
            }
        });
        try {
            // On interrupt the method returns whatever successful holds at that moment, false
            // unless the answer came first, and sets the interrupt flag again.
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    public void navigateTo(@Nonnull GembaFeedPostItem item) {
        navigateTo(item, false);
    }

    /**
     * The list is loaded again once the post is edited or deleted on its page.
     *
     * @param toComments open the post scrolled to its comments
     */
    public void navigateTo(@Nonnull final GembaFeedPostItem item, final boolean toComments) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject params = new JsonObject();
                params.addProperty(GembaPostPageActor.JSON_OBJECT_ID_KEY, item.getId());
                // Here the schema id comes from the post's collection name.
                params.addProperty(GembaPostPageActor.JSON_SCHEMA_ID_KEY, item.getCollectionName());
                params.addProperty(GembaPostPageActor.JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, toComments);
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(GembaPostPageActor.class.getSimpleName());
                    setParamsString(params.toString());
                }});
                ((GembaPostPageActor) actor).setOnPostChangedClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        if (reloadWithSavePositionClosure != null) {
                            reloadWithSavePositionClosure.execute();
                        }
                    }
                });
                // Pushed on this actor's own navigation controller.
                getNavigationController().navigateTo(actor);
            }
        });
    }

    public void navigateToAttachments(@Nonnull GembaFeedPostItem item) {
        // Uses the same photo viewer as SocialFeedActor, showing the post's attachment list.
        SocialFeedActor.presentPhotoViewer(item.getAttachmentsList());
    }

    /**
     * Edit and delete are offered on the user's own posts only.
     */
    public void openContextMenu(@Nonnull GembaFeedPostItem item) {
        if (item.isOwner() && showContextMenuClosure != null) {
            showContextMenuClosure.execute(item);
        }
    }

    public void setReloadClosure(@Nullable ExecuteOnViewClosure reloadClosure) {
        this.reloadClosure = reloadClosure;
    }

    public void setReloadWithSavePositionClosure(@Nullable ExecuteOnViewClosure reloadWithSavePositionClosure) {
        this.reloadWithSavePositionClosure = reloadWithSavePositionClosure;
    }

    /**
     * The raw type is assigned to the typed field without a check; the view must pass a closure
     * that takes a GembaFeedPostItem.
     */
    @SuppressWarnings("unchecked")
    public void setShowContextMenuClosure(@Nullable ExecuteWithParamOnViewClosure showContextMenuClosure) {
        this.showContextMenuClosure = showContextMenuClosure;
    }

    /**
     * Told the date of an edited post, so the tabs can load the tab of its month again.
     */
    @SuppressWarnings("unchecked")
    public void setOnEditedPostSavedClosure(@Nullable ExecuteWithParamOnViewClosure onEditedPostSavedClosure) {
        this.onEditedPostSavedClosure = onEditedPostSavedClosure;
    }
}
