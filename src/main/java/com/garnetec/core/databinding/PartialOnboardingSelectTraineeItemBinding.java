/*
 * Binds one list row that shows a user profile: it holds the row's views, takes a profile item and
 * a parent selector as variables, and pushes name text, work text, profile icon and a status
 * indicator into those views. The setters, and property changes on the observed parent, set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits and
 * updates only the views whose inputs changed. A click on the inner linear layout hands the
 * current item to the parent's memberSelected. Instances come from the static inflate or bind
 * methods, which need a root view carrying this layout's tag.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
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
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.facebook.drawee.view.SimpleDraweeView;

public class PartialOnboardingSelectTraineeItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final ImageView imageUserProfileStatusIcon;
    @NonNull
    public final RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final TextView userProfileNames;
    @NonNull
    public final TextView userProfileWorks;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Created once in the constructor and attached only on a full rebind (bit 0x4), since the
     * listener object never changes.
     */
    @Nullable
    private final View.OnClickListener mCallback29;
    @Nullable
    private OnboardingApprenticeSelectActor mItemParent;
    @Nullable
    private UserProfileItem mItem;
    /**
     * Bits: 0x1 means the parent changed, 0x2 the item changed, and 0x4 a full rebind.
     * executeBindings adds 0x8 (work text non-null) and 0x10 (work text null) to its local copy
     * only. The field starts at -1 (all bits) until the constructor's invalidateAll sets it to
     * 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        // Views found by id instead of by binding tag get slots 6 and 7 here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(com.garnetec.core.R.id.image_user_profile_status_icon, 7);
    }

    public PartialOnboardingSelectTraineeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed fields; setItemParent registers the parent in slot 0.
        super(bindingComponent, root, 1);
        // Fills 8 slots: 0–5 from the layout's binding tags, and 6–7 from sViewsWithIds. The
        // tag-found views have that tag cleared below, while the two id-found views are left as
        // they are.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        imageUserProfileIcon = (SimpleDraweeView) bindings[2];
        imageUserProfileIcon.setTag(null);
        imageUserProfileStatusIcon = (ImageView) bindings[7];
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        relativeUserProfileIcon = (RelativeLayout) bindings[6];
        relativeUserProfileStatusIconLayout = (RelativeLayout) bindings[3];
        relativeUserProfileStatusIconLayout.setTag(null);
        userProfileNames = (TextView) bindings[4];
        userProfileNames.setTag(null);
        userProfileWorks = (TextView) bindings[5];
        userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback29 = new OnClickListener(this, 1);
        // Sets 0x4, so the first executeBindings fills every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because 0x4 alone reaches every branch: the masks 0x6
            // and 0x7 both include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, including the 0x4 left by invalidateAll before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false so the caller can tell the variable doesn't belong to this
        // layout. The ids matched here are the same ones the setters pass to
        // notifyPropertyChanged.
        if (25 == variableId) {
            setItem((UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((OnboardingApprenticeSelectActor) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The item is not registered for observation, so a change inside the item shows only after
     * setItem is called again or after invalidateAll.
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
    public void setItemParent(@Nullable OnboardingApprenticeSelectActor ItemParent) {
        // Swaps the object observed in slot 0, so the new parent's later property changes arrive
        // through onFieldChange with localFieldId 0.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public OnboardingApprenticeSelectActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((OnboardingApprenticeSelectActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(OnboardingApprenticeSelectActor ItemParent, int fieldId) {
        // Only field id 0 marks the parent dirty. Any other property id returns false and causes
        // no rebind.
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
        // Takes and clears the flags under the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileItem item = mItem;
        java.lang.String itemWorkText = null;
        java.lang.String itemNameText = null;
        boolean itemWorkTextIsNull = false;
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor itemParent = mItemParent;
        int itemParentAccentColor = 0;

        if ((dirtyFlags & 0x7L) != 0) {



            // Item fields are read only for the item bit or a full rebind. When only the parent
            // changed (0x1), itemWorkText stays null and the text views below are not touched.
            if ((dirtyFlags & 0x6L) != 0) {
                    if (item != null) {
                        // read item.workText
                        itemWorkText = item.getWorkText();
                        // read item.nameText
                        itemNameText = item.getNameText();
                    }


                // read item.workText == null
                itemWorkTextIsNull = itemWorkText == null;
                // Records null-ness as local bits. Only 0x8 (non-null) is tested below, to decide
                // whether isEmpty is called.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemWorkTextIsNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            }


            // Read on any dirty bit, because the status indicator below needs it. The color stays
            // 0 when there is no parent.
            if (itemParent != null) {
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }

        boolean itemWorkTextIsNullOrEmpty = false;
        // Example: work text "" sets 0x8, isEmpty is true, and the view is GONE. Null sets 0x10,
        // the else branch copies true, and the view is GONE. "abc" gives VISIBLE.
        if ((dirtyFlags & 0x8L) != 0) {





            if (itemWorkText != null) {
                // read item.workText.isEmpty()
                itemWorkTextIsNullOrEmpty = itemWorkText.isEmpty();
            }
        }
        else {
            // item.workText is null here whenever the item part is dirty
            itemWorkTextIsNullOrEmpty = itemWorkTextIsNull;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

                // The icon adapter gets the item plus two sizes read from dimension resources on
                // each item rebind.
                com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
                android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(((itemWorkTextIsNullOrEmpty)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback29);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The indicator depends on both the item and the parent's accent color, so it reruns
            // for any of 0x1, 0x2 or 0x4. The last argument is passed as a null Float.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (java.lang.Float) null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        boolean itemParentNotNull = false;
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor itemParent = mItemParent;

        // Uses the field values at click time, even if a rebind is still pending. Without a parent
        // nothing happens, and a null item is passed on as it is.
        itemParentNotNull = (itemParent) != (null);
        if (itemParentNotNull) {


            itemParent.memberSelected(item);
        }
    }
    @NonNull
    public static PartialOnboardingSelectTraineeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingSelectTraineeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialOnboardingSelectTraineeItemBinding)DataBindingUtil.<PartialOnboardingSelectTraineeItemBinding>inflate(inflater, R.layout.partial_onboarding_select_trainee_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialOnboardingSelectTraineeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingSelectTraineeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, so the root tag check applies.
        return bind(inflater.inflate(R.layout.partial_onboarding_select_trainee_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialOnboardingSelectTraineeItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingSelectTraineeItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other tag, or none, throws a RuntimeException
        // naming the tag found.
        if (!"layout/partial_onboarding_select_trainee_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialOnboardingSelectTraineeItemBinding(bindingComponent, view);
    }
}
