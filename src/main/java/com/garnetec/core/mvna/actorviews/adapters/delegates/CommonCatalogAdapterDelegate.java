/*
 * Renders catalog rows whose wrapped item is an instance of a class given at construction, using a
 * layout also given at construction, so the same delegate type can be registered several times
 * with different class and layout pairs. The adapter routes a position here when isForViewType
 * matches, and binding then pushes the item and its parent into the layout's data-binding
 * variables.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class CommonCatalogAdapterDelegate extends AdapterDelegate<List<BaseCatalogListItem>> {

    /**
     * Matched with isInstance, so subclasses of this class route here as well.
     */
    private Class itemClass;
    private int itemLayoutId;

    public CommonCatalogAdapterDelegate(Class itemClass, @LayoutRes int itemLayoutId) {
        this.itemClass = itemClass;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    protected boolean isForViewType(@NonNull List<BaseCatalogListItem> items, int position) {
        // Tests the wrapped item, not the list entry, because every catalog row shares the same
        // wrapper type.
        return itemClass.isInstance(items.get(position).getItem());
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(itemLayoutId, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull List<BaseCatalogListItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        Object itemBody = items.get(position).getItem();
        Object itemParent = items.get(position).getItemParent();
        // The cast holds because this delegate's own onCreateViewHolder built the holder.
        BindingHolder<ViewDataBinding> commonHolder = (BindingHolder<ViewDataBinding>) holder;
        commonHolder.getBinding().setVariable(BR.item, itemBody);
        commonHolder.getBinding().setVariable(BR.itemParent, itemParent);
        // Pushes both variables into the views right away rather than on the next frame, so a
        // reused row does not briefly show the previous item.
        commonHolder.getBinding().executePendingBindings();
    }
}
