/*
 * Binds one speaker row: a user profile item, a navigation actor and several size, resource and
 * visibility values are written onto a profile icon, a status badge and two text views. Each
 * setter stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings
 * later takes and clears those bits under the object's lock and updates only the views whose
 * inputs changed; bit 0x400 forces every view to update. The navigation actor is observed, so its
 * own property changes also mark its bit. A click on the inner linear layout opens the contacts
 * page for the item through the actor's navigation controller, and instances come from the static
 * inflate and bind methods, which check the root view's layout tag.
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

import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Also acts as the click listener target: the OnClickListener stub built in the constructor calls
 * back into _internalCallbackOnClick with its source id.
 */
public class PartialEventSpeakersLayoutSimpleItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final ImageView imageUserProfileStatusIcon;
    @NonNull
    public final RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final TextView userProfileNames;
    @NonNull
    public final TextView userProfileWorks;
    @Nullable
    private UserProfileItem mItem;
    @Nullable
    private boolean mShowSpeakerWork;
    @Nullable
    private int mUserStatusContainerBackgroundRes;
    @Nullable
    private BaseNavigationActor mNavigationActor;
    @Nullable
    private int mUserStatusIconRes;
    @Nullable
    private float mUserStatusContainerBackgroundStrokeWidth;
    @Nullable
    private float mIconSize;
    @Nullable
    private float mUserStatusContainerSize;
    @Nullable
    private float mIconTextSize;
    @Nullable
    private float mUserStatusIconSize;
    @Nullable
    private final View.OnClickListener mCallback93;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Starts with every bit set, and the constructor then sets it to 0x400. Bits 0x1 to 0x200 mark
     * one bound variable each, in setter order: actor, item, showSpeakerWork, container
     * background, status icon, stroke width, icon size, container size, icon text size and status
     * icon size. Bits from 0x800 up exist only inside executeBindings, on its local copy, to
     * record which branch of the work-text visibility test was taken.
     */
    private long mDirtyFlags = -1L;

    public PartialEventSpeakersLayoutSimpleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, used at local field id 0 by the navigation actor
        // registration in setNavigationActor.
        super(bindingComponent, root, 1);
        // Collects the eight tagged views of the layout into an array; the indexes below follow
        // that tag order, and each tag is cleared once its view is stored.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        imageUserProfileIcon = (SimpleDraweeView) bindings[3];
        imageUserProfileIcon.setTag(null);
        imageUserProfileStatusIcon = (ImageView) bindings[5];
        imageUserProfileStatusIcon.setTag(null);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        relativeUserProfileIcon = (RelativeLayout) bindings[2];
        relativeUserProfileIcon.setTag(null);
        relativeUserProfileStatusIconLayout = (RelativeLayout) bindings[4];
        relativeUserProfileStatusIconLayout.setTag(null);
        userProfileNames = (TextView) bindings[6];
        userProfileNames.setTag(null);
        userProfileWorks = (TextView) bindings[7];
        userProfileWorks.setTag(null);
        setRootTag(root);
        // The listener is created once and never changes, so executeBindings attaches it only
        // during a full rebind (bit 0x400).
        mCallback93 = new OnClickListener(this, 1);
        // Forces the first executeBindings to write every view, including the click listener.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x400 alone already makes every mask checked in
            // executeBindings true.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Returns true while any setter or observed change has marked a bit that executeBindings has
     * not yet consumed.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and returns false for an unknown id. A value of the
     * wrong type throws ClassCastException, and a null for a boolean, int or float variable throws
     * NullPointerException when it is unboxed.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (25 == variableId) {
            setItem((UserProfileItem) variable);
        }
        else if (50 == variableId) {
            setShowSpeakerWork((Boolean) variable);
        }
        else if (62 == variableId) {
            setUserStatusContainerBackgroundRes((Integer) variable);
        }
        else if (37 == variableId) {
            setNavigationActor((BaseNavigationActor) variable);
        }
        else if (65 == variableId) {
            setUserStatusIconRes((Integer) variable);
        }
        else if (63 == variableId) {
            setUserStatusContainerBackgroundStrokeWidth((Float) variable);
        }
        else if (21 == variableId) {
            setIconSize((Float) variable);
        }
        else if (64 == variableId) {
            setUserStatusContainerSize((Float) variable);
        }
        else if (22 == variableId) {
            setIconTextSize((Float) variable);
        }
        else if (66 == variableId) {
            setUserStatusIconSize((Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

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
    public void setShowSpeakerWork(boolean ShowSpeakerWork) {
        this.mShowSpeakerWork = ShowSpeakerWork;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    public boolean getShowSpeakerWork() {
        return mShowSpeakerWork;
    }
    public void setUserStatusContainerBackgroundRes(int UserStatusContainerBackgroundRes) {
        this.mUserStatusContainerBackgroundRes = UserStatusContainerBackgroundRes;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    public int getUserStatusContainerBackgroundRes() {
        return mUserStatusContainerBackgroundRes;
    }
    public void setNavigationActor(@Nullable BaseNavigationActor NavigationActor) {
        // Moves the observer from the previous actor to this one, so that later changes reported
        // by the actor reach onFieldChange under local id 0.
        updateRegistration(0, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Nullable
    public BaseNavigationActor getNavigationActor() {
        return mNavigationActor;
    }
    public void setUserStatusIconRes(int UserStatusIconRes) {
        this.mUserStatusIconRes = UserStatusIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    public int getUserStatusIconRes() {
        return mUserStatusIconRes;
    }
    public void setUserStatusContainerBackgroundStrokeWidth(float UserStatusContainerBackgroundStrokeWidth) {
        this.mUserStatusContainerBackgroundStrokeWidth = UserStatusContainerBackgroundStrokeWidth;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    public float getUserStatusContainerBackgroundStrokeWidth() {
        return mUserStatusContainerBackgroundStrokeWidth;
    }
    public void setIconSize(float IconSize) {
        this.mIconSize = IconSize;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public float getIconSize() {
        return mIconSize;
    }
    public void setUserStatusContainerSize(float UserStatusContainerSize) {
        this.mUserStatusContainerSize = UserStatusContainerSize;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    public float getUserStatusContainerSize() {
        return mUserStatusContainerSize;
    }
    public void setIconTextSize(float IconTextSize) {
        this.mIconTextSize = IconTextSize;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public float getIconTextSize() {
        return mIconTextSize;
    }
    public void setUserStatusIconSize(float UserStatusIconSize) {
        this.mUserStatusIconSize = UserStatusIconSize;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public float getUserStatusIconSize() {
        return mUserStatusIconSize;
    }

    /**
     * Only local id 0 (the navigation actor) is observed; any other id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActor(BaseNavigationActor NavigationActor, int fieldId) {
        // Field id 0 marks the actor bit, so the accent colour and activity indicator are
        // recomputed; a change reported with any other field id is ignored and returns false.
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
        // Snapshots and clears the flags together under the lock, so a setter that runs during the
        // rebind sets fresh bits and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDataNamesJavaLangString = null;
        // Despite its name, this holds whether item.workText is null; the value read at 312 is
        // null when the item is null.
        boolean androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNull = false;
        // Fields are copied into locals so that one pass uses a single consistent set of values
        // even if a setter runs concurrently.
        UserProfileItem item = mItem;
        boolean showSpeakerWork = mShowSpeakerWork;
        int userStatusContainerBackgroundRes = mUserStatusContainerBackgroundRes;
        BaseNavigationActor navigationActor = mNavigationActor;
        int userStatusIconRes = mUserStatusIconRes;
        float userStatusContainerBackgroundStrokeWidth = mUserStatusContainerBackgroundStrokeWidth;
        float iconSize = mIconSize;
        float userStatusContainerSize = mUserStatusContainerSize;
        float iconTextSize = mIconTextSize;
        float userStatusIconSize = mUserStatusIconSize;
        int backgroundColor = 0;
        boolean showSpeakerWorkIndicatorNotShowSpeakerWork = false;
        int showSpeakerWorkViewVISIBLEViewGONE = 0;
        java.lang.String itemDataWorksJavaLangObjectNull = null;
        boolean itemDataWorksJavaLangObjectNull1 = false;

        // 0x567 covers every input of the computed values below: the actor, the item,
        // showSpeakerWork, stroke width, icon size, icon text size and the full-rebind bit.
        if ((dirtyFlags & 0x567L) != 0) {


                // The work text is read when showSpeakerWork changes as well as when the item
                // changes, because the visibility of the work view depends on both.
                if ((dirtyFlags & 0x406L) != 0) {
                    if(item != null) {
                        // read item.workText
                        itemDataWorksJavaLangObjectNull = item.getWorkText();
                    }


                        // read item.workText == null
                        androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNull = (itemDataWorksJavaLangObjectNull) == (null);
                    if((dirtyFlags & 0x406L) != 0) {
                        // 0x1000 records a null work text and 0x800 a non-null one; only the 0x800
                        // branch may call isEmpty at 349.
                        if(androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNull) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                }


                if ((dirtyFlags & 0x402L) != 0) {

                        if(item != null) {
                            // read item.nameText
                            itemDataNamesJavaLangString = item.getNameText();
                        }
                }
        }
        if ((dirtyFlags & 0x423L) != 0) {


                // With no actor the colour stays 0 and is still passed to the activity indicator
                // adapter.
                if(navigationActor != null) {
                    // read navigationActor.accentColor
                    backgroundColor = navigationActor.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x800L) != 0) {

                if(itemDataWorksJavaLangObjectNull != null) {
                    // read item.workText.isEmpty()
                    itemDataWorksJavaLangObjectNull1 = itemDataWorksJavaLangObjectNull.isEmpty();
                }
        }
        if ((dirtyFlags & 0x406L) != 0) {

                if(androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNull) {
                    // A null work text counts as empty, so the result is the same as for an empty
                    // string.
                    itemDataWorksJavaLangObjectNull1 = true;
                }
                if((dirtyFlags & 0x406L) != 0) {
                    // 0x10000 means the text is null or empty and the view will be hidden whatever
                    // showSpeakerWork is; 0x8000 means showSpeakerWork still has to be checked.
                    if(itemDataWorksJavaLangObjectNull1) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
        }
        if ((dirtyFlags & 0x8000L) != 0) {

                // read !showSpeakerWork
                showSpeakerWorkIndicatorNotShowSpeakerWork = !showSpeakerWork;
        }
        if ((dirtyFlags & 0x406L) != 0) {

                // Example: workText "" with showSpeakerWork true gives isEmpty true, then 0x10000,
                // then GONE; workText "CTO" with showSpeakerWork true gives 0x8000, then !true is
                // false, then VISIBLE; the same text with showSpeakerWork false gives GONE.
                if(itemDataWorksJavaLangObjectNull1) {
                    showSpeakerWorkIndicatorNotShowSpeakerWork = true;
                }
                if((dirtyFlags & 0x406L) != 0) {
                    if(showSpeakerWorkIndicatorNotShowSpeakerWork) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                // hidden when the work text is null or empty, or when showSpeakerWork is false
                showSpeakerWorkViewVISIBLEViewGONE = ((showSpeakerWorkIndicatorNotShowSpeakerWork) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Both the avatar image and its container are sized square from the single iconSize value.
        if ((dirtyFlags & 0x440L) != 0) {
            BindingAdapters.setHeight(this.imageUserProfileIcon, iconSize);
            BindingAdapters.setWidth(this.imageUserProfileIcon, iconSize);
            BindingAdapters.setHeight(this.relativeUserProfileIcon, iconSize);
            BindingAdapters.setWidth(this.relativeUserProfileIcon, iconSize);
        }
        // The avatar adapter is called again when the item, the icon size or the icon text size
        // changes, since it receives all three.
        if ((dirtyFlags & 0x542L) != 0) {
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, iconSize, iconTextSize);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            BindingAdapters.setImageResource(this.imageUserProfileStatusIcon, userStatusIconRes);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            BindingAdapters.setHeight(this.imageUserProfileStatusIcon, userStatusIconSize);
            BindingAdapters.setWidth(this.imageUserProfileStatusIcon, userStatusIconSize);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Set only on full rebinds, since the listener object never changes after the
            // constructor.
            this.mboundView1.setOnClickListener(mCallback93);
        }
        if ((dirtyFlags & 0x408L) != 0) {
            BindingAdapters.setBackgroundResource(this.relativeUserProfileStatusIconLayout, userStatusContainerBackgroundRes);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            BindingAdapters.setHeight(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
            BindingAdapters.setWidth(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
        }
        // Runs on actor, item or stroke width changes, passing the actor's accent colour together
        // with the item and stroke width.
        if ((dirtyFlags & 0x423L) != 0) {
            BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, backgroundColor, userStatusContainerBackgroundStrokeWidth);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            TextViewBindingAdapter.setText(this.userProfileNames, itemDataNamesJavaLangString);
            // Sets the work text even when it will be hidden; its visibility is set separately at
            // 423.
            TextViewBindingAdapter.setText(this.userProfileWorks, itemDataWorksJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x406L) != 0) {
            this.userProfileWorks.setVisibility(showSpeakerWorkViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        UserProfileItem item = mItem;
        // navigationActor != null
        boolean androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNullNavigationActorJavaLangObjectNull = false;
        // navigationActor
        BaseNavigationActor navigationActor = mNavigationActor;


        // navigationActor != null
        androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNullNavigationActorJavaLangObjectNull = (navigationActor) != (null);
        // A click before any actor is set does nothing; the item itself is passed on unchecked and
        // may be null.
        if (androidDatabindingCollectionsUtilIsEmptyItemDataWorksJavaLangObjectNullNavigationActorJavaLangObjectNull) {

                ContactsPageActor.navigate(navigationActor.getNavigationController(), item);
        }
    }
    @NonNull
    public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which attaches the view to root only when
        // attachToRoot is true and builds the binding object.
        return (PartialEventSpeakersLayoutSimpleItemBinding)DataBindingUtil.<PartialEventSpeakersLayoutSimpleItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_event_speakers_layout_simple_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is detached and its root layout params are not
        // resolved against a container.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_event_speakers_layout_simple_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialEventSpeakersLayoutSimpleItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventSpeakersLayoutSimpleItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag, so bind cannot be used on a
        // view inflated from another layout.
        if (!"layout/partial_event_speakers_layout_simple_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor clears the tags it checked, so a view can be bound only once this way.
        return new PartialEventSpeakersLayoutSimpleItemBinding(bindingComponent, view);
    }
}
