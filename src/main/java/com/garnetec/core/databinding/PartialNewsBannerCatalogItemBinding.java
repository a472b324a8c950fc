/*
 * Keeps a four-view news banner card in step with a NewsBannerListItem and sends card taps to a
 * NewsCatalogActor. Setters and observable-field callbacks OR bits into mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views whose inputs changed. The item is observed, so a later change to its new-items flag
 * re-runs just the indicator update, while the parent is read only when the card is tapped.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

/**
 * Binds one news banner: its image, its title and the mark shown while the actor behind the
 * banner's deeplink has new items; a click opens the banner through the parent catalog. Dirty
 * bits: 0x1 the item, 0x2 its deeplinkContainsNewUnreadItem, 0x4 the parent, 0x8 a full rebind.
 */
public class PartialNewsBannerCatalogItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, every view is found through its binding tag, and the constructor clears each
     * tag afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeBannerImage;
    @NonNull
    public final android.widget.TextView textBannerTitle;
    /**
     * executeBindings sets this to VISIBLE or GONE, never INVISIBLE, so it takes no space while
     * hidden.
     */
    @NonNull
    public final android.view.View viewNewItemIndicator;
    // variables
    @Nullable
    private com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem mItem;
    /**
     * Unlike mItem, this is never registered for change events; only _internalCallbackOnClick
     * reads it.
     */
    @Nullable
    private com.garnetec.core.mvna.navigationactors.NewsCatalogActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialNewsBannerCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, slot 0, which setItem fills with the item.
        super(bindingComponent, root, 1);
        // 4 is the number of view slots, filled as root 0, image 1, title 2 and indicator 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.simpledraweeBannerImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.simpledraweeBannerImage.setTag(null);
        this.textBannerTitle = (android.widget.TextView) bindings[2];
        this.textBannerTitle.setTag(null);
        this.viewNewItemIndicator = (android.view.View) bindings[3];
        this.viewNewItemIndicator.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves only 0x8 pending. 0xb and 0x9 both contain 0x8, so the first pass sets the
        // listener, image, title and indicator.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x8 falls in every mask that executeBindings
                // tests, so any pending bits add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x4, which no view update tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25 and 27 are the ids passed to notifyPropertyChanged by the two setters. A null value
        // is accepted, and a value of the wrong type throws ClassCastException.
        if (25 == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.NewsCatalogActor) variable);
        }
        else {
            // Any other id stores nothing and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem Item) {
        // The item is observed in slot 0: its new-items flag arrives after a background check.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 falls in both 0x9 and 0xb, so the next pass re-reads the image id, the title and
            // the new-items flag.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        // Bits set by several setters before the pass runs are all handled by one executeBindings,
        // because it reads and clears them together.
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NewsCatalogActor ItemParent) {
        // There is no updateRegistration here, so changes inside the parent never reach
        // onFieldChange.
        this.mItemParent = ItemParent;
        synchronized(this) {
            // No update block tests 0x4. A new parent takes effect at the next tap, since the
            // click handler reads mItemParent then.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.NewsCatalogActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem Item, int fieldId) {
        // Field id 0 means the whole item changed and is treated like setItem, with bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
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
            // Reading and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem item = mItem;
        java.lang.String itemImageFileId = null;
        java.lang.String itemTitle = null;
        java.lang.Boolean itemDeeplinkContainsNewUnreadItem = null;
        int itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE = 0;

        // 0xb is the item (0x1), its flag (0x2) or a full pass (0x8).
        if ((dirtyFlags & 0xbL) != 0) {
            // 0x9 leaves out 0x2. With dirtyFlags 0x2 alone, the image id and title are neither
            // read nor applied, and the block at the view updates skips them too.
            if ((dirtyFlags & 0x9L) != 0) {
                    if (item != null) {
                        // read item.imageFileId
                        itemImageFileId = item.getImageFileId();
                        // read item.title
                        itemTitle = item.getTitle();
                    }
            }
                if (item != null) {
                    // read item.deeplinkContainsNewUnreadItem
                    itemDeeplinkContainsNewUnreadItem = item.getDeeplinkContainsNewUnreadItem();
                }
                // read safeUnbox(item.deeplinkContainsNewUnreadItem) ? View.VISIBLE : View.GONE
                itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE = safeUnbox(itemDeeplinkContainsNewUnreadItem) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener is attached only on a full pass; item changes keep it.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // With a null item, a null image id and a null title reach the adapters instead of the
            // update being skipped.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeBannerImage, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textBannerTitle, itemTitle);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.viewNewItemIndicator.setVisibility(itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemParent
        com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;
        // item
        com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem item = mItem;
        // item.newsBannerItem
        com.garnetec.core.dal.dto.NewsBannerItem itemNewsBannerItem = null;

        // Both fields are copied to locals first. A null parent or a null item makes the tap do
        // nothing.
        if ((itemParent) != (null) && (item) != (null)) {
            itemNewsBannerItem = item.getNewsBannerItem();
            // An item whose newsBannerItem is null is not navigated.
            if ((itemNewsBannerItem) != (null)) {
                itemParent.navigateToBanner(itemNewsBannerItem);
            }
        }
    }
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated card is added to root.
        return android.databinding.DataBindingUtil.<PartialNewsBannerCatalogItemBinding>inflate(inflater, R.layout.partial_news_banner_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent and no attach, the card is built on its own, with nothing to size its
        // layout params against.
        return bind(inflater.inflate(R.layout.partial_news_banner_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNewsBannerCatalogItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNewsBannerCatalogItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from partial_news_banner_catalog_item carries this tag. Any other
        // view, including one with a null tag, throws.
        if (!"layout/partial_news_banner_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNewsBannerCatalogItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.deeplinkContainsNewUnreadItem
        flag 2 (0x4L): itemParent
        flag 3 (0x8L): null
    flag mapping end*/
}
