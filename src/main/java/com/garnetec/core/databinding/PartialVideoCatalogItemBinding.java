/*
 * Binds one video catalog entry and its navigation actor to the views of a card layout. Each
 * setter sets a dirty bit and requests a rebind. executeBindings later takes and clears those bits
 * under the object lock, reads the title, subtitle, publish date and image id from the item, and
 * hides each view whose value is null or empty. It then pushes the values into the views through
 * binding adapters. The actor is observed through listener slot 0, and a click on the card root
 * asks the actor to navigate to the current item.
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

import com.garnetec.core.R;

/**
 * Implementing the click Listener lets the shared click callback hand clicks back to
 * _internalCallbackOnClick with its source id.
 */
public class PartialVideoCatalogItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{
    /**
     * Null because the layout maps no included sub-layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that carry an id but receive no bound value, mapping each resource id to its
     * slot in the bindings array (6 and 7), so mapBindings fills those slots too.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_video_catalog_item_thumbnail, 6);
        sViewsWithIds.put(R.id.image_video_catalog_item_published_at, 7);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout frameVideoCatalogItemThumbnail;
    @NonNull
    public final android.widget.ImageView imageVideoCatalogItemPublishedAt;
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    @NonNull
    public final android.widget.RelativeLayout relativeVideoCatalogItemPublishedAt;
    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeVideoCatalogItemThumbnail;
    @NonNull
    public final android.widget.TextView textVideoCatalogItemDescription;
    @NonNull
    public final android.widget.TextView textVideoCatalogItemPublishedAtTime;
    @NonNull
    public final android.widget.TextView textVideoCatalogItemTitle;
    // variables
    @Nullable
    private com.garnetec.core.mvna.navigationactors.VideoCatalogActor mItemParent;
    /**
     * Unlike the actor, the item is never registered for change observation, so edits to its
     * fields appear only after setItem or invalidateAll.
     */
    @Nullable
    private com.garnetec.core.dal.dto.VideoCatalogItem mItem;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback17;

