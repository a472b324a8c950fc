/*
 * Binds one catalog item to a row that shows an image and a title, and turns a tap on the row's
 * inner container into catalog navigation through the bound parent. Each setter stores its value,
 * raises a dirty bit and requests a rebind. executeBindings later takes and clears those bits
 * under a lock and writes only the views the bits affect. Bit 0x1 marks the parent, 0x2 the item
 * and 0x4 a full refresh, which also attaches the click listener. The parent is observed in slot
 * 0, but no view reads it; it is used only when the container is tapped.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;
import com.garnetec.core.controls.StatefullDraweeView;

public class PartialGeneralCatalogLogoItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings receives no included layouts and no id-to-index table; all
     * four views come from the tagged layout.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Inner container at index 1; executeBindings attaches mCallback67 to it on a full refresh.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    public final android.widget.RelativeLayout relativeGeneralCatalogLogoItem;
    @NonNull
    public final StatefullDraweeView simpledraweeItemImage;
    @NonNull
    public final android.widget.TextView textItemTitle;
    @Nullable
    private com.garnetec.core.dal.dto.GeneralCatalogItem mItem;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;
    /**
     * Click listener created with source id 1; it forwards taps to _internalCallbackOnClick on
     * this binding.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback67;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x4 before
     * any pass runs. Any non-zero value means a rebind is pending.
     */
    private long mDirtyFlags = -1;

    /**
     * Registers one observable slot with the base class (slot 0, used for the parent), then maps
     * the root's tagged views into four indexes.
     */
    public PartialGeneralCatalogLogoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Index 0 is the root RelativeLayout, 1 the click container, 2 the image and 3 the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeGeneralCatalogLogoItem = (android.widget.RelativeLayout) bindings[0];
        this.relativeGeneralCatalogLogoItem.setTag(null);
        this.simpledraweeItemImage = (StatefullDraweeView) bindings[2];
        this.simpledraweeItemImage.setTag(null);
        this.textItemTitle = (android.widget.TextView) bindings[3];
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback67 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The listener must exist before this call, because the 0x4 pass it schedules is what
        // attaches mCallback67 to the container.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 instead of OR-ing it in. Nothing is lost, because every check in
     * executeBindings that covers the item views also covers 0x4.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Handles the two variable ids this layout declares: 25 for the item and 27 for the parent.
     * Any other id returns false and changes nothing. A value of the wrong type fails the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.GeneralCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item, marks bit 0x2 and schedules a rebind. A null item is accepted; on the next
     * pass it gives a hidden title and a null image id.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.GeneralCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.GeneralCatalogItem getItem() {
        return mItem;
    }

    /**
     * Points observation slot 0 at the new parent before storing it, then marks bit 0x1. No view
     * reads the parent, so the pass this triggers writes nothing; the value only matters when the
     * click handler reads it later.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    /**
     * Only slot 0 is registered, so any other slot id falls through to false, which tells the base
     * class that no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with field id 0 dirties bit 0x1 and returns true. Changes to any
     * other property of the parent are ignored.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock. A setter that runs during this pass therefore
     * sets fresh bits and schedules another pass instead of being wiped out.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int textItemTitleVisibility = 0;
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        java.lang.String itemImageFileId = null;
        java.lang.String itemTitle = null;
        boolean itemTitleJavaLangObjectNull = false;
        boolean itemTitleEmpty = false;
        boolean itemTitleJavaLangObjectNullItemTitleEmpty = false;

        // Mask 0x6 means the item changed (0x2) or a full refresh is due (0x4). A parent-only
        // change skips every read below.
        if ((dirtyFlags & 0x6L) != 0) {

                if (item != null) {
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                    // read item.title
                    itemTitle = item.getTitle();
                }


                // read item.title == null
                itemTitleJavaLangObjectNull = (itemTitle) == null;
            // Bits 0x10 and 0x8 record, for this pass only, whether the title is null; 0x8 then
            // gates the isEmpty read below.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // Reached only when the title is non-null, so isEmpty is never called on null. With a null
        // title, itemTitleEmpty stays false, and the null check overrides it anyway.
        if ((dirtyFlags & 0x8L) != 0) {

                if (itemTitle != null) {
                    // read item.title.empty
                    itemTitleEmpty = itemTitle.isEmpty();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // A null item, a null title and an empty title all hide the view: title null gives
                // GONE, "" gives GONE, "Shoes" gives VISIBLE.
                itemTitleJavaLangObjectNullItemTitleEmpty = ((itemTitleJavaLangObjectNull) ? (true) : (itemTitleEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleJavaLangObjectNullItemTitleEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                if(itemTitleJavaLangObjectNullItemTitleEmpty) {
                        textItemTitleVisibility = android.view.View.GONE;
                } else {
                        textItemTitleVisibility = android.view.View.VISIBLE;
                }
        }
        // The listener is attached only on a full refresh, that is, after construction or
        // invalidateAll. Item and parent changes leave it in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback67);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The image id is null when the item is null; both optional Boolean arguments are
            // passed as null.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemImage, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(textItemTitleVisibility);
        }
    }
    /**
     * There is a single listener, so sourceId is not checked, and the item and parent are read at
     * tap time. The cast runs before any null test, so a non-null parent must implement
     * BaseCatalogNavigation. A null parent makes the tap do nothing, while a null item is passed
     * to navigate unchanged.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        // (BaseCatalogNavigation) itemParent
        com.garnetec.core.mvna.interfaces.BaseCatalogNavigation itemParentBaseCatalogNavigation = ((com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) (itemParent));
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // Both conditions test the same reference, once through the cast type and once as the
        // original.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if ((itemParentBaseCatalogNavigation != null) && itemParentJavaLangObjectNull) {



            itemParentBaseCatalogNavigation.navigate(itemParent.getNavigationController(), item);
        }
    }
    /**
     * Falls back to the default binding component.
     */
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for the inflated root.
        return android.databinding.DataBindingUtil.<PartialGeneralCatalogLogoItemBinding>inflate(inflater, R.layout.partial_general_catalog_logo_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates and binds the new root.
        return bind(inflater.inflate(R.layout.partial_general_catalog_logo_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root marker and throws a
        // RuntimeException that quotes the actual tag. A view with no tag also fails, since
        // equals(null) is false.
        if (!"layout/partial_general_catalog_logo_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogLogoItemBinding(bindingComponent, view);
    }
}
