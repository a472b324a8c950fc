/*
 * Shows messages received by the user in the chat list and marks them read as they are bound.
 * Binding puts the shared MessengerChatAdapter and the list entry into the layout, registers a
 * context-menu hook that records the entry the menu was opened on, and queues a background task.
 * That task reports the message as opened through MessengerManager, sets and persists its seen
 * flag via DataBaseManager, then runs the adapter's read callback, doing nothing for messages
 * whose flag is already set.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.databinding.ViewDataBinding;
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
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class IncomingMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    /**
     * Shared with the other chat delegates; it supplies the layout's adapter variable, receives
     * the context-menu entry and holds the read callback.
     */
    private MessengerChatAdapter messengerChatAdapter;

    public IncomingMessageAdapterDelegate(MessengerChatAdapter messengerChatAdapter) {
        this.messengerChatAdapter = messengerChatAdapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<BaseListItem> items, int position) {
        return items.get(position) instanceof IncomingMessageItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(R.layout.item_incoming_message, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, final int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        final BaseListItem baseListItem = items.get(position);
        BindingHolder<ViewDataBinding> incomingHolder = (BindingHolder<ViewDataBinding>) holder;
        // The holder is kept out of the recycle pool, so it stays with this position together with
        // the listener set below.
        holder.setIsRecyclable(false);
        if (baseListItem instanceof IncomingMessageItem){
            IncomingMessageItem incomingItem = (IncomingMessageItem)baseListItem;
            // Only messages with non-empty text get the listener; for others, opening a context
            // menu on the row records no entry.
            if (incomingItem.getMessageItem() != null && incomingItem.getMessageItem().getMessage() != null && !incomingItem.getMessageItem().getMessage().isEmpty()){
                incomingHolder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                        // Runs while the menu is being created, leaving this entry in the adapter
                        // as its current context-menu item.
                        messengerChatAdapter.setContextMenuItem(baseListItem);
                    }
                });
            }
        }
        incomingHolder.getBinding().setVariable(BR.adapter, messengerChatAdapter);
        incomingHolder.getBinding().setVariable(BR.message, baseListItem);
        GarnetecLogger.logInfo("IMAD Binding", "bind position:" + position);
        // The seen check, network call and database write run off the UI thread; the entry is
        // captured as final for the Runnable.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageItem messageItem = ((IncomingMessageItem)baseListItem).getMessageItem();
                // Messages already seen skip the network call and the write, so scrolling back
                // over read messages does no further work.
                if (!messageItem.isSeen()){
                    String messageId = ((IncomingMessageItem)baseListItem).getMessageId();
                    MessengerManager.getInstance().sendOpenMessage(messageId);
                    messageItem.setSeen(true);
                    DataBaseManager.getInstance().addOrUpdate(messageItem);
                    // The callback is optional; when it is null, nothing else is notified of the
                    // read.
                    if (messengerChatAdapter.getOnItemReadClosure() != null){
                        messengerChatAdapter.getOnItemReadClosure().execute();
                    }
                }
            }
        });
    }
}
