/*
 * Binds one notification row to a NotificationItem (the item) and a NotificationsListActor (the
 * parent). The setters mark bits in mDirtyFlags (0x1 parent, 0x2 item, 0x4 full invalidation) and
 * request a rebind. executeBindings then takes and clears the bits and updates the row's
 * background, icon, date and title from the item. The parent is used only at click time:
 * mCallback100 on the LinearLayout calls navigate, and mCallback101 on the icon calls
 * navigateToUserProfile, both through _internalCallbackOnClick.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

public class PartialNotificationGembaLikeItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 5 of the bindings array is the only view that mapBindings locates by its id; slots 0 to
     * 4 are the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.relative_user_profile_icon, 5);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView mboundView2;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final android.widget.TextView textDate;
    @NonNull
    public final android.widget.TextView textTitle;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.NotificationItem mItem;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.NotificationsListActor mItemParent;
    /**
     * Starts with every bit set, but invalidateAll in the constructor replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback100;
    @Nullable
    private final android.view.View.OnClickListener mCallback101;

    public PartialNotificationGembaLikeItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 is the number of observed fields; slot 0 is the parent.
        super(bindingComponent, root, 1);
        // 6 is the size of the bindings array, covering slots 0 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[5];
        this.textDate = (android.widget.TextView) bindings[4];
        this.textDate.setTag(null);
        this.textTitle = (android.widget.TextView) bindings[3];
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback100 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback101 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Called after both callbacks exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside mask 0x6, so a full invalidation re-runs both the item block and
                // the listener block.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including a lone 0x1 from a parent change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false and store nothing.
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.NotificationItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not observed, so changes inside the same object show only after another setItem
     * call or invalidateAll.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.NotificationItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.NotificationItem getItem() {
        return mItem;
    }

    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // Registers the new parent in observation slot 0 before the field changes.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // 0x1 alone matches neither mask 0x6 nor mask 0x4, so a parent change clears the flags
            // without touching any view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.NotificationsListActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Returning true makes the base class schedule a rebind; any field id other than 0 is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps bits set by a concurrent setter
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals fix the item and parent for the whole pass.
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        java.lang.Boolean itemRead = null;
        java.util.Date itemCreatedAtDate = null;
        android.graphics.drawable.Drawable itemReadBoundViewsMboundView0Drawable = null;
        int itemReadBoundViewsMboundView0Drawable_ = 0;
        java.lang.Integer itemUserProfileId = null;

        // For example, flags 0x4 plus setItem gives 0x6, which runs this block and the listener
        // block.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null item leaves every read value null. safeUnbox turns the null read flag
                // into false, so the row shows the not-read color.
                if (item != null) {
                    // read item.read
                    itemRead = item.getRead();
                    // read item.createdAtDate
                    itemCreatedAtDate = item.getCreatedAtDate();
                    // read item.userProfileId
                    itemUserProfileId = item.getUserProfileId();
                }


                // read safeUnbox(item.read)
                boolean itemReadJavaLangBooleanFalse = false;
                // read safeUnbox(item.read)
                itemReadJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(itemRead);
            if((dirtyFlags & 0x6L) != 0) {
                if(itemReadJavaLangBooleanFalse) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read safeUnbox(item.read) ? nla_item_read_color : nla_item_not_read_color
                itemReadBoundViewsMboundView0Drawable_ = itemReadJavaLangBooleanFalse ? getColorFromResource(mboundView0, com.garnetec.core.R.color.nla_item_read_color) : getColorFromResource(mboundView0, com.garnetec.core.R.color.nla_item_not_read_color);
                // setBackground needs a Drawable, so the color int is converted.
                itemReadBoundViewsMboundView0Drawable = android.databinding.adapters.Converters.convertColorToDrawable(itemReadBoundViewsMboundView0Drawable_);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, itemReadBoundViewsMboundView0Drawable);
            // Icon dimensions are read from resources on every pass, and the profile id may be
            // null.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId, this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_item_icon_size), this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            // The whole item, possibly null, drives the title text.
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, item);
        }
        // The listeners attach only on full invalidation. They read the current fields when
        // clicked, so later setter calls need no new listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback100);
            this.mboundView2.setOnClickListener(mCallback101);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 and 2 match the constructor's callbacks; any other id falls through and does
        // nothing.
        switch(sourceId) {
        case 1: {
            // itemParent
            com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
            // item
            com.garnetec.core.dal.dto.NotificationItem item = mItem;
            // itemParent != null
            boolean itemParentJavaLangObjectNull = false;



            // A null parent makes a row click a no-op; the item is passed even when null.
            itemParentJavaLangObjectNull = (itemParent) != (null);
            if (itemParentJavaLangObjectNull) {




                itemParent.navigate(item);
            }
            break;
        }
        case 2: {
            // item
            com.garnetec.core.dal.dto.NotificationItem item = mItem;
            // itemParent != null
            boolean itemParentJavaLangObjectNull = false;
            // itemParent
            com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;


            // Same guard as the row click, but this path goes to the user profile.
            itemParentJavaLangObjectNull = (itemParent) != (null);
            if (itemParentJavaLangObjectNull) {




                itemParent.navigateToUserProfile(item);
            }
            break;
        }
        }
    }
    @NonNull
    public static PartialNotificationGembaLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationGembaLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PartialNotificationGembaLikeItemBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.partial_notification_gemba_like_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNotificationGembaLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationGembaLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then checks the tag in bind.
        return bind(inflater.inflate(R.layout.partial_notification_gemba_like_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNotificationGembaLikeItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationGembaLikeItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this exact tag, including a null one, throws RuntimeException rather than
        // being bound.
        if (!"layout/partial_notification_gemba_like_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNotificationGembaLikeItemBinding(bindingComponent, view);
    }
}
