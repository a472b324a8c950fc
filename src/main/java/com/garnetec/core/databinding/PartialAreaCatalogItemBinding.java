/*
 * Binds an area list item made of a title, an address, a favorite icon and an add-to-favorites
 * area, and wires two click listeners. setItem and setItemParent OR dirty bits into mDirtyFlags
 * and request a rebind. executeBindings takes the bits, computes derived values only for inputs
 * that changed, and then writes them to the views. The title and address are hidden when null or
 * empty. The favorites area is shown only if FavoritesManager enables the item's collection name.
 * Clicks reach _internalCallbackOnClick with a source id and use the current mItem and
 * mItemParent, not the values captured at bind time.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.app.R;

/**
 * Implementing Listener lets both OnClickListener objects call back into this binding, each with
 * its own source id.
 */
public class PartialAreaCatalogItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    public final android.widget.TextView textAreaAddress;
    @NonNull
    public final android.widget.TextView textAreaTitle;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.AreaCatalogItem mItem;
    /**
     * Observed through registration slot 0, so a change to its field 0 re-marks bit 0x1.
     */
    @Nullable
    private com.garnetec.core.mvna.navigationactors.AreasPageActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback56;
    /**
     * mCallback57 carries source id 2 (favorite toggle); mCallback56 above carries id 1
     * (navigation).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback57;

    // runtime flag id
    private long mDirtyFlags = -1;

    /**
     * Reserves one observable slot for the parent and maps six views into slots 0–5. The listeners
     * are created after the views, and invalidateAll then queues the first full bind.
     */
    public PartialAreaCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.imageAddToFavorites = (android.widget.ImageView) bindings[5];
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites = (android.widget.RelativeLayout) bindings[4];
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.textAreaAddress = (android.widget.TextView) bindings[3];
        this.textAreaAddress.setTag(null);
        this.textAreaTitle = (android.widget.TextView) bindings[2];
        this.textAreaTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback56 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The numbers passed here are the sourceId values that _internalCallbackOnClick switches
        // on.
        mCallback57 = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lone bit 0x4 passes all three masks used later (0x7, 0x6, 0x4), so a full
                // refresh rewrites every view and also attaches the click listeners.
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
        // With no included layouts, pending work depends only on this binding's own bits.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25: item, 27: itemParent
        if (25 == variableId) {
            // A variable of the wrong type throws ClassCastException; an unrecognised id returns
            // false.
            setItem((com.garnetec.core.dal.dto.AreaCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.AreasPageActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.AreaCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 (item) drives both the text/visibility block (mask 0x6) and the favorite
            // icon (mask 0x7).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.AreaCatalogItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.AreasPageActor ItemParent) {
        // The observation is re-pointed to the new parent before it is stored.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x1 reaches only the 0x7 mask, so a parent change rebinds the favorite icon and
            // its accent color and leaves the texts untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.AreasPageActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the parent, is observed; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.AreasPageActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.AreasPageActor ItemParent, int fieldId) {
        switch (fieldId) {
            // Only the parent's field id 0 triggers a rebind, which reruns setFavoriteItem with a
            // freshly read accent color.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so setters called during this pass queue their bits
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.AreaCatalogItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.AreasPageActor itemParent = mItemParent;
        // item.title
        java.lang.String titleValue = null;
        // item.address
        java.lang.String addressValue = null;
        // item.title == null
        boolean titleValueJavaLangObjectNull = false;
        // item.address == null
        boolean addressValueJavaLangObjectNull = false;
        // itemParent != null ? itemParent.getAccentColor() : 0
        int itemParentJavaLangObjectNullItemParentGetAccentColor0 = 0;
        // FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) ? View.VISIBLE : View.GONE
        int favoritesManagerGetInstanceIsEnabledForCollectionItemCollectionNameViewVISIBLEViewGONE = 0;
        // item.title.isEmpty()
        boolean titleValueIsEmpty = false;
        // item.address.isEmpty()
        boolean addressValueIsEmpty = false;
        // item.address == null || item.address.isEmpty()
        boolean addressValueHidden = true;
        // (item.title == null || item.title.isEmpty()) ? View.GONE : View.VISIBLE
        int titleValueIsEmptyViewGONEViewVISIBLE = 0;
        // (item.address == null || item.address.isEmpty()) ? View.GONE : View.VISIBLE
        int addressValueIsEmptyViewGONEViewVISIBLE = 0;

        // The outer block runs when any input changed. The inner 0x6 block runs only for an item
        // change or a full refresh. Example: a parent-only change gives dirtyFlags 0x1, which
        // skips the inner block, recomputes the accent color, and reaches just setFavoriteItem.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                // item.collectionName
                java.lang.String collectionNameValue = null;
                // A null item leaves title, collection name and address null, so both texts end up
                // GONE and isEnabledForCollection receives null.
                if (item != null) {
                    titleValue = item.getTitle();
                    collectionNameValue = item.getCollectionName();
                    addressValue = item.getAddress();
                }
                titleValueJavaLangObjectNull = (titleValue) == (null);
                // FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                boolean favoritesManagerGetInstanceIsEnabledForCollectionItemCollectionName = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(collectionNameValue);
                addressValueJavaLangObjectNull = (addressValue) == (null);
                // The local bits 0x8/0x10 and 0x80/0x100 record which side of each null test was
                // taken, and the steps below read 0x8 and 0x80 before calling isEmpty.
                if ((dirtyFlags & 0x6L) != 0) {
                    if (titleValueJavaLangObjectNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (favoritesManagerGetInstanceIsEnabledForCollectionItemCollectionName) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (addressValueJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                favoritesManagerGetInstanceIsEnabledForCollectionItemCollectionNameViewVISIBLEViewGONE = ((favoritesManagerGetInstanceIsEnabledForCollectionItemCollectionName) ? (View.VISIBLE) : (View.GONE));
            }
            // Without a parent the accent color passed to setFavoriteItem is 0.
            itemParentJavaLangObjectNullItemParentGetAccentColor0 = ((itemParent != null) ? (itemParent.getAccentColor()) : (0));
        }
        // isEmpty is called only on the non-null branch, with an explicit null check besides.
        if ((dirtyFlags & 0x80L) != 0 && addressValue != null) {
            addressValueIsEmpty = addressValue.isEmpty();
        }
        if ((dirtyFlags & 0x8L) != 0 && titleValue != null) {
            titleValueIsEmpty = titleValue.isEmpty();
        }
        // The rules are combined here. A null title forces "empty". The address starts hidden and
        // takes its isEmpty result only when it is non-null. Examples: a title of "" is non-null,
        // sets 0x8, and isEmpty gives true, so the title is GONE; an address of "Main St" sets
        // 0x80, isEmpty gives false, hidden becomes false, so it is VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            if (titleValueJavaLangObjectNull) {
                titleValueIsEmpty = true;
            }
            if (!addressValueJavaLangObjectNull) {
                addressValueHidden = addressValueIsEmpty;
            }
            // Bits 0x200–0x1000 record the hidden outcomes and are not read again in this method.
            if ((dirtyFlags & 0x6L) != 0) {
                if (titleValueIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (addressValueHidden) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            titleValueIsEmptyViewGONEViewVISIBLE = ((titleValueIsEmpty) ? (View.GONE) : (View.VISIBLE));
            addressValueIsEmptyViewGONEViewVISIBLE = ((addressValueHidden) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // Runs for any of the three bits. It receives the item, the derived accent color and
            // the parent itself.
            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, itemParentJavaLangObjectNullItemParentGetAccentColor0, itemParent);
        }
        // Listeners are attached only on a full refresh; because the click handler reads mItem at
        // click time, later item changes need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {
            this.layoutAddToFavorites.setOnClickListener(mCallback57);
            this.mboundView1.setOnClickListener(mCallback56);
        }
        // Texts and visibilities are written only when the item changed or on a full refresh; a
        // parent change alone leaves them as they are.
        if ((dirtyFlags & 0x6L) != 0) {
            this.layoutAddToFavorites.setVisibility(favoritesManagerGetInstanceIsEnabledForCollectionItemCollectionNameViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textAreaAddress, addressValue);
            this.textAreaAddress.setVisibility(addressValueIsEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textAreaTitle, titleValue);
            this.textAreaTitle.setVisibility(titleValueIsEmptyViewGONEViewVISIBLE);
        }
    }

    /**
     * Source 1 comes from mCallback56 on mboundView1 and source 2 from mCallback57 on
     * layoutAddToFavorites, and both read the fields as they are at click time.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // item
                com.garnetec.core.dal.dto.AreaCatalogItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.AreasPageActor itemParent = mItemParent;



                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // Without a parent the tap does nothing. A null item is passed to navigateTo
                // unchanged.
                if (itemParentJavaLangObjectNull) {


                    itemParent.navigateTo(item);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.AreaCatalogItem item = mItem;



                // FavoritesManager.getInstance() != null
                boolean favoritesManagerGetInstanceJavaLangObjectNull = false;
                // FavoritesManager.getInstance()
                com.garnetec.core.dal.FavoritesManager favoritesManagerGetInstance = null;

                // FavoritesManager.getInstance()
                favoritesManagerGetInstance = com.garnetec.core.dal.FavoritesManager.getInstance();
                // FavoritesManager.getInstance()
                favoritesManagerGetInstance = com.garnetec.core.dal.FavoritesManager.getInstance();

                // FavoritesManager.getInstance() != null
                favoritesManagerGetInstanceJavaLangObjectNull = (favoritesManagerGetInstance) != (null);
                // getInstance is called again for the toggle after the non-null check, and the
                // item is passed as it is, including null.
                if (favoritesManagerGetInstanceJavaLangObjectNull) {



                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
        }
    }

    @NonNull
    public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for the layout, and the result is cast back.
        return (PartialAreaCatalogItemBinding) DataBindingUtil.inflate(inflater, R.layout.partial_area_catalog_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and routes through bind(), so the tag check still runs.
        return bind(inflater.inflate(R.layout.partial_area_catalog_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialAreaCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialAreaCatalogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise a RuntimeException naming the tag
        // actually found is thrown.
        if (!"layout/partial_area_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialAreaCatalogItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.title == null false
        flag 4 (0x10L): item.title == null true
        flag 5 (0x20L): FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) false
        flag 6 (0x40L): FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) true
        flag 7 (0x80L): item.address == null false
        flag 8 (0x100L): item.address == null true
        flag 9 (0x200L): address hidden false
        flag 10 (0x400L): address hidden true
        flag 11 (0x800L): title hidden false
        flag 12 (0x1000L): title hidden true
    flag mapping end*/
}
