/*
 * Binds a catalog section title row: one TextView shows the item's title and is hidden when that
 * title is null or empty. Setting the item sets bit 0x2 and requests a rebind. executeBindings
 * copies and clears the dirty bits under the lock, then updates the text and its visibility when
 * the item bit or the full-rebind bit 0x4 is pending. The parent actor can be stored and read
 * back, but executeBindings reads only the item.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Has no click handling, so it sets up no listeners and has no callback dispatch.
 */
public class PartialEventCatalogTitleItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both lookups are null because the two views are found by binding tags alone, which gives
        // the two slots requested from mapBindings.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView textStringEventCatalogItemTitle;
    // variables
    @Nullable
    private EventsCatalogTitleItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;

    /**
     * The start value is overwritten by invalidateAll in the constructor, which leaves only 0x4
     * pending for the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialEventCatalogTitleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textStringEventCatalogItemTitle = (TextView) bindings[1];
        this.textStringEventCatalogItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside the 0x6 mask that executeBindings tests, so this alone rebinds the
                // title text and visibility.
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
        // variable ids: 25 item, 27 itemParent
        if (25 == variableId) {
            setItem((EventsCatalogTitleItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            // Any id other than 25 or 27 returns false, so the caller knows this layout has no
            // such variable.
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable EventsCatalogTitleItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public EventsCatalogTitleItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Only stores the value; it sets no dirty bit, requests no rebind and adds no change
        // registration.
        this.mItemParent = ItemParent;
    }
    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 returns to onChangeItemParent; any other slot returns false and causes no
            // rebind.
            case 0 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        // field id 0 means all properties changed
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
        // Copying and clearing under the lock keeps bits that a setter sets during this pass for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EventsCatalogTitleItem Item = mItem;
        java.lang.String ItemTitle = null;
        boolean ItemTitleNull = false;
        boolean ItemTitleEmpty = false;
        boolean ItemTitleHidden = false;
        int ItemTitleVisibleGone = 0;

        // 0x6 covers a new item or a full rebind; a null item leaves ItemTitle null, which then
        // counts as hidden.
        if ((dirtyFlags & 0x6L) != 0) {

                    if (Item != null) {
                        // read Item.getTitle()
                        ItemTitle = Item.getTitle();
                    }

                // read Item.getTitle() == null
                ItemTitleNull = (ItemTitle) == (null);
            if ((dirtyFlags & 0x6L) != 0) {
                if(ItemTitleNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // isEmpty is only checked when 0x8 marked a non-null title; for example, "" makes
        // ItemTitleEmpty true, while "Today" leaves it false.
        if ((dirtyFlags & 0x8L) != 0) {
            // read Item.getTitle().isEmpty()
            if (ItemTitle != null) {
                ItemTitleEmpty = ItemTitle.isEmpty();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // read (Item.getTitle() == null) ? (true) : (Item.getTitle().isEmpty())
                ItemTitleHidden = ((ItemTitleNull) ? (true) : (ItemTitleEmpty));
            if ((dirtyFlags & 0x6L) != 0) {
                if(ItemTitleHidden) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // For example, a null title or "" gives GONE, and "Today" gives VISIBLE.
                ItemTitleVisibleGone = ((ItemTitleHidden) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The text is set even when it is null or empty; the visibility set next is what hides
            // it.
            TextViewBindingAdapter.setText(this.textStringEventCatalogItemTitle, ItemTitle);
            this.textStringEventCatalogItemTitle.setVisibility(ItemTitleVisibleGone);
        }
    }
    @NonNull
    public static PartialEventCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialEventCatalogTitleItemBinding)DataBindingUtil.<PartialEventCatalogTitleItemBinding>inflate(inflater, R.layout.partial_event_catalog_title_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialEventCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.partial_event_catalog_title_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialEventCatalogTitleItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCatalogTitleItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this exact tag throws before any binding object is built.
        if (!"layout/partial_event_catalog_title_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialEventCatalogTitleItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): Item.getTitle() != null
        flag 4 (0x10L): Item.getTitle() == null
        flag 5 (0x20L): title shown
        flag 6 (0x40L): title hidden
    flag mapping end*/
}
