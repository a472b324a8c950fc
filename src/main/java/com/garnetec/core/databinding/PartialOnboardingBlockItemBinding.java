/*
 * Binds one onboarding block row to an OnboardingBlockListItem and an OnboardingTaskListActorView.
 * Setters store a variable, OR a bit into mDirtyFlags and request a rebind. Property changes
 * reported by the observed item set narrower bits through onFieldChange. executeBindings later
 * snapshots and clears those bits under the lock and pushes only the affected values into the
 * views. These are the titles and count texts, the progress maximum and value, the colours that
 * depend on whether the item is active, and the background and arrow drawable that depend on
 * whether it is expanded. A click on the row is forwarded to the actor view's toggleBlock together
 * with the current item.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;

/**
 * The instance is also the click target: its single row listener calls back into
 * _internalCallbackOnClick.
 */
public class PartialOnboardingBlockItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // progressBlock is the only view without a binding tag; it is found by its resource id and
        // stored in slot 7 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_block, 7);
    }
    // views
    @NonNull
    public final android.widget.ImageView imageBlockExpand;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.RelativeLayout progressBlock;
    @NonNull
    public final android.widget.TextView textCompletedTaskCount;
    @NonNull
    public final android.widget.TextView textTaskSubtitle;
    @NonNull
    public final android.widget.TextView textTaskTitle;
    @NonNull
    public final android.widget.TextView textTotalTaskCount;
    // variables
    @Nullable
    private OnboardingBlockListItem mItem;
    /**
     * Unlike mItem, this is not registered for change notifications, so a new accent colour
     * reaches the views only after setActorView is called again or everything is invalidated.
     */
    @Nullable
    private OnboardingTaskListActorView mActorView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback62;
    // dirty flag
    private  long mDirtyFlags = -1l;

    public PartialOnboardingBlockItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 observed local field matches slot 0, which setItem uses for the item.
        super(bindingComponent, root, 1);
        // Walks the hierarchy once and fills an 8-slot array: slots 0 to 6 come from the views'
        // binding tags and slot 7 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imageBlockExpand = (android.widget.ImageView) bindings[6];
        // Clears each binding tag once the view is captured; progressBlock is skipped because it
        // was found by id, not by tag.
        this.imageBlockExpand.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.progressBlock = (android.widget.RelativeLayout) bindings[7];
        this.textCompletedTaskCount = (android.widget.TextView) bindings[2];
        this.textCompletedTaskCount.setTag(null);
        this.textTaskSubtitle = (android.widget.TextView) bindings[5];
        this.textTaskSubtitle.setTag(null);
        this.textTaskTitle = (android.widget.TextView) bindings[4];
        this.textTaskTitle.setTag(null);
        this.textTotalTaskCount = (android.widget.TextView) bindings[3];
        this.textTotalTaskCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback62 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first pass fills every view and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask tested in executeBindings, so it forces a full
                // rebind. Assigning rather than OR-ing drops pending narrower bits, which the full
                // pass covers anyway.
                mDirtyFlags = 0x40L;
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
        // Returns true only for the two variable ids this layout uses, 25 for the item and 4 for
        // the actor view; any other id is reported as not set and the value is ignored.
        if (25 == variableId) {
            setItem((OnboardingBlockListItem) variable);
        }
        else if (4 == variableId) {
            setActorView((OnboardingTaskListActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable OnboardingBlockListItem Item) {
        // Registers the new item as observable slot 0 and releases any previous one, so property
        // changes on it reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 appears in every item-related mask, so replacing the item refreshes every
            // item-derived view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public OnboardingBlockListItem getItem() {
        return mItem;
    }
    public void setActorView(@Nullable OnboardingTaskListActorView ActorView) {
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
        // Only slot 0, the item registered in setItem, is observed; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((OnboardingBlockListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(OnboardingBlockListItem Item, int fieldId) {
        // Property id 0 means all properties changed and is treated like a new item. Each other
        // recognised id sets one bit that re-reads one value: 18 sets 0x4 (expanded), 57 sets 0x8
        // (total count), 16 sets 0x10 (completed count) and 52 sets 0x20 (subtitle). Unknown ids
        // return false and mark nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 52) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together under the lock means a setter running during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTotalTaskCountText = null;
        int actorViewAccentSecondaryColor = 0;
        java.lang.String itemSubtitle = null;
        java.lang.Boolean itemExpanded = null;
        int itemTotalTaskCount = 0;
        android.graphics.drawable.Drawable imageBlockExpandDrawable = null;
        int mboundView0BackgroundColor = 0;
        int textTotalTaskCountColor = 0;
        int textCompletedTaskCountColor = 0;
        int itemCompletedTaskCount = 0;
        java.lang.Boolean itemActive = null;
        int progressBarColor = 0;
        boolean itemExpandedUnboxed = false;
        java.lang.String itemCompletedTaskCountText = null;
        java.lang.String itemTitle = null;
        boolean itemActiveUnboxed = false;
        // 0x7f covers bits 0x1 through 0x40, every reason a rebind can be requested, and all reads
        // of the item sit inside it.
        if ((dirtyFlags & 0x7fL) != 0) {

                if ((dirtyFlags & 0x61L) != 0) {
                        if(mItem != null) {
                            // read item.subtitle
                            itemSubtitle = mItem.getSubtitle();
                        }
                }
                // The title and both count texts are read only on a new item or a full
                // invalidation. A property change such as id 16 updates the progress value but
                // leaves the completed-count text unchanged.
                if ((dirtyFlags & 0x41L) != 0) {

                        if(mItem != null) {
                            // read item.totalTaskCountText()
                            itemTotalTaskCountText = mItem.totalTaskCountText();
                            // read item.title
                            itemTitle = mItem.getTitle();
                            // read item.completedTaskCountText()
                            itemCompletedTaskCountText = mItem.completedTaskCountText();
                        }
                }
                if ((dirtyFlags & 0x49L) != 0) {

                        if(mItem != null) {
                            // read item.totalTaskCount
                            itemTotalTaskCount = mItem.getTotalTaskCount();
                        }
                }

                // Mask 0x43 means a new item, a new actor view or a full invalidation; the active
                // state feeds the colours, which also depend on the actor's accent colour.
                if ((dirtyFlags & 0x43L) != 0) {

                        if(mItem != null) {
                            // read item.active
                            itemActive = mItem.isActive();
                        }
                        // safeUnbox turns a null Boolean, including the one left by a null item,
                        // into false, so a missing item is drawn as passive.
                        itemActiveUnboxed = ViewDataBinding.safeUnbox(itemActive);

                        if((dirtyFlags & 0x43L) != 0) {
                            // These bits exist only in the local copy and record the colour
                            // branch. When active, 0x100, 0x400 and 0x4000 together match the
                            // 0x4500 mask that reads the accent colour below. When passive, 0x80,
                            // 0x200 and 0x2000 are set instead, the accent colour is never read
                            // and stays 0.
                            if(itemActiveUnboxed) {
                                    dirtyFlags |= 0x100L;
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                                    dirtyFlags |= 0x200L;
                                    dirtyFlags |= 0x2000L;
                            }
                        }
                }
                if ((dirtyFlags & 0x45L) != 0) {

                        if(mItem != null) {
                            // read item.expanded
                            itemExpanded = mItem.getExpanded();
                        }
                        itemExpandedUnboxed = ViewDataBinding.safeUnbox(itemExpanded);
                        if((dirtyFlags & 0x45L) != 0) {
                            if(itemExpandedUnboxed) {
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x10000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x8000L;
                            }
                        }

                        // Example: expanded true gives the otla_expanded_block_color background
                        // and the ic_task_block_turn icon; false or null gives
                        // otla_not_expanded_block_color and ic_task_block_expand.
                        mboundView0BackgroundColor = itemExpandedUnboxed?getColorFromResource(mboundView0, R.color.otla_expanded_block_color):getColorFromResource(mboundView0, R.color.otla_not_expanded_block_color);
                        imageBlockExpandDrawable = itemExpandedUnboxed?getDrawableFromResource(imageBlockExpand, R.drawable.ic_task_block_turn):getDrawableFromResource(imageBlockExpand, R.drawable.ic_task_block_expand);
                }
                if ((dirtyFlags & 0x51L) != 0) {

                        if(mItem != null) {
                            // read item.completedTaskCount
                            itemCompletedTaskCount = mItem.getCompletedTaskCount();
                        }
                }
        }

        // Runs only when the active branch was taken above; with a null actor view the accent
        // colour stays 0.
        if ((dirtyFlags & 0x4500L) != 0) {

                if(mActorView != null) {
                    // read actorView.accentSecondaryColor
                    actorViewAccentSecondaryColor = mActorView.getAccentSecondaryColor();
                }
        }
        if (((dirtyFlags & 0x43L) != 0)) {

                // active items use the accent color, passive ones the passive block color
                progressBarColor = itemActiveUnboxed?actorViewAccentSecondaryColor:getColorFromResource(progressBar, R.color.otla_passive_block_color);
                textCompletedTaskCountColor = itemActiveUnboxed?actorViewAccentSecondaryColor:getColorFromResource(textCompletedTaskCount, R.color.otla_passive_block_color);
                textTotalTaskCountColor = itemActiveUnboxed?actorViewAccentSecondaryColor:getColorFromResource(textTotalTaskCount, R.color.otla_passive_block_color);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.imageBlockExpand, imageBlockExpandDrawable);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(mboundView0BackgroundColor));
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The listener object never changes, so it is attached only on a full invalidation.
            this.mboundView0.setOnClickListener(mCallback62);
        }
        // Maximum and progress are applied separately, so a change to one count leaves the other
        // untouched; a null item sets both to 0.
        if ((dirtyFlags & 0x49L) != 0) {

            this.progressBar.setMax(itemTotalTaskCount);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.progressBar.setProgress(itemCompletedTaskCount);
        }
        if (((dirtyFlags & 0x43L) != 0)) {

            // The same colour is passed for both colour arguments, and the last argument is handed
            // through unchanged.
            com.garnetec.core.binding.BindingAdapters.bindProgressColors(this.progressBar, progressBarColor, progressBarColor, 25);
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textCompletedTaskCount, textCompletedTaskCountColor);
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textTotalTaskCount, textTotalTaskCountColor);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textCompletedTaskCount, itemCompletedTaskCountText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskTitle, itemTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTotalTaskCount, itemTotalTaskCountText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskSubtitle, itemSubtitle);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actorView
        OnboardingTaskListActorView actorView = mActorView;
        // item
        OnboardingBlockListItem item = mItem;
        // actorView != null
        boolean actorViewJavaLangObjectNull = false;

        // actorView != null
        actorViewJavaLangObjectNull = (actorView) != (null);
        // mActorView and mItem are copied to locals first so a concurrent setter cannot swap them
        // between the null check and the call. Without an actor view the click does nothing, but a
        // null item is still passed to toggleBlock.
        if (actorViewJavaLangObjectNull) {



            actorView.toggleBlock(callbackArg_0, item);
        }
    }
    @NonNull
    public static PartialOnboardingBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which attaches to root only when attachToRoot is true; the
        // layout resource comes from the app module's R class.
        return android.databinding.DataBindingUtil.<PartialOnboardingBlockItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_onboarding_block_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialOnboardingBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then routes through bind, so the root tag check still
        // applies.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_onboarding_block_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialOnboardingBlockItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialOnboardingBlockItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; otherwise a RuntimeException naming the
        // tag it found is thrown before any view is mapped.
        if (!"layout/partial_onboarding_block_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialOnboardingBlockItemBinding(bindingComponent, view);
    }
}
