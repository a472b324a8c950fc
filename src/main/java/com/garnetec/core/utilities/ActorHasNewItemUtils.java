/*
 * Resolves a link URL to a navigation actor that can return a newest item, and reports or records
 * whether that item has been viewed. View state is read from ObjectViewsManager under two keys:
 * the item's collection name, and a compound key built from this class's TAG and that collection
 * name. An item counts as new only when neither key marks it as viewed, but marking it as read
 * writes only the compound key. The shared instance is created lazily on first getInstance call.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.deeplinks.handlers.ActorHandler;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;

import java.io.UnsupportedEncodingException;

import javax.annotation.Nullable;

public class ActorHasNewItemUtils {
    private static final String TAG = "ActorHasNewItemUtils";
    private static ActorHasNewItemUtils instance;

    public static ActorHasNewItemUtils getInstance() {
        if (instance == null) {
            instance = new ActorHasNewItemUtils();
        }
        return instance;
    }

    @Nullable
    public NewItemReturner getTargetActor(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        BaseNavigationActor navActor = null;
        UrlProtocolHandler handler = UrlResolver.getActorHandlerByUrl(url);
        if (handler instanceof ActorHandler) {
            try {
                // Only the part after the URL split is passed to the handler. A decoding error is
                // logged, and navActor stays null, so null is returned below.
                navActor = ((ActorHandler) handler).getTargetActor(UrlResolver.splitUrl(url).second);
            } catch (UnsupportedEncodingException e) {
                GarnetecLogger.logError(TAG, e);

            }
            if (navActor instanceof FallbackActor || navActor instanceof EmptyNavigationActor) {
                return null;
            }
            if (navActor instanceof NewItemReturner) {
                NewItemReturner collectionItemsActor = (NewItemReturner) navActor;
                if (ObjectViewsManager.getInstance().isTrackingEnabledForCollection(collectionItemsActor.getSchemaId())) {
                    return collectionItemsActor;
                }
            }
        }
        return null;
    }

    /**
     * True only when the actor returns an item, tracking is enabled for its collection, and both
     * the plain and compound view records are unviewed.
     */
    public boolean actorHasNewItem(@Nullable NewItemReturner targetActor) {
        if (targetActor != null) {
            DataBaseItem newItem = targetActor.getNewItem();
            if (newItem != null && ObjectViewsManager.getInstance().isTrackingEnabledForCollection(newItem.getCollectionName())) {
                ObjectViewInfo compoundViewInfo = ObjectViewsManager.getInstance().getViewInfo(DataBaseItemsUtils.getCompoundKeyValue(TAG, newItem.getCollectionName()), newItem.getId());
                ObjectViewInfo objectViewInfo = ObjectViewsManager.getInstance().getViewInfo(newItem.getCollectionName(), newItem.getId());
                return !objectViewInfo.isViewed() && !compoundViewInfo.isViewed();
            }
        }
        return false;
    }

    public void markActorItemAsRead(@Nullable DataBaseItem item) {
        if (item != null) {
            ObjectViewInfo compoundViewInfo = ObjectViewsManager.getInstance().getViewInfo(DataBaseItemsUtils.getCompoundKeyValue(TAG, item.getCollectionName()), item.getId());
            ObjectViewInfo objectViewInfo = ObjectViewsManager.getInstance().getViewInfo(item.getCollectionName(), item.getId());
            if (!compoundViewInfo.isViewed() && !objectViewInfo.isViewed()) {
                // Only the compound record is marked as viewed, which is enough to make
                // actorHasNewItem return false afterwards.
                ObjectViewsManager.getInstance().markAsViewed(DataBaseItemsUtils.getCompoundKeyValue(TAG, item.getCollectionName()), item.getId(), true);
            }
        }
    }
}
