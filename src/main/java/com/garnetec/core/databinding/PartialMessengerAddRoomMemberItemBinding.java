/*
 * Binds a member row of a room-member selection list to a UserProfileItem and a
 * MessengerSelectRoomMemberActor. The item supplies the name, the optional work text, the profile
 * icon and the status indicator. The actor supplies an accent colour for the indicator and
 * receives the item's user id when the inner linear layout is clicked. Setters set dirty bits (0x1
 * actor, 0x2 item), and invalidateAll sets 0x4; executeBindings takes and clears them under the
 * lock and rewrites only the views whose mask matches. Only the actor is observed, so changes
 * inside an item reach the views only through another setItem call.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implements OnClickListener.Listener so mCallback2 routes clicks back into
 * _internalCallbackOnClick.
 */
public class PartialMessengerAddRoomMemberItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable private static final SparseIntArray sViewsWithIds;
    static {
        // The two views found by id rather than by tag sit at binding indexes 6 and 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(com.garnetec.core.R.id.image_user_profile_status_icon, 7);
    }
    // views
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final ImageView imageUserProfileStatusIcon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final TextView userProfileNames;
    @NonNull
    public final TextView userProfileWorks;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback2;

    // variables
    @Nullable
    private UserProfileItem mItem;
    @Nullable
    private MessengerSelectRoomMemberActor mItemParent;
    // OBJECT DIRTY FLAGS
    private long mDirtyFlags = -1L;

    public PartialMessengerAddRoomMemberItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot, taken by the actor in setItemParent; the item is never registered.
        super(bindingComponent, root, 1);
        // Looks up 8 views: 0 the root, 1 the clickable linear layout, 2 the icon, 3 the status
        // layout, 4 the names, 5 the works text, and 6 and 7 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imageUserProfileIcon = (SimpleDraweeView) bindings[2];
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (ImageView) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeUserProfileIcon = (RelativeLayout) bindings[6];
        this.relativeUserProfileStatusIconLayout = (RelativeLayout) bindings[3];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames = (TextView) bindings[4];
        this.userProfileNames.setTag(null);
        this.userProfileWorks = (TextView) bindings[5];
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x4 is the full rebind, and masks 0x6 and 0x7 in executeBindings include it,
                // so a full pass rewrites every view.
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
        // Id 25 sets the item and 27 the actor; any other id returns false and changes nothing.
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((UserProfileItem) variable);
        }
        else if (27 == variableId) {
            setItemParent((MessengerSelectRoomMemberActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * There is no updateRegistration call here, so the binding does not watch the item; changes to
     * its fields show only after setItem is called again.
     */
    public void setItem(@Nullable UserProfileItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public UserProfileItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable MessengerSelectRoomMemberActor ItemParent) {
        // The actor is watched in slot 0, the only case onFieldChange handles.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public MessengerSelectRoomMemberActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((MessengerSelectRoomMemberActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(MessengerSelectRoomMemberActor ItemParent, int fieldId) {
        // Only field id 0, a change of the whole actor, sets bit 0x1, which reruns the accent
        // colour read and the status indicator.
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
        // Read and cleared under the lock, so a setter running during this pass leaves its bit for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemParentAccentColor = 0;
        java.lang.String javaLangStringUserProfileWorks = null;
        boolean JavaLangStringUserProfileWorksIsEmpty = false;
        boolean itemWorkTextIsNull = false;
        int userProfileWorksVisibility = 0;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        java.lang.String itemNameText = null;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor itemParent = mItemParent;
        java.lang.String itemWorkText = null;

        // Mask 0x7 matches any change. The inner 0x6 check limits reading the item's texts to an
        // item change or a full rebind, while the accent colour below is read on every pass that
        // gets here.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                // A null item leaves both texts null, and the null work text then counts as empty.
                if (item != null) {
                    // read item.workText
                    itemWorkText = item.getWorkText();
                    // read item.nameText
                    itemNameText = item.getNameText();
                }
            if((dirtyFlags & 0x6L) != 0) {
                    // read item.workText == null
                    itemWorkTextIsNull = (itemWorkText) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    // The local bit 0x8 marks a non-null work text, and it is what lets the
                    // isEmpty check below run.
                    if(itemWorkTextIsNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            }
            }
            if (itemParent != null) {
                // read itemParent.getAccentColor()
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }
        // isEmpty is called only when bit 0x8 says the work text is non-null.
        if ((dirtyFlags & 0x8L) != 0) {

                if (itemWorkText != null) {
                    // read item.workText.isEmpty()
                    JavaLangStringUserProfileWorksIsEmpty = itemWorkText.isEmpty();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
        // A null work text counts as empty, so it takes the same path as an empty string.
        if(itemWorkTextIsNull) {
            JavaLangStringUserProfileWorksIsEmpty = true;
        }
        if((dirtyFlags & 0x6L) != 0) {
            if(JavaLangStringUserProfileWorksIsEmpty) {
                        dirtyFlags |= 0x40L;
            }
            else {
                        dirtyFlags |= 0x20L;
            }
        }
                // Example: a work text of "Engineer" is not empty, giving View.VISIBLE and that
                // text. An empty string or null gives View.GONE, so the line takes no space.
                userProfileWorksVisibility = (JavaLangStringUserProfileWorksIsEmpty) ? View.GONE : View.VISIBLE;
            if (itemWorkText != null) {
                // read item.workText
                javaLangStringUserProfileWorks = itemWorkText;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The icon adapter gets the item and two sizes read from dimension resources; it runs
            // on an item change or a full rebind.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, javaLangStringUserProfileWorks);
            this.userProfileWorks.setVisibility(userProfileWorksVisibility);
        }
        // The click listener depends on no variable, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any of the three bits because the indicator uses both the item and the
            // actor's accent colour; the colour stays 0 when the actor is null.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (Float)null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor itemParent = mItemParent;
        boolean itemParentJavaLangObjectNull = false;
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        boolean itemJavaLangObjectNull = false;



        // A click does nothing unless both the actor and the item are set; then the actor receives
        // the item's user id rather than the item itself.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                itemParent.memberSelected((item.getUserId()));
            }
        }
    }
    // Methods
    @NonNull
    public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, then passed to bind, which checks the root's tag.
        return bind(inflater.inflate(R.layout.partial_messenger_add_room_member_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialMessengerAddRoomMemberItemBinding>inflate(inflater, R.layout.partial_messenger_add_room_member_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialMessengerAddRoomMemberItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialMessengerAddRoomMemberItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root whose tag is not this layout's marker, including one with no tag, throws before
        // a binding is built.
        if (!"layout/partial_messenger_add_room_member_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialMessengerAddRoomMemberItemBinding(bindingComponent, view);
    }
}
