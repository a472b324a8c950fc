/*
 * Shows membership-change notices in the chat as incoming-style bubbles and marks them read when
 * bound. The holder is built with bubble padding taken from dimension resources, and each bind
 * puts the shared MessengerChatAdapter and the entry into the layout. A background task then sends
 * the open notice, sets and saves the seen flag, and fires the adapter's read callback, the same
 * steps the incoming message delegate takes, but with no context-menu hook and without disabling
 * recycling.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.content.res.Resources;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class MembersChangeMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    private MessengerChatAdapter messengerChatAdapter;

    public MembersChangeMessageAdapterDelegate(MessengerChatAdapter messengerChatAdapter) {
        this.messengerChatAdapter = messengerChatAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<BaseListItem> items, int position) {
        return items.get(position) instanceof MembersChangeMessageItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        BindingHolder holder = BindingHolder.newInstance(R.layout.item_members_change_message, LayoutInflater.from(parent.getContext()), parent, false);
        // Padding is applied once per created holder, since it does not depend on which message is
        // bound.
        Resources res = parent.getContext().getResources();
        int left = res.getDimensionPixelSize(R.dimen.mca_incoming_bubble_padding_left);
        int right = res.getDimensionPixelSize(R.dimen.mca_incoming_bubble_padding_right);
        // Left and right reuse the incoming bubble dimensions, while the vertical padding has its
        // own dimension, used for both top and bottom.
        int vertical = res.getDimensionPixelSize(R.dimen.mca_members_change_bubble_vertical_padding);
        // The layout must contain a view with the incoming_bubble id; otherwise findViewById
        // returns null and setPadding throws.
        View bubble = holder.itemView.findViewById(R.id.incoming_bubble);
        bubble.setPadding(left, vertical, right, vertical);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, final int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        final BaseListItem baseListItem = items.get(position);
        BindingHolder<ViewDataBinding> membersChangeHolder = (BindingHolder<ViewDataBinding>) holder;
        membersChangeHolder.getBinding().setVariable(BR.adapter, messengerChatAdapter);
        membersChangeHolder.getBinding().setVariable(BR.message, baseListItem);
        // With no setIsRecyclable(false) before this, the holder can later be reused for another
        // position.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageItem messageItem = ((MembersChangeMessageItem)baseListItem).getMessageItem();
                // The cast holds because isForViewType only sends MembersChangeMessageItem entries
                // here; messageItem is read without a null check, so the entry has to carry one.
                if (!messageItem.isSeen()){
                    String messageId = ((MembersChangeMessageItem)baseListItem).getMessageId();
                    MessengerManager.getInstance().sendOpenMessage(messageId);
                    messageItem.setSeen(true);
                    DataBaseManager.getInstance().addOrUpdate(messageItem);
                    if (messengerChatAdapter.getOnItemReadClosure() != null){
                        messengerChatAdapter.getOnItemReadClosure().execute();
                    }
                }
            }
        });
    }
}
