/*
 * Binds the views of the messenger chat layout to one MessengerChatActor. The actor's observable
 * fields become text, hints, visibility, alpha and accent state on the views, while six click
 * targets and two text watchers pass user actions back into it. setMessenger and each observable
 * change set a bit in mDirtyFlags and request a rebind. executeBindings takes a snapshot of those
 * bits, clears them, recomputes only the values whose inputs are marked and writes only the
 * affected views. The constructor, reached through the static inflate and bind methods, looks up
 * every view and forces one full first pass.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;

public class FragmentMessengerChatActorBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * No included layout carries its own bindings, so mapBindings receives null for the include
     * table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression. Each id is given a fixed slot in the
     * bindings array, and the constructor reads it back from that slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 18 to 28 follow slots 0 to 17, which hold the views that have binding expressions.
        // That is why mapBindings is asked for an array of 29 entries.
        sViewsWithIds.put(R.id.include_internal_toolbar, 18);
        sViewsWithIds.put(R.id.image_toolbar_shadow, 19);
        sViewsWithIds.put(R.id.frame_page_loading, 20);
        sViewsWithIds.put(R.id.frame_search_not_found, 21);
        sViewsWithIds.put(R.id.frame_not_found, 22);
        sViewsWithIds.put(R.id.recycler_catalog_view, 23);
        sViewsWithIds.put(com.garnetec.core.R.id.typing_layout, 24);
        sViewsWithIds.put(R.id.scroll_attach_preview, 25);
        sViewsWithIds.put(R.id.linear_attach_preview_container, 26);
        sViewsWithIds.put(R.id.text_join_button, 27);
        sViewsWithIds.put(R.id.text_delete_button, 28);
    }

    /**
     * This handle and the four View-typed handles below it are looked up once and exposed to
     * callers; executeBindings never writes to them.
     */
    @Nullable
    public final View frameNotFound;
    @Nullable
    public final View framePageLoading;
    @Nullable
    public final View frameSearchNotFound;
    @Nullable
    public final View imageToolbarShadow;
    @Nullable
    public final View includeInternalToolbar;
    /**
     * Exposed for callers only, like recyclerCatalogView, scrollAttachPreview, textDeleteButton,
     * textJoinButton and typingLayout; no bound value or listener is applied to any of them here.
     */
    @NonNull
    public final LinearLayout linearAttachPreviewContainer;
    /**
     * Bound both ways: executeBindings pushes messenger.messageText into this view's text and
     * messagePlaceholder into its hint. messageEditTextandroidTextAttrChanged writes each user
     * edit back into messageText.
     */
    @NonNull
    public final EditText messageEditText;
    @NonNull
    public final RecyclerView recyclerCatalogView;
    @NonNull
    public final HorizontalScrollView scrollAttachPreview;
    /**
     * Visible only while attachCount is above zero. Its text comes from attachCountText and also
     * flows back into it through textAttachCountandroidTextAttrChanged.
     */
    @NonNull
    public final TextView textAttachCount;
    @NonNull
    public final TextView textDeleteButton;
    @NonNull
    public final TextView textJoinButton;
    /**
     * Only the text of this view is bound, from channelNotificationButtonText. The click that
     * calls changeUserRoomNotifications is attached to mboundView16, not to this view.
     */
    @NonNull
    public final TextView textNotificationButton;
    /**
     * Text comes from unreadMessagesCountText; the view is visible only when that text is non-null
     * and non-empty.
     */
    @NonNull
    public final TextView textUnreadItemsCount;
    @NonNull
    public final LinearLayout typingLayout;
    /**
     * The single binding variable, read by executeBindings, by the click dispatcher and by both
     * inverse listeners. Null is allowed: views then fall back to empty or hidden states and
     * clicks do nothing.
     */
    @Nullable
    private MessengerChatActor mMessenger;
    /**
     * Runs after each text change in messageEditText. It is attached by setTextWatcher during a
     * full rebind, so it fires only after the first executeBindings.
     */
    private InverseBindingListener messageEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of MessengerChatActor.messageText.get()
            String messageEditTextTinstanceandroidTextString = TextViewBindingAdapter.getTextString(messageEditText);
            // messenger != null
            boolean messengerJavaLangObjectNull = false;
            // messenger
            MessengerChatActor messenger = mMessenger;


            // With no actor, or when its messageText field is null, the typed text is dropped and
            // nothing is written back.
            messengerJavaLangObjectNull = (messenger) != (null);
            // messenger != null
            if (messengerJavaLangObjectNull) {


                // messenger.messageText != null
                boolean messengerMessageTextJavaLangObjectNull = false;
                // messenger.messageText
                android.databinding.ObservableField<java.lang.String> messengerMessageText = messenger.messageText;


                // The set() below marks bit 14 through onChangeMessengerMessageText, so the next
                // pass writes the same text back to the view. TextViewBindingAdapter.setText
                // returns early when the contents are unchanged, which keeps the round trip from
                // rewriting the field.
                messengerMessageTextJavaLangObjectNull = (messengerMessageText) != (null);
                // messenger.messageText != null
                if (messengerMessageTextJavaLangObjectNull) {




                    //ObservableField.set(String)
                    messengerMessageText.set(((String) (messageEditTextTinstanceandroidTextString)));
                }
            }
        }
    };
    /**
     * Same write-back as for messageEditText, but from the attachment count label into
     * attachCountText. It is attached in the same full-rebind step.
     */
    private InverseBindingListener textAttachCountandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of MessengerChatActor.attachCountText.get()
            String textAttachCounttinstanceandroidTextString = TextViewBindingAdapter.getTextString(textAttachCount);
            // messenger != null
            boolean messengerJavaLangObjectNull = false;
            // messenger
            MessengerChatActor messenger = mMessenger;


            // A null actor or a null attachCountText means the label's current text is not stored
            // anywhere.
            messengerJavaLangObjectNull = (messenger) != (null);
            // messenger != null
            if (messengerJavaLangObjectNull) {


                // messenger.attachCountText != null
                boolean messengerAttachCountTextJavaLangObjectNull = false;
                // messenger.attachCountText
                android.databinding.ObservableField<java.lang.String> messengerAttachCountText = messenger.attachCountText;


                // Storing the text marks bit 8 through onChangeMessengerAttachCountText, which
                // triggers a rebind of this same label.
                messengerAttachCountTextJavaLangObjectNull = (messengerAttachCountText) != (null);
                // messenger.attachCountText != null
                if (messengerAttachCountTextJavaLangObjectNull) {




                    //ObservableField.set(String)
                    messengerAttachCountText.set(((String) (textAttachCounttinstanceandroidTextString)));
                }
            }
        }
    };
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Shows noMessagesString, which comes from a plain getter and so refreshes only when bit 1 or
     * bit 18 is marked. Its visibility follows showNoItems.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Clicks here call messenger.sendMessage through mCallback11, which has source id 3.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView12;
    /**
     * Receives allowSendMessage, an alpha of 1.0 or 0.3 chosen from it, and messageAccentColor,
     * all through BindingAdapters.setAccentActive.
     */
    @NonNull
    private final android.widget.ImageView mboundView13;
    /**
     * Clicks call addUserToRoomMembers (source id 4). The view is visible only when the room is
     * checked, the user is not a member, the room is not a private group and
     * roomMaxUsersNotReached() returns true.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView14;
    /**
     * Clicks call deleteRoom (source id 5). The view is visible only when the room is checked, the
     * user is not a member and the room is a private group.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView15;
    /**
     * Clicks call changeUserRoomNotifications (source id 6). The view is visible only when the
     * room is checked, the user is a member, the room is a channel and the user is not its owner.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView16;
    /**
     * Clicks call scrollToBottom (source id 1); visibility follows showScrollToBottomButton.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    /**
     * Passed to BindingAdapters.setTranslationVisible together with isTyping on every change of
     * that field.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Shows typingText; it has no visibility binding of its own.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Uses the same attachCount > 0 test as textAttachCount, so both appear and disappear
     * together.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView6;
    /**
     * Visible when the room is checked, the user is a member, and the room is either not a channel
     * or is owned by the user.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView7;
    /**
     * Clicks call addAttach (source id 2); no value is bound to this view.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView8;
    /**
     * Its alpha is 0.54 when attachCount is below 10 and 0.38 otherwise, and it is applied only on
     * SDK 11 or newer.
     */
    @NonNull
    private final android.widget.ImageView mboundView9;


    /**
     * Stores only bits 0 to 18, one per entry in the closing flag mapping. It is guarded by
     * synchronized(this) because change callbacks may set bits while executeBindings clears them.
     * The starting value of -1 makes hasPendingBindings true until the constructor's invalidateAll
     * narrows the value to bit 18.
     */
    private long mDirtyFlags = -1L;

    /**
     * Each listener carries a source id from 1 to 6 and forwards to _internalCallbackOnClick. The
     * listeners are created once in the constructor and attached to views only during a full
     * rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;


    /**
     * The setup steps run in a fixed order: look up views, clear their binding tags, tag the root,
     * create the click listeners, then call invalidateAll. That last call makes the first
     * executeBindings write every view and attach every listener.
     */
    public FragmentMessengerChatActorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the number of local observable slots (ids 0 to 17) that updateRegistration and
        // onFieldChange use.
        super(bindingComponent, root, 18);

        // Walks the view tree once and returns 29 entries: tagged views at their binding index and
        // the sViewsWithIds views at slots 18 to 28.
        final Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);

        // Each cast assumes the layout puts a view of the matching type at that slot; a mismatch
        // fails here with a ClassCastException.
        this.frameNotFound = (View) bindings[22];
        this.framePageLoading = (View) bindings[20];
        this.frameSearchNotFound = (View) bindings[21];
        this.imageToolbarShadow = (View) bindings[19];
        this.includeInternalToolbar = (View) bindings[18];
        this.linearAttachPreviewContainer = (LinearLayout) bindings[26];


        // The tags on slots 0 to 17 were needed only for the lookup above and are cleared once the
        // reference is held. Views found through sViewsWithIds keep their tags, since setTag(null)
        // is never called on them.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (FrameLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (FrameLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (FrameLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (FrameLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.messageEditText = (EditText) bindings[11];
        this.messageEditText.setTag(null);
        this.recyclerCatalogView = (RecyclerView) bindings[23];
        this.scrollAttachPreview = (HorizontalScrollView) bindings[25];
        this.textAttachCount = (TextView) bindings[10];
        this.textAttachCount.setTag(null);
        this.textDeleteButton = (TextView) bindings[28];
        this.textJoinButton = (TextView) bindings[27];
        this.textNotificationButton = (TextView) bindings[17];
        this.textNotificationButton.setTag(null);
        this.textUnreadItemsCount = (TextView) bindings[3];
        this.textUnreadItemsCount.setTag(null);
        this.typingLayout = (LinearLayout) bindings[24];
        // Attaches this binding to the root view so that it can later be retrieved from that view.
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        // Field names and source ids do not line up: mCallback9 has id 1 and mCallback14 has id 6.
        // _internalCallbackOnClick switches on the ids, not on the fields.
        mCallback13 = new OnClickListener(this, 5);
        mCallback14 = new OnClickListener(this, 6);
        mCallback11 = new OnClickListener(this, 3);
        mCallback12 = new OnClickListener(this, 4);
        mCallback10 = new OnClickListener(this, 2);
        // Must come after every field is assigned, because it requests a rebind that reads the
        // views and listeners set above.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 18 alone rather than adding it. Every section mask in
     * executeBindings includes bit 18, so this single bit runs every top-level section, writes
     * every view and reattaches all listeners and text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40000L;
        }
        requestRebind();
    }

    /**
     * True while any stored bit is set, that is, between a change notification or setMessenger and
     * the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point keyed by variable id. Only id 36 is handled, so any other id returns
     * false and leaves the binding untouched. An object of the wrong type for id 36 throws in the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 36: variable id of messenger
        if (36 == variableId) {
            setMessenger((MessengerChatActor) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Starts listening to the actor under local id 1, stores it and marks bit 1. Bit 1 is in every
     * value mask except the listener-only one, so all values are recomputed from the new actor
     * while the listeners stay attached. Passing null empties or hides the views on the next pass.
     */
    public void setMessenger(@Nullable MessengerChatActor Messenger) {
        updateRegistration(1, Messenger);
        this.mMessenger = Messenger;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies outside observers of this binding that property 36 changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public MessengerChatActor getMessenger() {
        return mMessenger;
    }

    /**
     * The base class calls this with the local id that was given to updateRegistration. Each case
     * casts to the type registered under that id and returns whether a bit was set, which decides
     * whether a rebind is scheduled. Unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeMessengerIsRoomChecked((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeMessenger((MessengerChatActor) object, fieldId);
            case 2:
                return onChangeMessengerAllowSendMessage((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeMessengerMessagePlaceholder((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeMessengerMessageAccentColor((ObservableField<Integer>) object, fieldId);
            case 5:
                return onChangeMessengerRoomIsChannel((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeMessengerUserIsRoomOwner((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeMessengerUserIsRoomMember((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeMessengerAttachCountText((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeMessengerShowNoItems((ObservableBoolean) object, fieldId);
            case 10:
                return onChangeMessengerIsTyping((ObservableBoolean) object, fieldId);
            case 11:
                return onChangeMessengerUnreadMessagesCountText((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeMessengerRoomIsPrivateGroup((ObservableBoolean) object, fieldId);
            case 13:
                return onChangeMessengerAttachCount((ObservableField<Integer>) object, fieldId);
            case 14:
                return onChangeMessengerMessageText((ObservableField<String>) object, fieldId);
            case 15:
                return onChangeMessengerTypingText((ObservableField<String>) object, fieldId);
            case 16:
                return onChangeMessengerShowScrollToBottomButton((ObservableBoolean) object, fieldId);
            case 17:
                return onChangeMessengerChannelNotificationButtonText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * A set() on an ObservableBoolean or ObservableField reports field id 0, and only that id
     * marks bit 0. Bit 0 belongs to both room-state masks, so a change recomputes all four
     * room-dependent visibilities.
     */
    private boolean onChangeMessengerIsRoomChecked(ObservableBoolean MessengerIsRoomChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The actor itself is also observed. Only a whole-object change (field id 0) marks bit 1;
     * notifications carrying any single property id are ignored here.
     */
    private boolean onChangeMessenger(MessengerChatActor Messenger, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 appears only in mask 0x40016, so this change affects nothing but the accent state of
     * mboundView13.
     */
    private boolean onChangeMessengerAllowSendMessage(ObservableBoolean MessengerAllowSendMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerMessagePlaceholder(ObservableField<String> MessengerMessagePlaceholder, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Shares mask 0x40016 with allowSendMessage, so a change to either one recomputes the alpha
     * and the colour together.
     */
    private boolean onChangeMessengerMessageAccentColor(ObservableField<Integer> MessengerMessageAccentColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 is only in mask 0x400e3, so roomIsChannel changes touch mboundView16 and mboundView7
     * but not the non-member views.
     */
    private boolean onChangeMessengerRoomIsChannel(ObservableBoolean MessengerRoomIsChannel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Uses the same 0x400e3 mask as roomIsChannel; ownership matters only for member views.
     */
    private boolean onChangeMessengerUserIsRoomOwner(ObservableBoolean MessengerUserIsRoomOwner, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 lies in both room-state masks, because the member views and the non-member views both
     * depend on it.
     */
    private boolean onChangeMessengerUserIsRoomMember(ObservableBoolean MessengerUserIsRoomMember, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 drives only the text of textAttachCount, including the echo after that label's own
     * inverse listener writes back.
     */
    private boolean onChangeMessengerAttachCountText(ObservableField<String> MessengerAttachCountText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 changes only the visibility of mboundView1; its text uses mask 0x40002.
     */
    private boolean onChangeMessengerShowNoItems(ObservableBoolean MessengerShowNoItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 leads only to the setTranslationVisible call on mboundView4.
     */
    private boolean onChangeMessengerIsTyping(ObservableBoolean MessengerIsTyping, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 refreshes both the text and the visibility of textUnreadItemsCount.
     */
    private boolean onChangeMessengerUnreadMessagesCountText(ObservableField<String> MessengerUnreadMessagesCountText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 lies only in 0x41083, the mask shared by mboundView14 and mboundView15.
     */
    private boolean onChangeMessengerRoomIsPrivateGroup(ObservableBoolean MessengerRoomIsPrivateGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 drives three writes at once: the visibility of mboundView6 and textAttachCount, and
     * the alpha of mboundView9.
     */
    private boolean onChangeMessengerAttachCount(ObservableField<Integer> MessengerAttachCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 is marked after every inverse write from messageEditText as well as after outside
     * set() calls.
     */
    private boolean onChangeMessengerMessageText(ObservableField<String> MessengerMessageText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 drives only the text of mboundView5.
     */
    private boolean onChangeMessengerTypingText(ObservableField<String> MessengerTypingText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 16 drives only the visibility of mboundView2.
     */
    private boolean onChangeMessengerShowScrollToBottomButton(ObservableBoolean MessengerShowScrollToBottomButton, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 17 drives only the text of textNotificationButton.
     */
    private boolean onChangeMessengerChannelNotificationButtonText(ObservableField<String> MessengerChannelNotificationButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three stages. First it reads each input whose bit is marked and records which way
     * each condition went as a high bit on the local copy. Second it combines those results into
     * the room-state visibilities. Third it writes only the views whose mask intersects the marked
     * bits. The high bits never reach mDirtyFlags, so each pass rebuilds them from the stored bits
     * 0 to 18.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen under the same lock, so a change that arrives during the
        // pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // A single read of mMessenger keeps the whole pass on one actor, even if setMessenger runs
        // in the meantime.
        com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;
        java.lang.String messengerNoMessagesString = null;
        boolean messengerIsRoomCheckedGet = false;
        boolean messengerAllowSendMessageGet = false;
        java.lang.Integer messengerMessageAccentColorGet = null;
        float messengerAllowSendMessageAlpha = 0;
        java.lang.String messengerMessagePlaceholderGet = null;
        java.lang.String messengerAttachCountTextGet = null;
        int messengerShowNoItemsViewVISIBLEViewGONE = 0;
        boolean messengerIsTypingGet = false;
        java.lang.String messengerUnreadMessagesCountTextGet = null;
        boolean messengerUnreadMessagesCountTextNotNull = false;
        int messengerAttachCountViewVISIBLEViewGONE = 0;
        float messengerAttachCountAlpha = 0;
        java.lang.String messengerMessageTextGet = null;
        java.lang.String messengerTypingTextGet = null;
        int messengerShowScrollToBottomButtonViewVISIBLEViewGONE = 0;
        java.lang.String messengerChannelNotificationButtonTextGet = null;

        // 0x7ffff covers bits 0 to 18. When none of them is set the first stage is skipped and
        // every local keeps its default.
        if ((dirtyFlags & 0x7ffffL) != 0) {

                // noMessagesString comes from a plain getter rather than an observable, so it
                // refreshes only when the actor (bit 1) or everything (bit 18) is marked.
                if (((dirtyFlags & 0x40002L) != 0)) {
                        if (messenger != null) {
                            // read messenger.noMessagesString
                            messengerNoMessagesString = messenger.getNoMessagesString();
                        }
                }
                // 0x410e3 is the union of the two room-state masks: 0x41083 for the non-member
                // views and 0x400e3 for the member views.
                if (((dirtyFlags & 0x410e3L) != 0)) {
                        ObservableBoolean messengerIsRoomChecked = null;
                        if (messenger != null) {
                            // read messenger.isRoomChecked
                            messengerIsRoomChecked = messenger.isRoomChecked;
                        }
                    // Registering again after each read moves the listener to whichever
                    // ObservableBoolean the actor now holds, or removes it when the field or the
                    // actor is null.
                    updateRegistration(0, messengerIsRoomChecked);


                        if (messengerIsRoomChecked != null) {
                            // read messenger.isRoomChecked.get()
                            messengerIsRoomCheckedGet = messengerIsRoomChecked.get();
                        }
                    // Branch bits for the non-member path: 0x40000000 records isRoomChecked as
                    // true and 0x20000000 as false. The second stage reads userIsRoomMember only
                    // when a "true" bit is set.
                    if((dirtyFlags & 0x41083L) != 0) {
                        if(messengerIsRoomCheckedGet) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
                    // The same choice for the member path: 0x400000000000000 when isRoomChecked is
                    // true, 0x200000000000000 when it is false.
                    if((dirtyFlags & 0x400e3L) != 0) {
                        if(messengerIsRoomCheckedGet) {
                                dirtyFlags |= 0x400000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000000000L;
                        }
                    }
                }
                // allowSendMessage and messageAccentColor share one mask because both feed the
                // single setAccentActive call.
                if (((dirtyFlags & 0x40016L) != 0)) {
                        ObservableBoolean messengerAllowSendMessage = null;
                        ObservableField<Integer> messengerMessageAccentColor = null;
                        if (messenger != null) {
                            // read messenger.allowSendMessage
                            messengerAllowSendMessage = messenger.allowSendMessage;
                            // read messenger.messageAccentColor
                            messengerMessageAccentColor = messenger.messageAccentColor;
                        }
                    // Local ids 2 and 4 match cases 2 and 4 of onFieldChange.
                    updateRegistration(2, messengerAllowSendMessage);
                    updateRegistration(4, messengerMessageAccentColor);


                        if (messengerAllowSendMessage != null) {
                            // read messenger.allowSendMessage.get()
                            messengerAllowSendMessageGet = messengerAllowSendMessage.get();
                        }
                    if((dirtyFlags & 0x40016L) != 0) {
                        if(messengerAllowSendMessageGet) {
                                dirtyFlags |= 0x100000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000000000L;
                        }
                    }
                        // A null colour field leaves messengerMessageAccentColorGet null, and that
                        // null is passed to setAccentActive as is.
                        if (messengerMessageAccentColor != null) {
                            // read messenger.messageAccentColor.get()
                            messengerMessageAccentColorGet = messengerMessageAccentColor.get();
                        }
                    // read messenger.allowSendMessage.get() ? 1f : 0.3f
                    messengerAllowSendMessageAlpha = messengerAllowSendMessageGet ? 1.0f : 0.3f;
                }
                // The placeholder is used only as the hint of messageEditText.
                if (((dirtyFlags & 0x4000aL) != 0)) {
                        ObservableField<String> messengerMessagePlaceholder = null;
                        if (messenger != null) {
                            // read messenger.messagePlaceholder
                            messengerMessagePlaceholder = messenger.messagePlaceholder;
                        }
                    updateRegistration(3, messengerMessagePlaceholder);


                    if (messengerMessagePlaceholder != null) {
                        // read messenger.messagePlaceholder.get()
                        messengerMessagePlaceholderGet = messengerMessagePlaceholder.get();
                    }
                }
                // Read and registered under id 8, the same id that
                // onChangeMessengerAttachCountText answers to.
                if (((dirtyFlags & 0x40102L) != 0)) {
                        ObservableField<String> messengerAttachCountText = null;
                        if (messenger != null) {
                            // read messenger.attachCountText
                            messengerAttachCountText = messenger.attachCountText;
                        }
                    updateRegistration(8, messengerAttachCountText);


                    if (messengerAttachCountText != null) {
                        // read messenger.attachCountText.get()
                        messengerAttachCountTextGet = messengerAttachCountText.get();
                    }
                }
                // Example: showNoItems true gives View.VISIBLE for mboundView1; false, a null
                // field or a null actor gives View.GONE.
                if (((dirtyFlags & 0x40202L) != 0)) {
                        ObservableBoolean messengerShowNoItems = null;
                        if (messenger != null) {
                            // read messenger.showNoItems
                            messengerShowNoItems = messenger.showNoItems;
                        }
                    updateRegistration(9, messengerShowNoItems);


                        boolean messengerShowNoItemsGet = false;
                        if (messengerShowNoItems != null) {
                            // read messenger.showNoItems.get()
                            messengerShowNoItemsGet = messengerShowNoItems.get();
                        }
                    if((dirtyFlags & 0x40202L) != 0) {
                        if(messengerShowNoItemsGet) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                    // read messenger.showNoItems.get() ? View.VISIBLE : View.GONE
                    messengerShowNoItemsViewVISIBLEViewGONE = messengerShowNoItemsGet ? View.VISIBLE : View.GONE;
                }
                // A null field or a null actor counts as not typing.
                if (((dirtyFlags & 0x40402L) != 0)) {
                        ObservableBoolean messengerIsTyping = null;
                        if (messenger != null) {
                            // read messenger.isTyping
                            messengerIsTyping = messenger.isTyping;
                        }
                    updateRegistration(10, messengerIsTyping);


                    if (messengerIsTyping != null) {
                        // read messenger.isTyping.get()
                        messengerIsTypingGet = messengerIsTyping.get();
                    }
                }
                // Deciding visibility needs two tests on the text. The non-null result is recorded
                // as branch bit 0x400000000000 here, and the emptiness check happens in the second
                // stage.
                if (((dirtyFlags & 0x40802L) != 0)) {
                        ObservableField<String> messengerUnreadMessagesCountText = null;
                        if (messenger != null) {
                            // read messenger.unreadMessagesCountText
                            messengerUnreadMessagesCountText = messenger.unreadMessagesCountText;
                        }
                    updateRegistration(11, messengerUnreadMessagesCountText);


                    if (messengerUnreadMessagesCountText != null) {
                        // read messenger.unreadMessagesCountText.get()
                        messengerUnreadMessagesCountTextGet = messengerUnreadMessagesCountText.get();
                    }
                    // read messenger.unreadMessagesCountText.get() != null
                    messengerUnreadMessagesCountTextNotNull = (messengerUnreadMessagesCountTextGet) != (null);

                    if((dirtyFlags & 0x40802L) != 0) {
                        if(messengerUnreadMessagesCountTextNotNull) {
                                dirtyFlags |= 0x400000000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000000L;
                        }
                    }
                }
                // Read and registered under id 13; one read serves both the visibility test and
                // the alpha test.
                if (((dirtyFlags & 0x42002L) != 0)) {
                        ObservableField<Integer> messengerAttachCount = null;
                        if (messenger != null) {
                            // read messenger.attachCount
                            messengerAttachCount = messenger.attachCount;
                        }
                    updateRegistration(13, messengerAttachCount);


                    java.lang.Integer messengerAttachCountGet = null;
                    if (messengerAttachCount != null) {
                        // read messenger.attachCount.get()
                        messengerAttachCountGet = messengerAttachCount.get();
                    }
                    // read safeUnbox(messenger.attachCount.get())
                    int messengerAttachCountInt = ViewDataBinding.safeUnbox(messengerAttachCountGet);
                    // safeUnbox turns a null count into 0. Examples: 0 gives GONE with alpha 0.54,
                    // 5 gives VISIBLE with 0.54, and 12 gives VISIBLE with 0.38.
                    boolean messengerAttachCountLessThan10 = messengerAttachCountInt < 10;
                    boolean messengerAttachCountGreaterThan0 = messengerAttachCountInt > 0;

                    if((dirtyFlags & 0x42002L) != 0) {
                        if(messengerAttachCountLessThan10) {
                                dirtyFlags |= 0x4000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000000000L;
                        }
                    }
                    if((dirtyFlags & 0x42002L) != 0) {
                        if(messengerAttachCountGreaterThan0) {
                                dirtyFlags |= 0x100000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000L;
                        }
                    }
                    // read messenger.attachCount > 0 ? View.VISIBLE : View.GONE
                    messengerAttachCountViewVISIBLEViewGONE = messengerAttachCountGreaterThan0 ? View.VISIBLE : View.GONE;
                    // read messenger.attachCount < 10 ? 0.54f : 0.38f
                    messengerAttachCountAlpha = messengerAttachCountLessThan10 ? 0.54f : 0.38f;
                }
                // The text read here is what later goes into messageEditText through
                // TextViewBindingAdapter.setText.
                if (((dirtyFlags & 0x44002L) != 0)) {
                        ObservableField<String> messengerMessageText = null;
                        if (messenger != null) {
                            // read messenger.messageText
                            messengerMessageText = messenger.messageText;
                        }
                    updateRegistration(14, messengerMessageText);


                    if (messengerMessageText != null) {
                        // read messenger.messageText.get()
                        messengerMessageTextGet = messengerMessageText.get();
                    }
                }
                // The typing text is read whenever bit 15 or the actor changes, whether or not
                // isTyping is true.
                if (((dirtyFlags & 0x48002L) != 0)) {
                        ObservableField<String> messengerTypingText = null;
                        if (messenger != null) {
                            // read messenger.typingText
                            messengerTypingText = messenger.typingText;
                        }
                    updateRegistration(15, messengerTypingText);


                    if (messengerTypingText != null) {
                        // read messenger.typingText.get()
                        messengerTypingTextGet = messengerTypingText.get();
                    }
                }
                // Example: true gives View.VISIBLE for mboundView2, false or null gives View.GONE.
                if (((dirtyFlags & 0x50002L) != 0)) {
                        ObservableBoolean messengerShowScrollToBottomButton = null;
                        if (messenger != null) {
                            // read messenger.showScrollToBottomButton
                            messengerShowScrollToBottomButton = messenger.showScrollToBottomButton;
                        }
                    updateRegistration(16, messengerShowScrollToBottomButton);


                        boolean messengerShowScrollToBottomButtonGet = false;
                        if (messengerShowScrollToBottomButton != null) {
                            // read messenger.showScrollToBottomButton.get()
                            messengerShowScrollToBottomButtonGet = messengerShowScrollToBottomButton.get();
                        }
                    if((dirtyFlags & 0x50002L) != 0) {
                        if(messengerShowScrollToBottomButtonGet) {
                                dirtyFlags |= 0x4000000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000000L;
                        }
                    }
                    // read messenger.showScrollToBottomButton.get() ? View.VISIBLE : View.GONE
                    messengerShowScrollToBottomButtonViewVISIBLEViewGONE = messengerShowScrollToBottomButtonGet ? View.VISIBLE : View.GONE;
                }
                // Only the text is bound; the visibility of the related click target is decided in
                // the room-state stage.
                if (((dirtyFlags & 0x60002L) != 0)) {
                        ObservableField<String> messengerChannelNotificationButtonText = null;
                        if (messenger != null) {
                            // read messenger.channelNotificationButtonText
                            messengerChannelNotificationButtonText = messenger.channelNotificationButtonText;
                        }
                    updateRegistration(17, messengerChannelNotificationButtonText);


                    if (messengerChannelNotificationButtonText != null) {
                        // read messenger.channelNotificationButtonText.get()
                        messengerChannelNotificationButtonTextGet = messengerChannelNotificationButtonText.get();
                    }
                }
        }
        // batch finished


        boolean messengerUnreadMessagesCountTextNotEmpty = false;
        // Runs only when the unread text was non-null. Example: "" yields false and "3" yields
        // true.
        if ((dirtyFlags & 0x400000000000L) != 0) {

                // read !messenger.unreadMessagesCountText.get().isEmpty()
                messengerUnreadMessagesCountTextNotEmpty = messengerUnreadMessagesCountTextGet != null ? !messengerUnreadMessagesCountTextGet.isEmpty() : true;
        }
        boolean messengerUserIsRoomMemberGet = false;
        boolean messengerUserIsRoomMemberNot = false;
        // 0x400000040000000 combines the two "isRoomChecked true" branch bits. userIsRoomMember is
        // therefore read and registered only when the room is checked; otherwise it stays false.
        if ((dirtyFlags & 0x400000040000000L) != 0) {

                ObservableBoolean messengerUserIsRoomMember = null;
                if (messenger != null) {
                    // read messenger.userIsRoomMember
                    messengerUserIsRoomMember = messenger.userIsRoomMember;
                }
            updateRegistration(7, messengerUserIsRoomMember);


                if (messengerUserIsRoomMember != null) {
                    // read messenger.userIsRoomMember.get()
                    messengerUserIsRoomMemberGet = messengerUserIsRoomMember.get();
                }
                // The negation is needed only on the non-member path, which is marked by branch
                // bit 0x40000000.
                if ((dirtyFlags & 0x40000000L) != 0) {
                    // read !messenger.userIsRoomMember.get()
                    messengerUserIsRoomMemberNot = !messengerUserIsRoomMemberGet;
                }
        }
        boolean messengerIsRoomCheckedUserIsRoomMemberNot = false;
        // Computes isRoomChecked && !userIsRoomMember. True sets 0x10000000 (read
        // roomIsPrivateGroup) and 0x10000000000 (also negate it); false sets the two matching
        // "false" bits instead.
        if ((dirtyFlags & 0x41083L) != 0) {

                // read messenger.isRoomChecked.get() ? !messenger.userIsRoomMember.get() : false
                messengerIsRoomCheckedUserIsRoomMemberNot = messengerIsRoomCheckedGet ? messengerUserIsRoomMemberNot : false;

                if((dirtyFlags & 0x41083L) != 0) {
                        if(messengerIsRoomCheckedUserIsRoomMemberNot) {
                                dirtyFlags = dirtyFlags | 0x10000000L | 0x10000000000L;
                        }
                        else {
                                dirtyFlags = dirtyFlags | 0x8000000L | 0x8000000000L;
                        }
                }
        }
        int messengerUnreadMessagesCountTextViewVISIBLEViewGONE = 0;
        // Example: null or "" hides textUnreadItemsCount, and "3" shows it.
        if ((dirtyFlags & 0x40802L) != 0) {

                // read messenger.unreadMessagesCountText.get() != null ? !messenger.unreadMessagesCountText.get().isEmpty() : false
                boolean messengerUnreadMessagesCountTextShown = messengerUnreadMessagesCountTextNotNull ? messengerUnreadMessagesCountTextNotEmpty : false;

                if((dirtyFlags & 0x40802L) != 0) {
                        if(messengerUnreadMessagesCountTextShown) {
                                dirtyFlags |= 0x10000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000000000L;
                        }
                }
                // read (messenger.unreadMessagesCountText shown) ? View.VISIBLE : View.GONE
                messengerUnreadMessagesCountTextViewVISIBLEViewGONE = messengerUnreadMessagesCountTextShown ? View.VISIBLE : View.GONE;
        }
        boolean messengerIsRoomCheckedUserIsRoomMember = false;
        // Computes isRoomChecked && userIsRoomMember. True sets 0x100000 (negate roomIsChannel)
        // and 0x1000000000000 (read roomIsChannel).
        if ((dirtyFlags & 0x400e3L) != 0) {

                // read messenger.isRoomChecked.get() ? messenger.userIsRoomMember.get() : false
                messengerIsRoomCheckedUserIsRoomMember = messengerIsRoomCheckedGet ? messengerUserIsRoomMemberGet : false;

                if((dirtyFlags & 0x400e3L) != 0) {
                        if(messengerIsRoomCheckedUserIsRoomMember) {
                                dirtyFlags = dirtyFlags | 0x100000L | 0x1000000000000L;
                        }
                        else {
                                dirtyFlags = dirtyFlags | 0x80000L | 0x800000000000L;
                        }
                }
        }

        boolean messengerRoomIsChannelGet = false;
        boolean messengerRoomIsChannelNot = false;
        boolean messengerRoomIsPrivateGroupGet = false;
        boolean messengerRoomIsPrivateGroupNot = false;
        // This mask is the union of the four bits that need roomIsChannel or roomIsPrivateGroup,
        // so neither field is read when the room is unchecked.
        if ((dirtyFlags & 0x1010010100000L) != 0) {

                // roomIsChannel is read only for a checked member; otherwise it stays false and
                // unregistered in this pass.
                if ((dirtyFlags & 0x1000000100000L) != 0) {

                        ObservableBoolean messengerRoomIsChannel = null;
                        if (messenger != null) {
                            // read messenger.roomIsChannel
                            messengerRoomIsChannel = messenger.roomIsChannel;
                        }
                    updateRegistration(5, messengerRoomIsChannel);


                        if (messengerRoomIsChannel != null) {
                            // read messenger.roomIsChannel.get()
                            messengerRoomIsChannelGet = messengerRoomIsChannel.get();
                        }
                        // Records !roomIsChannel: true sets 0x40000000000 and false sets
                        // 0x20000000000. The "false" bit later causes userIsRoomOwner to be read.
                        if ((dirtyFlags & 0x100000L) != 0) {
                            // read !messenger.roomIsChannel.get()
                            messengerRoomIsChannelNot = !messengerRoomIsChannelGet;

                            if((dirtyFlags & 0x100000L) != 0) {
                                    if(messengerRoomIsChannelNot) {
                                            dirtyFlags |= 0x40000000000L;
                                    }
                                    else {
                                            dirtyFlags |= 0x20000000000L;
                                    }
                            }
                        }
                }
                // roomIsPrivateGroup is read only for a checked non-member.
                if ((dirtyFlags & 0x10010000000L) != 0) {

                        ObservableBoolean messengerRoomIsPrivateGroup = null;
                        if (messenger != null) {
                            // read messenger.roomIsPrivateGroup
                            messengerRoomIsPrivateGroup = messenger.roomIsPrivateGroup;
                        }
                    updateRegistration(12, messengerRoomIsPrivateGroup);


                        if (messengerRoomIsPrivateGroup != null) {
                            // read messenger.roomIsPrivateGroup.get()
                            messengerRoomIsPrivateGroupGet = messengerRoomIsPrivateGroup.get();
                        }
                        // The negation is needed only when branch bit 0x10000000000 was set by the
                        // non-member test.
                        if ((dirtyFlags & 0x10000000000L) != 0) {
                            // read !messenger.roomIsPrivateGroup.get()
                            messengerRoomIsPrivateGroupNot = !messengerRoomIsPrivateGroupGet;
                        }
                }
        }

        int messengerRoomIsPrivateGroupViewVISIBLEViewGONE = 0;
        boolean messengerNotMemberRoomIsPrivateGroupNot = false;
        // Both results are false unless the room is checked and the user is not a member. The
        // first decides mboundView15. The second, when true, sets 0x100000000000 so that
        // roomMaxUsersNotReached() is called.
        if ((dirtyFlags & 0x41083L) != 0) {

                // read (isRoomChecked && !userIsRoomMember) ? messenger.roomIsPrivateGroup.get() : false
                boolean messengerNotMemberRoomIsPrivateGroup = messengerIsRoomCheckedUserIsRoomMemberNot ? messengerRoomIsPrivateGroupGet : false;
                // read (isRoomChecked && !userIsRoomMember) ? !messenger.roomIsPrivateGroup.get() : false
                messengerNotMemberRoomIsPrivateGroupNot = messengerIsRoomCheckedUserIsRoomMemberNot ? messengerRoomIsPrivateGroupNot : false;

                if((dirtyFlags & 0x41083L) != 0) {
                        if(messengerNotMemberRoomIsPrivateGroup) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                }
                if((dirtyFlags & 0x41083L) != 0) {
                        if(messengerNotMemberRoomIsPrivateGroupNot) {
                                dirtyFlags |= 0x100000000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000000L;
                        }
                }
                // Example: checked, not a member, private group gives VISIBLE; any other
                // combination gives GONE.
                messengerRoomIsPrivateGroupViewVISIBLEViewGONE = messengerNotMemberRoomIsPrivateGroup ? View.VISIBLE : View.GONE;
        }
        boolean messengerMemberRoomIsChannel = false;
        // A checked member of a channel sets 0x400000000, which asks for !userIsRoomOwner below.
        if ((dirtyFlags & 0x400e3L) != 0) {

                // read (isRoomChecked && userIsRoomMember) ? messenger.roomIsChannel.get() : false
                messengerMemberRoomIsChannel = messengerIsRoomCheckedUserIsRoomMember ? messengerRoomIsChannelGet : false;

                if((dirtyFlags & 0x400e3L) != 0) {
                        if(messengerMemberRoomIsChannel) {
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000L;
                        }
                }
        }
        boolean messengerUserIsRoomOwnerGet = false;
        boolean messengerUserIsRoomOwnerNot = false;
        // userIsRoomOwner is read for a member of a channel (to decide mboundView16) or when
        // roomIsChannel is true on the member path (for the write test). In any other case it
        // stays false.
        if ((dirtyFlags & 0x20400000000L) != 0) {

                ObservableBoolean messengerUserIsRoomOwner = null;
                if (messenger != null) {
                    // read messenger.userIsRoomOwner
                    messengerUserIsRoomOwner = messenger.userIsRoomOwner;
                }
            updateRegistration(6, messengerUserIsRoomOwner);


                if (messengerUserIsRoomOwner != null) {
                    // read messenger.userIsRoomOwner.get()
                    messengerUserIsRoomOwnerGet = messengerUserIsRoomOwner.get();
                }
                // The negation is needed only for the member-of-channel case marked by
                // 0x400000000.
                if ((dirtyFlags & 0x400000000L) != 0) {
                    // read !messenger.userIsRoomOwner.get()
                    messengerUserIsRoomOwnerNot = !messengerUserIsRoomOwnerGet;
                }
        }
        boolean messengerRoomMaxUsersNotReached = false;
        // roomMaxUsersNotReached() is a plain method, called only for a checked non-member of a
        // room that is not a private group. Its result is not observed, so it refreshes only when
        // a bit in 0x41083 is marked.
        if ((dirtyFlags & 0x100000000000L) != 0) {

                if (messenger != null) {
                    // read messenger.roomMaxUsersNotReached()
                    messengerRoomMaxUsersNotReached = messenger.roomMaxUsersNotReached();
                }
        }
        int messengerChannelNotOwnerViewVISIBLEViewGONE = 0;
        // Example: checked, member, channel and owner false gives VISIBLE for mboundView16; with
        // owner true it gives GONE.
        if ((dirtyFlags & 0x400e3L) != 0) {

                // read (member of a channel) ? !messenger.userIsRoomOwner.get() : false
                boolean messengerChannelNotOwner = messengerMemberRoomIsChannel ? messengerUserIsRoomOwnerNot : false;

                if((dirtyFlags & 0x400e3L) != 0) {
                        if(messengerChannelNotOwner) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                }
                messengerChannelNotOwnerViewVISIBLEViewGONE = messengerChannelNotOwner ? View.VISIBLE : View.GONE;
        }
        boolean messengerRoomIsChannelNotOrUserIsRoomOwner = false;
        // Computes !roomIsChannel || userIsRoomOwner. When the room is not a channel the owner
        // value is not consulted.
        if ((dirtyFlags & 0x100000L) != 0) {

                // read !messenger.roomIsChannel.get() || messenger.userIsRoomOwner.get()
                messengerRoomIsChannelNotOrUserIsRoomOwner = messengerRoomIsChannelNot ? true : messengerUserIsRoomOwnerGet;
        }
        int messengerRoomMaxUsersNotReachedViewVISIBLEViewGONE = 0;
        // Example: checked, not a member, not a private group and roomMaxUsersNotReached() true
        // gives VISIBLE for mboundView14; a false result gives GONE.
        if ((dirtyFlags & 0x41083L) != 0) {

                // read (not member, not private group) ? messenger.roomMaxUsersNotReached() : false
                boolean messengerCanJoinRoom = messengerNotMemberRoomIsPrivateGroupNot ? messengerRoomMaxUsersNotReached : false;

                if((dirtyFlags & 0x41083L) != 0) {
                        if(messengerCanJoinRoom) {
                                dirtyFlags |= 0x40000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000000000L;
                        }
                }
                messengerRoomMaxUsersNotReachedViewVISIBLEViewGONE = messengerCanJoinRoom ? View.VISIBLE : View.GONE;
        }
        int messengerMemberCanWriteViewVISIBLEViewGONE = 0;
        // Example: a checked member in a non-channel room gets VISIBLE; in a channel, only the
        // owner gets VISIBLE.
        if ((dirtyFlags & 0x400e3L) != 0) {

                // read (isRoomChecked && userIsRoomMember) ? (!roomIsChannel || userIsRoomOwner) : false
                boolean messengerMemberCanWrite = messengerIsRoomCheckedUserIsRoomMember ? messengerRoomIsChannelNotOrUserIsRoomOwner : false;

                if((dirtyFlags & 0x400e3L) != 0) {
                        if(messengerMemberCanWrite) {
                                dirtyFlags |= 0x1000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000L;
                        }
                }
                messengerMemberCanWriteViewVISIBLEViewGONE = messengerMemberCanWrite ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x40002L) != 0) {
            // A null actor leaves messengerNoMessagesString null, which setText writes as an empty
            // text.
            TextViewBindingAdapter.setText(this.mboundView1, messengerNoMessagesString);
        }
        // Text and visibility of mboundView1 use separate masks, so a showNoItems change does not
        // reread noMessagesString.
        if ((dirtyFlags & 0x40202L) != 0) {
            this.mboundView1.setVisibility(messengerShowNoItemsViewVISIBLEViewGONE);
        }
        // Gated by bit 18 alone, so listeners and text watchers are attached only on a full
        // rebind. A new actor or a field change does not reattach them.
        if ((dirtyFlags & 0x40000L) != 0) {
            this.mboundView12.setOnClickListener(mCallback11);
            this.mboundView14.setOnClickListener(mCallback12);
            this.mboundView15.setOnClickListener(mCallback13);
            this.mboundView16.setOnClickListener(mCallback14);
            this.mboundView2.setOnClickListener(mCallback9);
            this.mboundView8.setOnClickListener(mCallback10);
            // The inverse listener is installed as the after-change hook, with no before-change or
            // on-change callbacks.
            TextViewBindingAdapter.setTextWatcher(this.messageEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, messageEditTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.textAttachCount, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, textAttachCountandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x40016L) != 0) {
            // Called whenever allowSendMessage, messageAccentColor or the actor changes, with the
            // alpha already derived from allowSendMessage.
            com.garnetec.core.binding.BindingAdapters.setAccentActive(this.mboundView13, messengerAllowSendMessageGet, messengerAllowSendMessageAlpha, messengerMessageAccentColorGet);
        }
        // Both non-member views share mask 0x41083; at most one of them can be visible, because
        // one needs a private group and the other needs a non-private group.
        if ((dirtyFlags & 0x41083L) != 0) {
            this.mboundView14.setVisibility(messengerRoomMaxUsersNotReachedViewVISIBLEViewGONE);
            this.mboundView15.setVisibility(messengerRoomIsPrivateGroupViewVISIBLEViewGONE);
        }
        // Both member views share mask 0x400e3 and depend on the same checked-member result.
        if ((dirtyFlags & 0x400e3L) != 0) {
            this.mboundView16.setVisibility(messengerChannelNotOwnerViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(messengerMemberCanWriteViewVISIBLEViewGONE);
        }
        // Only the visibility is updated here; the click listener was attached in the bit-18
        // block.
        if ((dirtyFlags & 0x50002L) != 0) {
            this.mboundView2.setVisibility(messengerShowScrollToBottomButtonViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x40402L) != 0) {
            // isTyping is passed with a constant false as the last argument.
            com.garnetec.core.binding.BindingAdapters.setTranslationVisible(this.mboundView4, messengerIsTypingGet, false);
        }
        // typingText is written even while the typing view is hidden.
        if ((dirtyFlags & 0x48002L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, messengerTypingTextGet);
        }
        // mboundView6 and textAttachCount always receive the same visibility value.
        if ((dirtyFlags & 0x42002L) != 0) {
            this.mboundView6.setVisibility(messengerAttachCountViewVISIBLEViewGONE);
            this.textAttachCount.setVisibility(messengerAttachCountViewVISIBLEViewGONE);
            // View.setAlpha exists from API 11, so older builds keep the alpha from the layout.
            if(getBuildSdkInt() >= 11) {
                this.mboundView9.setAlpha(messengerAttachCountAlpha);
            }
        }
        // A null placeholder leaves the hint empty.
        if ((dirtyFlags & 0x4000aL) != 0) {
            this.messageEditText.setHint(messengerMessagePlaceholderGet);
        }
        // setText skips the write when the content matches the current text, so the echo from the
        // inverse listener does not rewrite the field.
        if ((dirtyFlags & 0x44002L) != 0) {
            TextViewBindingAdapter.setText(this.messageEditText, messengerMessageTextGet);
        }
        // Same skip-on-equal behaviour as for messageEditText applies to the attachment count
        // label's own write-back.
        if ((dirtyFlags & 0x40102L) != 0) {
            TextViewBindingAdapter.setText(this.textAttachCount, messengerAttachCountTextGet);
        }
        // Only the text is set; the enclosing click target's visibility comes from the room-state
        // stage.
        if ((dirtyFlags & 0x60002L) != 0) {
            TextViewBindingAdapter.setText(this.textNotificationButton, messengerChannelNotificationButtonTextGet);
        }
        // Text and visibility are written together, since both derive from the same read of
        // unreadMessagesCountText.
        if ((dirtyFlags & 0x40802L) != 0) {
            TextViewBindingAdapter.setText(this.textUnreadItemsCount, messengerUnreadMessagesCountTextGet);
            this.textUnreadItemsCount.setVisibility(messengerUnreadMessagesCountTextViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // messenger
        com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;
        // messenger != null
        boolean messengerJavaLangObjectNull = false;



        // The source ids match those given to the OnClickListener instances in the constructor.
        // Each case calls one actor method and does nothing when the actor is null.
        switch(sourceId) {
            case 1: {
                messengerJavaLangObjectNull = (messenger) != (null);
                // messenger != null
                if (messengerJavaLangObjectNull) {


                    messenger.scrollToBottom();
                }
                break;
            }
            case 2: {
                messengerJavaLangObjectNull = (messenger) != (null);
                // messenger != null
                if (messengerJavaLangObjectNull) {


                    messenger.addAttach();
                }
                break;
            }
            case 3: {
                messengerJavaLangObjectNull = (messenger) != (null);
                // messenger != null
                if (messengerJavaLangObjectNull) {


                    messenger.sendMessage();
                }
                break;
            }
            case 4: {
                messengerJavaLangObjectNull = (messenger) != (null);
                // messenger != null
                if (messengerJavaLangObjectNull) {


                    messenger.addUserToRoomMembers();
                }
                break;
            }
            case 5: {
                messengerJavaLangObjectNull = (messenger) != (null);
                // messenger != null
                if (messengerJavaLangObjectNull) {


                    messenger.deleteRoom();
                }
                break;
            }
            case 6: {
                messengerJavaLangObjectNull = (messenger) != (null);
                // messenger != null
                if (messengerJavaLangObjectNull) {


                    messenger.changeUserRoomNotifications();
                }
                break;
            }
        }
    }
    /**
     * Delegates to the four-argument version with the default DataBindingComponent.
     */
    @NonNull
    public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil.inflate inflates the layout against the given parent and returns the binding
     * it creates for the result.
     */
    @NonNull
    public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentMessengerChatActorBinding)DataBindingUtil.<FragmentMessengerChatActorBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_messenger_chat_actor, root, attachToRoot, bindingComponent);
    }
    /**
     * Delegates to the parentless variant with the default DataBindingComponent.
     */
    @NonNull
    public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so layout parameters declared on the root are not applied, then
     * goes through bind's tag check.
     */
    @NonNull
    public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_messenger_chat_actor, null, false), bindingComponent);
    }
    /**
     * Delegates to the two-argument bind with the default DataBindingComponent.
     */
    @NonNull
    public static FragmentMessengerChatActorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds a fresh binding on an existing view tree after checking the root tag.
     */
    @NonNull
    public static FragmentMessengerChatActorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException when the root's tag differs from the layout tag expected here,
        // for example for a view from a different layout.
        if (!"layout/fragment_messenger_chat_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMessengerChatActorBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): messenger.isRoomChecked
        flag 1 (0x2L): messenger
        flag 2 (0x4L): messenger.allowSendMessage
        flag 3 (0x8L): messenger.messagePlaceholder
        flag 4 (0x10L): messenger.messageAccentColor
        flag 5 (0x20L): messenger.roomIsChannel
        flag 6 (0x40L): messenger.userIsRoomOwner
        flag 7 (0x80L): messenger.userIsRoomMember
        flag 8 (0x100L): messenger.attachCountText
        flag 9 (0x200L): messenger.showNoItems
        flag 10 (0x400L): messenger.isTyping
        flag 11 (0x800L): messenger.unreadMessagesCountText
        flag 12 (0x1000L): messenger.roomIsPrivateGroup
        flag 13 (0x2000L): messenger.attachCount
        flag 14 (0x4000L): messenger.messageText
        flag 15 (0x8000L): messenger.typingText
        flag 16 (0x10000L): messenger.showScrollToBottomButton
        flag 17 (0x20000L): messenger.channelNotificationButtonText
        flag 18 (0x40000L): null
    flag mapping end*/
}
