/*
 * Runs the social-post feed of one collection. BaseCatalogActor loads the items, setWhereCondition
 * narrows them by search text and group filter, and getDefaultOrder supplies the sort. For each
 * loaded page, preprocessLoadedItems primes the rating, comment-count and view managers. The view
 * hands in its closures through the setters. editPost and navigateTo pass
 * reloadWithSavePositionClosure on to the actors they open, and openContextMenu calls the menu
 * closure. The post form, post page and photo viewer are each built on a background thread from a
 * JSON params string, and deletePost blocks its caller until the back end answers or the retry
 * dialog is closed.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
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
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The feed of social posts of one collection: the users' own posts, newest first, which they can
 * write, edit and delete here.
 */
public class SocialFeedActor extends BaseCatalogActor<SocialFeedPostItem> {

    /**
     * Log tag for the errors that deletePost reports.
     */
    private static final String TAG = SocialFeedActor.class.getSimpleName();
    /**
     * Whether the feed offers the button that writes a new post; on unless the params say false.
     */
    public static final String JSON_ALLOW_CREATE_POST_KEY = "allowCreatePost";
    /**
     * Default sort returned by getDefaultOrder: one createdAt key set to false, which gives the
     * newest-first order the feed shows.
     */
    private static final String DEFAULT_ORDER = "[{\"createdAt\":false}]";

    /**
     * Starts true, so params without the key keep the create button; initParams overwrites it only
     * when the key is present.
     */
    private boolean allowCreatePost = true;
    /**
     * Null until isRatingEnabled first asks RatingsManager; that answer is then kept for the life
     * of the actor, so later changes to the collection's rating settings are not picked up.
     */
    private Boolean ratingEnabled;

    private ExecuteOnViewClosure reloadClosure;
    /**
     * Reload that keeps the scroll position. It is handed to the edit form and to the post page so
     * the feed refreshes in place after a change. It is read when editPost or navigateTo runs, so
     * the view must set it before then.
     */
    private ExecuteOnViewClosure reloadWithSavePositionClosure;
    /**
     * Stays null until the view sets it; openContextMenu then does nothing.
     */
    private ExecuteWithParamOnViewClosure<SocialFeedPostItem> showContextMenuClosure;

    public SocialFeedActor() {
        super(SocialFeedPostItem.class);
    }

