/*
 * Binds one task row: a title, a status info text with its status icon, and a points count with
 * its points icon. These are filled from an observed task item and styled by an actor view. The
 * setters, and property changes on the item, set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits, reads item and actor values, and uses the item's
 * completion state to choose between the actor's accent colors and fixed resource colors. A click
 * on the root passes the current item to the actor view's navigate. Instances come from inflate or
 * bind, which require the layout's root tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;

public class PartialOnboardingTaskItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView imageTaskPoints;
    @NonNull
    public final ImageView imageTaskStatus;
    @NonNull
    public final RelativeLayout relativeTaskPointsBlock;
    @NonNull
    public final TextView textTaskPointsCount;
    @NonNull
    public final TextView textTaskStatusInfo;
    @NonNull
    public final TextView textTaskTitle;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback102;
    @Nullable
    private OnboardingTaskListActorView mActorView;
    @Nullable
    private OnboardingTaskListItem mItem;
    /**
     * Bits: 0x1 means the item changed, 0x2 the actor view changed, and 0x4 a full rebind.
     * executeBindings adds local bits: 0x200 or 0x400 for status info non-null or null, 0x10 and
     * 0x1000 when the task is complete, 0x8 and 0x800 when it isn't, and 0x40 or 0x20 for the
     * title color choice. Of these, only 0x200, 0x10 and 0x1000 are tested.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Only the points block is found by id (slot 6); slots 0–5 come from layout tags.
        sViewsWithIds.put(R.id.relative_task_points_block, 6);
    }

    public PartialOnboardingTaskItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field, the item, which setItem registers in slot 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        imageTaskPoints = (ImageView) bindings[5];
        imageTaskPoints.setTag(null);
        imageTaskStatus = (ImageView) bindings[1];
        imageTaskStatus.setTag(null);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        relativeTaskPointsBlock = (RelativeLayout) bindings[6];
        textTaskPointsCount = (TextView) bindings[4];
        textTaskPointsCount.setTag(null);
        textTaskStatusInfo = (TextView) bindings[3];
        textTaskStatusInfo.setTag(null);
        textTaskTitle = (TextView) bindings[2];
        textTaskTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback102 = new OnClickListener(this, 1);
        // Sets 0x4, so the first pass fills every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone reaches every branch, because the masks 0x5 and 0x7 include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids matched here are the same ones the setters pass to notifyPropertyChanged. Any
        // other id returns false.
        if (25 == variableId) {
            setItem((OnboardingTaskListItem) variable);
        }
        else if (4 == variableId) {
            setActorView((OnboardingTaskListActorView) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable OnboardingTaskListItem Item) {
        // Unlike the actor view, the item is observed. Replacing it swaps the object watched in
        // slot 0, and its later property changes mark 0x1 through onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public OnboardingTaskListItem getItem() {
        return mItem;
    }
    public void setActorView(@Nullable OnboardingTaskListActorView ActorView) {
        // The actor view is not observed, so changes to its colors appear only after setActorView
        // is called again or after invalidateAll.
        this.mActorView = ActorView;
        synchronized(this) {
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
            case 0 :
                return onChangeItem((OnboardingTaskListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(OnboardingTaskListItem Item, int fieldId) {
        // Only field id 0 marks the item dirty. Other property ids return false and trigger no
        // rebind.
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
        // Takes and clears the flags under the lock, so setter calls made during this pass count
        // toward the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnboardingTaskListItem item = mItem;
        java.lang.Boolean itemIsComplete = null;
        java.lang.String itemTaskStatusInfo = null;
        android.graphics.drawable.Drawable itemTaskPointsIcon = null;
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView actorView = mActorView;

        int itemTaskTitleColor = 0;
        android.graphics.drawable.Drawable itemTaskStatusIcon = null;
        java.lang.String itemTaskTitle = null;
        boolean itemIsCompleteValue = false;
        boolean itemTaskStatusInfoIsNull = false;
        boolean itemTaskStatusInfoIsNullOrEmpty = false;
        java.lang.String itemTaskPointsCount = null;

        if ((dirtyFlags & 0x7L) != 0) {



            // The text getters run only for the item bit or a full rebind. Setting only the actor
            // view (0x2) leaves the texts, the status visibility and the title color alone.
            if ((dirtyFlags & 0x5L) != 0) {
                    if (item != null) {
                        // read item.taskStatusInfo
                        itemTaskStatusInfo = item.getTaskStatusInfo();
                        // read item.taskPointsCount
                        itemTaskPointsCount = item.getTaskPointsCount();
                        // read item.taskTitle
                        itemTaskTitle = item.getTaskTitle();
                    }


                // read item.taskStatusInfo == null
                itemTaskStatusInfoIsNull = itemTaskStatusInfo == null;
                // 0x200 later allows the isEmpty check; 0x400 is not tested again.
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemTaskStatusInfoIsNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }

            // These reads run for any dirty bit because both icons take the actor view as an
            // argument. A new actor view therefore refreshes the icons and the completion-based
            // colors. A null item leaves the icons null.
            if (item != null) {
                // read item.isComplete
                itemIsComplete = item.isComplete();
                // read item.getTaskPointsIcon(actorView)
                itemTaskPointsIcon = item.getTaskPointsIcon(actorView);
                // read item.getTaskStatusIcon(actorView)
                itemTaskStatusIcon = item.getTaskStatusIcon(actorView);
            }
            // read item.isComplete
            itemIsCompleteValue = android.databinding.ViewDataBinding.safeUnbox(itemIsComplete);
            // safeUnbox turned a null Boolean into false, so a null item or a null completion
            // state counts as incomplete. The complete case sets 0x10 and 0x1000, which gate
            // reading the actor's primary and secondary accent colors below.
            if((dirtyFlags & 0x7L) != 0) {
                if(itemIsCompleteValue) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemIsCompleteValue) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // Complete tasks get the passive title color from resources; others get the regular
            // title color.
            if ((dirtyFlags & 0x5L) != 0) {
                if(itemIsCompleteValue) {
                        // read R.color.otla_passive_task_title_color
                        itemTaskTitleColor = getColorFromResource(this.textTaskTitle, R.color.otla_passive_task_title_color);
                } else {
                        // read R.color.otla_title_color
                        itemTaskTitleColor = getColorFromResource(this.textTaskTitle, R.color.otla_title_color);
                    }
            }
        }

        int actorViewAccentSecondaryColor = 0;
        boolean actorViewNotNull = false;
        // The secondary accent is read only for complete tasks. It stays 0 when the task is
        // incomplete or there is no actor view.
        if ((dirtyFlags & 0x1000L) != 0) {

                actorViewNotNull = (actorView) != (null);
            if (actorViewNotNull) {
                    // read actorView.getAccentSecondaryColor()
                    actorViewAccentSecondaryColor = actorView.getAccentSecondaryColor();

            }
        }
        // Example: status info "" sets 0x200, isEmpty is true, and the view is GONE. Null takes
        // the else branch with true, so GONE. "abc" gives VISIBLE.
        if ((dirtyFlags & 0x200L) != 0) {





            if (itemTaskStatusInfo != null) {
                // read item.taskStatusInfo.isEmpty()
                itemTaskStatusInfoIsNullOrEmpty = itemTaskStatusInfo.isEmpty();
            }
        }
        else {
            // item.taskStatusInfo is null here whenever the item part is dirty
            itemTaskStatusInfoIsNullOrEmpty = itemTaskStatusInfoIsNull;
        }
        int actorViewAccentColor = 0;
        boolean actorViewNotNullForAccent = false;
        // The primary accent is read under the same condition, via bit 0x10, and likewise stays 0
        // otherwise.
        if ((dirtyFlags & 0x10L) != 0) {

                actorViewNotNullForAccent = (actorView) != (null);
            if (actorViewNotNullForAccent) {
                    // read actorView.getAccentColor()
                actorViewAccentColor = actorView.getAccentColor();

            }
        }


        int textTaskPointsCountColor = 0;
        int textTaskStatusInfoColor = 0;
        // Example: for a complete task with an actor view, the points count gets the accent color
        // and the status info the secondary accent. For an incomplete task both come from fixed
        // color resources. For a complete task with no actor view, both stay 0.
        if ((dirtyFlags & 0x7L) != 0) {
            if(itemIsCompleteValue) {
                textTaskPointsCountColor = actorViewAccentColor;
            } else {
                textTaskPointsCountColor = getColorFromResource(this.textTaskPointsCount, com.garnetec.app.R.color.otla_passive_task_points_color);
            }

            if(itemIsCompleteValue) {
                textTaskStatusInfoColor = actorViewAccentSecondaryColor;
            } else {
                textTaskStatusInfoColor = getColorFromResource(this.textTaskStatusInfo, R.color.otla_subtitle_color);
            }
        }
        // Texts, status visibility and title color refresh only for the item bit or a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskPointsCount, itemTaskPointsCount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskStatusInfo, itemTaskStatusInfo);
            this.textTaskStatusInfo.setVisibility(((itemTaskStatusInfoIsNullOrEmpty)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskTitle, itemTaskTitle);
            this.textTaskTitle.setTextColor(itemTaskTitleColor);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full rebind, since the same listener object is kept for the
            // binding's lifetime.
            this.mboundView0.setOnClickListener(mCallback102);
        }
        // Colors and icons are reapplied on any dirty bit. For example, setActorView alone (0x2)
        // passes the 0x7 test but not the 0x5 test, so only this block and the color choices run.
        if ((dirtyFlags & 0x7L) != 0) {

            this.textTaskPointsCount.setTextColor(textTaskPointsCountColor);
            this.textTaskStatusInfo.setTextColor(textTaskStatusInfoColor);
                android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageTaskPoints, itemTaskPointsIcon);
                android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageTaskStatus, itemTaskStatusIcon);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView actorView = mActorView;
        com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem item = mItem;
        boolean actorViewNotNull = false;

        // Reads the fields at click time. With no actor view nothing happens, and a null item is
        // passed to navigate as it is.
        actorViewNotNull = (actorView) != (null);
        if (actorViewNotNull) {


            actorView.navigate(item);
        }
    }
    @NonNull
    public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialOnboardingTaskItemBinding)DataBindingUtil.<PartialOnboardingTaskItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_onboarding_task_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, so the root tag check applies.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_onboarding_task_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialOnboardingTaskItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingTaskItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Anything else throws a RuntimeException naming
        // the tag found.
        if (!"layout/partial_onboarding_task_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialOnboardingTaskItemBinding(bindingComponent, view);
    }
}
