/*
 * Binds a catalog entry to an image-style row. A GeneralCatalogItem supplies the title, subtitle
 * and image id. A BaseNavigationActor, observed as local field 0, is used only when the row is
 * clicked. Setters mark bits in mDirtyFlags (0x1 parent, 0x2 item, 0x4 full rebind) and request a
 * rebind. executeBindings takes and clears those bits, recomputes text visibility and the title
 * line limit on item changes, and sets the click listener and the aspect ratio once on a full
 * rebind.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class PartialGeneralCatalogImageItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    public final android.widget.RelativeLayout relativeGeneralCatalogImageItem;
    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeItemImage;
    @NonNull
    public final android.widget.TextView textItemSubtitle;
    @NonNull
    public final android.widget.TextView textItemTitle;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.GeneralCatalogItem mItem;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;
    /**
     * Starts with all bits set. The constructor's invalidateAll narrows it to 0x4. Bits 0x1, 0x2
     * and 0x4 mark a parent change, an item change and a full rebind.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback117;

    public PartialGeneralCatalogImageItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observed local field, slot 0, for the parent actor.
        super(bindingComponent, root, 1);
        // Five slots whose indexes are fixed by the layout: 0 root, 1 content block, 2 image, 3
        // title, 4 subtitle.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeGeneralCatalogImageItem = (android.widget.RelativeLayout) bindings[0];
        this.relativeGeneralCatalogImageItem.setTag(null);
        this.simpledraweeItemImage = (com.garnetec.core.controls.StatefullDraweeView) bindings[2];
        this.simpledraweeItemImage.setTag(null);
        this.textItemSubtitle = (android.widget.TextView) bindings[4];
        this.textItemSubtitle.setTag(null);
        this.textItemTitle = (android.widget.TextView) bindings[3];
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback117 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The first full bind attaches the click listener and the aspect ratio.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both 0x6 masks of executeBindings, so it refreshes every
                // item-driven view as well as the fixed settings.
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
     * Only records bit 0x2 and requests a rebind. The views change on the next executeBindings.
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
     * Switches the observation in slot 0 to the new parent. No bound view reads the parent, so the
     * rebind pass finds nothing to update, and the change only affects later clicks.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        // Field id 0, the whole-object notification, marks the parent dirty and returns true.
        // Notifications for single properties return false.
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
        // The flags are copied and cleared under the lock, so a setter running during view updates
        // sets a new bit for the next pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String itemSubtitle = null;
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        java.lang.String itemTitle = null;
        java.lang.String itemImageFileId = null;
        boolean itemSubtitleIsEmpty = false;
        boolean itemTitleIsEmpty = false;
        boolean itemSubtitleNull = false;
        boolean itemTitleNull = false;

        // Only item changes or a full rebind (0x6) read the item. A parent-only change leaves
        // every view as it was.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null item leaves title, subtitle and image id null, which hides both text
                // views.
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                }


                // read item.subtitle==null
                itemSubtitleNull = (itemSubtitle)==(null);
                // read item.title==null
                itemTitleNull = (itemTitle)==(null);
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // isEmpty is called only on non-null strings. Null strings are covered by the null
                // flags in the ternaries below.
                if (itemSubtitle != null) {
                    // read item.subtitle.empty
                    itemSubtitleIsEmpty = itemSubtitle.isEmpty();
                }
                if (itemTitle != null) {
                    // read item.title.empty
                    itemTitleIsEmpty = itemTitle.isEmpty();
                }
        }
        int textVisibilityViewGONEViewVISIBLEItemSubtitleEmpty = 0;
        int integerTextItemTitleAndroidMaxLinesItemSubtitleEmpty = 0;
        int textVisibilityItemTitleEmptyViewGONEViewVISIBLE = 0;
        boolean itemSubtitleNullItemSubtitleEmpty = false;
        boolean itemTitleNullItemTitleEmpty = false;
        // Worked example: title "Pier" with a null subtitle makes the subtitle GONE and lets the
        // title take 3 lines. With subtitle "North" the subtitle is VISIBLE and the title is
        // limited to 2 lines.
        if ((dirtyFlags & 0x6L) != 0) {
                // read item.title==null ? true : item.title.empty
                itemTitleNullItemTitleEmpty = ((itemTitleNull) ? (true) : (itemTitleIsEmpty));
                // read item.subtitle==null ? true : item.subtitle.empty
                itemSubtitleNullItemSubtitleEmpty = ((itemSubtitleNull) ? (true) : (itemSubtitleIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleNullItemTitleEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleNullItemSubtitleEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }
                // read item.title==null ? true : item.title.empty ? View.GONE : View.VISIBLE
                textVisibilityItemTitleEmptyViewGONEViewVISIBLE = ((itemTitleNullItemTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.subtitle==null ? true : item.subtitle.empty ? View.GONE : View.VISIBLE
                textVisibilityViewGONEViewVISIBLEItemSubtitleEmpty = ((itemSubtitleNullItemSubtitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.subtitle==null ? true : item.subtitle.empty ? 3 : 2
                integerTextItemTitleAndroidMaxLinesItemSubtitleEmpty = ((itemSubtitleNullItemSubtitleEmpty) ? (3) : (2));
        }
        // The listener and the aspect ratio depend on no variable, so they are set only on the
        // full rebind.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback117);
            // A fixed ratio for the image view, applied once because nothing in the item changes
            // it.
            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweeItemImage, 1.776f);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The two null Booleans pass no extra options to the image adapter.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemImage, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(textVisibilityViewGONEViewVISIBLEItemSubtitleEmpty);
            this.textItemTitle.setMaxLines(integerTextItemTitleAndroidMaxLinesItemSubtitleEmpty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(textVisibilityItemTitleEmptyViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        // itemParent as BaseCatalogNavigation
        com.garnetec.core.mvna.interfaces.BaseCatalogNavigation navigation = (com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) itemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = (itemParent) != (null);


        // sourceId is not checked because this is the only callback. The cast above throws
        // ClassCastException for a non-null parent that does not implement BaseCatalogNavigation.
        // A null parent is skipped here.
        if (navigation != null) {

            if (itemParentJavaLangObjectNull) {


                // The item is read at click time and passed on as it is, possibly null.
                navigation.navigate(itemParent.getNavigationController(), item);
            }
        }
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a component argument use the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout and attach it to root as requested, then casts
        // the returned binding to this type.
        return (PartialGeneralCatalogImageItemBinding)android.databinding.DataBindingUtil.<com.garnetec.core.databinding.PartialGeneralCatalogImageItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_general_catalog_image_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent view and binds the result.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_general_catalog_image_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this layout's marker. Any other view is refused
        // with RuntimeException before any field is mapped.
        if (!"layout/partial_general_catalog_image_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogImageItemBinding(bindingComponent, view);
    }
}
