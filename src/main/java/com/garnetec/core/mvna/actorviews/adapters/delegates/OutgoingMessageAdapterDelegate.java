/*
 * Shows messages sent by the user, tinting each bubble with an accent colour given at
 * construction. Binding keeps the holder out of recycling, adds a context-menu hook for entries
 * with non-empty text, and queues a background task that reports the message as opened, sets and
 * saves its seen flag and runs the adapter's read callback. Only after that does it set the
 * adapter and message binding variables. Unlike the incoming delegate, the background task checks
 * the message for null before reading its flag.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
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
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class OutgoingMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    /**
     * An ARGB colour int, applied with SRC_IN so the bubble background keeps its shape and alpha
     * but takes on this colour.
     */
    private int accentColor;
    private MessengerChatAdapter messengerChatAdapter;

    public OutgoingMessageAdapterDelegate(int accentColor, MessengerChatAdapter messengerChatAdapter) {
        this.accentColor = accentColor;
        this.messengerChatAdapter = messengerChatAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<BaseListItem> items, int position) {
        return items.get(position) instanceof OutgoingMessageItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        BindingHolder holder = BindingHolder.newInstance(R.layout.item_outgoing_message, LayoutInflater.from(parent.getContext()), parent, false);
        // Tinting happens once per holder because the colour is the same for every message; the
        // outgoing_bubble view needs a background drawable for this call to work.
        holder.itemView.findViewById(R.id.outgoing_bubble).getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, final int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        final BaseListItem baseListItem = items.get(position);
        BindingHolder<ViewDataBinding> outgoingHolder = (BindingHolder<ViewDataBinding>) holder;
        // This holder stays tied to its position instead of going back to the recycle pool, and
        // keeps the listener attached below.
        holder.setIsRecyclable(false);
        if (baseListItem instanceof OutgoingMessageItem){
            OutgoingMessageItem outgoingItem = (OutgoingMessageItem)baseListItem;
            // Entries with null or empty text get no listener, so opening a context menu on them
            // leaves the adapter's current item unchanged.
            if (outgoingItem.getMessageItem() != null && outgoingItem.getMessageItem().getMessage() != null && !outgoingItem.getMessageItem().getMessage().isEmpty()){
                outgoingHolder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                        messengerChatAdapter.setContextMenuItem(baseListItem);
                    }
                });
            }
        }
        // The task is queued before the binding variables are set; because it runs on another
        // thread, it may finish before or after those lines.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageItem messageItem = ((OutgoingMessageItem)baseListItem).getMessageItem();
                // A null message skips the whole step, and a message already seen needs no open
                // notice and no write.
                if (messageItem != null && !messageItem.isSeen()){
                    String messageId = ((OutgoingMessageItem)baseListItem).getMessageId();
                    MessengerManager.getInstance().sendOpenMessage(messageId);
                    messageItem.setSeen(true);
                    DataBaseManager.getInstance().addOrUpdate(messageItem);
                    // The callback runs on this background thread, not the UI thread.
                    if (messengerChatAdapter.getOnItemReadClosure() != null){
                        messengerChatAdapter.getOnItemReadClosure().execute();
                    }
                }
            }
        });
        // No executePendingBindings call follows, so the bubble shows the new values on the
        // binding's next pass.
        outgoingHolder.getBinding().setVariable(BR.adapter, messengerChatAdapter);
        outgoingHolder.getBinding().setVariable(BR.message, baseListItem);
    }
}
