/*
 * Holds the two views of a loading-indicator layout, a FrameLayout root and its ProgressBar, and
 * accepts an item and a parent through setVariable. No view is written from them, because
 * executeBindings only takes and clears the pending flags. The static inflate and bind methods
 * build it from the partial_comments_loading_item_indicator layout, and bind rejects a root whose
 * tag doesn't match.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;

@SuppressWarnings("all")
public class PartialCommentsLoadingItemIndicatorBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The progress bar is found by id into slot 1, while the root in slot 0 is found by its
        // tag.
        sViewsWithIds.put(R.id.progress_item_loading, 1);
    }
    @NonNull
    private final android.widget.FrameLayout frameLoading;
    @NonNull
    public final android.widget.ProgressBar progressItemLoading;
    @Nullable
    private com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter.InfiniteScrollItem mItem;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;
    /**
     * Pending-change bits guarded by this, set in full at first and narrowed to 0x4 by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public PartialCommentsLoadingItemIndicatorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, matching case 0 of onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);

        this.frameLoading = (android.widget.FrameLayout) bindings[0];
        // Only the root's lookup tag is cleared; the progress bar was found by id.
        this.frameLoading.setTag(null);
        this.progressItemLoading = (android.widget.ProgressBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The initial-binding bit alone makes hasPendingBindings true until the first
                // executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 25 routes to setItem and 27 to setItemParent; any other id is reported as
        // not handled.
        if (25 == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter.InfiniteScrollItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter.InfiniteScrollItem Item) {
        // Stores the value only, with no dirty bit set and no rebind requested.
        this.mItem = Item;
    }
    @Nullable
    public com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter.InfiniteScrollItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        this.mItemParent = ItemParent;
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x1 and returns true, so the base class schedules a rebind; any other id
     * is ignored.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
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
        // Takes and clears the pending flags under the lock; no view is updated from them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id comes from com.garnetec.app.R, not from com.garnetec.core.R imported
        // above.
        return android.databinding.DataBindingUtil.<PartialCommentsLoadingItemIndicatorBinding>inflate(inflater, com.garnetec.app.R.layout.partial_comments_loading_item_indicator, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_comments_loading_item_indicator, null, false), bindingComponent);
    }
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag; otherwise a RuntimeException names the tag it
        // found.
        if (!"layout/partial_comments_loading_item_indicator_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialCommentsLoadingItemIndicatorBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 2 (0x4L): initial binding
    flag mapping end*/
}
