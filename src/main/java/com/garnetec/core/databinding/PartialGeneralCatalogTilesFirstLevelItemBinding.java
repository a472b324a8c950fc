/*
 * Binds one first-level catalog tile row to an item object and a parent navigation actor. The row
 * has a title, a show-all text, a loading frame and a second-level RecyclerView. Setters and
 * observable change callbacks only set dirty bits in mDirtyFlags under a lock and request a
 * rebind. executeBindings later takes and clears those bits and pushes only the affected values
 * into the views. The parent is cast to GeneralCatalogTilesActor to reach an observable text color
 * for both texts, with resource and accent-color fallbacks, and tapping the show-all text
 * navigates through that parent to the item's catalog entry.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Implements OnClickListener.Listener so the click callback built in the constructor with source
 * id 1 calls back into _internalCallbackOnClick.
 */
public class PartialGeneralCatalogTilesFirstLevelItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the progress bar's view id to bindings slot 5, so mapBindings finds it by id rather
     * than by a binding tag; that is why the constructor never clears its tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final FrameLayout itemSecondLevelPageLoading;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ProgressBar progressPageLoading;
    @NonNull
    public final RecyclerView recyclerSecondLevelView;
    @NonNull
    public final TextView textItemShowAll;
    @NonNull
    public final TextView textItemTitle;
    @Nullable
    private GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;

    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll runs. Bits 0x1, 0x2,
     * 0x4 and 0x8 mark the four observed objects, 0x10 and 0x20 mark two single item properties,
     * and 0x40 marks a full rebind.
     */
    private long mDirtyFlags = -1;
    static {
        sViewsWithIds.put(R.id.progress_page_loading, 5);
    }
    @Nullable
    private final View.OnClickListener mCallback1;

    public PartialGeneralCatalogTilesFirstLevelItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of observable slots, matching the four cases handled in
        // onFieldChange.
        super(bindingComponent, root, 4);
        // Collects 6 views into bindings by index; index 5 comes from sViewsWithIds, the others
        // from the layout's binding tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.itemSecondLevelPageLoading = (FrameLayout) bindings[4];
        // Clearing the tag removes the binding marker from each view once it has been located.
        this.itemSecondLevelPageLoading.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressPageLoading = (ProgressBar) bindings[5];
        this.recyclerSecondLevelView = (RecyclerView) bindings[3];
        this.recyclerSecondLevelView.setTag(null);
        this.textItemShowAll = (TextView) bindings[2];
        this.textItemShowAll.setTag(null);
        this.textItemTitle = (TextView) bindings[1];
        this.textItemTitle.setTag(null);
        // Ties this binding to the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first full bind, which is also the only pass that attaches mCallback1 to
        // the show-all text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 is contained in every mask executeBindings tests
                // (0x71, 0x51, 0x41, 0x61, 0x4e), so this one bit forces every view update and the
                // click-listener attachment.
                mDirtyFlags = 0x40L;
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
        // Unknown ids return false so callers can tell the variable does not belong to this
        // layout; 25 and 27 are the same ids the two setters pass to notifyPropertyChanged.
        if (25 == variableId) {
            setItem((GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem Item) {
        // Moves the slot 0 change listener from the old item to the new one, so later property
        // changes on the item reach onFieldChange case 0; a null item just drops the registration.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is in masks 0x51, 0x41 and 0x61, so a new item refreshes title, show-all
            // text and visibility, loading frame and recycler, but not the text colors.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Slot 2 observes the parent itself; slots 1 and 3, registered in executeBindings, observe
        // its cast form and its text color field.
        updateRegistration(2, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x4 falls only in mask 0x4e, so swapping the parent recomputes the two text
            // colors and nothing else.
            mDirtyFlags |= 0x4L;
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
        // Returns true only when the change maps to a dirty bit, which lets the base class decide
        // whether to request a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) object, fieldId);
            case 1 :
                return onChangeGeneralCatalogTilesActorItemParent((GeneralCatalogTilesActor) object, fieldId);
            case 2 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
            case 3 :
                return onChangeGeneralCatalogTilesActorItemParentTextColor((ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole item changed; 45 and 11 are single item properties
    private boolean onChangeItem(GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 45) {
            // fieldId 45 sets 0x10, which among the tested masks only 0x71 and 0x51 contain, so it
            // re-reads showAllButton and updates only the show-all visibility.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 11) {
            // fieldId 11 sets 0x20, found only in 0x71 and 0x61, so it re-reads childItemsLoaded
            // and toggles the loading frame and the recycler.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Any other item property is ignored and causes no rebind.
        return false;
    }
    private boolean onChangeGeneralCatalogTilesActorItemParent(GeneralCatalogTilesActor GeneralCatalogTilesActorItemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 marks the cast parent as changed; like 0x4 it only feeds mask 0x4e.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGeneralCatalogTilesActorItemParentTextColor(ObservableField<java.lang.Integer> GeneralCatalogTilesActorItemParentTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Fires when the text color ObservableField gets a new value; 0x8 again drives
                    // only the 0x4e color block.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving while views are being
            // updated sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem item = mItem;
        BaseNavigationActor itemParent = mItemParent;
        java.lang.String itemShowAllTitle = null;
        java.lang.String itemTitle = null;
        java.lang.Boolean itemBackgroundImageMode = null;
        boolean itemBackgroundImageModeUnboxed = false;
        int itemSecondLevelPageLoadingBackground = 0;
        boolean itemShowAllButton = false;
        int itemShowAllButtonAndroidVisibility = 0;
        java.lang.Boolean itemChildItemsLoaded = null;
        boolean itemChildItemsLoadedUnboxed = false;
        int itemChildItemsLoadedAndroidVisibility = 0;
        int recyclerSecondLevelViewAndroidVisibility = 0;
        GeneralCatalogTilesActor castItemParent = null;
        ObservableField<java.lang.Integer> generalCatalogTilesActorItemParentTextColor = null;
        java.lang.Integer generalCatalogTilesActorItemParentTextColorGet = null;
        boolean generalCatalogTilesActorItemParentTextColorIsNull = false;
        int itemParentAccentColor = 0;
        int textItemTitleTextColor = 0;
        int textItemShowAllTextColor = 0;

        // 0x71 is 0x40|0x20|0x10|0x1: a full rebind or any item-related change; the three inner
        // blocks narrow it to the views each bit affects.
        if ((dirtyFlags & 0x71L) != 0) {
                if ((dirtyFlags & 0x51L) != 0) {

                        // With a null item showAllButton stays false and the show-all text becomes
                        // GONE.
                        if (item != null) {
                            // read item.showAllButton
                            itemShowAllButton = item.getShowAllButton();
                        }
                    if((dirtyFlags & 0x51L) != 0) {
                        if(itemShowAllButton) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                        // read item.showAllButton ? View.VISIBLE : View.GONE
                        itemShowAllButtonAndroidVisibility = ((itemShowAllButton) ? (View.VISIBLE) : (View.GONE));
                }
                if ((dirtyFlags & 0x41L) != 0) {

                        // With a null item, title, show-all title and backgroundImageMode all stay
                        // null.
                        if (item != null) {
                            // read item.title
                            itemTitle = item.getTitle();
                            // read item.backgroundImageMode
                            itemBackgroundImageMode = item.isBackgroundImageMode();
                            // read item.showAllTitle
                            itemShowAllTitle = item.getShowAllTitle();
                        }
                        // safeUnbox turns a null Boolean into false, so a missing flag picks the
                        // opaque gcta_load_background_color rather than the transparent one.
                        itemBackgroundImageModeUnboxed = ViewDataBinding.safeUnbox(itemBackgroundImageMode);

                        if((dirtyFlags & 0x41L) != 0) {
                            if(itemBackgroundImageModeUnboxed) {
                                    dirtyFlags |= 0x40000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                            }
                        }
                        // read item.backgroundImageMode ? gcta_load_transparent_background_color : gcta_load_background_color
                        itemSecondLevelPageLoadingBackground = ((itemBackgroundImageModeUnboxed) ? (getColorFromResource(itemSecondLevelPageLoading, R.color.gcta_load_transparent_background_color)) : (getColorFromResource(itemSecondLevelPageLoading, R.color.gcta_load_background_color)));
                }
                if ((dirtyFlags & 0x61L) != 0) {

                        // A null item or a null childItemsLoaded unboxes to false, which shows the
                        // loading frame and hides the recycler; loaded=true gives the reverse,
                        // frame GONE and recycler VISIBLE.
                        if (item != null) {
                            // read item.childItemsLoaded
                            itemChildItemsLoaded = item.getChildItemsLoaded();
                        }
                        // read safeUnbox(item.childItemsLoaded)
                        itemChildItemsLoadedUnboxed = ViewDataBinding.safeUnbox(itemChildItemsLoaded);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(itemChildItemsLoadedUnboxed) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x8000L;
                        }
                    }
                        // read (safeUnbox(item.childItemsLoaded)) ? (View.GONE) : (View.VISIBLE)
                        itemChildItemsLoadedAndroidVisibility = ((itemChildItemsLoadedUnboxed) ? (View.GONE) : (View.VISIBLE));
                    // read (safeUnbox(item.childItemsLoaded)) ? (View.VISIBLE) : (View.GONE)
                    recyclerSecondLevelViewAndroidVisibility = ((itemChildItemsLoadedUnboxed) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // 0x4e is 0x40|0x8|0x4|0x2: a full rebind, or a change to the parent, its cast form or its
        // text color field.
        if ((dirtyFlags & 0x4eL) != 0) {

                // A null parent leaves castItemParent null; a non-null parent is cast directly, so
                // it must be a GeneralCatalogTilesActor.
                if (itemParent != null) {
                    // read itemParent as GeneralCatalogTilesActor
                    castItemParent = ((GeneralCatalogTilesActor)(itemParent));
                }
                // Re-registers slot 1 on each color pass so the listener follows whichever parent
                // is current; a null value releases it.
                updateRegistration(1, castItemParent);


                if (castItemParent != null) {
                    // read GeneralCatalogTilesActor.itemParent.textColor
                    generalCatalogTilesActorItemParentTextColor = castItemParent.getTextColor();
                }
                // Slot 3 watches the color field itself, so calling set() on it reaches
                // onChangeGeneralCatalogTilesActorItemParentTextColor and sets 0x8.
                updateRegistration(3, generalCatalogTilesActorItemParentTextColor);


                if (generalCatalogTilesActorItemParentTextColor != null) {
                    // read GeneralCatalogTilesActor.itemParent.textColor.get()
                    generalCatalogTilesActorItemParentTextColorGet = generalCatalogTilesActorItemParentTextColor.get();
                }

                // read (GeneralCatalogTilesActor.itemParent.textColor.get()) == (null)
                generalCatalogTilesActorItemParentTextColorIsNull = (generalCatalogTilesActorItemParentTextColorGet) == (null);
            if((dirtyFlags & 0x4eL) != 0) {
                if(generalCatalogTilesActorItemParentTextColorIsNull) {
                        // Bit 0x400 records the null-color case for the accent-color read below;
                        // it lives only in the local copy and never reaches mDirtyFlags.
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
            }
        }

        if((dirtyFlags & 0x4eL) != 0) {
                // read (GeneralCatalogTilesActor.itemParent.textColor.get()) == (null) ? gcta_first_level_title_color : GeneralCatalogTilesActor.itemParent.textColor.get()
                textItemTitleTextColor = ((generalCatalogTilesActorItemParentTextColorIsNull) ? (getColorFromResource(textItemTitle, R.color.gcta_first_level_title_color)) : (generalCatalogTilesActorItemParentTextColorGet.intValue()));
        }
        // Reads accentColor only on the null-color path, where the show-all color needs it; a null
        // parent leaves it 0.
        if((dirtyFlags & 0x400L) != 0) {
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }
        if((dirtyFlags & 0x4eL) != 0) {
            // read (GeneralCatalogTilesActor.itemParent.textColor.get()) == (null) ? itemParent.accentColor : GeneralCatalogTilesActor.itemParent.textColor.get()
            textItemShowAllTextColor = ((generalCatalogTilesActorItemParentTextColorIsNull) ? (itemParentAccentColor) : (generalCatalogTilesActorItemParentTextColorGet.intValue()));
        }
        if ((dirtyFlags & 0x41L) != 0) {

            ViewBindingAdapter.setBackground(this.itemSecondLevelPageLoading, Converters.convertColorToDrawable(itemSecondLevelPageLoadingBackground));
            // The recycler receives the whole item only under 0x41, that is when the item is
            // replaced or everything is invalidated, not on single property changes.
            BindingAdapters.bindRecyclervView(this.recyclerSecondLevelView, item);
            TextViewBindingAdapter.setText(this.textItemShowAll, itemShowAllTitle);
            TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.itemSecondLevelPageLoading.setVisibility(itemChildItemsLoadedAndroidVisibility);
            this.recyclerSecondLevelView.setVisibility(recyclerSecondLevelViewAndroidVisibility);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Only the full-rebind bit attaches the listener. It stays attached across later
            // partial passes and reads mItem and mItemParent at click time.
            this.textItemShowAll.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.textItemShowAll.setVisibility(itemShowAllButtonAndroidVisibility);
        }
        if ((dirtyFlags & 0x4eL) != 0) {

            BindingAdapters.bindTextColor(this.textItemShowAll, textItemShowAllTextColor);
            BindingAdapters.bindTextColor(this.textItemTitle, textItemTitleTextColor);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // item
        GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem item = mItem;
        // itemParent
        BaseNavigationActor itemParent = mItemParent;
        // itemParent as GeneralCatalogTilesActor
        GeneralCatalogTilesActor castItemParent = (GeneralCatalogTilesActor) itemParent;

        // Navigation needs both the parent and its cast form, and then an item; with no parent or
        // no item the click does nothing.
        if (castItemParent != null && itemParent != null) {
            // The navigation controller is fetched from the parent at click time, not at bind
            // time.
            NavigationController navigationController = itemParent.getNavigationController();
            if (item != null) {
                // itemParent.navigate(itemParent.navigationController, item.generalCatalogItem, true)
                castItemParent.navigate(navigationController, item.getGeneralCatalogItem(), true);
            }
        }
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding through its registered layout
        // mapping, attaching to root only when attachToRoot is true.
        return (PartialGeneralCatalogTilesFirstLevelItemBinding)DataBindingUtil.<PartialGeneralCatalogTilesFirstLevelItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_general_catalog_tiles_first_level_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds the result, so the returned root view is not
        // attached to any container.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_general_catalog_tiles_first_level_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag string; any other tag, including null,
        // throws and puts the actual tag in the message.
        if (!"layout/partial_general_catalog_tiles_first_level_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialGeneralCatalogTilesFirstLevelItemBinding(bindingComponent, view);
    }
}
