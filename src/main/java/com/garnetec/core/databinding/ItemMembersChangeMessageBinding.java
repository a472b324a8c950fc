/*
 * Binds a chat row for a membership change, drawn from an observable MembersChangeMessageItem. The
 * row shows the author's avatar in a SimpleDraweeView and the message's action text in a TextView.
 * The message is observed through slot 0, so its property notifications set dirty bits. The
 * MessengerChatAdapter is only stored and is read when the avatar is tapped. executeBindings takes
 * the dirty mask and updates the text, the avatar or the click listener only for the bits that
 * concern each. A tap reaches _internalCallbackOnClick, which passes OPEN_USER_PROFILE and the
 * current message to the adapter's onClick.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemMembersChangeMessageBinding extends ViewDataBinding implements OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are located by id; incoming_bubble goes to index 3 of the
     * bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final LinearLayout incomingBubble;
    /**
     * Bits: 1 is a new message or whole-message change, 2 a new adapter, 4 an author profile
     * change, 8 an action text change and 16 a full invalidation.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final SimpleDraweeView simpledraweeIncomeMessageAuthorLogo;
    @Nullable
    private MessengerChatAdapter mAdapter;
    @Nullable
    private MembersChangeMessageItem mMessage;
    @Nullable
    private final View.OnClickListener mCallback5;

    static {
        sViewsWithIds.put(R.id.incoming_bubble, 3);
    }

    public ItemMembersChangeMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Four views are mapped: 0 is the root, 1 the avatar, 2 the text and 3 the bubble found by
        // id.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.incomingBubble = (LinearLayout) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.simpledraweeIncomeMessageAuthorLogo = (SimpleDraweeView) bindings[1];
        this.simpledraweeIncomeMessageAuthorLogo.setTag(null);
        setRootTag(root);
        // Source id 1 tags this listener's callbacks into _internalCallbackOnClick. It is created
        // once and reattached on each full invalidation.
        this.mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    protected void executeBindings() {
        long dirtyFlags;
        String messageActionText;
        UserProfileItem messageAuthorProfile;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MembersChangeMessageItem message = this.mMessage;
        MessengerChatAdapter adapter = this.mAdapter;
        // 29 is every bit except 2, so a new adapter alone reads nothing and updates no view.
        long dirtyFlagsOrAary = dirtyFlags & 29L;
        if (dirtyFlagsOrAary != 0L) {
            messageActionText = null;
            // 21 = 1 + 4 + 16, so the profile is read only when the message, its author profile or
            // everything changed.
            if ((dirtyFlags & 21L) != 0L && message != null) {
                messageAuthorProfile = message.getAuthorProfile();
            } else {
                messageAuthorProfile = null;
            }

            // 25 = 1 + 8 + 16. For example, an action text change alone gives 8 & 25 = 8 but 8 &
            // 21 = 0, so only the text is reset and the avatar is left alone.
            if (!((dirtyFlags & 25L) == 0L || message == null)) {
                messageActionText = message.getActionText();
            }
        } else {
            messageAuthorProfile = null;
            messageActionText = null;
        }

        if ((dirtyFlags & 25L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, messageActionText);
        }

        // Only a full invalidation attaches the listener. The listener reads the adapter and
        // message itself when tapped, so it needs no rebinding when they change.
        if ((dirtyFlags & 16L) != 0L) {
            this.simpledraweeIncomeMessageAuthorLogo.setOnClickListener(this.mCallback5);
        }

        if ((dirtyFlags & 21L) != 0L) {
            // Both sizes are read from resources on every avatar update. A null message or profile
            // is passed on as null.
            BindingAdapters.setMessageAuthorIcon(this.simpledraweeIncomeMessageAuthorLogo, messageAuthorProfile, this.simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(com.garnetec.core.R.dimen.mca_message_author_icon_size), this.simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(com.garnetec.core.R.dimen.mca_message_author_icon_text_size));
        }

    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 16 alone makes the first pass after construction set the text, the avatar and
            // the listener.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 35: binding id of message, 5: binding id of adapter
        if (35 == variableId) {
            this.setMessage((MembersChangeMessageItem)variable);
        } else {
            if (5 != variableId) {
                return false;
            }

            this.setAdapter((MessengerChatAdapter)variable);
        }

        return true;
    }

    public void setMessage(@Nullable MembersChangeMessageItem Message) {
        // Starts observing the new message in slot 0 and drops the previous one, so its property
        // changes reach onChangeMessage.
        this.updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Nullable
    public MembersChangeMessageItem getMessage() {
        return this.mMessage;
    }

    /**
     * The adapter is not observed, and bit 2 matches no binding, so a new adapter only takes
     * effect on the next avatar tap.
     */
    public void setAdapter(@Nullable MessengerChatAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public MessengerChatAdapter getAdapter() {
        return this.mAdapter;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeMessage((MembersChangeMessageItem)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Returning true lets the base class schedule a rebind. Other field ids are ignored.
     */
    private boolean onChangeMessage(MembersChangeMessageItem Message, int fieldId) {
        // 0: all fields, 10: author profile, 1: action text
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 10) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else if (fieldId == 1) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Only one callback exists, so sourceId is not checked. With no adapter a tap does nothing,
     * and the message is passed even when null.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        MessengerChatAdapter adapter = this.mAdapter;
        MembersChangeMessageItem message = this.mMessage;
        if (adapter != null) {
            adapter.onClick(MessengerChatAdapter.OnClickAction.OPEN_USER_PROFILE, message);
        }

    }

    @NonNull
    public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemMembersChangeMessageBinding) DataBindingUtil.inflate(inflater, R.layout.item_members_change_message, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds, so the tag check in bind applies here too.
        return bind(inflater.inflate(R.layout.item_members_change_message, null, false), bindingComponent);
    }

    @NonNull
    public static ItemMembersChangeMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMembersChangeMessageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of item_members_change_message carries this tag. Any other view, or a null
        // tag, ends in a RuntimeException.
        if (!"layout/item_members_change_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemMembersChangeMessageBinding(bindingComponent, view);
        }
    }
}
