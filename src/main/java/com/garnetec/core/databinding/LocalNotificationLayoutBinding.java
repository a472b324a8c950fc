/*
 * Binds a LocalNotification to the local_notification_layout: title and subtitle texts plus two
 * clickable areas, with an image view found by id but not bound. setLocalNotification ORs bit 0x1
 * into mDirtyFlags and requests a rebind; executeBindings takes and clears the bits and refreshes
 * the texts. It attaches the click listeners only on a full refresh (bit 0x2). Nothing is
 * observed, so changes made inside the notification show only after setLocalNotification or
 * invalidateAll.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.utilities.LocalNotifications.LocalNotification;

/**
 * Implements the callback listener so the two click wrappers can reach _internalCallbackOnClick
 * with their source ids.
 */
public class LocalNotificationLayoutBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // notification_image has an id but no bound value, so it is added by id at index 5; its
        // tag is not cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.app.R.id.notification_image, 5);
    }
    /**
     * Bits: 0x1 notification replaced, 0x2 full refresh. The value -1 keeps everything pending
     * until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private LocalNotification mLocalNotification;
    @NonNull
    public final android.widget.FrameLayout closeButton;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView subtitleText;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView notificationImage;
    @Nullable
    private final android.view.View.OnClickListener closeClickListener;
    @Nullable
    private final android.view.View.OnClickListener contentClickListener;

    public LocalNotificationLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observation slots, so the notification is never watched for property changes.
        super(bindingComponent, root, 0);
        // Six views: five bound ones found by tag and the image found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.closeButton = (android.widget.FrameLayout) bindings[4];
        this.closeButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.notificationImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[5];
        setRootTag(root);
        // listeners
        this.closeClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.contentClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The first full refresh fills the texts and attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 passes both the listener mask and the 0x3 text mask.
                mDirtyFlags = 0x2L;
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

    /**
     * Only id 31 is taken; any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setLocalNotification((com.garnetec.core.utilities.LocalNotifications.LocalNotification) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No updateRegistration here, so edits to the object's fields need another call to this setter
     * to show.
     */
    public void setLocalNotification(@Nullable LocalNotification LocalNotification) {
        this.mLocalNotification = LocalNotification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Nullable
    public LocalNotification getLocalNotification() {
        return mLocalNotification;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slots are registered, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.utilities.LocalNotifications.LocalNotification localNotification = mLocalNotification;
        java.lang.String localNotificationSubtitle = null;
        java.lang.String localNotificationTitle = null;

        // A null notification leaves both strings null, and the text views are then set to null.
        if (((dirtyFlags & 0x3) != 0)) {
                if (localNotification != null) {
                    // read localNotification.subtitle
                    localNotificationSubtitle = localNotification.getSubtitle();
                    // read localNotification.title
                    localNotificationTitle = localNotification.getTitle();
                }
        }
        // Listeners need attaching once, because they look up mLocalNotification at click time.
        if (((dirtyFlags & 0x2) != 0)) {

            this.closeButton.setOnClickListener(this.closeClickListener);
            this.contentLayout.setOnClickListener(this.contentClickListener);
        }
        if (((dirtyFlags & 0x3) != 0)) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, localNotificationTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, localNotificationSubtitle);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 is the content area and 2 the close button, as set in the constructor; either
        // click is ignored when no notification is set.
        switch(sourceId) {
            case 1: {
                // contentClickListener
                com.garnetec.core.utilities.LocalNotifications.LocalNotification localNotification = mLocalNotification;
                boolean localNotificationbooleanlocalNotificationNull = false;
                // localNotification != null
                localNotificationbooleanlocalNotificationNull = (localNotification) != (null);
                if (localNotificationbooleanlocalNotificationNull) {


                    localNotification.openUrl();
                }
                break;
            }
            case 2: {
                // closeClickListener
                com.garnetec.core.utilities.LocalNotifications.LocalNotification localNotification = mLocalNotification;
                boolean localNotificationbooleanlocalNotificationNull = false;
                // localNotification != null
                localNotificationbooleanlocalNotificationNull = (localNotification) != (null);
                if (localNotificationbooleanlocalNotificationNull) {


                    localNotification.close();
                }
                break;
            }
        }
    }
    @NonNull
    public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<LocalNotificationLayoutBinding>inflate(inflater, com.garnetec.app.R.layout.local_notification_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root tag and binds through bind.
        return bind(inflater.inflate(com.garnetec.app.R.layout.local_notification_layout, null, false), bindingComponent);
    }
    @NonNull
    public static LocalNotificationLayoutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LocalNotificationLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag doesn't mark it as inflated from
        // local_notification_layout, before the constructor casts its children.
        if (!"layout/local_notification_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocalNotificationLayoutBinding(bindingComponent, view);
    }
}
