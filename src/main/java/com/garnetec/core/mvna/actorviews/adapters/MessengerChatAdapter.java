package com.garnetec.core.mvna.actorviews.adapters;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.delegates.HeaderMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.HeaderNotReadMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.IncomingMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.InfiniteScrollAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.MembersChangeMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.OutgoingMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.messenger.HeaderItemDecoration;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The chat's message list: messages, date headers, the unread marker and paging rows, newest at
 * index 0 (the list is laid out reversed). A date header follows the messages of its day, so the
 * sticky header of a row is the first header at or after its index.
 */
public class MessengerChatAdapter extends ListDelegationAdapter<List<BaseListItem>>
        implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * What a tap or long press on a message row asks the chat screen to do.
     */
    public enum OnClickAction {
        OPEN_USER_PROFILE, OPEN_CONTEXT_MENU, RETRY_SEND_MESSAGE
    }

    private ExecuteWithParamsOnViewClosure<OnClickAction, BaseMessageListItem> onClickClosure;
    private ExecuteOnViewClosure onItemReadClosure;
    private BaseListItem contextMenuItem;

    public MessengerChatAdapter(@Nonnull List<BaseListItem> items, int accentColor) {
        delegatesManager.addDelegate(new IncomingMessageAdapterDelegate(this));
        delegatesManager.addDelegate(new OutgoingMessageAdapterDelegate(accentColor, this));
        delegatesManager.addDelegate(new MembersChangeMessageAdapterDelegate(this));
        delegatesManager.addDelegate(new HeaderMessageAdapterDelegate());
        delegatesManager.addDelegate(new HeaderNotReadMessageAdapterDelegate());
        delegatesManager.addDelegate(new InfiniteScrollAdapterDelegate());
        setItems(items);
    }

    /**
     * Called by the rows' bindings.
     */
    public void onClick(@Nonnull OnClickAction action, @Nullable BaseMessageListItem item) {
        if (onClickClosure != null) {
            onClickClosure.execute(action, item);
        }
    }

    public void setOnClickClosure(@Nullable ExecuteWithParamsOnViewClosure<OnClickAction, BaseMessageListItem> onClickClosure) {
        this.onClickClosure = onClickClosure;
    }

    /**
     * Runs once for each message that becomes seen while it is shown.
     */
    public void setOnItemReadClosure(@Nullable ExecuteOnViewClosure onItemReadClosure) {
        this.onItemReadClosure = onItemReadClosure;
    }

    @Nullable
    public ExecuteOnViewClosure getOnItemReadClosure() {
        return onItemReadClosure;
    }

    public void setContextMenuItem(@Nullable BaseListItem contextMenuItem) {
        this.contextMenuItem = contextMenuItem;
    }

    @Nullable
    public BaseListItem getContextMenuItem() {
        return contextMenuItem;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        if (items == null) {
            return -1;
        }
        for (int position = Math.max(itemPosition, 0); position < items.size(); position++) {
            if (isHeader(position)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_header_message;
    }

    @Override
    public void bindHeaderData(View headerView, int headerPosition) {
        // The header is always inflated through data binding: this adapter is a delegation adapter.
    }

    @Override
    public void bindHeaderData(ViewDataBinding binding, int headerPosition) {
        binding.setVariable(BR.header, items.get(headerPosition));
        binding.executePendingBindings();
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return items != null && itemPosition >= 0 && itemPosition < items.size()
                && items.get(itemPosition) instanceof HeaderListItem;
    }
}
