/*
 * Binds one contact row whose host is a MessengerNewGroupChatActorView: it shows a profile icon, a
 * name, an optional work line, a status indicator and a checkbox image set from the host's
 * membership answer. The item and the host are set through typed setters or setVariable, and each
 * setter records a dirty bit in mDirtyFlags before requesting a rebind. executeBindings takes and
 * clears those bits and updates only the views tied to what changed. A click on the row root is
 * passed to the host's onMemberClick along with the current item. The static inflate and bind
 * methods build the binding from the row layout and throw for a view tagged with any other layout.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

/**
 * Acts as the target of its own OnClickListener, so a click on the root ends up in
 * _internalCallbackOnClick.
 */
public class PartialNewGroupChatContactCatalogItemBinding extends ViewDataBinding implements OnClickListener.Listener  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are matched by resource id; 6, 7 and 8 are the slots they
     * get in the array from mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(com.garnetec.core.R.id.image_user_profile_status_icon, 7);
        sViewsWithIds.put(com.garnetec.core.R.id.layout_add_to_group, 8);
    }
    // views
    @NonNull
    public final android.widget.ImageView imageAddToGroup;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToGroup;
    /**
     * Dirty bits: 0x1 for the item, 0x2 for the host, 0x4 for a full rebind; all access goes
     * through synchronized blocks on this instance.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final android.widget.TextView userProfileNames;
    @NonNull
    public final android.widget.TextView userProfileWorks;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.UserProfileItem mItem;
    /**
     * Host that answers with the accent color and group membership and takes the row's clicks;
     * null leaves color 0, the unchecked box and no click handling.
     */
    @Nullable
    private com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    /**
     * Nine slots are filled: 0 to 5 from tagged views, whose tags are cleared below, and 6 to 8
     * from the ids in sViewsWithIds.
     */
    public PartialNewGroupChatContactCatalogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.imageAddToGroup = (android.widget.ImageView) bindings[5];
        this.imageAddToGroup.setTag(null);
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (android.widget.ImageView) bindings[7];
        this.layoutAddToGroup = (android.widget.RelativeLayout) bindings[8];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[6];
        this.relativeUserProfileStatusIconLayout = (android.widget.RelativeLayout) bindings[2];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames = (android.widget.TextView) bindings[3];
        this.userProfileNames.setTag(null);
        this.userProfileWorks = (android.widget.TextView) bindings[4];
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Runs after mCallback is created, so the pending 0x4 pass has a listener to attach to the
        // row root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting instead of OR-ing is enough, because 0x4 falls inside the 0x4, 0x5
                // and 0x7 masks, so every section runs on the next pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports work as pending while any dirty bit remains, for example 0x1 after setItem
            // until the next pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 25 and 27 are refused with false; a wrong type for a known id fails with
        // ClassCastException, and null is handed to the setter.
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x1, which falls under both the 0x5 and the 0x7 masks, so a new item refreshes text,
     * icon, checkbox and indicator, but not the click listener.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses id 25, matching the branch in setVariable that leads here.
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.UserProfileItem getItem() {
        return mItem;
    }
    /**
     * A host change sets only 0x2; the checkbox and indicator are redrawn, while the icon and the
     * two texts keep their last values.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView ItemParent) {
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView getItemParent() {
        return mItemParent;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy is taken and the field zeroed in one locked step, so a concurrent setter's
            // bit survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemWorkText = null;
        int workTextViewVISIBLEWorkTextViewGONE = 0;
        boolean workTextIsNullWorkTextIsEmpty = false;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        java.lang.String itemNameText = null;
        boolean workTextIsNull = false;
        android.graphics.drawable.Drawable imageAddToGroupAndroidDrawableIcMngcaCheckboxOnImageAddToGroupAndroidDrawableIcMngcaCheckboxOff = null;
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView itemParent = mItemParent;
        boolean itemParentIsGroupMember = false;
        int itemParentAccentColor = 0;

        // Any pending bit enters here, but the item reads are limited to passes carrying 0x1 or
        // 0x4.
        if ((dirtyFlags & 0x7L) != 0) {


                if ((dirtyFlags & 0x5L) != 0) {
                        // A null item leaves name and work text null, so the name is cleared and
                        // the work line hidden.
                        if (item != null) {
                            // read item.workText
                            itemWorkText = item.getWorkText();
                            // read item.nameText
                            itemNameText = item.getNameText();
                        }


                        // read (item.workText) == (null)
                        workTextIsNull = (itemWorkText) == (null);
                    if((dirtyFlags & 0x5L) != 0) {
                        if(workTextIsNull) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }
                }
            // Without a host, accent color stays 0 and membership false, which selects
            // ic_mngca_checkbox_off; with a host, membership is asked for the current item even if
            // only the host changed.
            if (itemParent != null) {
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
                // read itemParent.isGroupMember(item)
                itemParentIsGroupMember = itemParent.isGroupMember(item);
            }
                if((dirtyFlags & 0x7L) != 0) {
                    if(itemParentIsGroupMember) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                    // read itemParentIsGroupMember ? @drawable/ic_mngca_checkbox_on : @drawable/ic_mngca_checkbox_off
                    imageAddToGroupAndroidDrawableIcMngcaCheckboxOnImageAddToGroupAndroidDrawableIcMngcaCheckboxOff = itemParentIsGroupMember ? getDrawableFromResource(imageAddToGroup, R.drawable.ic_mngca_checkbox_on) : getDrawableFromResource(imageAddToGroup, R.drawable.ic_mngca_checkbox_off);
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
                // read (item.workText) != (null)
                workTextIsNullWorkTextIsEmpty = (itemWorkText) != (null);


                // read (item.workText) != (null) ? (item.workText.isEmpty()) : (false)
                workTextIsNullWorkTextIsEmpty = workTextIsNullWorkTextIsEmpty ? (itemWorkText.isEmpty()) : (false);
        }
        // Trace: work text null gives true and GONE; "" passes the not-null check, isEmpty() is
        // true, GONE; "Sales" gives false and VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {

                if (workTextIsNull) {
                    workTextIsNullWorkTextIsEmpty = true;
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(workTextIsNullWorkTextIsEmpty) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read (workTextIsNull) ? (true) : ((item.workText) != (null) ? (item.workText.isEmpty()) : (false)) ? View.GONE : View.VISIBLE
                    workTextViewVISIBLEWorkTextViewGONE = workTextIsNullWorkTextIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // Checkbox image and status indicator both depend on item and host, so they refresh
            // for any dirty bit.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageAddToGroup, imageAddToGroupAndroidDrawableIcMngcaCheckboxOnImageAddToGroupAndroidDrawableIcMngcaCheckboxOff);
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Icon size and generated text size come from dimension resources, converted to pixels
            // by getDimension.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(workTextViewVISIBLEWorkTextViewGONE);
        }
        // Only a full rebind attaches the root listener; since it reads the fields when clicked,
        // it never needs rebinding after a setter.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // itemParent
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView itemParent = mItemParent;



        // Item and host are read once into locals at click time; with no host nothing happens, and
        // a null item is forwarded unchanged.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {



            itemParent.onMemberClick(callbackArg_0, item);
        }
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component and inflates the row into root,
        // attaching it only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialNewGroupChatContactCatalogItemBinding>inflate(inflater, R.layout.partial_new_group_chat_contact_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent leaves the row detached and without parent layout params;
        // bind then checks its tag.
        return bind(inflater.inflate(R.layout.partial_new_group_chat_contact_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with this row layout is accepted; a view from another layout, or with
        // no tag, throws with its actual tag in the message.
        if (!"layout/partial_new_group_chat_contact_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNewGroupChatContactCatalogItemBinding(bindingComponent, view);
    }

    /**
     * No observed fields were registered (zero passed to the super constructor), so every field
     * change is declined with false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
