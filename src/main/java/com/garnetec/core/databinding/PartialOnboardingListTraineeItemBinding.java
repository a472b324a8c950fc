/*
 * Binds one trainee row to a UserProfileItem and its parent OnboardingApprenticesListActor.
 * Setting either variable ORs a bit into mDirtyFlags and requests a rebind. Only the parent is
 * observed, and any change it reports marks its bit again. executeBindings snapshots and clears
 * the bits under the lock, then sets the profile icon, name, work line and its visibility from the
 * item, and the activity indicator from the item plus the parent's accent colour. Three click
 * listeners route back through _internalCallbackOnClick by source id: two open the contact page
 * for the item, and one asks the parent to remove it.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;

public class PartialOnboardingListTraineeItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The status icon is the only view without a binding tag; it is found by id into slot 8 of
        // the bindings array and keeps its own tag.
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 8);
    }
    // views
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    @NonNull
    private final android.widget.RelativeLayout mboundView7;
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
    private OnboardingApprenticesListActor mItemParent;
    /**
     * Not registered for change notifications, so edits inside the same UserProfileItem are not
     * picked up; only setItem or invalidateAll refreshes the row.
     */
    @Nullable
    private UserProfileItem mItem;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback74;
    @Nullable
    private final android.view.View.OnClickListener mCallback75;
    @Nullable
    private final android.view.View.OnClickListener mCallback73;
    // dirty flag
    private  long mDirtyFlags = -1l;

    public PartialOnboardingListTraineeItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 observed local field matches slot 0, which holds the parent registered in
        // setItemParent.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (android.widget.ImageView) bindings[8];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[1];
        this.relativeUserProfileIcon.setTag(null);
        this.relativeUserProfileStatusIconLayout = (android.widget.RelativeLayout) bindings[3];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames = (android.widget.TextView) bindings[5];
        this.userProfileNames.setTag(null);
        this.userProfileWorks = (android.widget.TextView) bindings[6];
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback74 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback75 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback73 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x4 so the first pass reads everything and attaches all three click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of every mask in executeBindings, so this forces a full rebind and
                // replaces any narrower pending bits.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 25 is the item and 27 the parent; any other id returns false and the value is
        // dropped.
        if (25 == variableId) {
            setItem((UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((OnboardingApprenticesListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable UserProfileItem Item) {
        // There is no updateRegistration here, unlike in setItemParent; the item is read only when
        // bit 0x2 or 0x4 is set.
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
    public void setItemParent(@Nullable OnboardingApprenticesListActor ItemParent) {
        // Observes the new parent at slot 0 and releases any earlier one, so its change events
        // reach onChangeItemParent.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public OnboardingApprenticesListActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((OnboardingApprenticesListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(OnboardingApprenticesListActor ItemParent, int fieldId) {
        // Only property id 0, meaning all properties, is handled. It re-marks the parent bit,
        // which re-reads the accent colour and re-applies the activity indicator. Other ids return
        // false and leave the row alone.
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
        // Copying and clearing under the lock lets setters that run during this pass schedule a
        // new one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userProfileItemWorkText = null;
        java.lang.String userProfileItemNameText = null;
        int itemParentAccentColor = 0;
        boolean userProfileItemWorkTextIsEmpty = false;
        int userProfileWorksAndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
        boolean userProfileItemWorkTextNull = false;
        java.lang.String userProfileItemWorks = null;
        java.lang.String userProfileItemNames = null;
        if ((dirtyFlags & 0x7L) != 0) {

                // Item values are read only when the item changed or everything is invalid; a
                // parent-only change skips them and keeps the current texts.
                if ((dirtyFlags & 0x6L) != 0) {
                        if(mItem != null) {
                            // read item.workText
                            userProfileItemWorkText = mItem.getWorkText();
                            // read item.nameText
                            userProfileItemNameText = mItem.getNameText();
                        }
                        // read item.workText == null
                        userProfileItemWorkTextNull = (userProfileItemWorkText) == (null);
                        // Bits 0x8 and 0x10 live only in this local copy. 0x8 means workText is
                        // non-null and gates the isEmpty call below, so isEmpty is never called on
                        // null.
                        if((dirtyFlags & 0x6L) != 0) {
                            if(userProfileItemWorkTextNull) {
                                    dirtyFlags |= 0x10L;
                            }
                            else {
                                    dirtyFlags |= 0x8L;
                            }
                        }
                }


                        // read itemParent.accentColor
                        itemParentAccentColor = mItemParent!= null ? mItemParent.getAccentColor() : 0;
        }
        if ((dirtyFlags & 0x8L) != 0) {

                        // read item.workText.isEmpty()
                        userProfileItemWorkTextIsEmpty = userProfileItemWorkText != null ? userProfileItemWorkText.isEmpty() : false;
        }

        // Example: a null workText sets 0x10, so empty is true and the line is GONE. An empty
        // string sets 0x8 and isEmpty returns true, also GONE. Any other text gives VISIBLE. A
        // null item leaves the text null and hides the line.
        if ((dirtyFlags & 0x6L) != 0) {
                // read item.workText == null ? true : item.workText.isEmpty()
                userProfileItemWorkTextIsEmpty = ((userProfileItemWorkTextNull) ? (true) : (userProfileItemWorkTextIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(userProfileItemWorkTextIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // hide the work line when there is no work text
                userProfileWorksAndroidVisibilityVISIBLEAndroidVisibilityGONE = ((userProfileItemWorkTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.nameText
                userProfileItemNames = userProfileItemNameText;
                // read item.workText
                userProfileItemWorks = userProfileItemWorkText;
        }
        // The listeners are fixed objects, so they are attached only on a full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView4.setOnClickListener(mCallback74);
            this.mboundView7.setOnClickListener(mCallback75);
            this.relativeUserProfileIcon.setOnClickListener(mCallback73);
        }
        // Runs on any change, including a parent-only one, because it depends on both the item and
        // the parent's accent colour (0 with no parent). The last argument is always a null Float.
        if ((dirtyFlags & 0x7L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, mItem, itemParentAccentColor, (java.lang.Float) null);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The cca_user_profile_icon_size and cca_user_profile_generated_icon_textSize
            // dimensions are read on each item rebind and passed with the whole item.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, mItem, this.imageUserProfileIcon.getResources().getDimension(com.garnetec.app.R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(com.garnetec.app.R.dimen.cca_user_profile_generated_icon_textSize));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, userProfileItemNames);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, userProfileItemWorks);
            this.userProfileWorks.setVisibility(userProfileWorksAndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each branch copies mItem and mItemParent to locals so a concurrent setter cannot change
        // them between the null check and the call. A null parent makes the click do nothing, and
        // an unknown source id matches no case.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // item
                UserProfileItem item = mItem;
                // itemParent
                OnboardingApprenticesListActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;


                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    // Source id 2, from mboundView4, opens the contact page through the parent's
                    // navigation controller, passing the item even when it is null.
                    com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // item
                UserProfileItem item = mItem;
                // itemParent
                OnboardingApprenticesListActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;


                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    // Source id 3, from mboundView7, asks the parent to remove this row's item.
                    itemParent.removeApprentice(item);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // item
                UserProfileItem item = mItem;
                // itemParent
                OnboardingApprenticesListActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;


                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    // Source id 1, from the profile icon, performs the same navigation as source
                    // id 2.
                    com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialOnboardingListTraineeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingListTraineeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Attaches to root only when attachToRoot is true; the layout resource comes from the app
        // module's R class.
        return android.databinding.DataBindingUtil.<PartialOnboardingListTraineeItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_onboarding_list_trainee_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialOnboardingListTraineeItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingListTraineeItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and goes through bind, so the tag check applies.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_onboarding_list_trainee_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialOnboardingListTraineeItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingListTraineeItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any root whose tag is not this layout's binding tag is rejected with a RuntimeException
        // before any view is mapped.
        if (!"layout/partial_onboarding_list_trainee_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialOnboardingListTraineeItemBinding(bindingComponent, view);
    }
}