    @Override
    protected boolean initParams() {
        // The base class runs first, because the lookup below reads jsonDictionary after it; its
        // result is passed back unchanged.
        boolean result = super.initParams();
        if (jsonDictionary.containsKey(JSON_ALLOW_CREATE_POST_KEY)) {
            // parseBoolean gives true only for "true" in any letter case, so any other present
            // value turns creation off; for example "yes" gives false.
            allowCreatePost = Boolean.parseBoolean(jsonDictionary.get(JSON_ALLOW_CREATE_POST_KEY));
        }
        return result;
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery where) {
        // A null or empty search adds no text condition; otherwise the post text must be like the
        // search string.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            where = where.like(SocialFeedPostItem.TEXT_FIELD, getSearchString());
        }
        // The group filter of the base class is appended in every case, with or without a search.
        return where.and(getGroupsFilterCondition());
    }

    /**
     * Likes, comment counts and view counts of the page are read in one request each, so the rows
     * need not ask one by one.
     */
    @Override
    public List<SocialFeedPostItem> preprocessLoadedItems(List<SocialFeedPostItem> items) {
        // Ids are gathered without duplicates, so each preload names a post once; for example, a
        // page with ids a, b, a gives [a, b].
        List<String> ids = new LinkedList<>();
        for (SocialFeedPostItem item : items) {
            if (!ids.contains(item.getId())) {
                ids.add(item.getId());
            }
        }
        String[] idArray = ids.toArray(new String[0]);
        // Ratings are fetched only when the collection has rating settings; see isRatingEnabled.
        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), idArray);
        }
        // The comments check is made once for the whole page, with no item given.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), idArray);
        }
        // View info is preloaded for every page, with no setting checked.
        ObjectViewsManager.getInstance().preloadViewInfo(getSchemaId(), idArray);
        // The list is returned untouched; only the managers are primed, so rows can read counts
        // from them without asking one by one.
        return items;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    public boolean isAllowCreatePost() {
        return allowCreatePost;
    }

    public boolean isRatingEnabled() {
        // The rating setting is looked up on the first call and then cached in ratingEnabled.
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    /**
     * Opens the form for a new post; the feed is loaded again once it is saved.
     */
    public void newSocialPost(@Nullable ExecuteOnViewClosure onPostSavedClosure) {
        // A null object id makes presentPostForm open an empty form instead of an existing post.
        presentPostForm(null, onPostSavedClosure);
    }

    /**
     * Opens the form with the post; the feed is loaded again at the same place once it is saved.
     */
    public void editPost(@Nonnull SocialFeedPostItem item) {
        presentPostForm(item.getId(), reloadWithSavePositionClosure);
    }

    private void presentPostForm(@Nullable final String objectId, @Nullable final ExecuteOnViewClosure onPostSavedClosure) {
        // The actor is built and presented off the caller's thread, so this method returns before
        // the form appears.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject params = new JsonObject();
                // The form always gets the feed's schema id and gets the object id only when
                // editing; the missing JSON_OBJECT_ID_KEY is what marks a new post.
                params.addProperty(NewSocialPostActor.JSON_SCHEMA_ID_KEY, getSchemaId());
                if (objectId != null) {
                    params.addProperty(NewSocialPostActor.JSON_OBJECT_ID_KEY, objectId);
                }
                // The double-brace initializer is an anonymous ActorConfiguration whose instance
                // block sets the name and params. The name selects the actor, and the cast below
                // relies on it giving a NewSocialPostActor.
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(NewSocialPostActor.class.getSimpleName());
                    setParamsString(params.toString());
                }});
                ((NewSocialPostActor) actor).setOnPostSavedClosure(onPostSavedClosure);
                // Shown modally on the root actor, over the feed, not pushed onto the feed's
                // navigation stack.
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    /**
     * Deletes the post on the back end and waits for the answer; true once it is gone. A network
     * failure offers a retry; a 404 (already gone) counts as success and a 401 as failure, both
     * without a dialog.
     */
    public boolean deletePost(@Nonnull final SocialFeedPostItem item) {
        // A one-element array, so the anonymous listener can write the outcome that this method
        // returns.
        final boolean[] successful = {false};
        // Counted down once on each path (direct answer, retry or decline); the await below blocks
        // until then.
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(getSchemaId(), item.getId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                // Success, 401 and 404 end the wait at once without a dialog; any other answer is
                // logged and goes to the retry dialog.
                if (result.getSuccess() || result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Of those three answers, success and 404 give true and 401 gives false.
                    successful[0] = result.getSuccess() || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND;
                    latch.countDown();
                    return;
                }
                GarnetecLogger.logError(TAG, result.getWebException());
                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // A retry runs a whole new deletePost, which sends a fresh request and
                        // waits on its own latch; its result then releases this outer wait.
                        successful[0] = deletePost(item);
                        latch.countDown();
                    }

                    @Override
                    public void onNegative() {
                        // Declining leaves successful at false.
                        latch.countDown();
                    }
                }, request, result);
            }
        });
        try {
            // Blocks the calling thread with no timeout until one of the paths above counts down.
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // Restores the interrupt flag. The method then returns whatever outcome is recorded so
            // far, which is false if the listener has not yet set it.
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    public void navigateTo(@Nonnull SocialFeedPostItem item) {
        // Opens the post at its top, not at its comments.
        navigateTo(item, false);
    }

    /**
     * The feed is loaded again at the same place once the page edits or deletes the post.
     *
     * @param toComments open the post scrolled to its comments
     */
    public void navigateTo(@Nonnull final SocialFeedPostItem item, final boolean toComments) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject params = new JsonObject();
                params.addProperty(SocialPostPageActor.JSON_OBJECT_ID_KEY, item.getId());
                // The schema id comes from the item's own collection name, not from the feed's
                // getSchemaId.
                params.addProperty(SocialPostPageActor.JSON_SCHEMA_ID_KEY, item.getCollectionName());
                params.addProperty(SocialPostPageActor.JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, toComments);
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(SocialPostPageActor.class.getSimpleName());
                    setParamsString(params.toString());
                }});
                ((SocialPostPageActor) actor).setOnPostChangedClosure(reloadWithSavePositionClosure);
                // Unlike the post form, the page is pushed onto this feed's navigation controller.
                getNavigationController().navigateTo(actor);
            }
        });
    }

    /**
     * Shows the photos of the post in the photo viewer.
     */
    public void navigateToAttachments(@Nonnull SocialFeedPostItem item) {
        presentPhotoViewer(item.getAttachmentsList());
    }

    /**
     * Static, needing no feed state. Only photo attachments with a non-empty file id are passed
     * on.
     */
    static void presentPhotoViewer(@Nonnull List<FileAttachment> attachments) {
        final List<String> fileIds = new LinkedList<>();
        for (FileAttachment attachment : attachments) {
            if (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo
                    && attachment.getFileId() != null && !attachment.getFileId().isEmpty()) {
                fileIds.add(attachment.getFileId());
            }
        }
        // With no photos left, nothing is opened and no background task is submitted.
        if (fileIds.isEmpty()) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject params = new JsonObject();
                // The viewer gets the ids as one comma-joined string; for example, ids f1 and f2
                // become "f1,f2".
                params.addProperty(PhotoViewerActor.JSON_FILEIDS_KEY, TextUtils.join(",", fileIds));
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(PhotoViewerActor.class.getSimpleName());
                    setParamsString(params.toString());
                }});
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    /**
     * Edit and delete are offered on the user's own posts only.
     */
    public void openContextMenu(@Nonnull SocialFeedPostItem item) {
        // Does nothing until the view has set the menu closure.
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
     * The raw closure type is accepted and stored in the typed field, which is why the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public void setShowContextMenuClosure(@Nullable ExecuteWithParamOnViewClosure showContextMenuClosure) {
        this.showContextMenuClosure = showContextMenuClosure;
    }
}
