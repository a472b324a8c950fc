/*
 * Binds one contact row that shows a profile icon, a name, an optional work line, a status
 * indicator and a checkbox image marking whether the parent view counts the contact as a group
 * member. Two variables, the item and its parent view, are set through typed setters or
 * setVariable. Each setter ORs a bit into mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits and refreshes only the views that depend on what changed, while
 * clicks on the row root go to the parent's onMemberClick with the current item. Static inflate
 * and bind methods build the binding from the row layout and refuse views carrying another
 * layout's tag.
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
 * Implements the listener interface so the single OnClickListener held in mCallback can call back
 * into _internalCallbackOnClick with its source id.
 */
public class PartialNewChannelChatContactCatalogItemBinding extends ViewDataBinding implements OnClickListener.Listener  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have no binding expression are located by id rather than by tag; the values 6, 7
     * and 8 are their slots in the array that mapBindings returns.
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
     * Bit 0x1 means the item changed, 0x2 means the parent changed and 0x4 means a full rebind;
     * the constructor's invalidateAll call replaces the starting value with 0x4. Every read and
     * write happens under this instance's lock.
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
     * Supplies the accent color and the membership answer for the row and receives its clicks;
     * when null, the row falls back to color 0, an unchecked box and ignored clicks.
     */
    @Nullable
    private com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    /**
     * mapBindings fills nine slots: the tagged views at 0 to 5, whose tags are then cleared below,
     * and the id-matched views from sViewsWithIds at 6 to 8, which keep their tags.
     */
    public PartialNewChannelChatContactCatalogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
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
        // The listener above must exist before this call, because the 0x4 pass it schedules
        // attaches mCallback to the row root; source id 1 is the only id this class hands out.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment instead of OR loses nothing, because every section in
                // executeBindings tests a mask that includes 0x4 (0x4, 0x5 or 0x7).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; for example, 0x2 stays set after
            // setItemParent until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids other than 25 and 27, so a caller can tell the variable was not
        // taken; a value of the wrong type for a known id throws ClassCastException at the cast,
        // while null passes through.
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bits from several setter calls add up until the next pass, so setting both item and parent
     * before it runs leaves 0x3 for a single executeBindings run.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the change under variable id 25, the same id that setVariable routes to this
        // setter.
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.UserProfileItem getItem() {
        return mItem;
    }
    /**
     * Sets only 0x2, so the next pass refreshes the checkbox and the status indicator (mask 0x7)
     * but leaves the icon, name and work text (mask 0x5) untouched.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView ItemParent) {
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView getItemParent() {
        return mItemParent;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the bits and clearing them under the lock means a setter that runs during
            // this pass marks its bit for the following pass instead of having it wiped.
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
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView itemParent = mItemParent;
        boolean itemParentIsGroupMember = false;
        int itemParentAccentColor = 0;

        // Entered for any of 0x1, 0x2 or 0x4; the item reads inside run only for 0x1 or 0x4, so a
        // parent-only change skips them.
        if ((dirtyFlags & 0x7L) != 0) {


                if ((dirtyFlags & 0x5L) != 0) {
                        // With a null item both texts stay null, which later clears the name and
                        // hides the work line.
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
            // Membership is checked against the current mItem even on a parent-only pass; with no
            // parent the defaults stay, giving accent color 0 and the unchecked drawable.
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
        // Work line visibility: null text set 0x40 and is forced to true here, giving GONE; an
        // empty string took the 0x20 path, where isEmpty() gave true, also GONE; text such as
        // "Dev" gives false and VISIBLE.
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

            // Runs on any change, because both the checkbox image and the status indicator depend
            // on item and parent together.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageAddToGroup, imageAddToGroupAndroidDrawableIcMngcaCheckboxOnImageAddToGroupAndroidDrawableIcMngcaCheckboxOff);
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // getDimension returns both sizes in pixels as floats, read from the icon view's own
            // resources whenever the item changes or a full rebind runs.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(workTextViewVISIBLEWorkTextViewGONE);
        }
        // The row listener is attached only on a full rebind; later setters need not reattach it,
        // since mCallback never changes and reads the current fields on each click.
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
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView itemParent = mItemParent;



        // Fields are read when the click happens, not when the row was bound, so a row rebound to
        // another item reports the new one; with no parent the click is dropped, while a null item
        // is still passed on.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {



            itemParent.onMemberClick(callbackArg_0, item);
        }
    }
    @NonNull
    public static PartialNewChannelChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the shared default component; DataBindingUtil inflates the row layout under root
        // and returns the binding tied to it.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewChannelChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialNewChannelChatContactCatalogItemBinding>inflate(inflater, R.layout.partial_new_channel_chat_contact_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewChannelChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewChannelChatContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the row is not attached and no parent layout params are
        // applied, then checks the tag through bind.
        return bind(inflater.inflate(R.layout.partial_new_channel_chat_contact_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNewChannelChatContactCatalogItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewChannelChatContactCatalogItemBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this row layout; a view inflated from any other layout, or with
        // no tag at all, throws with the actual tag in the message.
        if (!"layout/partial_new_channel_chat_contact_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNewChannelChatContactCatalogItemBinding(bindingComponent, view);
    }

    /**
     * Always false because the binding was built with zero observed fields, so there is no field
     * change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
