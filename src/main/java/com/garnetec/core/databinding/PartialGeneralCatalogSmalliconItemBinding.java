/*
 * Binds one catalog entry (a GeneralCatalogItem) and its owning BaseNavigationActor to a
 * small-icon list row: title, subtitle, icon, colour tag indicator and a favourites toggle. The
 * setters store a variable, mark its bit in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears the flags under the lock and recomputes only the values that depend on the
 * dirty inputs, before writing them to the views. Clicks on the row and on the favourites area
 * reach _internalCallbackOnClick, which reads the current item and parent at click time. A view
 * must come from the matching layout, checked by bind, before a binding can be built.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Bit 0x1 marks itemParent, 0x2 marks item and 0x4 forces a full bind; higher bits are only set on
 * the local copy in executeBindings to record which branch each derived value took.
 */
public class PartialGeneralCatalogSmalliconItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 8, 9 and 10 are views that have ids but no bound expressions, so the constructor
     * only casts them and leaves their tags alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.relative_item_block, 8);
        sViewsWithIds.put(R.id.relative_icon_block, 9);
        sViewsWithIds.put(com.garnetec.app.R.id.relative_text_block, 10);
    }
    // views
    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    /**
     * Callback ids are 2 for the favourites area and 1 for the row body; _internalCallbackOnClick
     * switches on these ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback55;
    @Nullable
    private final android.view.View.OnClickListener mCallback54;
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
    private GeneralCatalogItem mItem;
    /**
     * The only variable registered as an observable (local field 0), so its property changes
     * trigger a rebind as well as reassignment through the setter.
     */
    @Nullable
    private BaseNavigationActor mItemParent;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Indices 0 to 7 are views tied to binding expressions, and 8 to 10 come from sViewsWithIds,
     * giving the 11 slots passed to mapBindings.
     */
    public PartialGeneralCatalogSmalliconItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable-listener slot, used by updateRegistration(0, ...) in
        // setItemParent.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageAddToFavorites = (android.widget.ImageView) bindings[7];
        // Clearing the tag drops the layout marker used during mapBindings so it does not stay on
        // the live view.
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
        // Stores this binding on the root view so the binding can later be found from the view.
        setRootTag(root);
        // listeners
        mCallback55 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback54 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must come after the listeners are created, because the first bind attaches them under
        // flag 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits; 0x4 is covered by both the
                // 0x7 and 0x6 masks, so every view is rewritten on the next pass.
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
        // 25: item, 27: itemParent
        if (25 == variableId) {
            setItem((GeneralCatalogItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable GeneralCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public GeneralCatalogItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Moves the change listener to the new actor, so later changes on it reach onFieldChange
        // through slot 0, and changes on the previous actor stop triggering rebinds.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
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
    /**
     * fieldId 0 means the whole observable changed, so flag 0x1 is set and the accent colour and
     * favourite image are recomputed; a change to one named property returns false and is ignored.
     */
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        // 0: any property of the observable changed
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
        // Taking a copy and zeroing the field under the lock means a setter that runs during this
        // pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemSubtitle = null;
        java.lang.String itemTitle = null;
        java.lang.String itemIconFileIdentifier = null;
        java.lang.String itemCollectionName = null;
        boolean itemSubtitleIsNull = false;
        boolean itemTitleIsNull = false;
        boolean favoritesEnabledForCollection = false;
        int favoritesVisibility = 0;
        int itemParentAccentColor = 0;
        boolean itemSubtitleIsEmpty = false;
        boolean itemTitleIsEmpty = false;
        boolean itemSubtitleNullOrEmpty = false;
        boolean itemTitleNullOrEmpty = false;
        int itemTitleMaxLines = 0;
        int itemSubtitleVisibility = 0;
        int itemTitleVisibility = 0;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;

        // With mask 0x7, the accent colour is reread even when only item changed; a null
        // itemParent leaves the colour at 0.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // A null item leaves every string null, so the title and subtitle later resolve to
                // GONE and the favourites lookup receives a null collection name.
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.iconFileId
                    itemIconFileIdentifier = item.getIconFileId();
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }

                // read item.subtitle == null
                itemSubtitleIsNull = (itemSubtitle) == (null);
                // read item.title == null
                itemTitleIsNull = (itemTitle) == (null);
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                favoritesEnabledForCollection = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
            // These paired bits record which side of each null test was taken; only bits 0x200 and
            // 0x20 allow the isEmpty calls below.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleIsNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleIsNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(favoritesEnabledForCollection) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read isEnabledForCollection ? View.VISIBLE : View.GONE
                favoritesVisibility = (favoritesEnabledForCollection) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }

            // Only itemParent is read here; whether it is observable-driven or set directly, its
            // colour feeds only setFavoriteItem.
            if (itemParent != null) {
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }

        // Guarded by 0x200, which is set only for a non-null subtitle. For example, subtitle ""
        // gives isEmpty true, while a null subtitle skips this and the null test alone decides the
        // result.
        if((dirtyFlags & 0x200L) != 0) {
            if(itemSubtitle != null) {
                // read itemSubtitle.isEmpty()
                itemSubtitleIsEmpty = itemSubtitle.isEmpty();
            }
        }
        if((dirtyFlags & 0x20L) != 0) {
            if(itemTitle != null) {
                // read itemTitle.isEmpty()
                itemTitleIsEmpty = itemTitle.isEmpty();
            }
        }

        // For example, title "Tea" with subtitle "" gives a visible title with 3 max lines and a
        // GONE subtitle, whereas a non-empty subtitle limits the title to 2 lines.
        if ((dirtyFlags & 0x6L) != 0) {

                // read item.title == null ? true : item.title.isEmpty()
                itemTitleNullOrEmpty = ((itemTitleIsNull) ? (true) : (itemTitleIsEmpty));
                // read item.subtitle == null ? true : item.subtitle.isEmpty()
                itemSubtitleNullOrEmpty = ((itemSubtitleIsNull) ? (true) : (itemSubtitleIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleNullOrEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleNullOrEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }

                // title gets an extra line when there is no subtitle
                itemTitleMaxLines = ((itemSubtitleNullOrEmpty) ? (3) : (2));
                itemTitleVisibility = ((itemTitleNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                itemSubtitleVisibility = ((itemSubtitleNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Runs when either variable changes or on a full bind, since the favourite image needs
        // both the item and the parent's accent colour.
        if ((dirtyFlags & 0x7L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, itemParentAccentColor, itemParent);
        }
        // Listeners do not depend on any variable, so they are attached only on a full bind and
        // not on every item change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.layoutAddToFavorites.setOnClickListener(mCallback55);
            this.mboundView1.setOnClickListener(mCallback54);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            // The icon is set from the file id with both optional flags passed as null.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemIcon, itemIconFileIdentifier, (java.lang.Boolean) null, (java.lang.Boolean) null);
            TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(itemSubtitleVisibility);
            this.textItemTitle.setMaxLines(itemTitleMaxLines);
            TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(itemTitleVisibility);
            com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both cases read mItem and mItemParent when the click happens, not the values from the
        // last bind.
        switch(sourceId) {
            case 2:
            {
                // FavoritesManager.getInstance().toggleFavState(item)
                final com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                com.garnetec.core.dal.FavoritesManager.getInstance();
                // Toggling runs only when the favourites singleton is available; the item is
                // passed even when it is null.
                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
            case 1:
            {
                // ((BaseCatalogNavigation) itemParent).navigate(itemParent.navigationController, item)
                final com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                final com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
                // itemParent must implement BaseCatalogNavigation; a non-null actor that does not
                // would make this cast throw ClassCastException, while a null one makes the click
                // do nothing.
                final com.garnetec.core.mvna.interfaces.BaseCatalogNavigation navigation = (com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) itemParent;
                if (navigation != null && itemParent != null) {
                    navigation.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
        }
    }

    @NonNull
    public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a non-null root and attachToRoot true, the row is added to root and laid out with
     * root's parameters.
     */
    @NonNull
    public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialGeneralCatalogSmalliconItemBinding) DataBindingUtil.inflate(inflater, com.garnetec.app.R.layout.partial_general_catalog_smallicon_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so layout parameters from a container are not applied, then goes
     * through the tag check in bind.
     */
    @NonNull
    public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_general_catalog_smallicon_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialGeneralCatalogSmalliconItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialGeneralCatalogSmalliconItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root view carries this tag; any other view, including one already bound
        // whose tag was replaced, fails with a RuntimeException.
        if (!"layout/partial_general_catalog_smallicon_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogSmalliconItemBinding(bindingComponent, view);
    }
/* flag mapping
    flag 0 (0x1L): itemParent
    flag 1 (0x2L): item
    flag 2 (0x4L): null
    flag 3 (0x8L) / flag 4 (0x10L): subtitle null or empty ? 3 : 2
    flag 5 (0x20L) / flag 6 (0x40L): item.title == null ? true : item.title.isEmpty()
    flag 7 (0x80L) / flag 8 (0x100L): subtitle null or empty ? View.GONE : View.VISIBLE
    flag 9 (0x200L) / flag 10 (0x400L): item.subtitle == null ? true : item.subtitle.isEmpty()
    flag 11 (0x800L) / flag 12 (0x1000L): isEnabledForCollection ? View.VISIBLE : View.GONE
    flag 13 (0x2000L) / flag 14 (0x4000L): title null or empty ? View.GONE : View.VISIBLE
flag mapping end*/
}
