/*
 * Binds one speaker entry in an event's speaker list: a profile picture, a status icon inside a
 * sized container, and a click target that opens the speaker's contacts page. Each setter stores a
 * value, sets that value's bit in mDirtyFlags and asks for a rebind. executeBindings later takes a
 * snapshot of the flags and pushes only the values whose bits are set into the views through
 * BindingAdapters. Bit 0x200 marks a full rebind and is part of every mask, so invalidateAll
 * refreshes every view. The navigation actor is also watched as an observable, so its changes
 * raise bit 0x1 through onFieldChange.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.garnetec.app.R;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Serves as the click listener target, so clicks on the wrapped LinearLayout reach
 * _internalCallbackOnClick.
 */
public class PartialEventSpeakersLayoutItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Stays null: the layout pulls in no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Stays null: no views are mapped by id alone, so every bound view comes from its index in the
     * mapBindings result.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;
    /**
     * Wraps the profile picture and gets the same width and height as it, both taken from
     * iconSize.
     */
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    /**
     * Holds the status icon; size, background and activity indicator all apply to this container.
     */
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileStatusIconLayout;
    /**
     * Shows the profile picture and is sized from iconSize.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    // variables
    @Nullable
    private BaseNavigationActor mNavigationActor;
    /**
     * May be null; the value is passed as is to setUserStatusIconProfile-style adapters and to
     * navigation on click.
     */
    @Nullable
    private com.garnetec.core.dal.dto.UserProfileItem mItem;
    @Nullable
    private int mUserStatusContainerBackgroundRes;
    @Nullable
    private float mUserStatusContainerBackgroundStrokeWidth;
    @Nullable
    private int mUserStatusIconRes;
    @Nullable
    private float mUserStatusIconSize;
    @Nullable
    private float mIconSize;
    @Nullable
    private float mUserStatusContainerSize;
    @Nullable
    private float mIconTextSize;

    // control flags
    private long mDirtyFlags = -1L;

    /**
     * The root view, kept only so its binding tag can be cleared in the constructor.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The clickable row; it gets mCallback on every full rebind.
     */
    private final android.widget.LinearLayout mboundView1;
    /**
     * Built once in the constructor with source id 1 and attached during executeBindings.
     */
    @Nullable
    private final View.OnClickListener mCallback;
    // methods
    public void setNavigationActor(@Nullable BaseNavigationActor navigationActor) {
        // Registers the actor as observed field 0 before storing it, so its later property changes
        // come back through onFieldChange.
        updateRegistration(0, navigationActor);
        this.mNavigationActor = navigationActor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Returns the last actor set, which may be null.
     */
    @Nullable
    public BaseNavigationActor getNavigationActor() {
        return mNavigationActor;
    }

    /**
     * The item feeds three views: the profile picture, the activity indicator and the click
     * target.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem item) {
        mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public com.garnetec.core.dal.dto.UserProfileItem getItem() {
        return mItem;
    }

    /**
     * Bit 0x4 triggers only the container background block; it does not redraw the activity
     * indicator.
     */
    public void setUserStatusContainerBackgroundRes(int userStatusContainerBackgroundRes) {
        mUserStatusContainerBackgroundRes = userStatusContainerBackgroundRes;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    public int getUserStatusContainerBackgroundRes() {
        return mUserStatusContainerBackgroundRes;
    }

    /**
     * Bit 0x10 sits in mask 0x213, so a new stroke width also reads the accent color again and
     * redraws the activity indicator.
     */
    public void setUserStatusContainerBackgroundStrokeWidth(float userStatusContainerBackgroundStrokeWidth) {
        mUserStatusContainerBackgroundStrokeWidth = userStatusContainerBackgroundStrokeWidth;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    public float getUserStatusContainerBackgroundStrokeWidth() {
        return mUserStatusContainerBackgroundStrokeWidth;
    }

    /**
     * Bit 0x8 refreshes only the status icon image.
     */
    public void setUserStatusIconRes(int userStatusIconRes) {
        mUserStatusIconRes = userStatusIconRes;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    public int getUserStatusIconRes() {
        return mUserStatusIconRes;
    }

    /**
     * Bit 0x100 resizes only the status icon, through mask 0x300.
     */
    public void setUserStatusIconSize(float userStatusIconSize) {
        mUserStatusIconSize = userStatusIconSize;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public float getUserStatusIconSize() {
        return mUserStatusIconSize;
    }

    /**
     * Bit 0x20 falls in two masks: 0x220 resizes the picture and its wrapper, and 0x2a2 reloads
     * the picture, since it takes the size as well.
     */
    public void setIconSize(float iconSize) {
        mIconSize = iconSize;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public float getIconSize() {
        return mIconSize;
    }

    /**
     * Bit 0x40 resizes only the status container.
     */
    public void setUserStatusContainerSize(float userStatusContainerSize) {
        mUserStatusContainerSize = userStatusContainerSize;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    public float getUserStatusContainerSize() {
        return mUserStatusContainerSize;
    }

    /**
     * Bit 0x80 reloads the profile picture through mask 0x2a2; no size changes.
     */
    public void setIconTextSize(float iconTextSize) {
        mIconTextSize = iconTextSize;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    public float getIconTextSize() {
        return mIconTextSize;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means a setter called during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so one pass uses one consistent set of values.
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        int userStatusContainerBackgroundRes = mUserStatusContainerBackgroundRes;
        float userStatusContainerBackgroundStrokeWidth = mUserStatusContainerBackgroundStrokeWidth;
        BaseNavigationActor navigationActor = mNavigationActor;
        int userStatusIconRes = mUserStatusIconRes;
        float userStatusIconSize = mUserStatusIconSize;
        float iconSize = mIconSize;
        float userStatusContainerSize = mUserStatusContainerSize;
        float iconTextSize = mIconTextSize;
        // Stays 0 when the actor is null, or when no bit in 0x213 is set; in the second case the
        // indicator block below does not run.
        int accentColor = 0;

        // Mask 0x213 covers the actor, item, stroke width and full rebind, which are the inputs of
        // the activity indicator. Example: after only setIconSize, the flags are 0x20, 0x20 &
        // 0x213 is 0, and the color is not read.
        if ((dirtyFlags & 0x213L) != 0) {


                if (navigationActor != null) {
                    // read navigationActor.accentColor
                    accentColor = navigationActor.getAccentColor();
                }
        }
        // Mask 0x204: a new background resource or a full rebind.
        if ((dirtyFlags & 0x204L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setBackgroundResource(this.relativeUserProfileStatusIconLayout, userStatusContainerBackgroundRes);
        }
        // The listener is attached only on a full rebind; it reads the item and actor when it
        // fires, so later changes need no reattaching.
        if ((dirtyFlags & 0x200L) != 0) {

            this.mboundView1.setOnClickListener(mCallback);
        }
        // Example: flags 0x20 give 0x20 & 0x220 = 0x20, so the picture and its wrapper take the
        // new size; masks 0x240, 0x208 and 0x300 give 0 and are skipped.
        if ((dirtyFlags & 0x220L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setHeight(this.relativeUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.relativeUserProfileIcon, iconSize);
        }
        if ((dirtyFlags & 0x240L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setHeight(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
        }
        // Mask 0x2a2 covers item, iconSize, iconTextSize and full rebind, the three values this
        // adapter takes.
        if ((dirtyFlags & 0x2a2L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, iconSize, iconTextSize);
        }
        if ((dirtyFlags & 0x208L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setImageResource(this.imageUserProfileStatusIcon, userStatusIconRes);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileStatusIcon, userStatusIconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileStatusIcon, userStatusIconSize);
        }
        if ((dirtyFlags & 0x213L) != 0) {

            // Runs under the same mask that decided whether accentColor was read, so it never sees
            // the default 0 just because that block was skipped.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, accentColor, userStatusContainerBackgroundStrokeWidth);
        }
    }

    /**
     * Only one callback exists here, so sourceId is not checked. With a null actor the click does
     * nothing; with a null item, null is passed on to navigation.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View retarget) {
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // navigationActor
        BaseNavigationActor navigationActor = mNavigationActor;
        // navigationActor != null
        boolean navigationActorJavaLangObjectNull = false;



        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {


            ContactsPageActor.navigate(navigationActor.getNavigationController(), item);
        }
    }

    /**
     * The 1 given to super is the number of observed fields; only the navigation actor is
     * observed, as field 0.
     */
    public PartialEventSpeakersLayoutItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects the 6 tagged views of the layout; the indices below follow those tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[3];
        // Tags are cleared once views are mapped, so the tags used for binding stay off the live
        // views.
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon = (android.widget.ImageView) bindings[5];
        this.imageUserProfileStatusIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[2];
        this.relativeUserProfileIcon.setTag(null);
        this.relativeUserProfileStatusIconLayout = (android.widget.RelativeLayout) bindings[4];
        this.relativeUserProfileStatusIconLayout.setTag(null);
        // Stores this binding on the root so the root view can be matched to its binding later.
        setRootTag(root);
        // listeners
        mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, so every view gets its values and the click listener even
        // if no setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets just 0x200, and every mask in executeBindings includes it, so all blocks
                // run on the next pass.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter, an observed change or invalidateAll, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a numeric variable id to its typed setter and returns false for ids this layout does
     * not use. Primitive setters unbox Integer or Float, so a null value or a wrong type throws.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (37 == variableId) {
                setNavigationActor((BaseNavigationActor) variable);
            }
            else if (25 == variableId) {
                setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
            }
            else if (62 == variableId) {
                setUserStatusContainerBackgroundRes((Integer) variable);
            }
            else if (63 == variableId) {
                setUserStatusContainerBackgroundStrokeWidth((Float) variable);
            }
            else if (65 == variableId) {
                setUserStatusIconRes((Integer) variable);
            }
            else if (66 == variableId) {
                setUserStatusIconSize((Float) variable);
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
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the navigation actor, is observed; any other id is ignored and asks for no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActor(BaseNavigationActor NavigationActor, int fieldId) {
        // Only fieldId 0 marks the actor dirty; other property ids return false and do not trigger
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @NonNull
    public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding for the layout and can
        // attach it to root.
        return android.databinding.DataBindingUtil.<PartialEventSpeakersLayoutItemBinding>inflate(inflater, R.layout.partial_event_speakers_layout_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result, so the caller must attach the returned
        // root view itself.
        return bind(inflater.inflate(R.layout.partial_event_speakers_layout_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialEventSpeakersLayoutItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialEventSpeakersLayoutItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view, or a tag already
        // cleared by an earlier bind, fails here.
        if (!"layout/partial_event_speakers_layout_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialEventSpeakersLayoutItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): navigationActor
        flag 1 (0x2L): item
        flag 2 (0x4L): userStatusContainerBackgroundRes
        flag 3 (0x8L): userStatusIconRes
        flag 4 (0x10L): userStatusContainerBackgroundStrokeWidth
        flag 5 (0x20L): iconSize
        flag 6 (0x40L): userStatusContainerSize
        flag 7 (0x80L): iconTextSize
        flag 8 (0x100L): userStatusIconSize
        flag 9 (0x200L): null
    flag mapping end*/
}
