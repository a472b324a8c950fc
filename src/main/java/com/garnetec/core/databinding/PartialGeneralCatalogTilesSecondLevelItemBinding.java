/*
 * Binds one second-level catalog tile: the item's title goes into a text view, the item itself
 * drives the icon image, its new-unread flag shows or hides a badge, and the parent's tile width
 * sizes the card container. Setters and observed-field callbacks only record bits in mDirtyFlags
 * and request a rebind. executeBindings later clears those bits under the lock and reapplies only
 * the views whose masks they hit. A click on the card container reaches _internalCallbackOnClick,
 * which asks the parent to navigate to the item. Instances come from the static inflate and bind
 * methods, which check the root view's layout tag.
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
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;

public class PartialGeneralCatalogTilesSecondLevelItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Both null: mapBindings gets no included layouts and no id-only views to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.RelativeLayout linearCardContainer;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageView newItemBadge;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeItemIcon;
    @NonNull
    public final android.widget.TextView textItemTitle;
    // variables
    @Nullable
    private GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem mItem;
    @Nullable
    private GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    public PartialGeneralCatalogTilesSecondLevelItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: local field 0 for the item and 1 for the parent, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Index 0 is the root, 1 the card container, 2 the icon, 3 the title and 4 the badge, as
        // the casts below read them.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.linearCardContainer = (android.widget.RelativeLayout) bindings[1];
        this.linearCardContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.newItemBadge = (android.widget.ImageView) bindings[4];
        this.newItemBadge.setTag(null);
        this.simpledraweeItemIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.simpledraweeItemIcon.setTag(null);
        this.textItemTitle = (android.widget.TextView) bindings[3];
        this.textItemTitle.setTag(null);
        // Attaches this binding to the root view so the view can later be mapped back to it.
        setRootTag(root);
        // listeners
        mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the dirty bits to 0x10 alone, replacing the all-ones initial value of mDirtyFlags,
        // so the first executeBindings sets every view and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not OR-ed: 0x10 is in every mask tested in executeBindings, so it
                // forces every block to run and makes any other pending bits redundant.
                mDirtyFlags = 0x10L;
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
            // Ids 25 and 27 are the item and parent variables; any other id returns false so the
            // caller knows this layout does not use it. A value of the wrong type fails the cast
            // with ClassCastException.
            if (25 == variableId) {
                setItem((GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem) variable);
            }
            else if (27 == variableId) {
                setItemParent((GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setItem(@Nullable GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem Item) {
        // Registers the new item as observable local field 0, so its property changes reach
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem getItem() {
        return mItem;
    }

    public void setItemParent(@Nullable GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent) {
        // Same pattern as setItem, but for local field 1 and dirty bit 0x2, which only the width
        // block reads.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by the slot given to updateRegistration: 0 is the item, 1 the parent. Returning
        // true means a dirty bit was set and a rebind is due.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem) object, fieldId);
            case 1 :
                return onChangeItemParent((GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem Item, int fieldId) {
        // Field id 0 means the whole item changed and sets 0x1, which reruns every item-driven
        // block. Id 55 sets only the title bit 0x4, and id 17 sets only the new-item bit 0x8, per
        // the flag mapping. Other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent, int fieldId) {
        // Only a whole-object change (id 0) of the parent is tracked; it sets 0x2, which reruns
        // just the width block.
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
        // Copy and clear under the lock so that changes arriving during binding set fresh bits for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemIsNewVisibility = 0;
        java.lang.String itemTitle = null;
        int itemParentTilesWidth = 0;
        boolean itemIsNew = false;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem item = mItem;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem itemParent = mItemParent;

        // 0x1d covers item, title, new-flag and full invalidation; it guards both item reads.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x15 is item, title or invalidate. Example: a title-only change (0x4) passes here
            // and at the text setter, but misses 0x19 and 0x11, so the badge and icon are left
            // alone.
            if (((dirtyFlags & 0x15L) != 0)) {
                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                // read item.deeplinkContainsNewUnreadItem
                itemIsNew = safeUnbox(item != null ? item.getDeeplinkContainsNewUnreadItem() : null);
                if(itemIsNew) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                itemIsNewVisibility = (itemIsNew) ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {

                // With no parent, the width passed to setWidth is 0.
                if (itemParent != null) {
                    // read itemParent.tilesWidth
                    itemParentTilesWidth = itemParent.getTilesWidth();
                }
        }
        // Only invalidateAll sets 0x10, so the listener is attached on the first pass and after
        // full invalidations, not on each item change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.linearCardContainer.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setWidth(this.linearCardContainer, itemParentTilesWidth);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.newItemBadge.setVisibility(itemIsNewVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The icon is rebound only on item or full changes (0x11) and receives the whole item,
            // which may be null.
            com.garnetec.core.binding.BindingAdapters.bindSimpleDraweeView(this.simpledraweeItemIcon, item);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // With a null item the title stays null and is written as such.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
        }
    }
    /**
     * sourceId is not checked, since the only listener here is created with id 1.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId  , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem item = mItem;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        itemParentJavaLangObjectNull = (itemParent) != (null);
        // item != null
        boolean itemJavaLangObjectNull = false;



        itemJavaLangObjectNull = (item) != (null);
        // Navigation happens only when both parent and item are set; otherwise the click does
        // nothing. The item's catalog entry and its ignore-deeplink flag are passed through.
        if (itemParentJavaLangObjectNull) {
            if (itemJavaLangObjectNull) {

                itemParent.navigate(item.getGeneralCatalogItem(), item.getIgnoreDeeplinkOnOpen());
            }
        }
    }

    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialGeneralCatalogTilesSecondLevelItemBinding) DataBindingUtil.inflate(inflater, R.layout.partial_general_catalog_tiles_second_level_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then checks and wraps the root through bind.
        return bind(inflater.inflate(R.layout.partial_general_catalog_tiles_second_level_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws RuntimeException naming the
        // tag it found.
        if (!"layout/partial_general_catalog_tiles_second_level_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogTilesSecondLevelItemBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): itemParent
        flag 2 (0x4L): item.title
        flag 3 (0x8L): item.deeplinkContainsNewUnreadItem
        flag 4 (0x10L): null
        flag 5 (0x20L): item.deeplinkContainsNewUnreadItem
        flag 6 (0x40L): item.deeplinkContainsNewUnreadItem
    flag mapping end*/
}
