/*
 * Observable wrapper around a NewsBannerItem that exposes its image id and title and tracks
 * whether the banner's deep link leads to something with a new unread item. That flag is worked
 * out in the background: the first read returns false and starts a task that resolves the deep
 * link's target through ActorHasNewItemUtils, stores the answer and notifies binding. The task
 * also registers a show listener on the banner, so the check runs again whenever the view is
 * shown.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.utilities.ActorHasNewItemUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsBannerListItem extends BaseObservable {

    /**
     * Null until first read, meaning the background check has not been started.
     */
    private Boolean deeplinkContainsNewUnreadItem;
    private NewsBannerItem newsBannerItem;

    public NewsBannerListItem (NewsBannerItem newsBannerItem){
        this.newsBannerItem = newsBannerItem;
        notifyChange();
    }

    public NewsBannerItem getNewsBannerItem() {
        return newsBannerItem;
    }

    public void setNewsBannerItem(NewsBannerItem newsBannerItem) {
        // The unread flag is not reset and nothing is notified, so the value computed for the
        // previous banner stays.
        this.newsBannerItem = newsBannerItem;
    }

    @Nullable
    public String getImageFileId() {
        if (newsBannerItem != null) {
            return newsBannerItem.getImageFileId();
        }
        return null;
    }

    @Nullable
    public String getTitle(){
        if (newsBannerItem != null){
            return newsBannerItem.getTitle();
        }
        return null;
    }

    @Bindable
    @Nonnull
    public Boolean getDeeplinkContainsNewUnreadItem() {
        if (deeplinkContainsNewUnreadItem == null){
            deeplinkContainsNewUnreadItem = false;
            // Set to false before starting the task, so reads made before the result arrives
            // return false and start no more tasks.
            updateDeeplinkContainsNewUnreadItem();
        }
        return deeplinkContainsNewUnreadItem;
    }

    private void updateDeeplinkContainsNewUnreadItem(){
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (newsBannerItem != null) {
                    NewItemReturner newItemReturner = ActorHasNewItemUtils.getInstance().getTargetActor(newsBannerItem.getDeepLink());
                    // If the deep link resolves to no target, the flag stays false and no show
                    // listener is registered.
                    if (newItemReturner != null) {
                        deeplinkContainsNewUnreadItem = ActorHasNewItemUtils.getInstance().actorHasNewItem(newItemReturner);
                        notifyPropertyChanged(BR.deeplinkContainsNewUnreadItem);
                        if (newsBannerItem.getAddViewShowListener() != null){
                            // Each time the view is shown, the whole check runs again on a
                            // background thread.
                            newsBannerItem.getAddViewShowListener().execute(new ViewShowListener() {
                                @Override
                                public boolean onShow() {
                                    updateDeeplinkContainsNewUnreadItem();
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

}
