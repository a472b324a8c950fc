/*
 * Binds the loading-indicator row used for an infinite-scroll catalog item: a FrameLayout root
 * holding a progress bar that is found by its id. setItem and setItemParent only store their
 * arguments; neither sets a dirty bit or requests a rebind. executeBindings clears the pending
 * bits without touching either view, so the row shows only what its layout defines.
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

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class PartialBaseCatalogLoadingItemIndicatorBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The progress bar is located by id at index 1; the root comes through its binding tag at
        // index 0.
        sViewsWithIds.put(R.id.progress_item_loading, 1);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final ProgressBar progressItemLoading;
    // variables
    @Nullable
    private BaseCatalogRecyclerAdapter.InfiniteScrollItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;

    public PartialBaseCatalogLoadingItemIndicatorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 reserves the single observed-object slot that onFieldChange handles as
        // localFieldId 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressItemLoading = (ProgressBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Once these bits are cleared, hasPendingBindings turns false after the first
                // pass, even though that pass changes no view.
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
        // Ids 25 and 27 select the item and its parent; any other id returns false.
        if (25 == variableId) {
            setItem((BaseCatalogRecyclerAdapter.InfiniteScrollItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable BaseCatalogRecyclerAdapter.InfiniteScrollItem Item) {
        // Plain storage: with no dirty bit or rebind, a new item changes nothing on screen.
        this.mItem = Item;
    }
    @Nullable
    public BaseCatalogRecyclerAdapter.InfiniteScrollItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        this.mItemParent = ItemParent;
    }
    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor itemParent, int fieldId) {
        // Sets 0x1 and returns true, which schedules a pass that only clears the bits again.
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
        // Only takes and clears the bits; no view is written, so every pass leaves the row as
        // inflated.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which may attach the row to root when attachToRoot is
        // true.
        return (PartialBaseCatalogLoadingItemIndicatorBinding) DataBindingUtil.<PartialBaseCatalogLoadingItemIndicatorBinding>inflate(inflater, com.garnetec.app.R.layout.partial_base_catalog_loading_item_indicator, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then hands the root to bind for its tag
        // check.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_base_catalog_loading_item_indicator, null, false), bindingComponent);
    }

    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other view fails with a
        // RuntimeException naming the tag it has.
        if (!"layout/partial_base_catalog_loading_item_indicator_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialBaseCatalogLoadingItemIndicatorBinding(bindingComponent, view);
    }
}
