/*
 * Binds the fixed "create group room" row at the top of the new-chat list: it shows an icon tinted
 * with the actor's accent colour and a title taken from the actor. A tap on the row asks the actor
 * to create a new group room. Only the actor drives the views. setItemParent registers the actor
 * for change notifications and sets a dirty bit, and executeBindings reads the accent colour and
 * title again when that bit or the full-rebind bit is set.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;

public class PartialMessengerNewGroupRoomItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 means the actor changed and 0x4 means a full rebind, which includes the click
     * listener; the item sets no bit.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ImageView imageCreateRoomIcon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView textCreateRoomTitle;
    // variables
    @Nullable
    private MessengerNewChatRecyclerAdapter.NewGroupRoomItem mItem;
    @Nullable
    private MessengerNewChatActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback20;

    public PartialMessengerNewGroupRoomItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed-object slot, used in slot 0 by setItemParent.
        super(bindingComponent, root, 1);
        // Three views, all found by binding tag, so each one's tag is cleared after it is cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageCreateRoomIcon = (ImageView) bindings[1];
        this.imageCreateRoomIcon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textCreateRoomTitle = (TextView) bindings[2];
        this.textCreateRoomTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback20 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes the 0x5 mask below, so a full rebind also refreshes the icon tint and
                // the title.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 25 and 27 route to the setters; any other id returns false.
        if (25 == variableId) {
            setItem((MessengerNewChatRecyclerAdapter.NewGroupRoomItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((MessengerNewChatActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item only; neither executeBindings nor the click handler reads it.
     */
    public void setItem(@Nullable MessengerNewChatRecyclerAdapter.NewGroupRoomItem Item) {
        this.mItem = Item;
    }

    @Nullable
    public MessengerNewChatRecyclerAdapter.NewGroupRoomItem getItem() {
        return mItem;
    }

    public void setItemParent(@Nullable MessengerNewChatActor ItemParent) {
        // Moves the slot-0 registration to the new actor, so later whole-object changes on it mark
        // 0x1 through onChangeItemParent.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Nullable
    public MessengerNewChatActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((MessengerNewChatActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(MessengerNewChatActor ItemParent, int fieldId) {
        // Only field id 0 marks the actor dirty; any other property id returns false and causes no
        // rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so setters called during binding
        // schedule a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemParentCreateGroupRoomTitle = null;
        int itemParentAccentColor = 0;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;

        if ((dirtyFlags & 0x5L) != 0) {
            // With no actor the colour stays 0 and the title stays null, which clears the text.
            if (itemParent != null) {
                    // read itemParent.getAccentColor()
                    itemParentAccentColor = itemParent.getAccentColor();
                    // read itemParent.getCreateGroupRoomTitle()
                    itemParentCreateGroupRoomTitle = itemParent.getCreateGroupRoomTitle();
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Passes null for the Boolean and Float arguments, so only the accent colour is
            // supplied to the adapter.
            BindingAdapters.setAccentActive(this.imageCreateRoomIcon, (java.lang.Boolean) null, (java.lang.Float) null, itemParentAccentColor);
            TextViewBindingAdapter.setText(this.textCreateRoomTitle, itemParentCreateGroupRoomTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener goes on the root view, so the whole row is tappable; it is attached
            // only on a full rebind because it reads mItemParent at click time.
            this.mboundView0.setOnClickListener(mCallback20);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;



        // Despite its name, the flag holds itemParent != null; with no actor bound, a tap does
        // nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


            itemParent.createNewGroupRoom();
        }
    }
    @NonNull
    public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialMessengerNewGroupRoomItemBinding)DataBindingUtil.<PartialMessengerNewGroupRoomItemBinding>inflate(inflater, R.layout.partial_messenger_new_group_room_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.partial_messenger_new_group_room_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMessengerNewGroupRoomItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewGroupRoomItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws a RuntimeException that
        // includes the tag it found.
        if (!"layout/partial_messenger_new_group_room_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMessengerNewGroupRoomItemBinding(bindingComponent, view);
    }
}
