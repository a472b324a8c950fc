/*
 * Binds an OutgoingMessageItem and a MessengerChatAdapter to the ten views of the
 * item_outgoing_message layout: message text, time, attachments, a send-status indicator and a
 * retry control. Setters and change callbacks only OR bits into the shared mDirtyFlags under the
 * instance lock and then request a rebind. executeBindings later takes and clears those bits in
 * one step and writes only the views whose masks match. The message and its status ObservableInt
 * are observed, so property changes on them also set bits. Clicks go through
 * _internalCallbackOnClick, which reads the adapter and message current at click time.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;

/**
 * Implements the callback listener interface so the three click wrappers made in the constructor
 * can call back into _internalCallbackOnClick, each with its own source id.
 */
public class ItemOutgoingMessageBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings gets no included layouts and no extra id-to-index entries;
     * only the tagged views are collected.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit set of pending updates: 0x1 message replaced or all its properties changed, 0x2 status
     * value changed, 0x4 adapter replaced, 0x8, 0x10 and 0x20 single message properties (field ids
     * 46, 49, 54), 0x40 full refresh. Starting at -1 marks everything pending until the
     * constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private OutgoingMessageItem mMessage;
    @Nullable
    private MessengerChatAdapter mAdapter;
    @NonNull
    public final android.widget.LinearLayout linearAttachmentLayout;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout dateLayout;
    @NonNull
    private final android.widget.LinearLayout statusLayout;
    @NonNull
    private final android.widget.TextView timeText;
    @NonNull
    private final android.widget.ImageView statusImageOne;
    @NonNull
    private final android.widget.ImageView statusImageTwo;
    @NonNull
    public final android.widget.LinearLayout outgoingBubble;
    @NonNull
    public final android.widget.RelativeLayout relativeRetrySend;
    @NonNull
    public final com.garnetec.core.controls.TextViewWithUriSupport textMessage;
    /**
     * Each wrapper carries a fixed source id (text 3, retry 1, bubble 2) that
     * _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener textMessageClickListener;
    @Nullable
    private final android.view.View.OnClickListener retrySendClickListener;
    @Nullable
    private final android.view.View.OnClickListener outgoingBubbleClickListener;

    public ItemOutgoingMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observation slots used with updateRegistration: slot 0 for the
        // message and slot 1 for its status.
        super(bindingComponent, root, 2);
        // Collects the 10 tagged views of the inflated tree into an array indexed by their tag
        // numbers; the casts below depend on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.linearAttachmentLayout = (android.widget.LinearLayout) bindings[3];
        // Each view's tag is cleared once it has been found, leaving only the root tag that
        // setRootTag sets.
        this.linearAttachmentLayout.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dateLayout = (android.widget.FrameLayout) bindings[5];
        this.dateLayout.setTag(null);
        this.statusLayout = (android.widget.LinearLayout) bindings[6];
        this.statusLayout.setTag(null);
        this.timeText = (android.widget.TextView) bindings[7];
        this.timeText.setTag(null);
        this.statusImageOne = (android.widget.ImageView) bindings[8];
        this.statusImageOne.setTag(null);
        this.statusImageTwo = (android.widget.ImageView) bindings[9];
        this.statusImageTwo.setTag(null);
        this.outgoingBubble = (android.widget.LinearLayout) bindings[2];
        this.outgoingBubble.setTag(null);
        this.relativeRetrySend = (android.widget.RelativeLayout) bindings[1];
        this.relativeRetrySend.setTag(null);
        this.textMessage = (com.garnetec.core.controls.TextViewWithUriSupport) bindings[4];
        this.textMessage.setTag(null);
        setRootTag(root);
        // listeners
        this.textMessageClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.retrySendClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.outgoingBubbleClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Schedules the first full refresh, which is also the only pass that attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 alone satisfies every mask in executeBindings, and
                // the adapter bit is not needed because the adapter is read only when a click
                // happens.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit counts as pending, including the adapter-only 0x4 that changes no view.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps numeric variable ids to setters: 35 to the message, 5 to the adapter. Any other id
     * returns false, so the caller knows it wasn't taken. A wrong object type for a known id fails
     * with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (35 == variableId) {
            setMessage((com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem) variable);
        }
        else if (5 == variableId) {
            setAdapter((com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable OutgoingMessageItem Message) {
        // Moves observation slot 0 to the new message and off the old one, so later property
        // changes of this message arrive in onFieldChange.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Nullable
    public OutgoingMessageItem getMessage() {
        return mMessage;
    }

    public void setAdapter(@Nullable MessengerChatAdapter Adapter) {
        // The adapter is not observed. Its bit 0x4 lies outside the 0x7b mask, so replacing it
        // updates no view and only changes which adapter later clicks reach.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public MessengerChatAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes change events by observation slot; returning true makes the base class request a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem) object, fieldId);
            case 1 :
                return onChangeMessageStatus((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(OutgoingMessageItem Message, int fieldId) {
        // Field id 0 means every property may have changed, so it is treated like replacing the
        // message. Ids 46, 49 and 54 each set one bit, which refreshes only the views whose masks
        // contain it; for example 0x10 reaches only the 0x51 block (text visibility and date
        // margin).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageStatus(android.databinding.ObservableInt MessageStatus, int fieldId) {
        // The ObservableInt reports with field id 0, so any change of its value lands here and
        // sets 0x2, which reaches only the 0x43 status block.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageTime = null;
        OutgoingMessageItem message = mMessage;
        java.lang.String messageMessageText = null;
        android.databinding.ObservableInt messageStatus = null;
        int messageStatusGet = 0;
        boolean messageShowAttachments = false;
        boolean messageShowMessageText = false;
        boolean messageStatusIs0 = false;
        boolean messageStatusIs1 = false;
        boolean messageStatusIs2 = false;
        float dateTopMargin = 0;
        int attachmentsVisibility = 0;
        int textMessageVisibility = 0;
        int statusLayoutVisibility = 0;
        int statusImageOneVisibility = 0;
        int statusImageTwoVisibility = 0;
        int retrySendVisibility = 0;

        // 0x7b holds every bit that feeds a derived value except the adapter bit 0x4, so an
        // adapter change alone skips all reads.
        if (((dirtyFlags & 0x7b) != 0)) {


            // Each mask ORs 0x40 and 0x1 with the one property bit that affects the value, for
            // example 0x49 = 0x40 | 0x8 | 0x1 for showAttachments, so a change to an unrelated
            // property leaves this value unread.
            if (((dirtyFlags & 0x61) != 0)) {

                    if (message != null) {
                        // read message.time
                        messageTime = message.getTime();
                    }
            }
            // The text has no single-property bit, so it is re-read only on a full refresh, a new
            // message, or a field id 0 change.
            if (((dirtyFlags & 0x41) != 0)) {

                    if (message != null) {
                        // read message.messageText
                        messageMessageText = message.getMessageText();
                    }
            }
            if (((dirtyFlags & 0x49) != 0)) {

                    if (message != null) {
                        // read message.showAttachments
                        messageShowAttachments = message.getShowAttachments();
                    }
                if((dirtyFlags & 0x49) != 0) {
                    if(messageShowAttachments) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read message.showAttachments ? View.VISIBLE : View.GONE
                    attachmentsVisibility = ((messageShowAttachments) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // A null message leaves showMessageText false, which hides the text and applies the
            // non-zero date margin.
            if (((dirtyFlags & 0x51) != 0)) {

                    if (message != null) {
                        // read message.showMessageText
                        messageShowMessageText = message.getShowMessageText();
                    }
                if((dirtyFlags & 0x51) != 0) {
                    if(messageShowMessageText) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read message.showMessageText ? @dimen/zero : @dimen/mca_outgoing_bubble_date_without_text_marginTop
                dateTopMargin = ((messageShowMessageText) ? (dateLayout.getResources().getDimension(com.garnetec.core.R.dimen.zero)) : (dateLayout.getResources().getDimension(com.garnetec.core.R.dimen.mca_outgoing_bubble_date_without_text_marginTop)));
                    // read message.showMessageText ? View.VISIBLE : View.GONE
                    textMessageVisibility = ((messageShowMessageText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Runs when the message is replaced as well as when its status changes, so the status
            // observer always moves to the current message's ObservableInt.
            if (((dirtyFlags & 0x43) != 0)) {


                    if (message != null) {
                        // read message.status
                        messageStatus = message.status;
                    }
                    // Points observation slot 1 at whatever status object the current message
                    // holds, or at none, dropping the previous one; a reused row then hears status
                    // updates only from its new message.
                    updateRegistration(1, messageStatus);


                    if (messageStatus != null) {
                        // read message.status.get()
                        messageStatusGet = messageStatus.get();
                    }
                    // each status value (0, 1, 2) selects which status views are shown
                    messageStatusIs0 = messageStatusGet == 0;
                    // With no message or no status the value stays 0, so an empty row is shown as
                    // status 0.
                    messageStatusIs2 = messageStatusGet == 2;
                    messageStatusIs1 = messageStatusGet == 1;
                if((dirtyFlags & 0x43) != 0) {
                    if(messageStatusIs0) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if((dirtyFlags & 0x43) != 0) {
                    if(messageStatusIs2) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x43) != 0) {
                    if(messageStatusIs1) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // Worked cases: status 0 shows statusLayout, hides both images and leaves
                    // retry INVISIBLE. Status 1 hides statusLayout and shows image one. Status 2
                    // hides statusLayout and shows image two and retry. Any other value hides all
                    // three and leaves retry INVISIBLE, which unlike GONE keeps its space in the
                    // layout.
                    statusImageTwoVisibility = ((messageStatusIs2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    statusLayoutVisibility = ((messageStatusIs0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    retrySendVisibility = ((messageStatusIs2) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    statusImageOneVisibility = ((messageStatusIs1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // View writes use the same masks as the reads, so a view is touched only when one of its
        // inputs may have changed.
        if (((dirtyFlags & 0x49) != 0)) {

            this.linearAttachmentLayout.setVisibility(attachmentsVisibility);
        }
        if (((dirtyFlags & 0x41) != 0)) {

            // Attachment contents are rebound from the whole message object, so they refresh only
            // under 0x41, while their visibility follows showAttachments under 0x49.
            com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, message, true);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textMessage, messageMessageText);
        }
        if (((dirtyFlags & 0x51) != 0)) {

            // dateTopMargin is a pixel value from Resources.getDimension.
            com.garnetec.core.binding.BindingAdapters.setTopMargin(this.dateLayout, dateTopMargin);
            this.textMessage.setVisibility(textMessageVisibility);
        }
        if (((dirtyFlags & 0x43) != 0)) {

            this.statusLayout.setVisibility(statusLayoutVisibility);
            this.statusImageOne.setVisibility(statusImageOneVisibility);
            this.statusImageTwo.setVisibility(statusImageTwoVisibility);
            this.relativeRetrySend.setVisibility(retrySendVisibility);
        }
        if (((dirtyFlags & 0x61) != 0)) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, messageTime);
        }
        // Listeners are attached only on a full refresh. They read mAdapter and mMessage when
        // clicked, so later setter calls need no reattachment.
        if (((dirtyFlags & 0x40) != 0)) {

            this.outgoingBubble.setOnClickListener(this.outgoingBubbleClickListener);
            this.relativeRetrySend.setOnClickListener(this.retrySendClickListener);
            this.textMessage.setOnClickListener(this.textMessageClickListener);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener wrapper in the constructor.
        switch(sourceId) {
            case 1: {
                // retrySendClickListener
                MessengerChatAdapter adapter = mAdapter;
                // Fields are read at click time. A null adapter drops the click, while a null
                // message is still passed on.
                OutgoingMessageItem message = mMessage;
                boolean retrySendAdapterNotNull = false;
                // adapter != null
                retrySendAdapterNotNull = (adapter) != (null);
                if (retrySendAdapterNotNull) {


                    adapter.onClick(MessengerChatAdapter.OnClickAction.RETRY_SEND_MESSAGE, message);
                }
                break;
            }
            case 2: {
                // outgoingBubbleClickListener
                MessengerChatAdapter adapter = mAdapter;
                OutgoingMessageItem message = mMessage;
                boolean outgoingBubbleAdapterNotNull = false;
                // adapter != null
                outgoingBubbleAdapterNotNull = (adapter) != (null);
                if (outgoingBubbleAdapterNotNull) {


                    // Bubble and text clicks both send the same OPEN_CONTEXT_MENU action.
                    adapter.onClick(MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message);
                }
                break;
            }
            case 3: {
                // textMessageClickListener
                MessengerChatAdapter adapter = mAdapter;
                OutgoingMessageItem message = mMessage;
                boolean textMessageAdapterNotNull = false;
                // adapter != null
                textMessageAdapterNotNull = (adapter) != (null);
                if (textMessageAdapterNotNull) {


                    adapter.onClick(MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message);
                }
                break;
            }
        }
    }
    @NonNull
    public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates and binds in one step, and attachToRoot decides
        // whether the view is added to root.
        return android.databinding.DataBindingUtil.<ItemOutgoingMessageBinding>inflate(inflater, com.garnetec.app.R.layout.item_outgoing_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout parameters are not resolved against one,
        // then checks and binds through bind.
        return bind(inflater.inflate(com.garnetec.app.R.layout.item_outgoing_message, null, false), bindingComponent);
    }
    @NonNull
    public static ItemOutgoingMessageBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOutgoingMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from item_outgoing_message; any other view is
        // rejected before the constructor casts its children.
        if (!"layout/item_outgoing_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemOutgoingMessageBinding(bindingComponent, view);
    }
}
