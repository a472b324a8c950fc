/*
 * Binds one notification row to a NotificationItem (the item) and a NotificationsListActor (the
 * parent), updating only the views whose inputs changed. The setters record which input changed as
 * bits in mDirtyFlags (0x1 parent, 0x2 item, 0x4 full invalidation) and request a rebind.
 * executeBindings later takes and clears those bits under the lock, reads the item's read flag,
 * date and user profile id and the parent's accent color, and passes them to BindingAdapters. A
 * click on the LinearLayout goes through mCallback79 to _internalCallbackOnClick, which hands the
 * current item to the parent's navigate.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

public class PartialNotificationFavoriteItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 6 of the bindings array is the only view that mapBindings locates by its id; slots 0 to
     * 5 are the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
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
     * Starts with every bit set, but the constructor's call to invalidateAll replaces this with
     * 0x4 before any binding pass runs.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback79;

    public PartialNotificationFavoriteItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 is the number of observed fields; slot 0 is the parent, registered in
        // setItemParent.
        super(bindingComponent, root, 1);
        // 7 is the size of the bindings array, covering slots 0 to 6 that the casts below index
        // into.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[6];
        this.textDate = (android.widget.TextView) bindings[5];
        this.textDate.setTag(null);
        this.textTitle = (android.widget.TextView) bindings[4];
        this.textTitle.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback79 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback79 is created, because the pass it schedules attaches that
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4 rather than OR-ing it. 0x4 lies inside both masks 0x6 and 0x5, so
                // one invalidation re-runs every block of executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including the 0x4 left by the constructor before the first
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only these two ids are accepted. Any other id returns false and stores nothing.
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
     * The item is not registered for observation. Changes made inside the same item object reach
     * the views only after another setItem call or invalidateAll.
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
        // Moves observation slot 0 to the new parent before the field is replaced, so change
        // events from the new parent reach onFieldChange.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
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
        // Slot 0 is the only observed slot, so every other id returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Only field id 0 marks the parent dirty and returns true, which makes the base class
        // schedule a rebind. Other field changes are ignored here.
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
        // Takes a snapshot of the bits and clears them in one locked step. A setter that runs
        // during this pass sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals so that every view in this pass is bound from the same
        // pair of objects.
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        int itemParentAccentColor = 0;
        java.lang.Boolean itemRead = null;
        android.graphics.drawable.Drawable itemReadBoundViewsMboundView0Drawable = null;
        int itemReadBoundViewsMboundView0Drawable_ = 0;
        int itemParentAccentColorInt0 = 0;
        java.util.Date itemCreatedAtDate = null;
        java.lang.Integer itemUserProfileId = null;

        // Runs when the item changed or after invalidateAll. For example, flags 0x4 after the
        // constructor plus setItem gives 0x6, so this block, the listener block and the 0x5 block
        // all run.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null item leaves read, date and profile id null. safeUnbox then turns the null
                // read into false, so the row gets the not-read color.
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
                // The color int is wrapped as a drawable because setBackground takes a Drawable.
                itemReadBoundViewsMboundView0Drawable = android.databinding.adapters.Converters.convertColorToDrawable(itemReadBoundViewsMboundView0Drawable_);
        }
        // Runs when the parent changed or after invalidateAll. A null parent leaves the accent
        // color at 0.
        if ((dirtyFlags & 0x5L) != 0) {



                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }

                itemParentAccentColorInt0 = itemParentAccentColor;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, itemReadBoundViewsMboundView0Drawable);
            // The icon size and generated-text size are read from resources on each pass and
            // passed with the possibly null profile id.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId, this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_item_icon_size), this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            // Passes the whole item, which may be null, for the title text.
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, item);
        }
        // The listener is attached only on full invalidation. It reads mItem and mItemParent at
        // click time, so changing either one needs no new listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback79);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Only this ImageView depends on the parent during binding; it gets the accent color
            // and a stroke width from resources.
            com.garnetec.core.binding.BindingAdapters.setBackgroundAccentColor(this.mboundView3, itemParentAccentColorInt0, this.mboundView3.getResources().getDimension(R.dimen.item_10_user_status_icon_layout_circle_stroke_width));
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        // item
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // With no parent set the click does nothing. The item is passed as it is, even when null.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {




            itemParent.navigate(item);
        }
    }
    @NonNull
    public static PartialNotificationFavoriteItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the overload below does the inflating.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationFavoriteItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PartialNotificationFavoriteItemBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.partial_notification_favorite_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNotificationFavoriteItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationFavoriteItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.partial_notification_favorite_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNotificationFavoriteItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationFavoriteItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag test fails for a null tag too, so any view not inflated from this layout throws
        // instead of being bound.
        if (!"layout/partial_notification_favorite_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNotificationFavoriteItemBinding(bindingComponent, view);
    }
}
