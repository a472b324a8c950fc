/*
 * Renders one notification row from a NotificationItem and passes clicks on it to a
 * NotificationsListActor. The setters store a variable, mark it dirty under the object's lock and
 * ask for a rebind. executeBindings takes and clears the pending flags, then redraws everything
 * that comes from the item. The click listener, attached on a full pass, reads the parent and the
 * item only when a click arrives, so swapping either takes effect without reattaching anything.
 * The parent is also registered as an observable, so its change notifications mark it dirty.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

/**
 * Binds one post-like notification row, laid out like a plain like row. The item drives the
 * background, the icon, the date and the title; the parent only receives clicks. Dirty bits: 0x1
 * for the parent, 0x2 for the item, and 0x4 for a full pass that also attaches the listener.
 */
public class PartialNotificationPostLikeItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The profile icon container has no bound expression, so it is looked up by id to land at
        // index 5 of the bindings array; unlike the other views, its tag is left as it is.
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
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialNotificationPostLikeItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 reserves one observable slot, slot 0, which setItemParent fills through
        // updateRegistration.
        super(bindingComponent, root, 1);
        // Collects 6 views by index: 0 to 4 come from binding tags, which the lines below clear
        // after lookup, and 5 comes from sViewsWithIds.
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
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4 alone, which is enough because
                // executeBindings runs both the item section (mask 0x6) and listener attachment
                // (mask 0x4) for it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A pending parent-only bit (0x1) also counts, even though no section of
            // executeBindings tests it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25 and 27 are the same ids that setItem and setItemParent pass to notifyPropertyChanged;
        // any other id returns false so the caller knows this layout lacks that variable.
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

    public void setItem(@Nullable com.garnetec.core.dal.dto.NotificationItem Item) {
        // The item is not registered as an observable, so changes inside the same object show only
        // after another setItem or invalidateAll.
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
        // Slot 0 matches case 0 in onFieldChange; registering a new parent replaces the listener
        // on the previous one, and null just clears it.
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
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Only fieldId 0, a change reported for the whole object, marks the parent dirty; any
        // other property id returns false.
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
        // Taking the flags and zeroing them inside one lock means a setter running during the pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable itemBackgroundColor = null;
        java.lang.Boolean itemReadJavaLangBooleanNull = null;
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        java.util.Date itemCreatedAtDate = null;
        java.lang.Integer itemUserProfileId = null;
        boolean itemReadJavaLangBooleanUnboxed = false;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null item every value stays null, and safeUnbox turns a null read flag
                // into false, so the row gets the not-read color.
                if (item != null) {
                    // read item.read
                    itemReadJavaLangBooleanNull = item.getRead();
                    // read item.createdAtDate
                    itemCreatedAtDate = item.getCreatedAtDate();
                    // read item.userProfileId
                    itemUserProfileId = item.getUserProfileId();
                }


                // read ViewDataBinding.safeUnbox(item.read)
                itemReadJavaLangBooleanUnboxed = ViewDataBinding.safeUnbox(itemReadJavaLangBooleanNull);
            if((dirtyFlags & 0x6L) != 0) {
                // 0x10 records the read branch and 0x8 the not-read branch; the color below is
                // chosen from the same unboxed flag.
                if(itemReadJavaLangBooleanUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read item.read ? nla_item_read_color : nla_item_not_read_color
                itemBackgroundColor = android.databinding.adapters.Converters.convertColorToDrawable(itemReadJavaLangBooleanUnboxed ? getColorFromResource(mboundView0, com.garnetec.core.R.color.nla_item_read_color) : getColorFromResource(mboundView0, com.garnetec.core.R.color.nla_item_not_read_color));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // For example, an item with read true gets nla_item_read_color, while read false or
            // null gets nla_item_not_read_color.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, itemBackgroundColor);
            // The icon size and the generated-text size are read from dimension resources on every
            // pass, so they follow the current configuration.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId, this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_item_icon_size), this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            // The title gets the whole item rather than a single field, and may receive null.
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, item);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full pass because mCallback1 never changes; each click reads the
            // current parent and item.
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        // item
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        itemParentJavaLangObjectNull = (itemParent) != (null);
        // A click with no parent is ignored; a null item is still passed to navigate.
        if (itemParentJavaLangObjectNull) {


            itemParent.navigate(item);
        }
    }
    @NonNull
    public static PartialNotificationPostLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationPostLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialNotificationPostLikeItemBinding>inflate(inflater, R.layout.partial_notification_post_like_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNotificationPostLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationPostLikeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating without a parent and then calling bind puts the root through the same tag
        // check as any other view.
        return bind(inflater.inflate(R.layout.partial_notification_post_like_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNotificationPostLikeItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationPostLikeItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from partial_notification_post_like_item carries this tag; any other
        // view throws.
        if (!"layout/partial_notification_post_like_item_0".equals(view.getTag())) {
            // The message includes the tag that was found, which shows which layout the view
            // actually came from.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNotificationPostLikeItemBinding(bindingComponent, view);
    }
}