    /**
     * Pending-rebind bits: 0x1 means the actor changed, 0x2 the item changed and 0x4 a full
     * rebind. Starting at -1 marks everything pending until the constructor's invalidateAll
     * narrows it to 0x4. Higher bits are only ever set on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super reserves one observable-listener slot, which setItemParent uses.
     * mapBindings walks the root view tree and fills an 8-entry array from the layout's tagged
     * views plus sViewsWithIds.
     */
    public PartialVideoCatalogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.frameVideoCatalogItemThumbnail = (android.widget.FrameLayout) bindings[6];
        this.imageVideoCatalogItemPublishedAt = (android.widget.ImageView) bindings[7];
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        // Clears the tags used during mapping from every bound view; the root is then tagged with
        // this binding through setRootTag.
        this.mboundView0.setTag(null);
        this.relativeVideoCatalogItemPublishedAt = (android.widget.RelativeLayout) bindings[4];
        this.relativeVideoCatalogItemPublishedAt.setTag(null);
        this.simpledraweeVideoCatalogItemThumbnail = (com.garnetec.core.controls.StatefullDraweeView) bindings[1];
        this.simpledraweeVideoCatalogItemThumbnail.setTag(null);
        this.textVideoCatalogItemDescription = (android.widget.TextView) bindings[3];
        this.textVideoCatalogItemDescription.setTag(null);
        this.textVideoCatalogItemPublishedAtTime = (android.widget.TextView) bindings[5];
        this.textVideoCatalogItemPublishedAtTime.setTag(null);
        this.textVideoCatalogItemTitle = (android.widget.TextView) bindings[2];
        this.textVideoCatalogItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules a first full pass, so the aspect ratio, texts, visibilities and click listener
        // are applied even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing it is enough, because the branches guarded by
                // 0x4 and 0x6 cover every view update and no branch tests 0x1.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports true from any setter or invalidateAll until the next executeBindings zeroes the
     * flags.
     */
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
     * Dispatches on the numeric variable id: 25 goes to setItem and 27 to setItemParent. A value
     * of the wrong type fails the cast with ClassCastException, and any other id returns false to
     * tell the caller it was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (25 == variableId) {
                setItem((com.garnetec.core.dal.dto.VideoCatalogItem) variable);
            }
            else if (27 == variableId) {
                setItemParent((com.garnetec.core.mvna.navigationactors.VideoCatalogActor) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent) {
        // Registers the actor in slot 0 so its property-change notifications reach onFieldChange.
        updateRegistration(0, itemParent);
        this.mItemParent = itemParent;
        synchronized(this) {
            // No view depends on bit 0x1, because executeBindings never tests it and the click
            // handler reads mItemParent only when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.VideoCatalogActor getItemParent() {
        return mItemParent;
    }
    /**
     * Sets bit 0x2, which makes executeBindings refresh every item-derived view. Passing null
     * hides the thumbnail, date row, title and subtitle, because every value read then stays null.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.VideoCatalogItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.VideoCatalogItem getItem() {
        return mItem;
    }

    /**
     * Only slot 0, the actor, is ever registered, so any other id returns false; a true result is
     * what asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.VideoCatalogActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only property id 0 marks the actor dirty, so notifications for any other specific property
     * are ignored.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent, int fieldId) {
        switch (fieldId) {
            // any property of the actor changed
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
     * Works from a local snapshot of the flags and fields. A setter that runs during the pass sets
     * fresh bits for the next pass instead of having them lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the flags together under the lock, so no bit set by a setter can
            // slip between the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDescription = null;
        java.util.Date itemPublishedAtDate = null;
        java.lang.String itemTitle = null;
        java.lang.String itemImageFileId = null;
        boolean itemDescriptionIsNull = false;
        boolean itemPublishedAtDateIsNull = false;
        boolean itemTitleIsNull = false;
        boolean itemImageFileIdIsNull = false;
        boolean itemDescriptionIsEmpty = false;
        boolean itemTitleIsEmpty = false;
        // Copies the fields into locals so one pass sees a consistent item and actor, even if a
        // setter replaces them meanwhile.
        com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent = mItemParent;
        com.garnetec.core.dal.dto.VideoCatalogItem item = mItem;
        int itemDescriptionIsEmptyViewGONEViewVISIBLE = 0;
        int itemPublishedAtDateIsNullViewGONEViewVISIBLE = 0;
        int itemTitleIsEmptyViewGONEViewVISIBLE = 0;
        int itemImageFileIdIsNullViewGONEViewVISIBLE = 0;

        // Item-derived values are recomputed when the item changed (0x2) or when everything is
        // invalid (0x4).
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null item all four values stay null, so every null check below comes out
                // true.
                if (item != null) {
                    // read item.subtitle
                    itemDescription = item.getSubtitle();
                    // read item.publishedAtDate
                    itemPublishedAtDate = item.getPublishedAtDate();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                }


                // read item.subtitle == null
                itemDescriptionIsNull = (itemDescription) == (null);
                // read item.publishedAtDate == null
                itemPublishedAtDateIsNull = (itemPublishedAtDate) == (null);
                // read item.title == null
                itemTitleIsNull = (itemTitle) == (null);
                // read item.imageFileId == null
                itemImageFileIdIsNull = (itemImageFileId) == (null);
            // These branches record each null or non-null outcome as an extra bit on the local
            // copy. Only 0x200 (subtitle present) and 0x8 (title present) are read later, to
            // decide whether isEmpty may be called.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemDescriptionIsNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemPublishedAtDateIsNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleIsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemImageFileIdIsNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read item.imageFileId == null ? View.GONE : View.VISIBLE
                itemImageFileIdIsNullViewGONEViewVISIBLE = ((itemImageFileIdIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.publishedAtDate == null ? View.GONE : View.VISIBLE
                itemPublishedAtDateIsNullViewGONEViewVISIBLE = ((itemPublishedAtDateIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

        }
        // Calls isEmpty only on a non-null subtitle, which bit 0x200 already guarantees; the inner
        // check repeats that guard.
        if ((dirtyFlags & 0x200L) != 0) {

                if (itemDescription != null) {
                    // read item.subtitle.isEmpty()
                    itemDescriptionIsEmpty = itemDescription.isEmpty();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

                if (itemTitle != null) {
                    // read item.title.isEmpty()
                    itemTitleIsEmpty = itemTitle.isEmpty();
                }
        }

        // Null and empty both count as empty. A title of "" gets its flag from isEmpty, and a null
        // title has the ternary force it to true; either way the view gets GONE, while a title
        // such as "Intro" stays VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read item.title == null ? true : item.title.isEmpty()
                itemTitleIsEmpty = ((itemTitleIsNull) ? (true) : (itemTitleIsEmpty));
                // read item.subtitle == null ? true : item.subtitle.isEmpty()
                itemDescriptionIsEmpty = ((itemDescriptionIsNull) ? (true) : (itemDescriptionIsEmpty));
            // The 0x4000/0x2000 and 0x100/0x80 bits set here are not read again in this pass.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleIsEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemDescriptionIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read item.title empty ? View.GONE : View.VISIBLE
                itemTitleIsEmptyViewGONEViewVISIBLE = ((itemTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.subtitle empty ? View.GONE : View.VISIBLE
                itemDescriptionIsEmptyViewGONEViewVISIBLE = ((itemDescriptionIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // Applies a constant ratio to the thumbnail, so it runs only on a full rebind, not on
            // each item change.
            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweeVideoCatalogItemThumbnail, (float) 1.776);
        }
        // Writes all item-bound views together. When the item or a field is null, the text setters
        // receive null alongside a GONE visibility.
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.relativeVideoCatalogItemPublishedAt.setVisibility(itemPublishedAtDateIsNullViewGONEViewVISIBLE);
            this.simpledraweeVideoCatalogItemThumbnail.setVisibility(itemImageFileIdIsNullViewGONEViewVISIBLE);
            // Passes both Boolean options as null, leaving their handling to setImageId.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeVideoCatalogItemThumbnail, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textVideoCatalogItemDescription, itemDescription);
            this.textVideoCatalogItemDescription.setVisibility(itemDescriptionIsEmptyViewGONEViewVISIBLE);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textVideoCatalogItemPublishedAtTime, itemPublishedAtDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textVideoCatalogItemTitle, itemTitle);
            this.textVideoCatalogItemTitle.setVisibility(itemTitleIsEmptyViewGONEViewVISIBLE);
        }
        // Attaches the click listener once, on a full rebind; mCallback17 is final, so the same
        // listener serves every later item.
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            this.mboundView0.setOnClickListener(mCallback17);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        // localize variables for thread safety
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // itemParent
        com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent = mItemParent;
        // item
        com.garnetec.core.dal.dto.VideoCatalogItem item = mItem;



        // Reads the fields when the click happens, so the newest actor and item are used without
        // waiting for a rebind. Without an actor the click does nothing, but a null item is still
        // passed to navigateTo. sourceId is not checked, since only callback id 1 exists.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {




            itemParent.navigateTo(item);
        }
    }
    /**
     * Uses DataBindingUtil's default component when none is given.
     */
    @NonNull
    public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout into the optional parent and returns the binding built
     * for its root.
     */
    @NonNull
    public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialVideoCatalogItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.garnetec.app.R.layout.partial_video_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, then goes through bind, so the root tag
     * check applies.
     */
    @NonNull
    public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_video_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialVideoCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialVideoCatalogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag is this layout's marker; any other view, including one
        // with no tag, ends in a RuntimeException.
        if (!"layout/partial_video_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialVideoCatalogItemBinding(bindingComponent, view);
    }
}
