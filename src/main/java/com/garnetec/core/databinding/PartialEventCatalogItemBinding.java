/*
 * Binds one event row of a catalog list to its views from four inputs: an event item, an optional
 * parent navigation actor that supplies the accent color and navigation controller, and two
 * nullable flags for the speakers list and the tag indicator. Each setter stores its value, sets
 * one bit in mDirtyFlags and requests a rebind. executeBindings later copies and clears those bits
 * under the lock and refreshes only the views whose inputs changed. The parent actor is also
 * registered for change notifications, so a whole-object change from it marks the same bit as its
 * setter. Two click listeners share _internalCallbackOnClick: one opens the event page and one
 * toggles the favorite.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.EventSpeakersLayoutView;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Implements the click callback interface so both row listeners go through one dispatch method
 * keyed by a source id.
 */
public class PartialEventCatalogItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // relative_item_block is found by its view id and put into slot 10; every other view is
        // found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_item_block, 10);
    }

    // views
    @NonNull
    public final ImageView imageAddToFavorites;
    @NonNull
    public final RelativeLayout layoutAddToFavorites;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final RelativeLayout relativeItemBlock;
    @NonNull
    public final EventSpeakersLayoutView speakersLayout;
    @NonNull
    public final TextView textBeginAt;
    @NonNull
    public final TextView textEndAt;
    @NonNull
    public final TextView textEventCatalogItemArea;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final View viewTagIndicator;
    // variables
    @Nullable
    private EventCatalogItem mItem;
    @Nullable
    private Boolean mShowEventSpeakers;
    @Nullable
    private BaseNavigationActor mItemParent;
    @Nullable
    private Boolean mShowTags;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback71;
    @Nullable
    private final android.view.View.OnClickListener mCallback72;

    /**
     * Bits 0 to 3 match the four variables and bit 4 (0x10) forces a full rebind; the all-ones
     * start value is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialEventCatalogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Eleven slots: indices 0 to 9 come from tagged views, and 10 comes from the id entry in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageAddToFavorites = (ImageView) bindings[9];
        // Binding tags are cleared once each view is located; relativeItemBlock is looked up by
        // id, so its tag is left alone.
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites = (RelativeLayout) bindings[8];
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeItemBlock = (RelativeLayout) bindings[10];
        this.speakersLayout = (EventSpeakersLayoutView) bindings[7];
        this.speakersLayout.setTag(null);
        this.textBeginAt = (TextView) bindings[3];
        this.textBeginAt.setTag(null);
        this.textEndAt = (TextView) bindings[4];
        this.textEndAt.setTag(null);
        this.textEventCatalogItemArea = (TextView) bindings[6];
        this.textEventCatalogItemArea.setTag(null);
        this.textTitle = (TextView) bindings[5];
        this.textTitle.setTag(null);
        this.viewTagIndicator = (View) bindings[2];
        this.viewTagIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback71 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback72 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Without this call the first pass would not attach the listeners, because they are only
        // set when bit 0x10 is pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than ORing them in, because 0x10 is inside every
                // mask that executeBindings tests (0x13, 0x12, 0x11, 0x14, 0x18, 0x10), so this
                // one bit refreshes every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, from a setter or from a parent-actor change, until the
            // next executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false so the caller knows this layout has no such variable; a
        // value of the wrong type fails at the cast.
        boolean variableSet = true;
        // variable ids: 25 item, 48 showEventSpeakers, 27 itemParent, 51 showTags
        if (25 == variableId) {
            setItem((EventCatalogItem) variable);
        }
        else if (48 == variableId) {
            setShowEventSpeakers((Boolean) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else if (51 == variableId) {
            setShowTags((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable EventCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 selects the item-driven blocks: texts, area and end-time visibility,
            // speakers, tag color and the favorite icon.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public EventCatalogItem getItem() {
        return mItem;
    }
    public void setShowEventSpeakers(@Nullable Boolean ShowEventSpeakers) {
        this.mShowEventSpeakers = ShowEventSpeakers;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Nullable
    public Boolean getShowEventSpeakers() {
        return mShowEventSpeakers;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Moves the change registration in slot 0 to the new actor before it is stored;
        // onFieldChange receives events for that slot.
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
    public void setShowTags(@Nullable Boolean ShowTags) {
        this.mShowTags = ShowTags;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Nullable
    public Boolean getShowTags() {
        return mShowTags;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registration, made by setItemParent, so any other slot
                // returns false.
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // A true result makes the base class schedule a rebind; a change to any single
            // property returns false and leaves the views as they are.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass sets fresh
        // bits for the next pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so one pass works from a consistent set of
        // values.
        EventCatalogItem Item = mItem;
        java.lang.Boolean ShowEventSpeakers = mShowEventSpeakers;
        BaseNavigationActor ItemParent = mItemParent;
        java.lang.Boolean ShowTags = mShowTags;
        java.lang.String ItemTitle = null;
        java.lang.String ItemCollectionName = null;
        java.lang.String BeginAtString = null;
        AreaCatalogItem ItemArea = null;
        java.lang.String ItemEndAtTimeString = null;
        java.lang.String ItemAreaTitle = null;
        boolean EnabledForCollection = false;
        boolean ItemItemAreaIsNull = false;
        boolean ItemEndAtTimeStringNull = false;
        boolean ItemAreaTitleNull = false;
        boolean ItemEndAtTimeStringEmpty = false;
        boolean ShowTagsNull = false;
        boolean ShowTagsValue = false;
        boolean ItemAreaHidden = false;
        boolean ItemEndAtTimeStringHidden = false;
        int AddToFavoritesVisibleGone = 0;
        int AccentColor = 0;
        int ItemAreaVisibleGone = 0;
        int ItemEndAtTimeStringVisibleGone = 0;
        int ViewTagIndicatorVisibleGone = 0;

        // 0x13 covers item, parent or a full rebind; the accent color is needed here because the
        // favorite icon uses it together with the item.
        if ((dirtyFlags & 0x13L) != 0) {

            if ((dirtyFlags & 0x12L) != 0) {
                    if (Item != null) {
                        // read Item
                        ItemTitle = Item.getTitle();
                        ItemCollectionName = Item.getCollectionName();
                        BeginAtString = Item.getBeginAtString();
                        ItemArea = Item.getArea();
                        ItemEndAtTimeString = Item.getEndAtTimeString();
                    }

                    // This call is made even when Item is null, and then it receives a null
                    // collection name.
                    EnabledForCollection = FavoritesManager.getInstance().isEnabledForCollection(ItemCollectionName);
                    ItemItemAreaIsNull = (ItemArea) == (null);
                    ItemEndAtTimeStringNull = (ItemEndAtTimeString) == (null);
                // The branch bits record which side was taken (0x20/0x40 for area, 0x80/0x100 for
                // end time, 0x4000/0x2000 for favorites); 0x20 and 0x80 decide later whether the
                // area title and end-time emptiness are checked.
                if((dirtyFlags & 0x12L) != 0) {
                    if(EnabledForCollection) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x12L) != 0) {
                    if(ItemItemAreaIsNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x12L) != 0) {
                    if(ItemEndAtTimeStringNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // With no area, ItemAreaTitle stays null and the area text is set to null.
                    if (ItemArea != null) {
                        ItemAreaTitle = ItemArea.getTitle();
                    }
                    AddToFavoritesVisibleGone = ((EnabledForCollection) ? (View.VISIBLE) : (View.GONE));
            }

            if(ItemParent != null) {
                // read mItemParent.getAccentColor()
                AccentColor = ItemParent.getAccentColor();
            }
        }
        // 0x18 covers a change to showTags or a full rebind.
        if ((dirtyFlags & 0x18L) != 0) {
            // read (mShowTags) == (null)
            ShowTagsNull = (ShowTags) == (null);
            if(ShowTagsNull) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
        }
        // The area title is only tested when an area exists. For example, an area titled "Hall"
        // sets 0x20, so ItemAreaTitleNull is false, ItemAreaHidden is false, and the area text is
        // VISIBLE. With no area, 0x40 is set and ItemAreaHidden is true whatever the title.
        if ((dirtyFlags & 0x20L) != 0) {
            ItemAreaTitleNull = (ItemAreaTitle) == (null);
        }
        // For example, an end time of "" is not null, so 0x80 is set, isEmpty is true and the view
        // is GONE; "18:00" gives VISIBLE, and null skips this check and hides the view.
        if ((dirtyFlags & 0x80L) != 0) {
            if (ItemEndAtTimeString != null) {
                ItemEndAtTimeStringEmpty = ItemEndAtTimeString.isEmpty();
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // a missing showTags value counts as true
            ShowTagsValue = ((ShowTagsNull) ? (true) : (ShowTags));
            if(ShowTagsValue) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
            // A null or true showTags shows the indicator; only an explicit false hides it.
            ViewTagIndicatorVisibleGone = ((ShowTagsValue) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The area is hidden when it is missing or has no title, and the end time is hidden
            // when it is null or empty; the title and start time get no such check.
            ItemAreaHidden = ((ItemItemAreaIsNull) ? (true) : (ItemAreaTitleNull));
            ItemEndAtTimeStringHidden = ((ItemEndAtTimeStringNull) ? (true) : (ItemEndAtTimeStringEmpty));
            if(ItemAreaHidden) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            if(ItemEndAtTimeStringHidden) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            ItemAreaVisibleGone = ((ItemAreaHidden) ? (View.GONE) : (View.VISIBLE));
            ItemEndAtTimeStringVisibleGone = ((ItemEndAtTimeStringHidden) ? (View.GONE) : (View.VISIBLE));
        }
        // The favorite icon depends on item, accent color and parent, so it refreshes when any of
        // them changes.
        if ((dirtyFlags & 0x13L) != 0) {

            BindingAdapters.setFavoriteItem(this.imageAddToFavorites, Item, AccentColor, ItemParent);
        }
        // Listeners are attached only on a full rebind. They read mItem and mItemParent when a
        // click happens, so they need no reattaching when those change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.layoutAddToFavorites.setOnClickListener(this.mCallback72);
            this.mboundView1.setOnClickListener(this.mCallback71);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.layoutAddToFavorites.setVisibility(AddToFavoritesVisibleGone);
            this.speakersLayout.setEventItem(Item);
            TextViewBindingAdapter.setText(this.textBeginAt, BeginAtString);
            TextViewBindingAdapter.setText(this.textEndAt, ItemEndAtTimeString);
            this.textEndAt.setVisibility(ItemEndAtTimeStringVisibleGone);
            TextViewBindingAdapter.setText(this.textEventCatalogItemArea, ItemAreaTitle);
            this.textEventCatalogItemArea.setVisibility(ItemAreaVisibleGone);
            TextViewBindingAdapter.setText(this.textTitle, ItemTitle);
            BindingAdapters.setTagsForColor(this.viewTagIndicator, Item);
        }
        // A null parent leaves AccentColor at 0, and that 0 is passed to the start-time color.
        if ((dirtyFlags & 0x11L) != 0) {

            this.speakersLayout.setNavigationActor(ItemParent);
            BindingAdapters.bindTextColor(this.textBeginAt, AccentColor);
        }
        // 0x14 covers a change to showEventSpeakers or a full rebind; a null value is passed
        // through as it is.
        if ((dirtyFlags & 0x14L) != 0) {

            this.speakersLayout.setShowSpeakers(ShowEventSpeakers);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.viewTagIndicator.setVisibility(ViewTagIndicatorVisibleGone);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Source ids are the ones given to mCallback71 (1, row body) and mCallback72 (2, favorites
        // area) in the constructor.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // Item
                EventCatalogItem Item = mItem;
                boolean ItemParentNotNull = false;
                // itemParent
                BaseNavigationActor ItemParent = mItemParent;
                // itemParent != null
                ItemParentNotNull = (ItemParent) != (null);

                // A click on the row body does nothing until a parent is set; the item is passed
                // as it is, including null.
                if(ItemParentNotNull) {
                    EventsPageActor.navigate(ItemParent.getNavigationController(), Item);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // Item
                EventCatalogItem Item = mItem;

                FavoritesManager.getInstance();

                // com.garnetec.core.dal.FavoritesManager#getInstance() != null
                boolean ManagerInstanceNotNull = (FavoritesManager.getInstance()) != (null);
                // The toggle runs only when a manager instance exists, and it receives the current
                // item, which may be null.
                if(ManagerInstanceNotNull) {
                    FavoritesManager.getInstance().toggleFavState(Item);
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialEventCatalogItemBinding)DataBindingUtil.<PartialEventCatalogItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_event_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_event_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialEventCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventCatalogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag on the root, including no tag, throws here instead of binding views to the
        // wrong slots.
        if (!"layout/partial_event_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialEventCatalogItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): showEventSpeakers
        flag 3 (0x8L): showTags
        flag 4 (0x10L): null
    flag mapping end*/
}
