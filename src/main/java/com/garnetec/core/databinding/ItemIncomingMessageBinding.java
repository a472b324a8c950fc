/*
 * Binds an IncomingMessageItem to an incoming chat row: author logo, author name, bubble
 * background and margins, message text, attachment list and time. It also wires three click
 * listeners that forward to a MessengerChatAdapter. The message is observed through registration
 * slot 0, and onChangeMessage turns each property notification into its own dirty bit, while
 * setMessage, a whole-object notification or invalidateAll marks everything. executeBindings
 * snapshots and clears the bits and reads only the properties whose bits are set. It records which
 * side of each conditional was taken as extra bits on its local copy, so dependent values are
 * computed only when needed, then writes just the affected views. The adapter is not observed and
 * is read only when a click arrives.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;

public class ItemIncomingMessageBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout incomingBubble;
    @NonNull
    public final android.widget.LinearLayout linearAttachmentLayout;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Shows the author name; its text, color, visibility and width are bound separately.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Shows the message time; its top margin depends on whether the message text is shown.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeIncomeMessageAuthorLogo;
    @NonNull
    public final com.garnetec.core.controls.TextViewWithUriSupport textMessage;
    // variables
    @Nullable
    private MessengerChatAdapter mAdapter;
    /**
     * Unlike mAdapter, the message is registered for change notifications in slot 0.
     */
    @Nullable
    private IncomingMessageItem mMessage;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback65;
    /**
     * Source id 1, attached to the author logo; a click opens the user profile.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback64;
    /**
     * Source id 3, attached to textMessage; a click opens the context menu, the same action as id
     * 2 on the bubble.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback66;

    public ItemIncomingMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // sViewsWithIds is null, so no view is looked up by id here; all seven slots come from the
        // mapping, and each view's tag is set to null afterwards.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.incomingBubble = (android.widget.LinearLayout) bindings[2];
        this.incomingBubble.setTag(null);
        this.linearAttachmentLayout = (android.widget.LinearLayout) bindings[4];
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.simpledraweeIncomeMessageAuthorLogo = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.simpledraweeIncomeMessageAuthorLogo.setTag(null);
        this.textMessage = (com.garnetec.core.controls.TextViewWithUriSupport) bindings[5];
        this.textMessage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback65 = new OnClickListener(this, 2);
        // Each listener carries the source id that _internalCallbackOnClick switches on: 1 for the
        // logo, 2 for the bubble and 3 for the message text.
        mCallback64 = new OnClickListener(this, 1);
        mCallback66 = new OnClickListener(this, 3);
        // Sets the full bit 0x100 that the listener assignment in executeBindings needs; setters
        // and property notifications never set that bit, so without this the listeners would not
        // be attached.
        invalidateAll();
    }

    /**
     * Assigning 0x100 drops pending bits, but every view-writing mask in executeBindings includes
     * 0x100, so a full pass rewrites every view anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True while any bit, including the full bit or the adapter bit, has not yet been cleared by
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 35 sets the message and id 5 the adapter, each through its typed setter; a value of the
     * wrong type fails the cast, and any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (35 == variableId) {
            setMessage((IncomingMessageItem) variable);
        }
        else if (5 == variableId) {
            setAdapter((MessengerChatAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registering slot 0 also routes the new message's property notifications to onChangeMessage.
     * Bit 0x1 is part of every message mask in executeBindings, so a new message refreshes all
     * message-driven views.
     */
    public void setMessage(@Nullable IncomingMessageItem Message) {
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Nullable
    public IncomingMessageItem getMessage() {
        return mMessage;
    }

    /**
     * No registration is made for the adapter. Bit 0x2 is set but no mask in executeBindings tests
     * it, so no view changes; the click cases read mAdapter when the click happens, so a new
     * adapter applies from the next click.
     */
    public void setAdapter(@Nullable MessengerChatAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public MessengerChatAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Slot 0 is the only registered observable; any other slot returns false and schedules
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((IncomingMessageItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(IncomingMessageItem Message, int fieldId) {
        // Each property notification maps to one bit. 0 (whole object) marks 0x1 and refreshes
        // every message-driven view. 10 marks 0x4 (author icon), 46 marks 0x8 (padding, attachments,
        // name visibility and width), 8 marks 0x10 (name text), 9 marks 0x20 (name color), 49 marks
        // 0x40 (text visibility, date margin) and 54 marks 0x80 (time). Any other id returns false
        // and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits ORed into the local copy further down only record branch outcomes and never reach
        // mDirtyFlags.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IncomingMessageItem message = mMessage;
        java.lang.String messageTime = null;
        boolean messageIsFirstGroupedMessage = false;
        boolean messageIsLastGroupedMessage = false;
        MessageItem messageMessageItem = null;
        boolean messageIsNotFirstGroupedMessage = false;
        boolean messageShowAuthorLogo = false;
        java.lang.String messageMessageItemMessage = null;
        float messageIsFirstGroupedMessageMcaMessageMarginMcaMessageGroupedMargin = 0f;
        float messageIsLastGroupedMessageMcaMessageMarginMcaMessageGroupedMargin = 0f;
        Drawable messageIsNotFirstGroupedMessageMcaIncomingGroupedBubbleMcaIncomingBubble = null;
        java.lang.String messageAuthorName = null;
        boolean messageShowAttachments = false;
        boolean messageShowAuthorName = false;
        int messageShowAttachmentsViewVISIBLEViewGONE = 0;
        int messageShowAttachmentsMatchParentWrapContent = 0;
        boolean messageShowAuthorNameInverse = false;
        int messageShowAuthorNameViewVISIBLEViewGONE = 0;
        int messageAuthorNameColor = 0;
        boolean messageShowMessageText = false;
        int messageShowMessageTextViewVISIBLEViewGONE = 0;
        float messageShowMessageTextZeroMcaOutgoingBubbleDateWithoutTextMarginTop = 0f;
        UserProfileItem messageAuthorProfile = null;
        boolean messageShowAttachmentsInverse = false;
        boolean messageIsGroupRoom = false;
        int messageIsGroupRoomViewINVISIBLEViewGONE = 0;
        boolean messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverse = false;
        float messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverseMcaIncomingBubblePaddingTopZero = 0f;
        int messageShowAuthorLogoViewVISIBLEMessageIsGroupRoomViewINVISIBLEViewGONE = 0;

        // 0x1fd is every bit except the adapter bit 0x2. Example: an id-54 notification sets only
        // 0x80, which matches only 0x181, so only getTime runs and only the time TextView is
        // rewritten.
        if ((dirtyFlags & 0x1fdL) != 0) {


            if (((dirtyFlags & 0x181L) != 0)) {
                if (message != null) {
                    // read message.time
                    messageTime = message.getTime();
                }
            }
            // Grouping margins, background, message body and logo visibility have no property bit
            // of their own. They are read only on a whole-object change or a full rebind; name
            // visibility and attachment contents also follow bit 0x8.
            if (((dirtyFlags & 0x101L) != 0)) {
                if (message != null) {
                    // read message.isFirstGroupedMessage
                    messageIsFirstGroupedMessage = message.isFirstGroupedMessage();
                    // read message.isLastGroupedMessage
                    messageIsLastGroupedMessage = message.isLastGroupedMessage();
                    // read message.messageItem
                    messageMessageItem = message.getMessageItem();
                    // read message.isNotFirstGroupedMessage
                    messageIsNotFirstGroupedMessage = message.isNotFirstGroupedMessage();
                    // read message.showAuthorLogo
                    messageShowAuthorLogo = message.showAuthorLogo();
                }
                // Each grouping and logo flag sets one of two local bits for its branch; 0x8000,
                // meaning the logo is hidden, is the one tested later to decide whether
                // isGroupRoom must be read.
                if((dirtyFlags & 0x101L) != 0) {
                    if(messageIsFirstGroupedMessage) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(messageIsLastGroupedMessage) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(messageIsNotFirstGroupedMessage) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(messageShowAuthorLogo) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read message.isFirstGroupedMessage ? @dimen/mca_message_margin : @dimen/mca_message_grouped_margin
                messageIsFirstGroupedMessageMcaMessageMarginMcaMessageGroupedMargin = ((messageIsFirstGroupedMessage) ? (incomingBubble.getResources().getDimension(R.dimen.mca_message_margin)) : (incomingBubble.getResources().getDimension(R.dimen.mca_message_grouped_margin)));
                // read message.isLastGroupedMessage ? @dimen/mca_message_margin : @dimen/mca_message_grouped_margin
                messageIsLastGroupedMessageMcaMessageMarginMcaMessageGroupedMargin = ((messageIsLastGroupedMessage) ? (incomingBubble.getResources().getDimension(R.dimen.mca_message_margin)) : (incomingBubble.getResources().getDimension(R.dimen.mca_message_grouped_margin)));
                // read message.isNotFirstGroupedMessage ? @drawable/mca_incoming_grouped_bubble : @drawable/mca_incoming_bubble
                messageIsNotFirstGroupedMessageMcaIncomingGroupedBubbleMcaIncomingBubble = ((messageIsNotFirstGroupedMessage) ? (getDrawableFromResource(incomingBubble, R.drawable.mca_incoming_grouped_bubble)) : (getDrawableFromResource(incomingBubble, R.drawable.mca_incoming_bubble)));
                // A null messageItem, like a null message, leaves the text null, so textMessage is
                // cleared.
                if (messageMessageItem != null) {
                    // read message.messageItem.message
                    messageMessageItemMessage = messageMessageItem.getMessage();
                }
            }
            // authorName feeds only the name TextView's text, under 0x111.
            if (((dirtyFlags & 0x111L) != 0)) {
                if (message != null) {
                    // read message.authorName
                    messageAuthorName = message.getAuthorName();
                }
            }
            // Both flags are read together because bit 0x8 stands for both showAttachments and
            // showAuthorName.
            if (((dirtyFlags & 0x109L) != 0)) {
                if (message != null) {
                    // read message.showAttachments
                    messageShowAttachments = message.getShowAttachments();
                    // read message.showAuthorName
                    messageShowAuthorName = message.showAuthorName();
                }
                // Attachment branch bits are recorded here, while 0x200 below records that the
                // author name is hidden, the only case in which !showAttachments is computed.
                if((dirtyFlags & 0x109L) != 0) {
                    if(messageShowAttachments) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if((dirtyFlags & 0x109L) != 0) {
                    if(messageShowAuthorName) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(messageShowAuthorName) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }


                // read message.showAttachments ? View.VISIBLE : View.GONE
                messageShowAttachmentsViewVISIBLEViewGONE = ((messageShowAttachments) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read message.showAttachments ? MATCH_PARENT : WRAP_CONTENT
                messageShowAttachmentsMatchParentWrapContent = ((messageShowAttachments) ? (ViewGroup.LayoutParams.MATCH_PARENT) : (ViewGroup.LayoutParams.WRAP_CONTENT));
                // These are recomputed under 0x109, like showAuthorName itself. The views that use
                // them are set under the same mask.
                if((dirtyFlags & 0x109L) != 0) {
                    // read !message.showAuthorName
                    messageShowAuthorNameInverse = !messageShowAuthorName;
                    // read message.showAuthorName ? View.VISIBLE : View.GONE
                    messageShowAuthorNameViewVISIBLEViewGONE = ((messageShowAuthorName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // authorNameColor goes straight to setTextColor, so it must hold a color value, not a
            // resource id.
            if (((dirtyFlags & 0x121L) != 0)) {
                if (message != null) {
                    // read message.authorNameColor
                    messageAuthorNameColor = message.getAuthorNameColor();
                }
            }
            // Example: text shown gives VISIBLE and the zero dimen as the time's top margin; text
            // hidden gives GONE and the mca_outgoing_bubble_date_without_text_marginTop dimen.
            if (((dirtyFlags & 0x141L) != 0)) {
                if (message != null) {
                    // read message.showMessageText
                    messageShowMessageText = message.getShowMessageText();
                }
                if((dirtyFlags & 0x141L) != 0) {
                    if(messageShowMessageText) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                    }
                }

                // read message.showMessageText ? View.VISIBLE : View.GONE
                messageShowMessageTextViewVISIBLEViewGONE = ((messageShowMessageText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read message.showMessageText ? @dimen/zero : @dimen/mca_outgoing_bubble_date_without_text_marginTop
                messageShowMessageTextZeroMcaOutgoingBubbleDateWithoutTextMarginTop = ((messageShowMessageText) ? (mboundView6.getResources().getDimension(R.dimen.zero)) : (mboundView6.getResources().getDimension(R.dimen.mca_outgoing_bubble_date_without_text_marginTop)));
            }
            // authorProfile is read under 0x105, so an id-10 notification refreshes only the
            // author icon.
            if (((dirtyFlags & 0x105L) != 0)) {
                if (message != null) {
                    // read message.authorProfile
                    messageAuthorProfile = message.getAuthorProfile();
                }
            }
        }
        // Runs only when the name is hidden, because the padding condition needs !showAttachments
        // only in that case.
        if ((dirtyFlags & 0x200L) != 0) {
            // read !message.showAttachments
            messageShowAttachmentsInverse = !messageShowAttachments;
        }
        // Example: a hidden logo in a group room sets 0x8000, isGroupRoom is true and the logo
        // becomes INVISIBLE, keeping its space; outside a group room it becomes GONE. When the
        // logo is shown, isGroupRoom is never read.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (message != null) {
                // read message.isGroupRoom
                messageIsGroupRoom = message.isGroupRoom();
            }
            if((dirtyFlags & 0x8000L) != 0) {
                if(messageIsGroupRoom) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }

            // read message.isGroupRoom ? View.INVISIBLE : View.GONE
            messageIsGroupRoomViewINVISIBLEViewGONE = ((messageIsGroupRoom) ? (android.view.View.INVISIBLE) : (android.view.View.GONE));
        }

        // Example: name shown gives true; name hidden and no attachments gives true; name hidden
        // with attachments gives false, so the bubble's top padding becomes the zero dimen. A null
        // message takes the second case.
        if ((dirtyFlags & 0x109L) != 0) {

                // read message.showAuthorName ? true : !message.showAttachments
                messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverse = ((messageShowAuthorName) ? (true) : (messageShowAttachmentsInverse));
            if((dirtyFlags & 0x109L) != 0) {
                if(messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverse) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }


                // read (message.showAuthorName ? true : !message.showAttachments) ? @dimen/mca_incoming_bubble_padding_top : @dimen/zero
                messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverseMcaIncomingBubblePaddingTopZero = ((messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverse) ? (incomingBubble.getResources().getDimension(R.dimen.mca_incoming_bubble_padding_top)) : (incomingBubble.getResources().getDimension(R.dimen.zero)));
        }
        // Combines the logo flag with the group-room result above; with a null message both are
        // false and the logo is GONE.
        if ((dirtyFlags & 0x101L) != 0) {

                // read message.showAuthorLogo ? View.VISIBLE : (message.isGroupRoom ? View.INVISIBLE : View.GONE)
                messageShowAuthorLogoViewVISIBLEMessageIsGroupRoomViewINVISIBLEViewGONE = ((messageShowAuthorLogo) ? (android.view.View.VISIBLE) : (messageIsGroupRoomViewINVISIBLEViewGONE));
        }
        // Top and bottom margins use the regular margin where isFirstGroupedMessage or
        // isLastGroupedMessage holds and the grouped margin otherwise; the background is the
        // grouped bubble drawable when isNotFirstGroupedMessage is true.
        if ((dirtyFlags & 0x101L) != 0) {

            BindingAdapters.setTopMargin(this.incomingBubble, messageIsFirstGroupedMessageMcaMessageMarginMcaMessageGroupedMargin);
            BindingAdapters.setBottomMargin(this.incomingBubble, messageIsLastGroupedMessageMcaMessageMarginMcaMessageGroupedMargin);
            ViewBindingAdapter.setBackground(this.incomingBubble, messageIsNotFirstGroupedMessageMcaIncomingGroupedBubbleMcaIncomingBubble);
            this.simpledraweeIncomeMessageAuthorLogo.setVisibility(messageShowAuthorLogoViewVISIBLEMessageIsGroupRoomViewINVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.textMessage, messageMessageItemMessage);
        }
        // Listeners are attached only on a full rebind; they are final objects, so later rebinds
        // have no need to reattach them.
        if ((dirtyFlags & 0x100L) != 0) {

            this.incomingBubble.setOnClickListener(mCallback65);
            this.simpledraweeIncomeMessageAuthorLogo.setOnClickListener(mCallback64);
            this.textMessage.setOnClickListener(mCallback66);
        }
        // Padding, attachments, name visibility and name width all change together on bit 0x8, a
        // new message or a full rebind.
        if ((dirtyFlags & 0x109L) != 0) {

            ViewBindingAdapter.setPaddingTop(this.incomingBubble, messageShowAuthorNameBooleanTrueMessageShowAttachmentsInverseMcaIncomingBubblePaddingTopZero);
            // Receives the whole message and whether the name is hidden. It runs under 0x109, so a
            // change on bit 0x8 also rebuilds the attachments.
            BindingAdapters.bindAttachments(this.linearAttachmentLayout, message, messageShowAuthorNameInverse);
            this.mboundView3.setVisibility(messageShowAuthorNameViewVISIBLEViewGONE);
            this.linearAttachmentLayout.setVisibility(messageShowAttachmentsViewVISIBLEViewGONE);
            // The name TextView stretches to MATCH_PARENT when attachments are shown and wraps its
            // content otherwise.
            BindingAdapters.bindLinearWidth(this.mboundView3, messageShowAttachmentsMatchParentWrapContent);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, messageAuthorName);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            this.mboundView3.setTextColor(messageAuthorNameColor);
        }
        // The time margin and the text visibility share bit 0x40, so they always change together.
        if ((dirtyFlags & 0x141L) != 0) {

            BindingAdapters.setTopMargin(this.mboundView6, messageShowMessageTextZeroMcaOutgoingBubbleDateWithoutTextMarginTop);
            this.textMessage.setVisibility(messageShowMessageTextViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView6, messageTime);
        }
        // Passes the profile together with the icon size and icon text size dimens; a null message
        // passes a null profile.
        if ((dirtyFlags & 0x105L) != 0) {

            BindingAdapters.setMessageAuthorIcon(this.simpledraweeIncomeMessageAuthorLogo, messageAuthorProfile, simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(R.dimen.mca_message_author_icon_size), simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(R.dimen.mca_message_author_icon_text_size));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mAdapter and mMessage into locals before use; the message, which may be
        // null, is passed on as is.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // adapter
                MessengerChatAdapter adapter = mAdapter;
                // message
                IncomingMessageItem message = mMessage;
                // adapter != null
                boolean adapterJavaLangObjectNull = false;



                // With no adapter set, the click does nothing.
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {




                    adapter.onClick(MessengerChatAdapter.OnClickAction.OPEN_USER_PROFILE, message);
                }
                break;
            }
            // The bubble (id 2) and the message text (id 3) trigger the same OPEN_CONTEXT_MENU
            // action.
            case 2: {
                // localize variables for thread safety
                // adapter
                MessengerChatAdapter adapter = mAdapter;
                // message
                IncomingMessageItem message = mMessage;
                // adapter != null
                boolean adapterJavaLangObjectNull = false;



                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {




                    adapter.onClick(MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // adapter
                MessengerChatAdapter adapter = mAdapter;
                // message
                IncomingMessageItem message = mMessage;
                // adapter != null
                boolean adapterJavaLangObjectNull = false;



                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {




                    adapter.onClick(MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message);
                }
                break;
            }
        }
    }
    @NonNull
    public static ItemIncomingMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemIncomingMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemIncomingMessageBinding>inflate(inflater, com.garnetec.app.R.layout.item_incoming_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemIncomingMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemIncomingMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout params, then goes through
        // bind's tag check.
        return bind(inflater.inflate(com.garnetec.app.R.layout.item_incoming_message, null, false), bindingComponent);
    }
    @NonNull
    public static ItemIncomingMessageBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemIncomingMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is null or names another layout is rejected with a RuntimeException
        // before any view is mapped.
        if (!"layout/item_incoming_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemIncomingMessageBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): adapter
        flag 2 (0x4L): message.authorProfile
        flag 3 (0x8L): message.showAttachments, message.showAuthorName
        flag 4 (0x10L): message.authorName
        flag 5 (0x20L): message.authorNameColor
        flag 6 (0x40L): message.showMessageText
        flag 7 (0x80L): message.time
        flag 8 (0x100L): null
    flag mapping end*/
}
