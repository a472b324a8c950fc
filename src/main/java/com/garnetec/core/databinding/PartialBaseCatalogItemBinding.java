/*
 * Binds a catalog row to a BaseItem. The item's title is written to one text view, and its
 * updated-at date is written to the other through BindingAdapters.setPublishedAtDate. setItem
 * marks bit 0x2 and requests a rebind; executeBindings then reads both values from the current
 * item and writes them. The item parent is only stored, and a change reported for it through
 * onFieldChange sets a bit that no view update depends on.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.Date;

public class PartialBaseCatalogItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no id map, all three views are found through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView textCatalogItemTitle;
    @NonNull
    public final TextView textCatalogItemUpdatedAt;
    // variables
    @Nullable
    private BaseItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;

    public PartialBaseCatalogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 reserves one observed-object slot, the localFieldId 0 that onFieldChange
        // handles.
        super(bindingComponent, root, 1);
        // Index 0 is the root, 1 is the updated-at text and 2 is the title text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textCatalogItemTitle = (TextView) bindings[2];
        this.textCatalogItemTitle.setTag(null);
        this.textCatalogItemUpdatedAt = (TextView) bindings[1];
        this.textCatalogItemUpdatedAt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x4 falls inside mask 0x6, so the first pass writes both texts.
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
            setItem((BaseItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable BaseItem Item) {
        // The item is not registered for observation, so changes inside it show only after another
        // setItem or an invalidateAll.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public BaseItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Only stores the reference: it sets no dirty bit and requests no rebind, so the views
        // stay unchanged.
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
        // Bit 0x1 lies outside 0x6. Returning true schedules a pass, but that pass updates neither
        // text view.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final BaseItem item = mItem;
        String itemTitle = null;
        Date itemUpdatedAtDate = null;


        // 0x6 is setItem (0x2) or invalidateAll (0x4). With a null item, both values stay null and
        // are still passed to the adapters below.
        if ((dirtyFlags & 0x6L) != 0) {




                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.updatedAtDate
                    itemUpdatedAtDate = item.getUpdatedAtDate();
                }
        }
        // Guarded by the same mask, so the texts are written only after the values above were
        // read.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.textCatalogItemTitle, itemTitle);
            BindingAdapters.setPublishedAtDate(this.textCatalogItemUpdatedAt, itemUpdatedAtDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialBaseCatalogItemBinding) DataBindingUtil.<PartialBaseCatalogItemBinding>inflate(inflater, R.layout.partial_base_catalog_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.partial_base_catalog_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialBaseCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialBaseCatalogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/partial_base_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialBaseCatalogItemBinding(bindingComponent, view);
    }
}
