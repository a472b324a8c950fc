/*
 * Binds one comment notification row. The NotificationItem supplies the comment text, date, read
 * flag and user profile id, and the title is built from the whole item. The NotificationsListActor
 * supplies the accent color and handles clicks. Setters record dirty bits (0x1 actor, 0x2 item,
 * 0x4 full refresh) and request a rebind. executeBindings takes and clears those bits under the
 * lock, updates item-driven views for mask 0x6 and actor-driven views for 0x5, and attaches the
 * two click listeners only for 0x4. A row click forwards the item to navigate, and an icon click
 * forwards it to navigateToUserProfile.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;

/**
 * Both click listeners target this object, and their source ids choose the case in
 * _internalCallbackOnClick.
 */
public class PartialNotificationCommentItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the profile icon container is found by its resource id, and it is stored at index 7.
     * The other views come from binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.relative_user_profile_icon, 7);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final android.widget.TextView textDate;
    @NonNull
    public final android.widget.TextView textSubtitle;
    @NonNull
    public final android.widget.TextView textTitle;
    /**
     * Root of the row; its background follows the read state.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Row click area, wired to mCallback105.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Profile picture. It has its own click listener, mCallback106, and is filled by
     * setUserProfileIcon.
     */
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView mboundView2;
    /**
     * Status ring whose background follows the actor's accent color and a stroke width taken from
     * resources.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;
    // variables
    @Nullable
    private NotificationItem mItem;
    @Nullable
    private NotificationsListActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback106;
    /**
     * Source id 1, for row clicks that lead to navigate.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback105;

    public PartialNotificationCommentItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, used as local field 0 for the actor.
        super(bindingComponent, root, 1);
        // Eight slots: indices 0 to 6 are found by tag and index 7 by id. The casts rely on that
        // layout order.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        // No setTag(null) here, because this view is located by id rather than by a binding tag.
        this.relativeUserProfileIcon = (android.widget.RelativeLayout) bindings[7];
        this.textDate = (android.widget.TextView) bindings[6];
        this.textDate.setTag(null);
        this.textSubtitle = (android.widget.TextView) bindings[5];
        this.textSubtitle.setTag(null);
        this.textTitle = (android.widget.TextView) bindings[4];
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback106 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback105 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first pass fills every view and attaches both
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 is enough, because it satisfies the 0x6, 0x5 and 0x4 checks in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has work left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts only ids 25 and 27. For any other id nothing is stored and false is returned.
        boolean variableSet = true;
        // item
        if (25 == variableId) {
            setItem((NotificationItem) variable);
        }
        // itemParent
        else if (27 == variableId) {
            setItemParent((NotificationsListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable NotificationItem Item) {
        // The item is not registered for change events, so edits inside it appear only after
        // another set or invalidateAll.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public NotificationItem getItem() {
        return mItem;
    }
    public void setItemParent(@Nullable NotificationsListActor ItemParent) {
        // Ties the actor to local field id 0, so its change events reach onFieldChange.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public NotificationsListActor getItemParent() {
        return mItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only watched object; other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(NotificationsListActor ItemParent, int fieldId) {
        // Field id 0 covers a change to any property and marks the actor bit for a rebind. Other
        // field ids are ignored and return false.
        switch (fieldId) {
            // any property of itemParent
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a setter called during this pass
        // schedules a new pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemRead_1 = false;
        java.lang.String itemCommentText = null;
        int itemReadColor = 0;
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        int itemParentAccentColor = 0;
        java.util.Date item_createdAtDate = null;
        java.lang.Boolean itemRead = null;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        java.lang.Integer itemUserProfileId = null;

        // Runs when the item bit or the full-refresh bit is set. A null item leaves text, date,
        // read flag and profile id as null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.read
                    itemRead = item.getRead();
                    // read item.commentText
                    itemCommentText = item.getCommentText();
                    // read item.createdAtDate
                    item_createdAtDate = item.getCreatedAtDate();
                    // read item.userProfileId
                    itemUserProfileId = item.getUserProfileId();
                }


                // read ViewDataBinding.safeUnbox(item.read)
                itemRead_1 = ViewDataBinding.safeUnbox(itemRead);
                if((dirtyFlags & 0x6L) != 0) {
                    // The branch bits 0x10 and 0x8 are set only on the local copy and are not used
                    // again in this pass.
                    if(itemRead_1) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read item.read ? nla_item_read_color : nla_item_not_read_color
                itemReadColor = itemRead_1?(android.databinding.ViewDataBinding.getColorFromResource(mboundView0, com.garnetec.core.R.color.nla_item_read_color)):(android.databinding.ViewDataBinding.getColorFromResource(mboundView0, com.garnetec.core.R.color.nla_item_not_read_color));
        }

        // Runs when the actor changed or on a full refresh. Without an actor, the accent color
        // passed on is 0.
        if ((dirtyFlags & 0x5L) != 0) {



                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The read color int is wrapped in a ColorDrawable, which setBackground needs.
            android.graphics.drawable.ColorDrawable itemReadColorDrawable = android.databinding.adapters.Converters.convertColorToDrawable(itemReadColor);
            // read mboundView2.getResources().getDimension(R.dimen.nla_item_icon_size)
            float mboundView2GetResourcesGetDimensionNlaItemIconSize = this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_item_icon_size);
            // read mboundView2.getResources().getDimension(R.dimen.nla_user_profile_generated_icon_textSize)
            float mboundView2GetResourcesGetDimensionNlaUserProfileGeneratedIconTextSize = this.mboundView2.getResources().getDimension(com.garnetec.core.R.dimen.nla_user_profile_generated_icon_textSize);
            // Date, comment text and profile id may each be null here when the item or that field
            // is null.
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, item_createdAtDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, itemCommentText);
            // bindGeneratedText receives the whole item, possibly null, rather than a single
            // field.
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, item);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, itemReadColorDrawable);
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId, mboundView2GetResourcesGetDimensionNlaItemIconSize, mboundView2GetResourcesGetDimensionNlaUserProfileGeneratedIconTextSize);
        }
        // Listeners are attached only on a full refresh. They never change, because the callbacks
        // read the current fields at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback105);
            this.mboundView2.setOnClickListener(mCallback106);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // read mboundView3.getResources().getDimension(R.dimen.item_10_user_status_icon_layout_circle_stroke_width)
            float mboundView3GetResourcesGetDimensionStrokeWidth = this.mboundView3.getResources().getDimension(R.dimen.item_10_user_status_icon_layout_circle_stroke_width);
            com.garnetec.core.binding.BindingAdapters.setBackgroundAccentColor(this.mboundView3, itemParentAccentColor, mboundView3GetResourcesGetDimensionStrokeWidth);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 1 is the row and 2 is the profile icon. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // item
                com.garnetec.core.dal.dto.NotificationItem item = mItem;
                // mItemParent
                com.garnetec.core.mvna.navigationactors.NotificationsListActor mItemParent = this.mItemParent;
                // mItemParent != null
                boolean mItemParentJavaLangObjectNull = false;



                // With no actor the click is ignored. The item is passed through even when it is
                // null.
                mItemParentJavaLangObjectNull = (mItemParent) != (null);
                if (mItemParentJavaLangObjectNull) {


                    mItemParent.navigate(item);
                }
                break;
            }
            case 2: {
                // item
                com.garnetec.core.dal.dto.NotificationItem item = mItem;
                // mItemParent
                com.garnetec.core.mvna.navigationactors.NotificationsListActor mItemParent = this.mItemParent;
                // mItemParent != null
                boolean mItemParentJavaLangObjectNull = false;



                // Same null check as the row case, but the item goes to navigateToUserProfile.
                mItemParentJavaLangObjectNull = (mItemParent) != (null);
                if (mItemParentJavaLangObjectNull) {


                    mItemParent.navigateToUserProfile(item);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): !item.read
        flag 4 (0x10L): item.read
    flag mapping end*/
    @NonNull
    public static PartialNotificationCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent, as the other shorthand overloads do.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the comment row layout and returns this binding. root only
        // supplies layout parameters when attachToRoot is false.
        return android.databinding.DataBindingUtil.<PartialNotificationCommentItemBinding>inflate(inflater, R.layout.partial_notification_comment_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNotificationCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root gets no container layout parameters.
        return bind(inflater.inflate(R.layout.partial_notification_comment_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNotificationCommentItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationCommentItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry the root tag of the comment row layout. A view with any other tag,
        // or none, raises a RuntimeException.
        if (!"layout/partial_notification_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNotificationCommentItemBinding(bindingComponent, view);
    }
}
