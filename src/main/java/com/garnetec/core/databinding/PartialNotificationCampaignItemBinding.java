/*
 * Binds one campaign notification row. A NotificationItem supplies the title, body, date and read
 * flag, and a NotificationsListActor supplies the accent color and handles clicks. Each setter
 * stores its variable, sets a dirty bit and requests a rebind. executeBindings later takes and
 * clears those bits under the instance lock, then writes only the affected values into the views.
 * Bit 0x1 marks the actor, 0x2 the item and 0x4 a full refresh, so the mask 0x6 selects item work
 * and 0x5 selects actor work.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;

/**
 * Clicks arrive through _internalCallbackOnClick because the row's listener is built with this
 * object as its target.
 */
public class PartialNotificationCampaignItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both are null: the layout has no included layouts and no views found by id, so every view is
     * reached through its binding tag.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.TextView textDate;
    @NonNull
    public final android.widget.TextView textSubtitle;
    @NonNull
    public final android.widget.TextView textTitle;
    /**
     * Root of the row; executeBindings sets its background to the read or not-read color.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The clickable area that holds mCallback22.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Image whose look follows the actor's accent color.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    // variables
    @Nullable
    private NotificationItem mItem;
    @Nullable
    private NotificationsListActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    public PartialNotificationCampaignItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, which setItemParent uses as local field id 0.
        super(bindingComponent, root, 1);
        // mapBindings fills six slots by tag index, and the casts below rely on the layout's
        // order: root at 0, title at 3, subtitle at 4, date at 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.textDate = (android.widget.TextView) bindings[5];
        this.textDate.setTag(null);
        this.textSubtitle = (android.widget.TextView) bindings[4];
        this.textSubtitle.setTag(null);
        this.textTitle = (android.widget.TextView) bindings[3];
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback22 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks a full refresh, so the first executeBindings writes every view and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x4 alone passes both the 0x6 and 0x5 masks, so
                // every binding runs on the next pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, means the views are stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 25 (item) and id 27 (itemParent) are accepted. Any other id leaves all state
        // untouched and returns false.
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

    /**
     * The item is stored before its bit is set, so the next pass reads the new value. The item
     * itself is not observed, so changes inside it show only after another setItem or
     * invalidateAll.
     */
    public void setItem(@Nullable NotificationItem Item) {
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
        // Registers the actor under local field id 0, the id that onFieldChange switches on.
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
        // Only local field 0, the actor, is watched; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((NotificationsListActor) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 stands for a change to any property, so bit 0x1 makes the next pass reread the
     * accent color. Any other field id returns false and marks nothing.
     */
    private boolean onChangeItemParent(NotificationsListActor ItemParent, int fieldId) {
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
        // Snapshot and clear under the lock: a setter that runs during this pass sets fresh bits
        // and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemReadColor = 0;
        java.util.Date item_createdAtDate = null;
        java.lang.Boolean itemRead = null;
        java.lang.String item_body = null;
        boolean itemRead_1 = false;
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        int itemParentAccentColor = 0;
        boolean itemBodyNotNull = false;
        boolean itemBodyVisible = true;
        int itemBodyVisibility = 0;
        java.lang.String itemTitle = null;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;

        // Runs when the item changed or on a full refresh. With a null item, every value read here
        // stays null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.read
                    itemRead = item.getRead();
                    // read item.body
                    item_body = item.getBody();
                    // read item.createdAtDate
                    item_createdAtDate = item.getCreatedAtDate();
                    // read item.title
                    itemTitle = item.getTitle();
                }


                // read ViewDataBinding.safeUnbox(item.read)
                itemRead_1 = ViewDataBinding.safeUnbox(itemRead);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemRead_1) {
                            // These branch bits (0x100/0x80 for read, 0x10/0x8 for body) live only
                            // in the local copy and are never stored back into mDirtyFlags.
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read item.read ? nla_item_read_color : nla_item_not_read_color
                itemReadColor = itemRead_1?(getColorFromResource(mboundView0, R.color.nla_item_read_color)):(getColorFromResource(mboundView0, R.color.nla_item_not_read_color));
                // read item.body != null
                itemBodyNotNull = (item_body) != (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemBodyNotNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }

        // Runs when the actor changed or on a full refresh. A null actor leaves the accent color
        // at 0.
        if ((dirtyFlags & 0x5L) != 0) {



                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }

        // Starting from true, visibility drops when the body-not-null bit 0x10 is absent or the
        // body is empty. Example: body "" sets 0x10, but isEmpty() makes this false; body "Hi"
        // stays true.
        if ((dirtyFlags & 0x10L) == 0 || (item_body != null ? item_body.isEmpty() : false)) {
                itemBodyVisible = false;
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // the subtitle is shown only for a non-empty body
                itemBodyVisible = itemBodyNotNull ? itemBodyVisible : false;
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemBodyVisible) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // GONE rather than INVISIBLE, so a hidden subtitle takes no space in the row.
                itemBodyVisibility = itemBodyVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Converters wraps the color int in a ColorDrawable, which setBackground needs.
            android.graphics.drawable.ColorDrawable itemReadColorDrawable = android.databinding.adapters.Converters.convertColorToDrawable(itemReadColor);
            // setPublishedDate receives null when the item or its date is null.
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, item_createdAtDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, item_body);
            this.textSubtitle.setVisibility(itemBodyVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, itemTitle);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, itemReadColorDrawable);
        }
        // Only a full refresh attaches the listener. It never changes, because it reads mItem and
        // mItemParent at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback22);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setAccentColor(this.mboundView2, itemParentAccentColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked, since this row has a single listener. Fields are read at click
        // time, so the latest item and actor are used.
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // A null actor makes the click do nothing. The item may still be null and is passed
        // through as it is.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


            itemParent.navigate(item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.body == null
        flag 4 (0x10L): item.body != null
        flag 5 (0x20L): subtitle hidden
        flag 6 (0x40L): subtitle visible
        flag 7 (0x80L): !item.read
        flag 8 (0x100L): item.read
    flag mapping end*/
    @NonNull
    public static PartialNotificationCampaignItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the overloads below follow the same pattern.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationCampaignItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for it. With attachToRoot
        // false, root only supplies layout parameters.
        return android.databinding.DataBindingUtil.<PartialNotificationCampaignItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_notification_campaign_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNotificationCampaignItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationCampaignItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root view gets no layout parameters from a container.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_notification_campaign_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialNotificationCampaignItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialNotificationCampaignItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of the matching layout carries this tag. Any other view, including one with no
        // tag, is rejected with a RuntimeException.
        if (!"layout/partial_notification_campaign_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialNotificationCampaignItemBinding(bindingComponent, view);
    }
}
