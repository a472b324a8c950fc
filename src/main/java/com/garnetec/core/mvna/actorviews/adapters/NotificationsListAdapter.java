/*
 * Shows a list of notifications through the AdapterDelegates library, with one delegate for each
 * notification type. For each position, the delegates manager asks each registered delegate's
 * isForViewType whether it claims the item. The delegate that claims it inflates its own layout
 * into a BindingHolder and sets the item and the shared NotificationsListActor as the binding
 * variables item and itemParent. The same actor instance is handed to all seven delegates, so
 * every layout can reach the one screen actor. An item whose type none of the seven delegates
 * claims has no delegate to render it.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Items are held by ListDelegationAdapter; this class adds only the delegates and a null-safe
 * count.
 */
public class NotificationsListAdapter extends ListDelegationAdapter<List<NotificationItem>> {

    /**
     * Each addDelegate call registers one inner delegate, and the manager gives each a view type
     * in registration order. setItems comes last, so the list is assigned once every delegate is
     * in place.
     */
    public NotificationsListAdapter(List<NotificationItem> items, NotificationsListActor actor) {
        delegatesManager.addDelegate(new NotificationsCampaignAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsLikeAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsFavoriteAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsPostLikeAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsCommentsAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsGembaLikeAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsPointsAdapterDelegate(actor));

        setItems(items);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so the adapter can be built before any notifications are
        // loaded.
        return items == null ? 0 : items.size();
    }

    @Override
    public void setItems(List<NotificationItem> items) {
        super.setItems(items);
    }

    @Nullable
    @Override
    public List<NotificationItem> getItems() {
        return super.getItems();
    }

    /**
     * Claims campaign items and renders them with the campaign layout.
     */
    public class NotificationsCampaignAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsCampaignAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Compares enum values with ==, so an item with a null type is never claimed here.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.campaign;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Passes false so the inflated view is not attached to parent; the RecyclerView
            // attaches it itself.
            return BindingHolder.newInstance(R.layout.partial_notification_campaign_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            NotificationItem item = items.get(position);
            // The cast holds because this delegate's onCreateViewHolder made the holder.
            BindingHolder notificationHolder = (BindingHolder) holder;
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Claims like items and renders them with the like layout.
     */
    public class NotificationsLikeAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsLikeAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Only the like type matches; postLike and gembaLike have their own delegates.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.like;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_like_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            // Binds the same two variables as every other delegate; only the layout differs.
            NotificationItem item = items.get(position);
            BindingHolder notificationHolder = (BindingHolder) holder;
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Claims favorite items and renders them with the favorite layout.
     */
    public class NotificationsFavoriteAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsFavoriteAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Claims favorite items only.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.favorite;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates the favorite layout unattached, as the other delegates do.
            return BindingHolder.newInstance(R.layout.partial_notification_favorite_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder notificationHolder = (BindingHolder) holder;
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Claims postLike items, which are kept apart from plain like items and shown with their own
     * layout.
     */
    public class NotificationsPostLikeAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsPostLikeAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Matches postLike only.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.postLike;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_post_like_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder notificationHolder = (BindingHolder) holder;
            // The actor is bound as itemParent so the layout can reach the screen actor.
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Claims comment items and renders them with the comment layout.
     */
    public class NotificationsCommentsAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsCommentsAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Matches the comment type only.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.comment;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            // Reads the item at the adapter position; the list is the one last passed to setItems.
            NotificationItem item = items.get(position);
            BindingHolder notificationHolder = (BindingHolder) holder;
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Claims gembaLike items and renders them with the gembaLike layout.
     */
    public class NotificationsGembaLikeAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsGembaLikeAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Matches gembaLike only.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.gembaLike;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_gemba_like_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder notificationHolder = (BindingHolder) holder;
            // Setting both variables on bind replaces whatever a recycled holder showed before.
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }


    /**
     * Claims points items; it is the seventh and last registered delegate.
     */
    public class NotificationsPointsAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsPointsAdapterDelegate(NotificationsListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@NonNull List<NotificationItem> items, int position) {
            // Matches the points type only.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.points;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates the points layout unattached to parent.
            return BindingHolder.newInstance(R.layout.partial_notification_points_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull List<NotificationItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder notificationHolder = (BindingHolder) holder;
            // Sets the current item on the binding, then the shared actor.
            notificationHolder.getBinding().setVariable(BR.item, item);
            notificationHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }
}
