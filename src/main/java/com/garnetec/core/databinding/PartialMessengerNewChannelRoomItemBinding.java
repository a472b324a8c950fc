/*
 * Binds the row that offers to create a new channel room to a MessengerNewChatActor: the actor
 * supplies the row's title text and accent colour, and a tap on the root layout asks it to create
 * the room. Only the actor is observed, while setItem just stores the item and only getItem reads
 * it back. setItemParent and actor change events OR bits into mDirtyFlags. executeBindings clears
 * them and refreshes the icon and title when the actor bit or the full-rebind bit is set.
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

public class PartialMessengerNewChannelRoomItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final ImageView imageCreateRoomIcon;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView textCreateRoomTitle;
    @Nullable
    private MessengerNewChatActor mItemParent;
    @Nullable
    private MessengerNewChatRecyclerAdapter.NewChannelRoomItem mItem;
    @Nullable
    private final android.view.View.OnClickListener onClickCallback;
    /**
     * Starts with every bit set so a binding is pending from creation; invalidateAll in the
     * constructor narrows it to 0x4. Bit 0x1 means the actor was replaced or broadly changed, and
     * 0x4 means a full rebind that also attaches the click listener.
     */
    private long mDirtyFlags = -1L;

    public PartialMessengerNewChannelRoomItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed object, the actor, held in slot 0.
        super(bindingComponent, root, 1);
        // The layout has 3 bound views: the root layout at index 0, the icon at 1 and the title at
        // 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.imageCreateRoomIcon = (ImageView) bindings[1];
        this.imageCreateRoomIcon.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textCreateRoomTitle = (TextView) bindings[2];
        this.textCreateRoomTitle.setTag(null);
        setRootTag(root);
        // listeners
        onClickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeItemParent(MessengerNewChatActor ItemParent, int fieldId) {
        // Only id 0 sets bit 0x1; any other property id returns false and causes no rebind, so the
        // title and colour refresh only on such broad notifications or when a new actor is set.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0:
            return onChangeItemParent((MessengerNewChatActor) object, fieldId);
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough because the 0x5 mask used for the icon and title also
                // contains it.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears under the lock, so changes that arrive during this pass
            // schedule another one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemParentCreateChannelRoomTitle = null;
        int itemParentAccentColor = 0;


        MessengerNewChatActor itemParent = mItemParent;

        if ((dirtyFlags & 0x5L) != 0) {
            // With no actor both values keep their defaults, a null title and colour 0.
            if (itemParent != null) {
                // read itemParent.createChannelRoomTitle
                itemParentCreateChannelRoomTitle = itemParent.getCreateChannelRoomTitle();
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind; the handler reads mItemParent at tap time, so a
            // later actor change needs no reattachment.
            this.rootLayout.setOnClickListener(onClickCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Only the actor's accent colour is supplied; the adapter's two middle arguments are
            // passed as null.
            BindingAdapters.setAccentActive(this.imageCreateRoomIcon, (java.lang.Boolean)null, (java.lang.Float)null, itemParentAccentColor);
            TextViewBindingAdapter.setText(this.textCreateRoomTitle, itemParentCreateChannelRoomTitle);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 25 and 27 are the variables this layout declares; any other id returns false.
        if (25 == variableId) {
            setItem((MessengerNewChatRecyclerAdapter.NewChannelRoomItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((MessengerNewChatActor) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable MessengerNewChatRecyclerAdapter.NewChannelRoomItem Item) {
        // Only stores the item: it sets no observation, no dirty bit and no rebind, so changing it
        // alone leaves the views as they are.
        this.mItem = Item;
    }
    @Nullable
    public MessengerNewChatRecyclerAdapter.NewChannelRoomItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable MessengerNewChatActor ItemParent) {
        // Moves observation to the new actor, so events from the old one stop; the following
        // rebind request merges with any others still pending.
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
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {

        MessengerNewChatActor itemParent = mItemParent;


        boolean itemParentJavaLangObjectNull = false;


        itemParentJavaLangObjectNull = (itemParent) != (null);


        // A tap made while no actor is set does nothing.
        if (itemParentJavaLangObjectNull) {
            itemParent.createNewChannelRoom();
        }
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with the given parent through DataBindingUtil, which builds this binding from
        // the inflated view.
        return (PartialMessengerNewChannelRoomItemBinding)DataBindingUtil.<PartialMessengerNewChannelRoomItemBinding>inflate(inflater,
                R.layout.partial_messenger_new_channel_room_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then binds the resulting root view.
        return bind(inflater.inflate(R.layout.partial_messenger_new_channel_room_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker with a RuntimeException before
        // any cast is attempted.
        if (!"layout/partial_messenger_new_channel_room_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMessengerNewChannelRoomItemBinding(bindingComponent, view);
    }
}
