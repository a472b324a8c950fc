/*
 * Binds a catalog group-title row: the item's group title is written into a text view, and that
 * view is hidden when the title is null or empty. Only setItem marks the view dirty (bit 0x2) and
 * schedules a rebind. The parent is stored without observation or rebind, and no view here reads
 * it. executeBindings clears the pending bits under the lock and recomputes text and visibility
 * whenever bit 0x2 or the full-invalidate bit 0x4 is set. The static inflate and bind methods
 * build instances after checking the root's layout tag.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.app.R;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class PartialGeneralCatalogTitleItemBinding extends ViewDataBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.RelativeLayout relativeGeneralCatalogTitleItem;
    @NonNull
    public final android.widget.TextView textItemGroupTitle;
    // variables
    @Nullable
    private GeneralCatalogActorView.TitleGeneralCatalogItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;

    public PartialGeneralCatalogTitleItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, local field 0, which onFieldChange maps to the parent.
        super(bindingComponent, root, 1);
        // Index 0 is the root layout and 1 the title text view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.relativeGeneralCatalogTitleItem = (android.widget.RelativeLayout) bindings[0];
        this.relativeGeneralCatalogTitleItem.setTag(null);
        this.textItemGroupTitle = (android.widget.TextView) bindings[1];
        this.textItemGroupTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both 0x7 and 0x6, so a full invalidation recomputes title text and
                // visibility.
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
            // Ids 25 and 27 are the item and parent; other ids return false, and a value of the
            // wrong type fails the cast.
            if (25 == variableId) {
                setItem((GeneralCatalogActorView.TitleGeneralCatalogItem) variable);
            }
            else if (27 == variableId) {
                setItemParent((BaseNavigationActor) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setItem(@Nullable GeneralCatalogActorView.TitleGeneralCatalogItem Item) {
        // The item is not registered for observation, so changes inside it appear only after
        // setItem is called again or everything is invalidated.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public GeneralCatalogActorView.TitleGeneralCatalogItem getItem() {
        return mItem;
    }

    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Stores the parent without a dirty bit or rebind request; executeBindings never reads it.
        this.mItemParent = ItemParent;
    }
    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the parent. A change there sets bit 0x1, which is in 0x7 but not in 0x6, so no
        // view is rewritten.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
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
        // Copy and clear under the lock so changes made during binding mark the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemGroupTitleNull = false;
        int itemGroupTitleEmptyVariableGONEVISIBLE = 0;
        java.lang.String itemGroupTitle = null;
        boolean itemGroupTitleEmpty = false;
        com.garnetec.core.mvna.actorviews.GeneralCatalogActorView.TitleGeneralCatalogItem item = mItem;

        if ((dirtyFlags & 0x7L) != 0) {


            // The title is read only for item or full changes; with a null item it stays null.
            if (((dirtyFlags & 0x6L) != 0)) {
                    if (item != null) {
                        // read item.groupTitle
                        itemGroupTitle = item.getGroupTitle();
                    }

                itemGroupTitleNull = (itemGroupTitle) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemGroupTitleNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }

                // 0x20 was set just above only for a non-null title, so isEmpty is called only
                // when there is a string to test.
                if ((dirtyFlags & 0x20L) != 0) {

                        if (itemGroupTitle != null) {
                            // read item.groupTitle.empty
                            itemGroupTitleEmpty = itemGroupTitle.isEmpty();
                        }
                }


                if((dirtyFlags & 0x6L) != 0) {
                    if(itemGroupTitleNull || itemGroupTitleEmpty) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                if((dirtyFlags & 0x6L) != 0) {
                        // Null and empty titles both give GONE. Example: an empty title sets 0x20,
                        // isEmpty returns true, so the result is GONE; any non-empty title gives
                        // VISIBLE.
                        itemGroupTitleEmptyVariableGONEVISIBLE = ((itemGroupTitleNull) ? (View.GONE) : ((itemGroupTitleEmpty) ? (View.GONE) : (View.VISIBLE)));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The text is set even when the view is hidden, so a null title also clears the old
            // text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemGroupTitle, itemGroupTitle);
            this.textItemGroupTitle.setVisibility(itemGroupTitleEmptyVariableGONEVISIBLE);
        }
    }

    @NonNull
    public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialGeneralCatalogTitleItemBinding) DataBindingUtil.inflate(inflater, R.layout.partial_general_catalog_title_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then validates and wraps the root through bind.
        return bind(inflater.inflate(R.layout.partial_general_catalog_title_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTitleItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTitleItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; anything else throws RuntimeException
        // with the found tag.
        if (!"layout/partial_general_catalog_title_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogTitleItemBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.groupTitle == null || item.groupTitle.empty
        flag 4 (0x10L): item.groupTitle == null || item.groupTitle.empty
        flag 5 (0x20L): item.groupTitle == null
        flag 6 (0x40L): item.groupTitle == null
    flag mapping end*/
}
