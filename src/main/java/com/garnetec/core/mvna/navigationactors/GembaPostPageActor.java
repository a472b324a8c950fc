/*
 * Backs a single feed post page: it reads the required schema and object ids from its parameters,
 * loads the post item on a background thread, and offers actions to view photo attachments, edit
 * the post and delete it. A load runs onCollectionLoadClosure on the calling thread, fetches the
 * item on a worker thread, then runs onCollectionLoadedClosure there. The isLoadingData flag keeps
 * loads from overlapping. isActorCollectionDataChanged compares the loaded item's updatedAt with
 * the collection's update info to decide whether a reload is due. After a successful edit, the
 * post is reloaded without the cache and onPostChangedClosure is notified. deletePost blocks its
 * caller until the request and any retry dialog finish.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GembaPostPageActor extends BaseNavigationActor {
    private static final String TAG = GembaPostPageActor.class.getSimpleName();
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    private String schemaId;
    private String objectId;
    private String commentId;
    private boolean scrollToCommentOnOpen;
    /**
     * Boxed so that null means "not computed yet"; isRatingEnabled fills it on first use.
     */
    private Boolean ratingEnabled;

    /**
     * Null until the first successful load; a failed load keeps whatever item was loaded before.
     */
    private GembaFeedPostItem gembaFeedPostItem;
    /**
     * Runs on the thread that calls loadCollectionData, before the background fetch is submitted.
     */
    private ExecuteOnViewClosure onCollectionLoadClosure;
    /**
     * Runs on the background thread after every load attempt, whether it succeeded or failed.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteOnViewClosure onPostChangedClosure;

    @Override
    protected boolean initParams() {
        super.initParams();
        // Becomes true only when both schema and object ids are present; the optional keys below
        // are read either way.
        boolean result = false;

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
            result = true;
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
        }

        // A missing comment id becomes an empty string rather than null.
        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        else setCommentId("");
        // parseBoolean yields true only for "true" in any letter case, so any other value, such as
        // "yes", gives false.
        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        else setScrollToCommentOnOpen(false);
        setHasOptionsMenu(false);
        return result;
    }

    @Override
    public void reloadCollectionData() {
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        boolean result = false;
        // While a load is in flight, report no change so that no second load is triggered.
        if (isLoadingData()) {
            return result;
        }

        ItemUpdateInfo itemInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        // A change is reported only when an item is loaded, update info exists and the two
        // updatedAt values differ; before the first load this is false.
        if (getGembaFeedPostItem() != null && itemInfo != null &&
                !itemInfo.getUpdatedAt().equals(getGembaFeedPostItem().getUpdatedAt())) {
            result = true;
        }

        return result;
    }

    /**
     * set closure to perform after data load is completed
     *
     * @param onCollectionLoadedClosure
     */
    public void setOnCollectionLoadedClosure(@Nullable final ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    /**
     * asynchronously load collection data set
     * used cached collection
     */
    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    /**
     * asynchronously load collection data set
     *
     * @param ignoreCache if true always get fresh collection instead of cached version
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        // The method is synchronized, so this check and the flag set below are atomic; a call made
        // during a running load is dropped, including its ignoreCache value.
        if (isLoadingData()) {
            return;
        }

        if (onCollectionLoadClosure != null) {
            onCollectionLoadClosure.execute();
        }

        setIsLoadingData(true);

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                GembaFeedPostItem gembaItem = CollectionManager.getItem(GembaFeedPostItem.class, getSchemaId(), getObjectId(), ignoreCache);
                if (gembaItem != null) {
                    setGembaFeedPostItem(gembaItem);
                    setActorCollectionDataNotLoaded(false);
                } else {
                    String errorString = "Collection item not loaded. " +
                            "schemaId:" + getSchemaId() +
                            " objectId:" + getObjectId();
                    GarnetecLogger.logError(TAG, errorString);
                    setActorCollectionDataNotLoaded(true);
                }

                // The loading flag is still true here, so a loadCollectionData call made from
                // inside this closure returns without loading.
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }

                // The flag is cleared last, after the item and the not-loaded state are both
                // updated.
                setIsLoadingData(false);
            }
        });
    }

    public void navigateToAttachments(GembaFeedPostItem item) {
        if (item.getAttachmentsList().size() <= 0) {
            return;
        }

        final JsonObject configurationParamsJson = new JsonObject();
        List<String> attachments = new LinkedList<>();
        // Only photo attachments with a non-empty file id are kept; for example photo "a", a
        // non-photo "b" and photo "" give fileIds "a". If no photos pass, the viewer still opens
        // with an empty list.
        for (FileAttachment a : item.getAttachmentsList()) {
            if (a.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {
                if (a.getFileId() != null && !a.getFileId().isEmpty()) {
                    attachments.add(a.getFileId());
                }
            }
        }
        configurationParamsJson.addProperty("fileIds", TextUtils.join(",", attachments));
        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {setName(PhotoViewerActor.class.getSimpleName());
            setParamsString(configurationParamsJson.toString());}
        });

        // Shown modally from the root actor, not pushed on this actor's navigation controller.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
    }

    /**
     * Builds the page configuration on a background thread and calls navigateTo from that thread.
     */
    public static void navigate(final NavigationController navController, final GembaFeedPostItem gembaFeedPostItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(JSON_OBJECT_ID_KEY, gembaFeedPostItem.getId());
                configurationParamsJson.addProperty(JSON_SCHEMA_ID_KEY, gembaFeedPostItem.getCollectionName());
                // The item id and collection name fill the two keys that initParams requires.
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(GembaPostPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                navController.navigateTo(navigationActor);
            }
        });
    }

    /**
     * Blocks the calling thread until the delete request settles, including any retry dialog the
     * user answers. Returns true on success and on a 404 (the post is already gone); a 401 counts
     * as failure. Neither shows a dialog.
     */
    public boolean deletePost() {
        // A one-element array lets the anonymous listener classes write the outcome back to this
        // method.
        final boolean[] successful = {false};
        final CountDownLatch latch = new CountDownLatch(1);

        // Needs a loaded item; getGembaFeedPostItem must not be null here.
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(getGembaFeedPostItem().getCollectionName(), getGembaFeedPostItem().getId());

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    successful[0] = true;
                    latch.countDown();
                } else {
                    if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        successful[0] = result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND;
                        latch.countDown();
                    } else {
                        GarnetecLogger.logError(TAG, result.getWebException());
                        // For any other failure, the error is logged and the user is asked whether
                        // to retry.
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                // A retry calls deletePost again and blocks inside this callback
                                // until the nested request settles. Its result then releases this
                                // call's latch.
                                successful[0] = deletePost();
                                latch.countDown();
                            }

                            @Override
                            public void onNegative() {
                                successful[0] = false;
                                latch.countDown();
                            }
                        }, request, result);
                    }
                }
            }
        });
        try {
            // There is no timeout; this returns only when one of the branches above counts down or
            // the thread is interrupted.
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // Restores the interrupt flag for callers; the method then returns whatever was
            // recorded so far, false unless a success was already written.
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    public void editPost() {
        // Nothing can be edited before the first successful load.
        if (getGembaFeedPostItem() == null) return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(JSON_OBJECT_ID_KEY, getGembaFeedPostItem().getId());
                configurationParamsJson.addProperty(JSON_SCHEMA_ID_KEY, getGembaFeedPostItem().getCollectionName());
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(NewGembaPostActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });
                ((NewGembaPostActor)actor).setOnPostSavedClosure(new ExecuteWithParamOnViewClosure<Date>() {
                    @Override
                    public void execute(@Nonnull Date data) {
                        // Reloads without the cache so the saved changes show, then notifies the
                        // listener; if a load is already running, this reload is skipped.
                        loadCollectionData(true);
                        if (getOnPostChangedClosure() != null) {
                            getOnPostChangedClosure().execute();
                        }
                    }
                });
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    @Nonnull
    public String getSchemaId() {
        return schemaId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    @Nonnull
    public String getObjectId() {
        return objectId;
    }

    public boolean isRatingEnabled() {
        // Computed once: rating is on when settings exist for this schema. Later changes to those
        // settings are not seen by this instance.
        if (ratingEnabled == null)
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        return ratingEnabled;
    }

    public void setOnPostChangedClosure(ExecuteOnViewClosure onPostChangedClosure) {
        this.onPostChangedClosure = onPostChangedClosure;
    }

    public ExecuteOnViewClosure getOnPostChangedClosure() {
        return onPostChangedClosure;
    }

    public void setOnCollectionLoadClosure(final ExecuteOnViewClosure onCollectionLoadClosure) {
        this.onCollectionLoadClosure = onCollectionLoadClosure;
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

    public GembaFeedPostItem getGembaFeedPostItem() {
        return gembaFeedPostItem;
    }

    public void setGembaFeedPostItem(GembaFeedPostItem gembaFeedPostItem) {
        this.gembaFeedPostItem = gembaFeedPostItem;
    }
}
