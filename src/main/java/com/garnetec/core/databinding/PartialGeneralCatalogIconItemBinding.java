/*
 * Binds a catalog entry to an icon-style list row. A GeneralCatalogItem supplies the title,
 * subtitle, icon id, tag indicator and favourites data, and a BaseNavigationActor supplies an
 * accent colour and handles navigation. Setters record which input changed as bits in mDirtyFlags
 * (0x1 parent, 0x2 item, 0x4 everything) and request a rebind. executeBindings later takes and
 * clears those bits and updates only the views they affect. The parent is observed, so its
 * whole-object change notifications also mark it dirty, and two click callbacks read the current
 * variables at click time to navigate or to toggle the favourite state.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class PartialGeneralCatalogIconItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.garnetec.core.R.id.relative_item_block, 8);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_icon_block, 9);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_text_block, 10);
    }
    // views
    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    public final android.widget.RelativeLayout relativeIconBlock;
    @NonNull
    public final android.widget.RelativeLayout relativeItemBlock;
    @NonNull
    public final android.widget.RelativeLayout relativeTextBlock;
    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeItemIcon;
    @NonNull
    public final android.widget.TextView textItemSubtitle;
    @NonNull
    public final android.widget.TextView textItemTitle;
    @NonNull
    public final android.view.View viewTagIndicator;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.GeneralCatalogItem mItem;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;
    /**
     * Starts with every bit set, so any check made before the constructor's invalidateAll sees
     * pending work. Bit 0x1 means itemParent changed, 0x2 means item changed and 0x4 means a full
     * rebind that includes the click listeners. Higher bits appear only in the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public PartialGeneralCatalogIconItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed local field, slot 0, which setItemParent later fills with
        // the parent actor.
        super(bindingComponent, root, 1);
        // Collects the layout's 11 views into an array whose indexes are fixed by the layout and
        // by sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageAddToFavorites = (android.widget.ImageView) bindings[7];
        // Clears the binding marker from each bound view. The id-only views in slots 8–10 are not
        // touched.
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites = (android.widget.RelativeLayout) bindings[6];
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeIconBlock = (android.widget.RelativeLayout) bindings[9];
        this.relativeItemBlock = (android.widget.RelativeLayout) bindings[8];
        this.relativeTextBlock = (android.widget.RelativeLayout) bindings[10];
        this.simpledraweeItemIcon = (com.garnetec.core.controls.StatefullDraweeView) bindings[3];
        this.simpledraweeItemIcon.setTag(null);
        this.textItemSubtitle = (android.widget.TextView) bindings[5];
        this.textItemSubtitle.setTag(null);
        this.textItemTitle = (android.widget.TextView) bindings[4];
        this.textItemTitle.setTag(null);
        this.viewTagIndicator = (android.view.View) bindings[2];
        this.viewTagIndicator.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Forces the first full bind, which is also the only place the click listeners get
        // attached.
        invalidateAll();
    }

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
     * Stores the item and sets bit 0x2, then requests a rebind. The views change on the next
     * executeBindings, not during this call.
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
     * Moves the observation in slot 0 from the old parent to the new one before storing it.
     * Changes on the new parent then reach onFieldChange, and the old parent is no longer watched.
     * Passing null just drops the observation.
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
    /**
     * Field id 0 is the whole-object change notification; it marks the parent dirty and returns
     * true, so a rebind follows. Notifications for single properties return false and leave the
     * row as it is, even when accentColor is the property that changed.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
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

        java.lang.String itemSubtitle = null;
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        java.lang.String itemTitle = null;
        java.lang.String itemIconFileId = null;
        int colorValue = 0;
        java.lang.String itemCollectionName = null;
        int TagsForColorValue = 0;
        int itemParentFavoritesVisibilityViewVISIBLEViewGONE = 0;
        int textVisibilityViewGONEViewVISIBLE = 0;
        boolean itemSubtitleIsEmpty = false;
        boolean itemTitleIsEmpty = false;
        int integerTextItemTitleAndroidMaxLines = 0;

        // Mask 0x7 matches any variable change. The nested 0x6 mask matches only item changes or a
        // full rebind, so a parent-only change skips every read of the item.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {

                // With a null item all four strings stay null. Title and subtitle then hide, and
                // the favourites check below runs with a null collection name.
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.iconFileId
                    itemIconFileId = item.getIconFileId();
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }


                // read item.subtitle==null
                boolean itemSubtitleNull = (itemSubtitle)==(null);
                // read item.title==null
                boolean itemTitleNull = (itemTitle)==(null);
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                boolean itemTrueItemCollection = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
            // The favourites manager is asked again on each item pass. A collection whose
            // favourites setting changes is therefore reflected only after the item is set again
            // or the row is fully rebound.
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
                // isEmpty is read only for non-null strings. For null strings the ternaries below
                // rely on the null flags instead, so no null string is dereferenced.
                if (itemSubtitle != null) {
                    // read item.subtitle.empty
                    itemSubtitleIsEmpty = itemSubtitle.isEmpty();
                }
                if (itemTitle != null) {
                    // read item.title.empty
                    itemTitleIsEmpty = itemTitle.isEmpty();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTrueItemCollection) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read item.subtitle==null ? true : item.subtitle.empty
                boolean itemSubtitleNullItemSubtitleEmpty = ((itemSubtitleNull) ? (true) : (itemSubtitleIsEmpty));
                // read item.title==null ? true : item.title.empty
                boolean itemTitleNullItemTitleEmpty = ((itemTitleNull) ? (true) : (itemTitleIsEmpty));
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                boolean itemParentFavoritesVisibility = itemTrueItemCollection;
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
            // Worked example: title "Tea" with subtitle "" counts the subtitle as absent. The
            // subtitle becomes GONE, the title may use 3 lines instead of 2, and the title stays
            // VISIBLE. A null or empty title would hide the title view itself.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleNullItemTitleEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // read item.subtitle==null ? true : item.subtitle.empty ? View.GONE : View.VISIBLE
                textVisibilityViewGONEViewVISIBLE = ((itemSubtitleNullItemSubtitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.subtitle==null ? true : item.subtitle.empty ? 3 : 2
                integerTextItemTitleAndroidMaxLines = ((itemSubtitleNullItemSubtitleEmpty) ? (3) : (2));
                // read item.title==null ? true : item.title.empty ? View.GONE : View.VISIBLE
                TagsForColorValue = ((itemTitleNullItemTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                boolean itemParentFavoritesVisibility1 = itemParentFavoritesVisibility ? true : false;
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) ? View.VISIBLE : View.GONE
                itemParentFavoritesVisibilityViewVISIBLEViewGONE = ((itemParentFavoritesVisibility1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
                // The accent colour is read on any variable change because the favourites icon
                // uses it. With no parent it stays 0.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    colorValue = itemParent.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on either variable change because it depends on both the item and the parent's
            // colour.
            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, colorValue, itemParent);
        }
        // The listeners depend on no variable, so they are attached only on the full rebind from
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutAddToFavorites.setOnClickListener(mCallback7);
            this.mboundView1.setOnClickListener(mCallback6);
        }
        // Values computed only under mask 0x6 are applied only under it. In a parent-only pass
        // those locals keep their defaults and are never written to the views.
        if ((dirtyFlags & 0x6L) != 0) {

            this.layoutAddToFavorites.setVisibility(itemParentFavoritesVisibilityViewVISIBLEViewGONE);
            // The two null Booleans pass no extra options to the image adapter.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemIcon, itemIconFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(textVisibilityViewGONEViewVISIBLE);
            this.textItemTitle.setMaxLines(integerTextItemTitleAndroidMaxLines);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(TagsForColorValue);
            // Receives the whole item, so the tag indicator is redone on every item change.
            com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both cases read mItem and mItemParent as they are at click time, not as they were last
        // bound.
        switch(sourceId) {
            // Navigates only when a parent is set. A null parent passes the cast and is skipped by
            // the checks. A non-null parent that does not implement BaseCatalogNavigation throws
            // ClassCastException at the cast.
            case 1: {
                // item
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
                // itemParent as BaseCatalogNavigation
                com.garnetec.core.mvna.interfaces.BaseCatalogNavigation navigation = (com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) itemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = (itemParent) != (null);


                if (navigation != null) {

                    if (itemParentJavaLangObjectNull) {


                        // The item is passed on as it is, which can be null if none was set.
                        navigation.navigate(itemParent.getNavigationController(), item);
                    }
                }
                break;
            }
            // Toggles the current item's favourite state through the shared FavoritesManager
            // instance, but only when getInstance returns non-null.
            case 2: {
                // item
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                // com.garnetec.core.dal.FavoritesManager.getInstance() != null
                boolean getInstanceJavaLangObjectNull = false;



                com.garnetec.core.dal.FavoritesManager.getInstance();

                getInstanceJavaLangObjectNull = (com.garnetec.core.dal.FavoritesManager.getInstance()) != (null);


                if (getInstanceJavaLangObjectNull) {


                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialGeneralCatalogIconItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogIconItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout and attach it to root as requested, then casts
        // the returned binding to this type.
        return (PartialGeneralCatalogIconItemBinding)android.databinding.DataBindingUtil.<com.garnetec.core.databinding.PartialGeneralCatalogIconItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_general_catalog_icon_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogIconItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogIconItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent view and binds the result.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_general_catalog_icon_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogIconItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogIconItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this layout's marker. Any other view is refused
        // with RuntimeException before any field is mapped.
        if (!"layout/partial_general_catalog_icon_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogIconItemBinding(bindingComponent, view);
    }
}
