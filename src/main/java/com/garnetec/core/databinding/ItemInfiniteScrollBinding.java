/*
 * Connects a list row layout, a FrameLayout holding a ProgressBar, to an observable
 * InfiniteScrollListItem. Setting the item, or a change notification from it, sets bits in a dirty
 * mask and requests a rebind. executeBindings later takes and clears that mask. If any relevant
 * bit is set, it passes the item's progress-visible and reversed-layout flags to
 * BindingAdapters.setTranslationVisible for the ProgressBar. The static inflate and bind methods
 * create instances, and bind checks the root view's layout tag before constructing.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem;

public class ItemInfiniteScrollBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 marks a new item or a whole-item change, 2 the progress flag, 4 the reversed-layout
     * flag and 8 a full invalidation. Starting at -1 keeps hasPendingBindings true until the
     * constructor's invalidateAll narrows the mask to 8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView1;
    @Nullable
    private InfiniteScrollListItem mInfiniteScrollItem;

    public ItemInfiniteScrollBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, which setInfiniteScrollItem and onFieldChange
        // use as slot 0 for the item.
        super(bindingComponent, root, 1);
        // Two views are mapped: index 0 is the root FrameLayout and index 1 the ProgressBar.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies the item state, even while the item is
        // still null.
        invalidateAll();
    }

    protected void executeBindings() {
        long dirtyFlags;
        boolean bindingMemberVisibleInfiniteScrollItemReversedLayout;
        boolean bindingMemberVisibleInfiniteScrollItemProgressVisible;
        // Snapshot and clear under the lock, so a change arriving during the pass sets fresh bits
        // and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        InfiniteScrollListItem infiniteScrollItem = this.mInfiniteScrollItem;
        // 15 covers all four bits. For example, a progress change alone gives 2 & 15 = 2, so both
        // getters are read again and the adapter is called.
        long dirtyFlagsOrAary = 15L & dirtyFlags;
        // With no item both flags fall back to false, so on the first pass a null item still
        // reaches the adapter as false, false.
        if (dirtyFlagsOrAary != 0L && infiniteScrollItem != null) {
            bindingMemberVisibleInfiniteScrollItemReversedLayout = infiniteScrollItem.getReversedLayout();
            bindingMemberVisibleInfiniteScrollItemProgressVisible = infiniteScrollItem.getProgressVisible();
        } else {
            bindingMemberVisibleInfiniteScrollItemReversedLayout = false;
            bindingMemberVisibleInfiniteScrollItemProgressVisible = false;
        }

        if (dirtyFlagsOrAary != 0L) {
            BindingAdapters.setTranslationVisible(this.mboundView1, bindingMemberVisibleInfiniteScrollItemProgressVisible, bindingMemberVisibleInfiniteScrollItemReversedLayout);
        }

    }

    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment is enough because bit 8 alone selects every binding in
            // executeBindings.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 24: binding id of infiniteScrollItem
        if (24 == variableId) {
            this.setInfiniteScrollItem((InfiniteScrollListItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setInfiniteScrollItem(@Nullable InfiniteScrollListItem InfiniteScrollItem) {
        // Starts observing the new item in slot 0 and drops the previous one, so later property
        // changes arrive through onFieldChange.
        this.updateRegistration(0, InfiniteScrollItem);
        this.mInfiniteScrollItem = InfiniteScrollItem;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Nullable
    public InfiniteScrollListItem getInfiniteScrollItem() {
        return this.mInfiniteScrollItem;
    }

    /**
     * Only slot 0 is in use, so any other slot reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeInfiniteScrollItem((InfiniteScrollListItem)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Returning true lets the base class schedule a rebind. Unknown field ids return false and
     * leave the mask untouched.
     */
    private boolean onChangeInfiniteScrollItem(InfiniteScrollListItem InfiniteScrollItem, int fieldId) {
        // 0: all fields, 40: progress visibility, 42: reversed layout
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 40) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else if (fieldId == 42) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    @NonNull
    public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_infinite_scroll, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply, then binds the new view.
        return bind(inflater.inflate(R.layout.item_infinite_scroll, null, false), bindingComponent);
    }

    @NonNull
    public static ItemInfiniteScrollBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemInfiniteScrollBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of item_infinite_scroll carries this tag. Any other view, including one
        // with a null tag, fails here with a RuntimeException.
        if (!"layout/item_infinite_scroll_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemInfiniteScrollBinding(bindingComponent, view);
        }
    }
}
