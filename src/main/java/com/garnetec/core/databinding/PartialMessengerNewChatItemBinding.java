/*
 * Binds one row of the new-chat list: it shows a user's profile icon, name, optional work line and
 * status indicator, and sends a tap on the row to the parent actor. Callers hand in the row data
 * with setItem and the actor with setItemParent. Each setter marks a bit in mDirtyFlags and asks
 * for a rebind, and executeBindings later reads and clears those bits to update only the views
 * that depend on what changed. The actor is observed, so a whole-object change on it re-runs the
 * accent-colour binding. The item is not observed.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;
import com.facebook.drawee.view.SimpleDraweeView;

public class PartialMessengerNewChatItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These two views are found by resource id at slots 6 and 7 rather than by binding tag, so
        // the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(com.garnetec.core.R.id.image_user_profile_status_icon, 7);
    }
    /**
     * Bit 0x1 means itemParent changed, 0x2 means item changed and 0x4 means a full rebind, which
     * includes the click listener; the constructor replaces the initial all-ones value through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final ImageView imageUserProfileStatusIcon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final TextView userProfileNames;
    @NonNull
    public final TextView userProfileWorks;
    // variables
    @Nullable
    private UserProfileItem mItem;
    @Nullable
    private MessengerNewChatActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback94;

    public PartialMessengerNewChatItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, and slot 0 is used by setItemParent for the
        // actor.
        super(bindingComponent, root, 1);
        // Returns 8 views indexed by slot; the casts below depend on the layout placing each view
        // at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imageUserProfileIcon = (SimpleDraweeView) bindings[2];
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (ImageView) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeUserProfileIcon = (RelativeLayout) bindings[6];
        this.relativeUserProfileStatusIconLayout = (RelativeLayout) bindings[3];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames = (TextView) bindings[4];
        this.userProfileNames.setTag(null);
        this.userProfileWorks = (TextView) bindings[5];
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback94 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, yet 0x4 also passes the 0x6 and 0x7 masks in executeBindings,
                // so every view is rebound and the listener is attached.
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
        // Variable ids 25 and 27 route to the two setters; any other id returns false so the
        // caller knows nothing was set.
        if (25 == variableId) {
            setItem((UserProfileItem) variable);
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
     * The item is not registered for change notifications, so edits made inside it after this call
     * appear only after another setItem or invalidateAll.
     */
    public void setItem(@Nullable UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public UserProfileItem getItem() {
        return mItem;
    }

    public void setItemParent(@Nullable MessengerNewChatActor ItemParent) {
        // Replaces whatever was registered in slot 0 with the new actor, so changes on an earlier
        // actor no longer mark this row dirty.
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
        // Only field id 0 marks the actor dirty; other property ids return false and schedule no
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
        // The flags are copied and cleared under the lock, so a setter called while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemParentAccentColor = 0;
        int workTextVisibilityInt = 0;
        java.lang.String itemWorkText = null;
        java.lang.String itemNameText = null;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        boolean itemWorkTextJavaLangObjectNull = false;
        boolean itemWorkTextNullOrEmpty = false;

        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {
                // With a null item both texts stay null, so the name is cleared and the work line
                // ends up hidden.
                if (item != null) {
                        // read item.getWorkText()
                        itemWorkText = item.getWorkText();
                        // read item.getNameText()
                        itemNameText = item.getNameText();
                }


                    // read item.getWorkText() == null
                    itemWorkTextJavaLangObjectNull = (itemWorkText) == (null);
                // Bits 0x10 and 0x8 record whether the work text was null, so isEmpty below is
                // only called on a non-null string.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemWorkTextJavaLangObjectNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            }

            if (itemParent != null) {
                    // read itemParent.getAccentColor()
                    itemParentAccentColor = itemParent.getAccentColor();
            }
        }

        // For example, "" is non-null, so 0x8 is set, isEmpty gives true and the work line becomes
        // GONE; "Engineer" gives false and VISIBLE.
        if ((dirtyFlags & 0x8L) != 0 && itemWorkText != null) {
                // read item.getWorkText().isEmpty()
                itemWorkTextNullOrEmpty = itemWorkText.isEmpty();
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // A null work text counts as empty, so it is hidden the same way as "".
                if (itemWorkTextJavaLangObjectNull) {
                    itemWorkTextNullOrEmpty = true;
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemWorkTextNullOrEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // hide the work text when it is null or empty
                    workTextVisibilityInt = ((itemWorkTextNullOrEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The size and text size are read from dimension resources on every item change, so
            // the icon follows the current configuration's values.
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(workTextVisibilityInt);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full rebind, because it reads mItem and
            // mItemParent at click time rather than capturing them.
            this.mboundView1.setOnClickListener(mCallback94);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs when either variable changes; with no actor the accent colour passed is 0.
            BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (java.lang.Float) null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;


        // Despite their names, both flags hold the result of a != null test, and the call below
        // needs both to be true.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        itemJavaLangObjectNull = (item) != (null);
        if (itemParentJavaLangObjectNull&&itemJavaLangObjectNull) {


            // Opens or creates a room for the user id of the item bound at the moment of the
            // click, not at bind time.
            itemParent.createOrOpenRoom(item.getUserId());
        }
    }
    @NonNull
    public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialMessengerNewChatItemBinding)DataBindingUtil.<PartialMessengerNewChatItemBinding>inflate(inflater, R.layout.partial_messenger_new_chat_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return bind(inflater.inflate(R.layout.partial_messenger_new_chat_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMessengerNewChatItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerNewChatItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout's tag; a view from any other layout, or one with no tag,
        // fails here with a RuntimeException that includes the tag it found.
        if (!"layout/partial_messenger_new_chat_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMessengerNewChatItemBinding(bindingComponent, view);
    }
}
