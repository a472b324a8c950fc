/*
 * Wraps an included event catalog item binding, passes an EventCatalogItem and a
 * BaseNavigationActor parent down to it, and turns off its speakers and tags. Setters set bits in
 * mDirtyFlags and request a rebind, and executeBindings copies only the changed values to the
 * child before running the child's pending bindings in the same pass. invalidateAll,
 * hasPendingBindings and setLifecycleOwner also pass through to the child. The parent is observed
 * in slot 1, so its change notifications are handled too.
 */
package com.garnetec.core.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class PartialCpaEventCatalogItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Two binding indexes: the root at index 0 holds one include, and the child layout is
        // bound at index 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"partial_event_catalog_item"},
            new int[] {1},
            new int[] {com.garnetec.app.R.layout.partial_event_catalog_item});
        // No views are located only by id.
        sViewsWithIds = null;
    }

    @Nullable
    public final com.garnetec.core.databinding.PartialEventCatalogItemBinding partialEventCatalogItem;
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    /**
     * Pending-change bits, guarded by synchronized(this): 0x1 means the child binding changed, 0x2
     * the parent, 0x4 the item, and 0x8 a full rebind.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private EventCatalogItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;

    public PartialCpaEventCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for the child binding and 1 for the parent.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.partialEventCatalogItem = (com.garnetec.core.databinding.PartialEventCatalogItemBinding) bindings[1];
        // Registers the child as contained in this binding.
        setContainedBinding(this.partialEventCatalogItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated as well, so a full rebind refreshes both layers.
        partialEventCatalogItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work when only the child has some.
        if (partialEventCatalogItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((EventCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable EventCatalogItem Item) {
        // The item is not observed, so only another setItem call forwards a new value.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public EventCatalogItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Registers the parent in slot 1 and replaces any earlier one.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the child's lifecycle-aware observations use the same owner.
        partialEventCatalogItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePartialEventCatalogItem((com.garnetec.core.databinding.PartialEventCatalogItemBinding) object, fieldId);
            case 1 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangePartialEventCatalogItem(com.garnetec.core.databinding.PartialEventCatalogItemBinding PartialEventCatalogItem, int fieldId) {
        // Only field id 0 marks the child as changed; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        // Only field id 0 marks the parent dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so changes made during the pass stay
            // pending for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.EventCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;

        if ((dirtyFlags & 0xcL) != 0) {
            this.partialEventCatalogItem.setItem(item);
        }
        // 0xa means parent or full rebind.
        if ((dirtyFlags & 0xaL) != 0) {
            this.partialEventCatalogItem.setItemParent(itemParent);
        }
        // The two display flags are fixed at false and sent to the child only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.partialEventCatalogItem.setShowEventSpeakers(false);
            this.partialEventCatalogItem.setShowTags(false);
        }
        // Runs the child's pending bindings in this pass, so its views show the values just
        // forwarded.
        executeBindingsOn(partialEventCatalogItem);
    }
    @NonNull
    public static PartialCpaEventCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCpaEventCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PartialCpaEventCatalogItemBinding)android.databinding.DataBindingUtil.<PartialCpaEventCatalogItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_cpa_event_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialCpaEventCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCpaEventCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_cpa_event_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialCpaEventCatalogItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCpaEventCatalogItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must match this layout's tag string, or a RuntimeException reports the tag
        // that was found.
        if (!"layout/partial_cpa_event_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialCpaEventCatalogItemBinding(bindingComponent, view);
    }
}
