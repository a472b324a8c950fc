/*
 * Binds one photo catalog card: photo, title, subtitle, child count, published-at time and a
 * bottom spacer, plus a click on the card. The item supplies the text, image id and date. The
 * parent actor decides the child count and whether the spacer shows, and it receives navigateTo on
 * click. Setters mark bits in mDirtyFlags and request a rebind. executeBindings takes that
 * snapshot, derives visibilities (null or empty text, a null date or a null image id hide the
 * matching view) and writes only the views whose inputs changed.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;

import java.util.Date;

public class PartialPhotoCatalogItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        PartialPhotoCatalogItemBinding.sViewsWithIds.put(R.id.frame_photo_catalog_item_photo, 8);
        PartialPhotoCatalogItemBinding.sViewsWithIds.put(R.id.group_photo_catalog_item_child_count, 9);
        PartialPhotoCatalogItemBinding.sViewsWithIds.put(R.id.image_photo_catalog_item_published_at, 10);
    }

    @NonNull
    public final FrameLayout flPciMarginBottom;
    @NonNull
    public final FrameLayout framePhotoCatalogItemPhoto;
    @NonNull
    public final LinearLayout groupPhotoCatalogItemChildCount;
    @NonNull
    public final ImageView imagePhotoCatalogItemPublishedAt;
    @NonNull
    public final StatefullDraweeView simpledraweePhotoCatalogItemPhoto;
    @NonNull
    public final TextView textPhotoCatalogItemChildCount;
    @NonNull
    public final TextView textPhotoCatalogItemSubtitle;
    @NonNull
    public final TextView textPhotoCatalogItemTitle;
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private PhotoCatalogItem mItem;
    @Nullable
    private PhotoCatalogActor mItemParent;
    /**
     * Bits are 0x1 for the parent, 0x2 for the item and 0x4 for a full refresh. Bits from 0x8
     * upward are ORed only into the local copy inside executeBindings to record null and empty
     * outcomes. The -1 start value is replaced by 4 in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CardView rootCard;
    @NonNull
    public final RelativeLayout relativePhotoCatalogItemPublishedAt;
    @NonNull
    public final TextView textPhotoCatalogItemPublishedAtTime;

    public PartialPhotoCatalogItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Indices 0 to 7 are tagged bound views and 8 to 10 come from sViewsWithIds, giving 11
        // slots.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        flPciMarginBottom = (FrameLayout) bindings[7];
        flPciMarginBottom.setTag(null);
        framePhotoCatalogItemPhoto = (FrameLayout) bindings[8];
        groupPhotoCatalogItemChildCount = (LinearLayout) bindings[9];
        imagePhotoCatalogItemPublishedAt = (ImageView) bindings[10];
        rootCard = (CardView) bindings[0];
        rootCard.setTag(null);
        relativePhotoCatalogItemPublishedAt = (RelativeLayout) bindings[5];
        relativePhotoCatalogItemPublishedAt.setTag(null);
        simpledraweePhotoCatalogItemPhoto = (StatefullDraweeView) bindings[1];
        simpledraweePhotoCatalogItemPhoto.setTag(null);
        textPhotoCatalogItemChildCount = (TextView) bindings[2];
        textPhotoCatalogItemChildCount.setTag(null);
        textPhotoCatalogItemPublishedAtTime = (TextView) bindings[6];
        textPhotoCatalogItemPublishedAtTime.setTag(null);
        textPhotoCatalogItemSubtitle = (TextView) bindings[4];
        textPhotoCatalogItemSubtitle.setTag(null);
        textPhotoCatalogItemTitle = (TextView) bindings[3];
        textPhotoCatalogItemTitle.setTag(null);
        setRootTag(root);
        // A single listener with source id 1 whose clicks reach _internalCallbackOnClick. It is
        // attached to the card during the first full refresh.
        mCallback13 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 4 alone still satisfies masks 0x4, 0x6 and 0x7, so a full refresh writes
            // every view.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids other than 25 and 27 return false, so callers can tell the variable is not part of
        // this layout.
        switch (variableId) {
            case 25: {
                setItem((PhotoCatalogItem) variable);
                return true;
            }
            case 27: {
                setItemParent((PhotoCatalogActor) variable);
                return true;
            }
        }
        return false;
    }

    public void setItem(@Nullable PhotoCatalogItem Item) {
        // The item is not registered as an observable. Changes inside an existing item show only
        // after setItem or invalidateAll runs again.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public PhotoCatalogItem getItem() {
        return mItem;
    }

    public void setItemParent(@Nullable PhotoCatalogActor ItemParent) {
        // The parent is observed under local field id 0, so its notifications reach onFieldChange.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Nullable
    public PhotoCatalogActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeItemParent((PhotoCatalogActor) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeItemParent(PhotoCatalogActor ItemParent, int fieldId) {
        // Only field id 0 marks the parent dirty. That recomputes itemHasNoText, the spacer and
        // the child count, but no view fed by the item alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot is taken and cleared under the lock. Bits set by a setter running
            // concurrently start a new pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemTitle = null;
        int itemSubtitleIsEmptyViewGONEViewVISIBLE = 0;
        int itemImageFileIdIsNullViewGONEViewVISIBLE = 0;
        int itemTitleIsEmptyViewGONEViewVISIBLE = 0;
        String itemSubtitle = null;
        PhotoCatalogItem Item = mItem;
        boolean itemParentItemHasNoText = false;
        int itemParentItemHasNoTextViewGONEViewVISIBLE = 0;
        boolean itemSubtitleIsEmpty = false;
        boolean itemTitleIsEmpty = false;
        PhotoCatalogActor ItemParent = mItemParent;
        boolean itemSubtitleIsNull = false;
        boolean itemTitleIsNull = false;
        String itemImageFileId = null;
        Date itemPublishedAtDate = null;
        boolean itemImageFileIdIsNull = false;
        boolean itemPublishedAtDateIsNull = false;
        int itemPublishedAtDateIsNullViewGONEViewVISIBLE = 0;

        // Mask 0x7 means anything changed. The spacer visibility and the child count depend on
        // both variables, so they are recomputed for any change.
        if ((dirtyFlags & 0x7L) != 0) {

            // The item changed or a full refresh is due, so the item's fields are read. A null
            // item leaves all four values null, which later hides every view the item drives.
            if ((dirtyFlags & 0x6L) != 0) {

                if (Item != null) {
                    // read item.subtitle
                    itemSubtitle = Item.getSubtitle();
                    // read item.publishedAtDate
                    itemPublishedAtDate = Item.getPublishedAtDate();
                    // read item.title
                    itemTitle = Item.getTitle();
                    // read item.imageFileId
                    itemImageFileId = Item.getImageFileId();
                }

                // read item.subtitle == null
                itemSubtitleIsNull = (itemSubtitle) == (null);
                // read item.publishedAtDate == null
                itemPublishedAtDateIsNull = (itemPublishedAtDate) == (null);
                // read item.title == null
                itemTitleIsNull = (itemTitle) == (null);
                // read item.imageFileId == null
                itemImageFileIdIsNull = (itemImageFileId) == (null);
                // 0x200 is set when the subtitle is non-null, and it gates the isEmpty read below.
                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemSubtitleIsNull) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }

                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemPublishedAtDateIsNull) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                // Likewise, 0x8 marks a non-null title for the isEmpty read below.
                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemTitleIsNull) {
                        dirtyFlags |= 0x10L;
                    }
                    else {
                        dirtyFlags |= 0x8L;
                    }
                }

                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemImageFileIdIsNull) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // read item.publishedAtDate == null ? gone : visible
                itemPublishedAtDateIsNullViewGONEViewVISIBLE = itemPublishedAtDateIsNull ? View.GONE : View.VISIBLE;
                // read item.imageFileId == null ? gone : visible
                itemImageFileIdIsNullViewGONEViewVISIBLE = itemImageFileIdIsNull ? View.GONE : View.VISIBLE;
            }

            // itemHasNoText receives the current item, even a null one. With no parent the result
            // stays false and the spacer stays visible.
            if (ItemParent != null) {
                // read itemParent.itemHasNoText(item)
                itemParentItemHasNoText = ItemParent.itemHasNoText(Item);
            }

            // A true result hides the bottom spacer (GONE); a false one shows it (VISIBLE).
            if ((dirtyFlags & 0x7L) != 0) {
                if (itemParentItemHasNoText) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }

            // read itemParent.itemHasNoText(item) ? gone : visible
            itemParentItemHasNoTextViewGONEViewVISIBLE = itemParentItemHasNoText ? View.GONE : View.VISIBLE;
        }

        // These isEmpty reads run only when the item pass above set its marker bit, so a
        // parent-only change skips them.
        if ((dirtyFlags & 0x200L) != 0) {
            if (itemSubtitle != null) {
                // read item.subtitle.isEmpty()
                itemSubtitleIsEmpty = itemSubtitle.isEmpty();
            }
        }
        // Example: a title of "" is non-null, so 0x8 is set, isEmpty gives true and the title is
        // hidden. A title of "Dock" gives false and stays visible.
        if ((dirtyFlags & 0x8L) != 0) {
            if (itemTitle != null) {
                // read item.title.isEmpty()
                itemTitleIsEmpty = itemTitle.isEmpty();
            }
        }

        // Example: a null title makes itemTitleIsNull true, itemTitleIsEmpty is forced to true and
        // the title becomes GONE, the same as an empty title.
        if ((dirtyFlags & 0x6L) != 0) {
            // a missing text is treated as empty
            if (itemTitleIsNull) {
                itemTitleIsEmpty = true;
            }
            if (itemSubtitleIsNull) {
                itemSubtitleIsEmpty = true;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (itemTitleIsEmpty) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }

            if ((dirtyFlags & 0x6L) != 0) {
                if (itemSubtitleIsEmpty) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }

            // read item.title empty ? gone : visible
            itemTitleIsEmptyViewGONEViewVISIBLE = itemTitleIsEmpty ? View.GONE : View.VISIBLE;
            // read item.subtitle empty ? gone : visible
            itemSubtitleIsEmptyViewGONEViewVISIBLE = itemSubtitleIsEmpty ? View.GONE : View.VISIBLE;
        }

        // Runs for any change. setChildCount gets the live item and parent, so a parent
        // notification alone refreshes the count.
        if ((dirtyFlags & 0x7L) != 0) {
            this.flPciMarginBottom.setVisibility(itemParentItemHasNoTextViewGONEViewVISIBLE);
            BindingAdapters.setChildCount(this.textPhotoCatalogItemChildCount, Item, ItemParent);
        }
        // The click listener and the fixed photo aspect ratio do not depend on the variables, so
        // they are applied only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootCard.setOnClickListener(mCallback13);
            BindingAdapters.setAspectRatio(this.simpledraweePhotoCatalogItemPhoto, 1.776F);
        }
        // Visibility and content are both written on each item pass. A reused card that goes from
        // a dated item to an undated one has its date row hidden and receives a null date.
        if ((dirtyFlags & 0x6L) != 0) {
            this.relativePhotoCatalogItemPublishedAt.setVisibility(itemPublishedAtDateIsNullViewGONEViewVISIBLE);
            this.simpledraweePhotoCatalogItemPhoto.setVisibility(itemImageFileIdIsNullViewGONEViewVISIBLE);
            // The image adapter receives the id even when it is null. In that case the photo was
            // already set to GONE on the line above.
            BindingAdapters.setImageId(this.simpledraweePhotoCatalogItemPhoto, itemImageFileId, true, (Boolean) null);
            BindingAdapters.setPublishedAtDate(this.textPhotoCatalogItemPublishedAtTime, itemPublishedAtDate);
            TextViewBindingAdapter.setText(this.textPhotoCatalogItemSubtitle, itemSubtitle);
            this.textPhotoCatalogItemSubtitle.setVisibility(itemSubtitleIsEmptyViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.textPhotoCatalogItemTitle, itemTitle);
            this.textPhotoCatalogItemTitle.setVisibility(itemTitleIsEmptyViewGONEViewVISIBLE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PhotoCatalogItem item = mItem;
        PhotoCatalogActor itemParent = mItemParent;
        // There is only one callback, so sourceId is not consulted. Without a parent a click does
        // nothing, and a null item is passed to navigateTo as is.
        boolean itemParentJavaLangObjectNull = itemParent != null;
        if (itemParentJavaLangObjectNull) {
            itemParent.navigateTo(item);
        }
    }

    @NonNull
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PartialPhotoCatalogItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_photo_catalog_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then bound, so the root tag check below
        // applies.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_photo_catalog_item, null, false), bindingComponent);
    }

    @NonNull
    public static PartialPhotoCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialPhotoCatalogItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag differs from this layout's root tag, including an untagged one,
        // throws RuntimeException.
        if (!"layout/partial_photo_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialPhotoCatalogItemBinding(bindingComponent, view);
    }

}
