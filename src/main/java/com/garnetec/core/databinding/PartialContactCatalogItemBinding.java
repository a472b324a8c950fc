/*
 * Binds one contact row layout to a UserProfileItem and a BaseNavigationActor parent with the
 * Android data binding library. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and pushes only the
 * affected values into the views: the name and work text, the icon, favorites visibility and
 * padding, and the parent's accent color. Two click listeners are built once and read the current
 * item and parent when clicked, either to navigate to the contact page or to toggle the favorite
 * state. The parent is observed in slot 0, so its change notifications also mark it dirty.
 */
package com.garnetec.core.databinding;

import android.content.res.Resources;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class PartialContactCatalogItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the two views found by id rather than by tag to binding indexes 9 and 10, so
        // mapBindings can place them in the array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 9);
        sViewsWithIds.put(com.garnetec.core.R.id.image_user_profile_status_icon, 10);
    }

    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    @NonNull
    private final android.widget.LinearLayout layoutContent;
    @NonNull
    private final android.widget.RelativeLayout layoutUserProfileContainer;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final android.widget.TextView userProfileNames;
    @NonNull
    public final android.widget.TextView userProfileWorks;
    /**
     * Pending-change bits, always read and written under synchronized(this): 0x1 means the parent
     * changed, 0x2 the item changed, and 0x4 a full rebind that also attaches the click listeners.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private UserProfileItem mItem;
    @Nullable
    private BaseNavigationActor mItemParent;
    @Nullable
    private final android.view.View.OnClickListener mFavoriteClickListener;
    @Nullable
    private final android.view.View.OnClickListener mNavigateClickListener;

    public PartialContactCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, index 0, which setItemParent fills.
        super(bindingComponent, root, 1);
        // The layout has 11 bound views at indexes 0 to 10. Tags are cleared on the views located
        // by tag, while views 9 and 10 were located by id and are left as they are.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageAddToFavorites = (android.widget.ImageView) bindings[8];
        this.imageAddToFavorites.setTag(null);
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (android.widget.ImageView) bindings[10];
        this.layoutAddToFavorites = (android.widget.RelativeLayout) bindings[7];
        this.layoutAddToFavorites.setTag(null);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.layoutContent = (android.widget.LinearLayout) bindings[1];
        this.layoutContent.setTag(null);
        this.layoutUserProfileContainer = (android.widget.RelativeLayout) bindings[4];
        this.layoutUserProfileContainer.setTag(null);
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[9];
        this.relativeUserProfileStatusIconLayout = (android.widget.RelativeLayout) bindings[3];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames = (android.widget.TextView) bindings[5];
        this.userProfileNames.setTag(null);
        this.userProfileWorks = (android.widget.TextView) bindings[6];
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mFavoriteClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        mNavigateClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first bind with bit 0x4, so every view gets values and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The bits are assigned rather than OR-ed because 0x4 alone already makes
                // executeBindings enter every branch, so any earlier bits add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the bits.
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
            setItem((UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable UserProfileItem Item) {
        // The item is not registered through updateRegistration, so changes inside it rebind
        // nothing; only another setItem call does.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public UserProfileItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Puts the parent in observed slot 0 and replaces any earlier registration, so its
        // notifications reach onFieldChange; passing null clears the slot.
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
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        // Only a notification with field id 0 marks the parent dirty. Any other field id returns
        // false and causes no rebind.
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
        // Taking and clearing the bits under the lock means a setter that runs during this bind
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileItem item = mItem;
        BaseNavigationActor itemParent = mItemParent;
        String itemWorkText = null;
        String itemNameText = null;
        float favoritesPaddingEnd = 0f;
        int itemParentAccentColor = 0;
        boolean itemWorkTextIsNull = false;
        int favoritesVisibility = 0;
        boolean itemWorkTextIsEmpty = false;
        int workTextVisibility = 0;

        // 0x7 is true when any of the parent, item or full-rebind bits is set.
        if ((dirtyFlags & 0x7L) != 0) {
            // Bit 0x4 is included, so a full rebind recomputes the item values even when the item
            // is null.
            if ((dirtyFlags & 0x6L) != 0) {
                String itemCollectionName = null;
                // With a null item the texts and collection name stay null, so both text views are
                // cleared and FavoritesManager is asked about a null collection.
                if (item != null) {
                    itemWorkText = item.getWorkText();
                    itemNameText = item.getNameText();
                    itemCollectionName = item.getCollectionName();
                }
                itemWorkTextIsNull = itemWorkText == null;
                boolean favoritesEnabled = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                // These extra bits are set only on the local copy to record which branch was
                // taken; 0x20, meaning non-null work text, is tested again below.
                if (itemWorkTextIsNull) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
                if (favoritesEnabled) {
                    dirtyFlags |= 0x10L | 0x400L;
                }
                else {
                    dirtyFlags |= 0x8L | 0x200L;
                }
                // For example, with favorites enabled the container gets zero end padding and the
                // favorites button is VISIBLE; with favorites disabled it gets
                // cca_item_horizontalPadding and the button is GONE.
                Resources resources = layoutUserProfileContainer.getResources();
                favoritesPaddingEnd = resources.getDimension(favoritesEnabled
                        ? com.garnetec.core.R.dimen.zero
                        : com.garnetec.core.R.dimen.cca_item_horizontalPadding);
                favoritesVisibility = favoritesEnabled ? View.VISIBLE : View.GONE;
            }
            // The accent color stays 0 when there is no parent.
            if (itemParent != null) {
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }
        // isEmpty is called only when bit 0x20 was set, that is only on non-null text.
        if ((dirtyFlags & 0x20L) != 0 && itemWorkText != null) {
            itemWorkTextIsEmpty = itemWorkText.isEmpty();
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // the work line is hidden when the text is null or empty
            boolean hideWorkText = itemWorkTextIsNull ? true : itemWorkTextIsEmpty;
            if (hideWorkText) {
                dirtyFlags |= 0x100L;
            }
            else {
                dirtyFlags |= 0x80L;
            }
            workTextVisibility = hideWorkText ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // These two adapters take both the item and the parent's accent color, so they run
            // when any of the three bits is set; item and itemParent may be null here.
            BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, itemParentAccentColor, itemParent);
            BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (Float) null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Icon size and generated-text size are read from resources again on each item rebind.
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item,
                    imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size),
                    imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            ViewBindingAdapter.setPaddingEnd(this.layoutUserProfileContainer, favoritesPaddingEnd);
            TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(workTextVisibility);
        }
        // The listeners are attached only on a full rebind. Because they read mItem and
        // mItemParent at click time, later setter calls need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {
            this.layoutAddToFavorites.setOnClickListener(mFavoriteClickListener);
            this.layoutContent.setOnClickListener(mNavigateClickListener);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                BaseNavigationActor itemParent1 = mItemParent;
                UserProfileItem item1 = mItem;
                boolean itemParentNotNull = false;

                itemParentNotNull = itemParent1 != null;
                // Without a parent a click does nothing; the item is passed on as it is, even when
                // null.
                if (itemParentNotNull) {
                    ContactsPageActor.navigate(itemParent1.getNavigationController(), item1);
                }
                break;
            }
            case 2: {
                UserProfileItem item = mItem;

                com.garnetec.core.dal.FavoritesManager.getInstance();
                // Toggles the favorite state of the item bound at click time, but only if the
                // singleton is available.
                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PartialContactCatalogItemBinding)android.databinding.DataBindingUtil.<PartialContactCatalogItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_contact_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialContactCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent ViewGroup and does not attach the view, then binds it.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_contact_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialContactCatalogItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialContactCatalogItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view's root tag must equal this layout's tag string; otherwise a RuntimeException
        // reports the tag that was found.
        if (!"layout/partial_contact_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialContactCatalogItemBinding(bindingComponent, view);
    }
}
