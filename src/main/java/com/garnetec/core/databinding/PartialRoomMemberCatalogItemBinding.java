/*
 * Binds one room-member row: it shows a user's icon, name and work text, tints a status indicator
 * with the accent color of the parent view's navigation actor, and wires two click targets that
 * open the contact page or remove the member. Setters store the item or parent, set a bit in
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits and
 * updates only the views whose inputs changed. The parent's navigation actor is registered as an
 * observed field, so its changes also mark the row dirty. Instances come from the static inflate
 * and bind factories.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Implements the callback Listener so that both click listeners route back into
 * _internalCallbackOnClick with their own ids.
 */
public class PartialRoomMemberCatalogItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have ids but no bound expression to slots 7 to 9 of the mapBindings array,
     * after the seven expression-bound views in slots 0 to 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.relative_user_profile_icon, 7);
        sViewsWithIds.put(com.garnetec.core.R.id.image_user_profile_status_icon, 8);
        sViewsWithIds.put(com.garnetec.core.R.id.image_remove_from_members, 9);
    }

    @NonNull
    public final android.widget.ImageView imageRemoveFromMembers;

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;

    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;

    @NonNull
    public final RelativeLayout layoutRemoveFromMembers;

    @NonNull
    public final RelativeLayout relativeUserProfileIcon;

    @NonNull
    public final RelativeLayout relativeUserProfileStatusIconLayout;

    @NonNull
    public final TextView userProfileNames;

    @NonNull
    public final TextView userProfileWorks;
    /**
     * Bits are 0x1 for a navigation actor change, 0x2 for item, 0x4 for itemParent and 0x8 for
     * full invalidation; 0x10 to 0x80 exist only in the local copy inside executeBindings. It
     * starts with all bits set until the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final RelativeLayout mboundView0;

    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Opens the contact page for the row's user; it is attached to mboundView1 with callback id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Removes the row's user from the room; it is attached to layoutRemoveFromMembers with
     * callback id 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private UserProfileItem mItem;

    @Nullable
    private RoomMembersCatalogActorView mItemParent;

    public PartialRoomMemberCatalogItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Holds ten slots; a view placed at the wrong index here would be cast to the wrong type
        // and throw ClassCastException.
        final Object[] mapBindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.imageRemoveFromMembers = (android.widget.ImageView) mapBindings[9];
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) mapBindings[2];
        // Tags on expression-bound views only serve to locate them in mapBindings, so they are
        // cleared once found.
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (android.widget.ImageView) mapBindings[8];
        this.layoutRemoveFromMembers = (RelativeLayout) mapBindings[6];
        this.layoutRemoveFromMembers.setTag(null);
        this.mboundView0 = (RelativeLayout) mapBindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) mapBindings[1];
        this.mboundView1.setTag(null);
        this.relativeUserProfileIcon = (RelativeLayout) mapBindings[7];
        this.relativeUserProfileStatusIconLayout = (RelativeLayout) mapBindings[3];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames = (TextView) mapBindings[4];
        this.userProfileNames.setTag(null);
        this.userProfileWorks = (TextView) mapBindings[5];
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty so that the first executeBindings fills every view and attaches
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 falls inside every mask tested in
                // executeBindings and the other bits add nothing.
                mDirtyFlags = 0x8L;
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
            setItem((UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((RoomMembersCatalogActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No view changes here; requestRebind schedules a pass, so several setter calls in a row lead
     * to one executeBindings.
     */
    public void setItem(@Nullable UserProfileItem Item) {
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

    /**
     * A new parent (0x4) redoes the navigation-actor registration and the status indicator, but
     * not the text views, which depend only on 0x2 or 0x8.
     */
    public void setItemParent(@Nullable RoomMembersCatalogActorView ItemParent) {
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public RoomMembersCatalogActorView getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParentNavigationActor((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParentNavigationActor(BaseNavigationActor ItemParentNavigationActor, int fieldId) {
        // Only fieldId 0 sets bit 0x1; returning true asks the base class to rebind, while false
        // ignores the change.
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
        // Copies and clears under the lock, so setters called during binding set fresh bits that
        // trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemWorkText = null;
        com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView itemParent = mItemParent;
        int itemParentNavigationActorAccentColor = 0;
        java.lang.String itemNameText = null;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        boolean itemWorkTextEmpty = false;
        int itemWorkVisibility = 0;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParentNavigationActor = null;
        boolean itemWorkTextNull = false;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xa means the item changed or a full invalidation happened; only then are the
                // item's texts read.
                if ((dirtyFlags & 0xaL) != 0) {

                        if (item != null) {
                            // read item.workText
                            itemWorkText = item.getWorkText();
                            // read item.nameText
                            itemNameText = item.getNameText();
                        }


                        // read item.workText == null
                        itemWorkTextNull = (itemWorkText) == (null);
                    // Sets 0x10 when workText is non-null so that the isEmpty check below runs, or
                    // 0x20 when it is null.
                    if((dirtyFlags & 0xaL) != 0) {
                        if(itemWorkTextNull) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                }


                    // Runs for any of the four input bits, so the accent color is current whenever
                    // the item, the parent or the actor changes.
                    if (itemParent != null) {
                        // read itemParent.navigationActor
                        itemParentNavigationActor = itemParent.getNavigationActor();
                    }
                    // Registering null drops the previously observed actor; a non-null actor is
                    // observed, so its property changes reach onFieldChange.
                    updateRegistration(0, itemParentNavigationActor);


                    if (itemParentNavigationActor != null) {
                        // read itemParent.navigationActor.accentColor
                        itemParentNavigationActorAccentColor = itemParentNavigationActor.getAccentColor();
                    }
        }

        // Reached only for non-null text, so calling isEmpty cannot fail.
        if ((dirtyFlags & 0x10L) != 0) {



                    if (itemWorkText != null) {
                        // read item.workText.empty
                        itemWorkTextEmpty = itemWorkText.isEmpty();
                    }
        }

        if ((dirtyFlags & 0xaL) != 0) {


                    // Null counts as empty: workText of null or "" gives GONE, while "Designer"
                    // gives VISIBLE.
                    if (itemWorkTextNull) {
                            itemWorkTextEmpty = true;
                    }
                if((dirtyFlags & 0xaL) != 0) {
                    if(itemWorkTextEmpty) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            // read item.workText.empty ? View.GONE : View.VISIBLE
            itemWorkVisibility = (itemWorkTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        if ((dirtyFlags & 0xaL) != 0) {

            // The two dimension resources supply the icon size and the text size for a generated
            // icon, both passed as floats.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(itemWorkVisibility);
        }
        // Only a full invalidation (the constructor or invalidateAll) attaches the listeners; they
        // read mItem and mItemParent at click time, so later setter calls need not reattach them.
        if ((dirtyFlags & 0x8L) != 0) {

            this.layoutRemoveFromMembers.setOnClickListener(mCallback3);
            this.mboundView1.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Runs on any input change, with the current item and accent color; the last argument
            // is passed as null.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentNavigationActorAccentColor, (java.lang.Float)null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int _methodId, View _internalCallbackViewArg0) {
        // Both cases read mItem and mItemParent at the moment of the click, not the values from
        // the last bind.
        switch(_methodId) {
            case 1: {
                // read item
                com.garnetec.core.dal.dto.UserProfileItem item = mItem;
                // read parent != null
                boolean parentJavaLangObjectNull = false;
                // read parent
                com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView parent = mItemParent;
                // read parent.navigationActor != null
                boolean parentNavigationActorJavaLangObjectNull = false;
                // read parent.navigationActor
                com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor parentNavigationActor = null;


                parentJavaLangObjectNull = (parent) != (null);
                if (parentJavaLangObjectNull) {


                    parentNavigationActor = parent.getNavigationActor();

                        parentNavigationActorJavaLangObjectNull = (parentNavigationActor) != (null);
                }


                // Navigation happens only when both the parent and its navigation actor exist, and
                // otherwise the click does nothing; the item may still be null.
                if (parentNavigationActorJavaLangObjectNull) {

                    com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(parentNavigationActor.getNavigationController(), item);
                }
                break;
            }
            case 2: {
                // read item
                com.garnetec.core.dal.dto.UserProfileItem item = mItem;
                // read parent != null
                boolean parentJavaLangObjectNull = false;
                // read parent
                com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView parent = mItemParent;


                // Without a parent the click is ignored; a null item is passed on as it is.
                parentJavaLangObjectNull = (parent) != (null);
                if (parentJavaLangObjectNull) {

                    parent.removeRoomMember(item);
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialRoomMemberCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialRoomMemberCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root and creates this binding for it.
        return android.databinding.DataBindingUtil.<PartialRoomMemberCatalogItemBinding>inflate(inflater, R.layout.partial_room_member_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialRoomMemberCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialRoomMemberCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.partial_room_member_catalog_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialRoomMemberCatalogItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialRoomMemberCatalogItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must name this layout; a view inflated from any other layout makes this
        // throw RuntimeException.
        if (!"layout/partial_room_member_catalog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialRoomMemberCatalogItemBinding(bindingComponent, view);
    }
}
