/*
 * Binds one catalog item to a text-only row with a title, an optional subtitle, a tag indicator
 * view and a favorites button. It wires two taps: the inner container navigates through the
 * parent, and the favorites area toggles the item's favorite state. Setters mark dirty bits (0x1
 * parent, 0x2 item, 0x4 full refresh) and request a rebind; executeBindings takes and clears those
 * bits under a lock and recomputes only the affected views. The favorites image also depends on
 * the parent's accent colour, so unlike the other views it is refreshed on parent changes too.
 * Title and subtitle visibility and the title's line count depend on whether those texts are null
 * or empty. Whether the favorites button shows depends on a FavoritesManager check of the item's
 * collection name.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;

public class PartialGeneralCatalogNoiconItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    /**
     * Tap target for toggling the favorite (mCallback59); it is shown only when the item's
     * collection allows favorites.
     */
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Inner container that receives the navigation tap (mCallback58).
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Located through the id table and exposed as a field; no value is bound to it.
     */
    @NonNull
    public final android.widget.RelativeLayout relativeItemBlock;
    @NonNull
    public final android.widget.RelativeLayout relativeTextBlock;
    @NonNull
    public final android.widget.TextView textItemSubtitle;
    @NonNull
    public final android.widget.TextView textItemTitle;
    /**
     * Receives the whole item through setTagsForColor on each item-driven pass.
     */
    @NonNull
    public final android.view.View viewTagIndicator;
    @Nullable
    private com.garnetec.core.dal.dto.GeneralCatalogItem mItem;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;
    /**
     * Source id 2: the favorites toggle.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback59;
    /**
     * Source id 1: navigation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback58;

    static {
        sIncludes = null;
        // Maps two view ids to slots 7 and 8, after the tagged slots 0 to 6, so that mapBindings
        // can place views that are only known by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_item_block, 7);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_text_block, 8);
    }
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1;

    public PartialGeneralCatalogNoiconItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, for the parent; nine view slots in total.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.imageAddToFavorites = (android.widget.ImageView) bindings[6];
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites = (android.widget.RelativeLayout) bindings[5];
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Slots 7 and 8 come from the id table, so their tags are left unchanged.
        this.relativeItemBlock = (android.widget.RelativeLayout) bindings[7];
        this.relativeTextBlock = (android.widget.RelativeLayout) bindings[8];
        this.textItemSubtitle = (android.widget.TextView) bindings[4];
        this.textItemSubtitle.setTag(null);
        this.textItemTitle = (android.widget.TextView) bindings[3];
        this.textItemTitle.setTag(null);
        this.viewTagIndicator = (android.view.View) bindings[2];
        this.viewTagIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback59 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback58 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x4, which every check in executeBindings includes.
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
     * Id 25 sets the item and 27 the parent. Other ids return false, and a value of the wrong type
     * fails its cast.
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
     * A null item is accepted. On the next pass the texts are cleared and hidden, FavoritesManager
     * is asked about a null collection name, and the favorites and tag adapters receive null.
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
     * Moves observation slot 0 to the new parent before storing it and marks bit 0x1. That bit
     * refreshes the favorites image with the new parent's accent colour.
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
     * Only slot 0 is registered; any other slot returns false, so no rebind follows.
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
     * Only field id 0 marks bit 0x1 and asks for a rebind; other property ids of the parent are
     * ignored.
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
     * Takes a snapshot of the flags and clears them under the lock, so anything set during this
     * pass raises new bits and gets its own pass.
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
        java.lang.String itemSubtitle = null;
        int textItemSubtitleVisibility = 0;
        boolean itemSubtitleJavaLangObjectNull = false;
        boolean itemSubtitleEmpty = false;
        boolean itemSubtitleJavaLangObjectNullItemSubtitleEmpty = false;
        int itemParentAccentColor = 0;
        java.lang.String itemCollectionName = null;
        java.lang.String itemTitle = null;
        int textItemTitleMaxLines = 0;
        boolean isEnabledForCollection = false;
        int layoutAddToFavoritesVisibility = 0;
        boolean itemTitleJavaLangObjectNull = false;
        boolean itemTitleEmpty = false;
        boolean itemTitleJavaLangObjectNullItemTitleEmpty = false;

        // Mask 0x7 also includes the parent bit, because the accent colour read below comes from
        // the parent.
        if ((dirtyFlags & 0x7L) != 0) {


            // Item-driven reads. For a null item, the title, subtitle and collection name stay
            // null. FavoritesManager is queried on every such pass, with a null name when there is
            // no item.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (item != null) {
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.collectionName
                        itemCollectionName = item.getCollectionName();
                    }


                    // read item.subtitle == null
                    itemSubtitleJavaLangObjectNull = (itemSubtitle) == null;
                    // read item.title == null
                    itemTitleJavaLangObjectNull = (itemTitle) == null;
                    // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                    isEnabledForCollection = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                // 0x200 marks a non-null subtitle and gates its isEmpty read below; 0x400 marks a
                // null one.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemSubtitleJavaLangObjectNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // The title uses the same scheme: 0x20 for non-null, 0x40 for null.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemTitleJavaLangObjectNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // Bits 0x1000 and 0x800 record the favorites check for this pass only.
                if((dirtyFlags & 0x6L) != 0) {
                    if(isEnabledForCollection) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }

                // Read on any pass under 0x7 while a parent is set. Without a parent, the colour
                // passed on stays 0.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }

        // Runs only for a non-null subtitle, so isEmpty never sees null.
        if ((dirtyFlags & 0x200L) != 0) {

                if (itemSubtitle != null) {
                    // read item.subtitle.empty
                    itemSubtitleEmpty = itemSubtitle.isEmpty();
                }
        }
        // Same as above for the title, gated by 0x20.
        if ((dirtyFlags & 0x20L) != 0) {

                if (itemTitle != null) {
                    // read item.title.empty
                    itemTitleEmpty = itemTitle.isEmpty();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // Null and empty are treated alike: a title of null or "" hides the title view,
                // and the subtitle flag on the next line works the same way.
                itemTitleJavaLangObjectNullItemTitleEmpty = ((itemTitleJavaLangObjectNull) ? (true) : (itemTitleEmpty));
                itemSubtitleJavaLangObjectNullItemSubtitleEmpty = ((itemSubtitleJavaLangObjectNull) ? (true) : (itemSubtitleEmpty));

                // The favorites area is VISIBLE only when the collection is enabled; otherwise it
                // is GONE, which also removes it from the layout.
                if(isEnabledForCollection) {
                        layoutAddToFavoritesVisibility = android.view.View.VISIBLE;
                } else {
                        layoutAddToFavoritesVisibility = android.view.View.GONE;
                }

                // three title lines when there is no subtitle
                textItemTitleMaxLines = ((itemSubtitleJavaLangObjectNullItemSubtitleEmpty) ? (3) : (2));

                // Example: subtitle "" gives GONE and a three-line title; subtitle "Red" gives
                // VISIBLE and a two-line title.
                if(itemSubtitleJavaLangObjectNullItemSubtitleEmpty) {
                        textItemSubtitleVisibility = android.view.View.GONE;
                } else {
                        textItemSubtitleVisibility = android.view.View.VISIBLE;
                }

                // Example: title null or "" gives GONE, and "Shoes" gives VISIBLE.
                if(itemTitleJavaLangObjectNullItemTitleEmpty) {
                        textItemTitleVisibility = android.view.View.GONE;
                } else {
                        textItemTitleVisibility = android.view.View.VISIBLE;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleJavaLangObjectNullItemSubtitleEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleJavaLangObjectNullItemTitleEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // The favorites image is refreshed on item, parent or full passes. It receives the item,
        // the parent's accent colour and the parent itself.
        if ((dirtyFlags & 0x7L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, itemParentAccentColor, itemParent);
        }
        // Both listeners are attached only on a full refresh; later item or parent changes keep
        // them in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutAddToFavorites.setOnClickListener(mCallback59);
            this.mboundView1.setOnClickListener(mCallback58);
        }
        // Item-driven writes, run on item or full passes. A parent-only change leaves the texts,
        // visibilities, line count and tag indicator untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            this.layoutAddToFavorites.setVisibility(layoutAddToFavoritesVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(textItemSubtitleVisibility);
            this.textItemTitle.setMaxLines(textItemTitleMaxLines);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(textItemTitleVisibility);
            // The tag indicator receives the whole item, which may be null.
            com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
        }
    }
    /**
     * Dispatches on the listener's source id: 2 for the favorites area and 1 for the container.
     * The item and parent are read at tap time, so the latest values are used.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // item
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;



                // The toggle is skipped when FavoritesManager has no instance. Otherwise the
                // current item, possibly null, is passed to toggleFavState.
                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
            case 1: {
                // item
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
                // (BaseCatalogNavigation) itemParent
                com.garnetec.core.mvna.interfaces.BaseCatalogNavigation itemParentBaseCatalogNavigation = ((com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) (itemParent));
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // A non-null parent must implement BaseCatalogNavigation, because the cast above
                // runs before this test. With a null parent the tap does nothing.
                if ((itemParentBaseCatalogNavigation != null) && itemParentJavaLangObjectNull) {



                    // navigate receives the parent's navigation controller and the current item,
                    // which may be null.
                    itemParentBaseCatalogNavigation.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
        }
    }
    /**
     * Falls back to the default binding component.
     */
    @NonNull
    public static PartialGeneralCatalogNoiconItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogNoiconItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for its root.
        return android.databinding.DataBindingUtil.<PartialGeneralCatalogNoiconItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_general_catalog_noicon_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogNoiconItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogNoiconItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the root through
        // bind.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_general_catalog_noicon_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogNoiconItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogNoiconItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is accepted. Any other tag, or none, throws
        // a RuntimeException naming the tag that was found.
        if (!"layout/partial_general_catalog_noicon_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogNoiconItemBinding(bindingComponent, view);
    }
}
