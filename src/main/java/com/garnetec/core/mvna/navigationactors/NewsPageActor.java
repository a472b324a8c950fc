/*
 * Backs the page for a single news item. initParams takes the schema and object ids, which are
 * both required, plus an optional comment id and scroll-to-comment flag. loadCollectionData
 * fetches the item on a background thread and then calls an optional closure.
 * isActorCollectionDataChanged compares the stored item's updatedAt with the collection's update
 * info to tell whether a reload is due. The static navigate methods and navigateToTag build JSON
 * parameter strings and create new actors through NavigationActorUtils: either another page of
 * this kind or a news catalog filtered by one tag.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsPageActor extends BaseNavigationActor {

    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";
    private static final String TAG = NewsPageActor.class.getSimpleName();
    private String objectId;
    private String schemaId;
    private String configurationCss;
    private String sessionFromNativeJson;
    private NewsCatalogItem newsItem;
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private Boolean ratingEnabled;
    private String commentId;
    private boolean scrollToCommentOnOpen;

    @Override
    protected boolean initParams() {
        // The base result is ignored; success depends only on both ids being present, and the
        // optional values are still set when they are missing.
        super.initParams();
        boolean contains = true;
        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
            contains = false;
        }
        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            // A missing comment id is stored as an empty string, not null.
            setCommentId("");
        }
        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // Only "true" in any case yields true; any other value means no scrolling.
            setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }
        return contains;
    }

    @Override
    public void reloadCollectionData() {
        // A reload bypasses the cache but, like any load, is dropped if one is already running.
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        // Answers false while a load is in flight, because newsItem may be replaced at any moment.
        if (isLoadingData()) {
            return false;
        }
        ItemUpdateInfo updateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        // Also false when no item has been loaded yet or the collection has no update info for
        // this object.
        return getNewsItem() != null
                && updateInfo != null
                && !updateInfo.getUpdatedAt().equals(getNewsItem().getUpdatedAt());
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    public synchronized void loadCollectionData(final boolean ignoreCache) {
        // A call made during a load returns at once, even if its ignoreCache value differs from
        // the running one.
        if (isLoadingData()) {
            return;
        }
        // Set before the background task is submitted so that concurrent calls on this
        // synchronized method see it. It is cleared only at the end of the task, after the closure
        // has run.
        setIsLoadingData(true);

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {

            @Override
            public void run() {
                NewsCatalogItem newsItem = CollectionManager.getItem(NewsCatalogItem.class, NewsPageActor.this.getSchemaId(), NewsPageActor.this.getObjectId(), ignoreCache);
                if (newsItem != null) {
                    setNewsItem(newsItem);
                    // When loading fails, the previously loaded newsItem is kept and only the
                    // not-loaded flag is raised.
                    NewsPageActor.this.setActorCollectionDataNotLoaded(false);
                } else {
                    String errorMessage = "Collection item not loaded. schemaId:" + NewsPageActor.this.getSchemaId() + " objectId:" + NewsPageActor.this.getObjectId();
                    GarnetecLogger.logError(TAG, errorMessage);
                    NewsPageActor.this.setActorCollectionDataNotLoaded(true);
                }
                // The closure runs on the background thread in both the success and failure cases,
                // while isLoadingData is still true.
                if (NewsPageActor.this.onCollectionLoadedClosure != null) {
                    NewsPageActor.this.onCollectionLoadedClosure.execute();
                }
                setIsLoadingData(false);
            }
        });
    }

    @Nullable
    public String getConfigurationCss() {
        // Falls back to the common CSS; since a null or empty result is fetched again, each call
        // retries until a value is found.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    public void setSchemaId(@Nonnull String newsSchemaId) {
        this.schemaId = newsSchemaId;
    }

    public void setObjectId(@Nonnull String newsObjectId) {
        this.objectId = newsObjectId;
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
        // Computed only once AppConfigurationManager is initialized; until then the stored value
        // is returned as it is.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    public void setNewsItem(@Nonnull NewsCatalogItem newsItem) {
        this.newsItem = newsItem;
    }

    @Nullable
    public NewsCatalogItem getNewsItem() {
        return newsItem;
    }

    /**
     * Opens the item page without scrolling to its comments.
     */
    public static void navigate(NavigationController navigationController, NewsCatalogItem item) {
        navigate(navigationController, item, false);
    }

    public static void navigate(final NavigationController navigationController, final NewsCatalogItem item, final boolean showComments) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(NewsPageActor.JSON_OBJECT_ID_KEY, item.getId());
                configurationParamsJson.addProperty(NewsPageActor.JSON_SCHEMA_ID_KEY, item.getCollectionName());
                // The scroll flag is added only when true; initParams treats a missing key as
                // false.
                if (showComments) {
                    configurationParamsJson.addProperty(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);
                }
                // The actor is built from an anonymous ActorConfiguration whose initializer sets
                // the actor name and the serialized parameters.
                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(NewsPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });
                navigationController.navigateTo(navigationActor);
            }
        });
    }

    public void navigateToTag(@Nonnull final TagItem tagItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("schemaId", getSchemaId());
                configurationParamsJson.addProperty("isInfinityScrollEnabled", true);
                configurationParamsJson.addProperty("title", tagItem.getTitle());
                // The tag id is wrapped in brackets as one string, so an id abc becomes "[abc]".
                configurationParamsJson.addProperty("filteredTags", "[" + tagItem.getId() + "]");
                configurationParamsJson.addProperty("isTagsEnabled", "true");
                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(NewsCatalogActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });
                // Uses this actor's own navigation controller, whereas the static navigate methods
                // are given one by the caller.
                getNavigationController().navigateTo(navigationActor);
            }
        });
    }

    public boolean isRatingEnabled() {
        // Cached after the first check in the same way as the catalog actor's rating flag.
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
        return this.scrollToCommentOnOpen;
    }
}
