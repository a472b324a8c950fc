/*
 * Binds a profile header row to a ProfileHeaderMenuItem and a MenuListActor. The item's title
 * fills the text view, and the icon view is set up from two dimension resources. A click on the
 * root layout hands the item to the actor's navigateTo. Setters record a bit in mDirtyFlags and
 * request a rebind; executeBindings later takes and clears those bits under the object's lock and
 * updates only the views whose bits are set. The static inflate and bind methods create instances,
 * and bind rejects any view whose tag does not name this layout.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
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
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implements OnClickListener.Listener so the click wrapper built in the constructor calls back
 * into _internalCallbackOnClick.
 */
public class PartialMenuListProfileHeaderBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final SimpleDraweeView simpledraweeMenuUserIcon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private final View.OnClickListener mCallback1;

    // variables
    @Nullable
    private MenuListActorObjects.ProfileHeaderMenuItem mProfileHeader;
    @Nullable
    private MenuListActor mMenuListActor;
    // OBJECT DIRTY FLAGS
    private long mDirtyFlags = -1L;

    public PartialMenuListProfileHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed slots: setProfileHeader registers slot 0 and
        // setMenuListActor slot 1, and onFieldChange switches on these slots.
        super(bindingComponent, root, 2);
        // Collects the 3 views of the layout by binding index: 0 is the root layout, 1 the icon
        // and 2 the title text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.simpledraweeMenuUserIcon = (SimpleDraweeView) bindings[1];
        this.simpledraweeMenuUserIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the -1L start value with the full-rebind bit, so the first executeBindings pass
        // fills every view.
        invalidateAll();
    }

    /**
     * Bits of mDirtyFlags are 0x1 for a header change, 0x2 for an actor change and 0x4 for a full
     * rebind. Plain assignment is enough because both masks in executeBindings (0x5 and 0x4)
     * include 0x4, so a full pass also covers a pending header change.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (39 == variableId) {
            setProfileHeader((MenuListActorObjects.ProfileHeaderMenuItem) variable);
        }
        else if (34 == variableId) {
            setMenuListActor((MenuListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProfileHeader(@Nullable MenuListActorObjects.ProfileHeaderMenuItem ProfileHeader) {
        // Moves observation slot 0 to the new header, so a change the header reports reaches
        // onFieldChange.
        updateRegistration(0, ProfileHeader);
        this.mProfileHeader = ProfileHeader;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding under id 39 before scheduling the pass that applies
        // bit 0x1.
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Nullable
    public MenuListActorObjects.ProfileHeaderMenuItem getProfileHeader() {
        return mProfileHeader;
    }
    /**
     * The actor only feeds the click callback, which reads mMenuListActor at click time. Bit 0x2
     * therefore causes a rebind pass but no view write in executeBindings.
     */
    public void setMenuListActor(@Nullable MenuListActor MenuListActor) {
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
        switch (localFieldId) {
            case 0 :
                return onChangeProfileHeader((MenuListActorObjects.ProfileHeaderMenuItem) object, fieldId);
            case 1 :
                return onChangeMenuListActor((MenuListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProfileHeader(MenuListActorObjects.ProfileHeaderMenuItem ProfileHeader, int fieldId) {
        // Only field id 0, a change of the whole object, dirties the header; any other field id
        // returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuListActor(MenuListActor MenuListActor, int fieldId) {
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
        // Takes and clears the flags under the lock, so a setter running during this pass leaves
        // its bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileHeaderTitle = null;
        MenuListActorObjects.ProfileHeaderMenuItem profileHeader = mProfileHeader;
        com.garnetec.core.mvna.navigationactors.MenuListActor menuListActor = mMenuListActor;

        // Mask 0x5 covers a header change and a full rebind. Example: after invalidateAll the
        // flags are 0x4, and 0x4 & 0x5 = 0x4, so the title is read. After only setMenuListActor
        // they are 0x2, and 0x2 & 0x5 = 0, so the text is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null header leaves profileHeaderTitle null, and that null is then set as the text.
            if (profileHeader != null) {
                // read profileHeader.title
                profileHeaderTitle = profileHeader.getTitle();
            }
        }
        // The click listener and the icon setup depend on no variable, so they run only on a full
        // rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);

            com.garnetec.core.binding.BindingAdapters.setUserProfileHeaderIcon(this.simpledraweeMenuUserIcon, simpledraweeMenuUserIcon.getResources().getDimension(R.dimen.menu_item_profile_icon_width), simpledraweeMenuUserIcon.getResources().getDimension(R.dimen.menu_item_profile_generated_icon_textSize));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, profileHeaderTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables
        // menuListActor
        com.garnetec.core.mvna.navigationactors.MenuListActor menuListActor = mMenuListActor;
        // profileHeader
        MenuListActorObjects.ProfileHeaderMenuItem profileHeader = mProfileHeader;
        // menuListActor != null
        boolean menuListActorJavaLangObjectNull = false;

        // With no actor, a click does nothing. When the actor is present, the header is passed to
        // navigateTo even if it is null.
        menuListActorJavaLangObjectNull = (menuListActor) != (null);
        if (menuListActorJavaLangObjectNull) {

            menuListActor.navigateTo((profileHeader));
        }
    }
    // Methods
    @NonNull
    public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent view and then goes through bind, which checks the root's tag.
        return bind(inflater.inflate(R.layout.partial_menu_list_profile_header, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialMenuListProfileHeaderBinding>inflate(inflater, R.layout.partial_menu_list_profile_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMenuListProfileHeaderBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMenuListProfileHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag; any other view, including one with no tag,
        // throws before a binding is built.
        if (!"layout/partial_menu_list_profile_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMenuListProfileHeaderBinding(bindingComponent, view);
    }
}
