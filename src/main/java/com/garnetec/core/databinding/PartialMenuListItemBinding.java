/*
 * Binds a menu row (icon, title and badge) to a MenuListItem and colours the badge from a
 * MenuListActor, which also receives clicks on the row. Both variables are watched through
 * observer slots 0 and 1. The item's field notifications are split into separate dirty bits, so a
 * change to one field rewrites only the views that depend on it. executeBindings takes and clears
 * the bits under the lock, computes only the values whose bits are set, then writes them to the
 * views. A click calls navigateTo on the actor read at that moment, passing the current item.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;
import com.facebook.drawee.view.SimpleDraweeView;

public class PartialMenuListItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final SimpleDraweeView simpledraweeMenuItemIcon;
    @NonNull
    public final TextView textMenuItemBadgeValue;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    @Nullable
    private MenuListActorObjects.MenuListItem mMenuItem;
    @Nullable
    private MenuListActor mMenuListActor;
    /**
     * Bits: 0x1 is item replaced or whole-item change, 0x2 the actor, 0x4 item field 26, 0x8 item
     * field 47, and 0x10 a full rebind. The initial -1 marks everything until invalidateAll in the
     * constructor sets 0x10.
     */
    private long mDirtyFlags = -1;

    public PartialMenuListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observer slots: 0 for the menu item and 1 for the actor.
        super(bindingComponent, root, 2);

        // Four bound views by index: 0 is the root, 1 the icon, 2 the title text and 3 the badge
        // text. Each tag is cleared after mapping.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.simpledraweeMenuItemIcon = (SimpleDraweeView) bindings[1];
        this.simpledraweeMenuItemIcon.setTag(null);
        this.textMenuItemBadgeValue = (TextView) bindings[3];
        this.textMenuItemBadgeValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Runs the first pass, which attaches the click listener (source id 1, handled by
        // _internalCallbackOnClick) and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings (0x10, 0x11, 0x12, 0x15, 0x19 and
            // 0x1d), so this single bit refreshes all views and attaches the listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work exists whenever any bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 33 selects the menu item and id 34 the actor. Other ids return false, and a value of
        // the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (33 == variableId) {
            setMenuItem((MenuListActorObjects.MenuListItem) variable);
        }
        else if (34 == variableId) {
            setMenuListActor((MenuListActor) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setMenuItem(@Nullable MenuListActorObjects.MenuListItem MenuItem) {
        // Re-points observer slot 0 at the new item, or releases it for null, so the item's field
        // notifications reach onChangeMenuItem.
        updateRegistration(0, MenuItem);
        this.mMenuItem = MenuItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Nullable
    public MenuListActorObjects.MenuListItem getMenuItem() {
        return mMenuItem;
    }

    public void setMenuListActor(@Nullable MenuListActor MenuListActor) {
        // The actor is also observed, in slot 1, so a whole-object change it reports sets 0x2 and
        // recolours the badge.
        updateRegistration(1, MenuListActor);
        this.mMenuListActor = MenuListActor;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Nullable
    public MenuListActor getMenuListActor() {
        return mMenuListActor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number says which variable notified; slots other than 0 and 1 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeMenuItem((MenuListActorObjects.MenuListItem) object, fieldId);
            case 1 :
                return onChangeMenuListActor((MenuListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMenuItem(MenuListActorObjects.MenuListItem MenuItem, int fieldId) {
        // Field id 0 (whole-object change) sets 0x1, which refreshes title, icon, badge text and
        // badge visibility. Field 26 sets 0x4, used only for badge text, and field 47 sets 0x8,
        // used only for badge visibility. Other field ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuListActor(MenuListActor MenuListActor, int fieldId) {
        // Only a whole-object change of the actor counts; its other field ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps bits from a concurrent setter for the
            // following pass.
            mDirtyFlags = 0;
        }
        MenuListActorObjects.MenuListItem menuItem = mMenuItem;
        MenuListActor menuListActor = mMenuListActor;
        int menuItemShowBadgeViewGONEViewVISIBLE = 0;
        String menuItemTitle = null;
        String menuItemPlatformIcon = null;
        boolean menuItemShowBadge = false;
        int menuListActorAccentColorInt0 = 0;
        String menuItemItemBadgeText = null;

        // 0x15 covers full rebind, field 26 or the item. For example, flags 0x4 read only
        // getItemBadgeText, and a null item gives null text.
        if ((dirtyFlags & 0x15L) != 0) {
            menuItemItemBadgeText =
                            (menuItem != null) ? menuItem.getItemBadgeText() : null;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // 0x19 covers full rebind, field 47 or the item. A null item counts as no badge, so
            // the view becomes GONE.
            menuItemShowBadge =
                            ((menuItem) != (null)) ? menuItem.getShowBadge() : false;
            if((dirtyFlags & 0x19L) != 0) {
                if(menuItemShowBadge) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            menuItemShowBadgeViewGONEViewVISIBLE = ((menuItemShowBadge) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x1dL) != 0) {
        // The outer mask 0x1d also admits fields 26 and 47, but title and icon are read only under
        // 0x11. A badge-only change such as flags 0x4 therefore leaves them null here and
        // unwritten below.
        if ((dirtyFlags & 0x11L) != 0){
            menuItemTitle =
                            (menuItem != null) ? menuItem.getTitle() : null;
            menuItemPlatformIcon =
                            (menuItem != null) ? menuItem.getPlatformIcon() : null;
        }
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // 0x12 means actor change or full rebind. Without an actor the colour falls back to 0.
            menuListActorAccentColorInt0 =
                            (menuListActor != null) ? menuListActor.getAccentColor() : 0;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener is set only on a full rebind; clicks always read the current fields.
            this.mboundView0.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Title and icon are written together. With a null item both receive null.
            TextViewBindingAdapter.setText(this.mboundView2, menuItemTitle);
            BindingAdapters.setImageUrl(this.simpledraweeMenuItemIcon, menuItemPlatformIcon);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.textMenuItemBadgeValue, menuItemItemBadgeText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Uses the VISIBLE or GONE value computed above from getShowBadge.
            this.textMenuItemBadgeValue.setVisibility(menuItemShowBadgeViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Recoloured only on actor change or full rebind, so item field changes never touch
            // the badge colour.
            BindingAdapters.setBadgeColor(this.textMenuItemBadgeValue, menuListActorAccentColorInt0, null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads both fields at click time. Without an actor the click does nothing, but a null
        // item is still passed to navigateTo.
        MenuListActorObjects.MenuListItem menuItem = mMenuItem;
        MenuListActor menuListActor = mMenuListActor;
        // menuListActor != null
        boolean menuListActorJavaLangObjectNull = false;



        if ((menuListActor) != (null)) {




            menuListActorJavaLangObjectNull = true;
        }
        if (menuListActorJavaLangObjectNull) {


            menuListActor.navigateTo(menuItem);
        }
    }

    @NonNull
    public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot decides whether the view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialMenuListItemBinding)DataBindingUtil.<PartialMenuListItemBinding>inflate(inflater, R.layout.partial_menu_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root is not attached to any container, then checks the
        // tag in bind.
        return bind(inflater.inflate(R.layout.partial_menu_list_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMenuListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view fails with RuntimeException before
        // the views are cast.
        if (!"layout/partial_menu_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMenuListItemBinding(bindingComponent, view);
    }
}
