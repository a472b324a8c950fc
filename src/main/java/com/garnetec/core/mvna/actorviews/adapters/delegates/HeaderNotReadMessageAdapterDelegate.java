/*
 * Displays the header row that marks unread messages: a position holding a HeaderNotReadListItem
 * gets the item_header_not_read_message layout, and the entry is bound unchanged as the header
 * variable. Apart from the matched type and layout it works like the ordinary header delegate, and
 * it keeps no state.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class HeaderNotReadMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    @Override
    protected boolean isForViewType(@NonNull List<BaseListItem> items, int position) {
        return items.get(position) instanceof HeaderNotReadListItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates from the parent's context so the row takes on the same theme as the list it
        // sits in.
        return BindingHolder.newInstance(R.layout.item_header_not_read_message, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        BaseListItem header = items.get(position);
        BindingHolder<ViewDataBinding> headerHolder = (BindingHolder<ViewDataBinding>) holder;
        // The whole entry is bound, not an unwrapped payload, so the layout reads its fields
        // straight from the list item.
        headerHolder.getBinding().setVariable(BR.header, header);
    }
}
