/*
 * Binds one trainee row: a profile icon, a user name, a selection indicator and a click target on
 * the row's root layout. Callers pass an item and an actor view through setVariable or the typed
 * setters. Each setter records a bit in mDirtyFlags and requests a rebind, and executeBindings
 * later copies that snapshot into the views. The item is registered as an observable, so its own
 * change notifications also mark it dirty. A click reads the item and actor view current at that
 * moment and hands the item to the actor view's selectApprentice.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class PartialOnboardingTraineItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        PartialOnboardingTraineItemBinding.sViewsWithIds.put(R.id.view_selected_indicator, 3);
    }

    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final TextView textUserName;
    @Nullable
    private final View.OnClickListener mCallback0;
    @Nullable
    private OnboardingTraineeListAdapter.TraineeListItem mItem;
    @Nullable
    private OnboardingTaskListActorView mActorView;
    /**
     * Dirty bits are 0x1 for the item, 0x2 for the actor view and 0x4 for a full refresh. Starting
     * at -1 marks every bit until the constructor's invalidateAll replaces it with 4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final View viewSelectedIndicator;

    public PartialOnboardingTraineItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Size 4 covers indices 0 to 3: root, icon and name are located by layout tags, and the
        // indicator comes from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        imageUserProfileIcon = (SimpleDraweeView) bindings[1];
        // Tags that located these views are cleared once each view is held in a field.
        imageUserProfileIcon.setTag(null);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        textUserName = (TextView) bindings[2];
        textUserName.setTag(null);
        viewSelectedIndicator = (View) bindings[3];
        setRootTag(root);
        // A single listener with source id 1; its clicks come back through
        // _internalCallbackOnClick.
        mCallback0 = new OnClickListener(this, 1);
        // Setting the full-refresh bit makes the first bind attach the click listener and push the
        // item values, even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced, not ORed. The value 4 alone makes executeBindings run both
            // the item block (mask 0x5) and the listener block (mask 0x4).
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, so a caller can tell the variable does not belong to this
        // layout.
        switch (variableId) {
            case 25: {
                setItem((OnboardingTraineeListAdapter.TraineeListItem) variable);
                return true;
            }
            case 4: {
                setActorView((OnboardingTaskListActorView) variable);
                return true;
            }
        }
        return false;
    }

    public void setItem(@Nullable OnboardingTraineeListAdapter.TraineeListItem Item) {
        // Registers the item under local field id 0, so its change notifications reach
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public OnboardingTraineeListAdapter.TraineeListItem getItem() {
        return mItem;
    }

    public void setActorView(@Nullable OnboardingTaskListActorView ActorView) {
        this.mActorView = ActorView;
        synchronized (this) {
            // No view update in executeBindings tests the actor-view bit, because the click
            // handler reads mActorView directly at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public OnboardingTaskListActorView getActorView() {
        return mActorView;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeItem((OnboardingTraineeListAdapter.TraineeListItem) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeItem(OnboardingTraineeListAdapter.TraineeListItem Item, int fieldId) {
        // Only field id 0 marks the item dirty. Any other field id returns false and no rebind
        // follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step keeps a setter that runs during the
        // bind from losing its work: it sets fresh bits and schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemUserName = null;
        UserProfileItem itemUserProfileItem = null;
        OnboardingTraineeListAdapter.TraineeListItem Item = mItem;
        OnboardingTaskListActorView ActorView = mActorView;

        // Mask 0x5 means the item changed or a full refresh is due. A null item leaves the name
        // and profile item null, and those nulls are still written, so a reused row shows no
        // leftover values.
        if ((dirtyFlags & 0x5L) != 0) {
            if (Item != null) {
                itemUserProfileItem = Item.getUserProfileItem();
                itemUserName = Item.getUserName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Icon size and generated-icon text size are read from dimension resources on every
            // item rebind.
            BindingAdapters.setUserProfileIcon(imageUserProfileIcon, itemUserProfileItem, imageUserProfileIcon.getResources().getDimension(com.garnetec.core.R.dimen.otla_user_profile_icon_size), imageUserProfileIcon.getResources().getDimension(com.garnetec.core.R.dimen.otla_user_profile_generated_icon_textSize));
            TextViewBindingAdapter.setText(this.textUserName, itemUserName);
        }
        // The listener is attached only on a full refresh. It never needs replacing because the
        // callback reads the current fields on each click.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback0);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        OnboardingTaskListActorView actorView = mActorView;
        OnboardingTraineeListAdapter.TraineeListItem item = mItem;
        // With no actor view a click does nothing. A null item is passed to selectApprentice
        // unchanged.
        boolean actorViewJavaLangObjectNull = actorView != null;
        if (actorViewJavaLangObjectNull) {
            actorView.selectApprentice(item);
        }
    }

    @NonNull
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PartialOnboardingTraineItemBinding>inflate(inflater, R.layout.partial_onboarding_traine_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then goes through bind, so the root tag
        // check applies.
        return bind(inflater.inflate(R.layout.partial_onboarding_traine_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialOnboardingTraineItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialOnboardingTraineItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. Any other view, including an untagged one,
        // throws RuntimeException.
        if (!"layout/partial_onboarding_traine_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialOnboardingTraineItemBinding(bindingComponent, view);
    }

}
