package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Binds InfiniteScrollListItem entries to item_infinite_scroll through the infiniteScrollItem
 * variable.
 */
public class InfiniteScrollAdapterDelegate  extends AdapterDelegate<List<BaseListItem>> {

    @Override
    protected boolean isForViewType(@Nonnull List<BaseListItem> items, int position) {
        return items.get(position) instanceof InfiniteScrollListItem;
    }

    @Nonnull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(R.layout.item_infinite_scroll, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        BaseListItem infiniteScrollItem = items.get(position);
        BindingHolder<ViewDataBinding> infiniteScrollHolder = (BindingHolder<ViewDataBinding>) holder;
        infiniteScrollHolder.getBinding().setVariable(BR.infiniteScrollItem, infiniteScrollItem);
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any view animation on the row once it leaves the window, so a detached row does
        // not keep animating; nothing in this delegate starts it again.
        holder.itemView.clearAnimation();
    }
}
