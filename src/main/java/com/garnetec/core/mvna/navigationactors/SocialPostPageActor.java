/*
 * Backs the screen for a single social feed post. initParams reads the schema and object ids, plus
 * optional comment id and scroll flag, from the actor's parameter dictionary, and it must run
 * before loadCollectionData, which uses those ids. loadCollectionData fetches the post on a
 * background thread into a shared field, guarded by the loading flag, and fires the view closures
 * before and after the fetch. Other methods build JSON parameter strings to open further actors:
 * this page itself, a photo viewer, or the post editor. deletePost is synchronous.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SocialPostPageActor extends BaseNavigationActor {

    /**
     * These keys are read back by initParams and also written by navigate and editPost, so
     * renaming one changes what every receiving actor reads.
     */
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";
    public static final String JSON_COMMENT_ID_KEY = "commentId";
    private static final String TAG = SocialPostPageActor.class.getSimpleName();
    private String schemaId;
    private String objectId;
    /**
     * A boxed Boolean so that null can mean "not computed yet" for the lazy lookup in
     * isRatingEnabled.
     */
    private Boolean ratingEnabled;
    /**
     * Set only by a successful load; it stays null until the first load succeeds, and a failed
     * load keeps the previous item.
     */
    private SocialFeedPostItem socialFeedPostItem;
    /**
     * Runs on the background thread after each load attempt, whether or not an item was found.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteOnViewClosure onPostChangedClosure;
    /**
     * Runs on the calling thread just before a load starts, and only when no load is already in
     * flight.
     */
    private ExecuteOnViewClosure onCollectionLoadClosure;
    private String commentId;
    private boolean scrollToCommentOnOpen;

    @Override
    protected boolean initParams() {
        super.initParams();
        boolean valid = true;
        // Both ids are required; if either is missing the method returns false and the ids stay
        // unset, even though their getters are marked non-null.
        if (!jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) || !jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            valid = false;
            GarnetecLogger.logError(TAG, "No required parameters");
        } else {
            this.setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            this.setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        }
        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)){
            this.setCommentId(jsonDictionary.get(SocialPostPageActor.JSON_COMMENT_ID_KEY));
        } else {
            // An absent comment id becomes the empty string, so getCommentId returns non-null
            // after initParams.
            this.setCommentId("");
        }
        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // parseBoolean yields true only for "true" in any letter case; a value such as "yes"
            // or "1" gives false.
            this.setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            this.setScrollToCommentOnOpen(false);
        }
        this.setHasOptionsMenu(false);
        return valid;
    }

    @Override
    public void reloadCollectionData() {
        // A reload always bypasses the cache.
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        boolean isChanged = false;
        // While a load is running this reports no change, which avoids starting an overlapping
        // reload. Otherwise it returns true only when both the loaded item and the stored update
        // info exist and their updatedAt values differ.
        if (!isLoadingData()) {
            ItemUpdateInfo itemUpdateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
            isChanged = getSocialFeedPostItem() != null && itemUpdateInfo != null && !itemUpdateInfo.getUpdatedAt().equals(getSocialFeedPostItem().getUpdatedAt());
        }
        return isChanged;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    /**
     * The synchronized check of the loading flag makes a second call during a load return at once.
     * The flag is cleared only at the end of the background task.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        if (this.isLoadingData()) {
            return;
        }
        if (this.onCollectionLoadClosure != null) {
            this.onCollectionLoadClosure.execute();
        }
        this.setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The ignoreCache argument passes straight through to the collection lookup.
                SocialFeedPostItem socialFeedPostItem = CollectionManager.getItem(SocialFeedPostItem.class, SocialPostPageActor.this.getSchemaId(), SocialPostPageActor.this.getObjectId(), ignoreCache);
                if (socialFeedPostItem != null) {
                    SocialPostPageActor.this.setSocialFeedPostItem(socialFeedPostItem);
                    SocialPostPageActor.this.setActorCollectionDataNotLoaded(false);
                } else {
                    String errorMsg = "Collection item not loaded. schemaId:" + SocialPostPageActor.this.getSchemaId() + " objectId:" + SocialPostPageActor.this.getObjectId();
                    GarnetecLogger.logError(TAG, errorMsg );
                    // On failure the earlier item, if any, is left in place; only the not-loaded
                    // flag records the failure.
                    SocialPostPageActor.this.setActorCollectionDataNotLoaded(true);
                }
                // This closure runs before the loading flag is cleared, so a loadCollectionData
                // call made from inside it returns without loading.
                if (SocialPostPageActor.this.onCollectionLoadedClosure != null) {
                    SocialPostPageActor.this.onCollectionLoadedClosure.execute();
                }
                SocialPostPageActor.this.setIsLoadingData(false);
            }
        });
    }

    public void navigateToAttachments(SocialFeedPostItem socialFeedPostItem) {
        // An empty list opens nothing. Non-photo attachments and photos without a file id are
        // skipped.
        if (socialFeedPostItem.getAttachmentsList().size() <= 0) {
            return;
        }
        final JsonObject configurationParamsJson = new JsonObject();
        List<String> attachmentsIds = new LinkedList<>();
        for (FileAttachment a : socialFeedPostItem.getAttachmentsList()) {
            if (a.getAttachmentType() == FileAttachment.FileAttachmentType.photo && a.getFileId() != null && !a.getFileId().isEmpty()) {
                attachmentsIds.add(a.getFileId());
            }
        }
        // The ids are joined by commas; for example, photos "a" and "c" with a non-photo between
        // them give "a,c". If the post has attachments but no usable photos, the viewer still
        // opens with an empty string.
        configurationParamsJson.addProperty("fileIds", TextUtils.join(",", attachmentsIds));
        // Double-brace initialization creates an anonymous ActorConfiguration subclass; the actor
        // is found by its class simple name.
        BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
            setName(PhotoViewerActor.class.getSimpleName());
            setParamsString(configurationParamsJson.toString());
        }});
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(navigationActor);
    }

    /**
     * The params are built and navigation happens on a background thread. Only the object and
     * schema ids are passed, so the new page gets an empty comment id and no scroll.
     */
    public static void navigate(final NavigationController navigationController, final SocialFeedPostItem socialFeedPostItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(JSON_OBJECT_ID_KEY, socialFeedPostItem.getId());
                configurationParamsJson.addProperty(JSON_SCHEMA_ID_KEY, socialFeedPostItem.getCollectionName());
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(SocialPostPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                navigationController.navigateTo(navigationActor);
            }
        });
    }

    // Blocks the calling thread until the delete request (and any retry) completes.
    public boolean deletePost() {
        // A one-element array lets the listener and dialog callbacks write a result that the
        // enclosing method can read after waiting.
        final boolean[] successful = {false};
        // The count of one is released by whichever branch ends the request: success, 401/404, or
        // either dialog button.
        final CountDownLatch signal = new CountDownLatch(1);
        // This reads the loaded item, so it requires a completed successful load.
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(this.getSocialFeedPostItem().getCollectionName(), this.getSocialFeedPostItem().getId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    successful[0] = true;
                    signal.countDown();
                } else {
                    // A 404 (the post is already gone) ends the call with true, a 401 with false;
                    // neither shows a retry dialog.
                    if ((requestResult.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) || (requestResult.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)) {
                        successful[0] = requestResult.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND;
                        signal.countDown();
                    } else {
                        GarnetecLogger.logError(SocialPostPageActor.TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {

                            @Override
                            public void onPositive() {
                                // Retry calls deletePost again; that nested call blocks inside
                                // this callback until its own outcome, and that result becomes
                                // this call's result.
                                successful[0] = deletePost();
                                signal.countDown();
                            }

                            @Override
                            public void onNegative() {
                                successful[0] = false;
                                signal.countDown();
                            }
                        }, request, requestResult);
                    }
                }
            }
        });
        try {
            signal.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // The interrupt status is restored, and the method then returns whatever the result
            // holds at that point, which is false if no outcome had arrived yet.
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    public void editPost() {
        // Before any post has loaded, this does nothing.
        if (this.getSocialFeedPostItem() == null) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(SocialPostPageActor.JSON_OBJECT_ID_KEY, SocialPostPageActor.this.getSocialFeedPostItem().getId());
                configurationParamsJson.addProperty(SocialPostPageActor.JSON_SCHEMA_ID_KEY, SocialPostPageActor.this.getSocialFeedPostItem().getCollectionName());
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(NewSocialPostActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                ((NewSocialPostActor) navigationActor).setOnPostSavedClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        // This reload is asynchronous, so onPostChangedClosure runs right after
                        // the reload starts, usually before the new data has arrived.
                        SocialPostPageActor.this.loadCollectionData(true);
                        if (SocialPostPageActor.this.getOnPostChangedClosure() != null) {
                            SocialPostPageActor.this.getOnPostChangedClosure().execute();
                        }
                    }
                });
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(navigationActor);
            }
        });
    }

    @Nonnull
    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    @Nonnull
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    public boolean isRatingEnabled() {
        // The lookup runs once; enabled means the ratings manager has settings for this schema.
        // Later changes to those settings are not seen by this actor.
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    public SocialFeedPostItem getSocialFeedPostItem() {
        return socialFeedPostItem;
    }

    public void setSocialFeedPostItem(SocialFeedPostItem socialFeedPostItem) {
        this.socialFeedPostItem = socialFeedPostItem;
    }

    public void setOnPostChangedClosure(ExecuteOnViewClosure onPostChangedClosure) {
        this.onPostChangedClosure = onPostChangedClosure;
    }

    public ExecuteOnViewClosure getOnPostChangedClosure() {
        return onPostChangedClosure;
    }

    public void setOnCollectionLoadClosure(ExecuteOnViewClosure onCollectionLoadClosure) {
        this.onCollectionLoadClosure = onCollectionLoadClosure;
    }

    public void setCommentId(String mCommentId) { this.commentId = mCommentId; }

    public String getCommentId() {
        return commentId;
    }

    public void setScrollToCommentOnOpen(boolean scrollToCommentOnOpen){
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    public boolean getScrollToCommentOnOpen(){
        return scrollToCommentOnOpen;
    }
}
