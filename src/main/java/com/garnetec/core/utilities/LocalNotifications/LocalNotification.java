/*
 * Holds the text, link, id and inflated view of an in-app notification, filled in through the
 * nested Builder. The Builder writes every field into one LocalNotification, then build() runs the
 * inflation on the UI thread of the activity taken from the resolved LocalNotificationPresenter
 * and blocks the caller until it finishes. When a user profile id is given, the profile's photo,
 * placeholder icon and name fill the image and an empty title. After display, openUrl() and
 * close() hand control back through the close closure that the displaying side sets.
 */
package com.garnetec.core.utilities.LocalNotifications;

import android.app.Activity;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.LocalNotificationLayoutBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.LocalNotificationPresenter;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LocalNotification {

    private String title;

    private String subtitle;

    private String url;

    private String notificationId;

    /**
     * Set by the displaying side through setCloseClosure; close() does nothing while it is null.
     */
    private ExecuteOnViewClosure closeClosure;

    private View view;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public View getView() {
        return view;
    }

    /**
     * Opens the link only when UrlResolver reports a registered protocol for it, but closes in
     * either case, so tapping an unhandled link still dismisses the notification.
     */
    public void openUrl() {
        if (UrlResolver.getRegisteredProtocol(url) != null) {
            UrlResolver.openUrl(url, false, false);
        }
        close();
    }

    public void close() {
        if (closeClosure != null) {
            closeClosure.execute();
        }
    }

    public void setCloseClosure(ExecuteOnViewClosure closeClosure) {
        this.closeClosure = closeClosure;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public static class Builder {

        private static final String TAG = "LocalNotification$Builder";

        /**
         * Resolved when the Builder is created, so a LocalNotificationPresenter must already be
         * registered and return an activity; build() uses it for both the UI thread and the
         * inflation context.
         */
        private Activity activity = GarnetecIoC.resolve(LocalNotificationPresenter.class).getActivity();

        /**
         * Every setter writes straight into this one instance and each build() returns it, so
         * repeated builds of one Builder give the same object.
         */
        private LocalNotification localNotification = new LocalNotification();

        private Integer userProfileId;

        public Builder setTitle(String title) {
            localNotification.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            localNotification.subtitle = subtitle;
            return this;
        }

        public Builder setUrl(String url) {
            localNotification.url = url;
            return this;
        }

        public Builder setUserProfileId(Integer userProfileId) {
            this.userProfileId = userProfileId;
            return this;
        }

        public Builder setNotificationId(String notificationId){
            localNotification.notificationId = notificationId;
            return this;
        }

        /**
         * The one-element arrays let the anonymous Runnable hand back its result and completion
         * flag. When called on the UI thread itself, runOnUiThread runs the Runnable at once, so
         * the flag is already false and the wait loop is skipped.
         */
        public LocalNotification build() {
            final Object monitor = new Object();
            final boolean[] awaitMonitor = new boolean[]{true};
            final LocalNotification[] result = new LocalNotification[]{null};

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (monitor) {
                        result[0] = buildInternal();
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            });

            synchronized (monitor) {
                // Re-checking the flag after each wake-up sends a spurious wake-up or a logged
                // interrupt back to waiting instead of returning a null result.
                while (awaitMonitor[0]) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
            return result[0];
        }

        private LocalNotification buildInternal() {
            final LocalNotificationLayoutBinding localNotificationBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                    R.layout.local_notification_layout, null, false);
            localNotification.view = localNotificationBinding.getRoot();
            final SimpleDraweeView notificationImage = (SimpleDraweeView) localNotification.view.findViewById(R.id.notification_image);

            // A null or negative id skips the lookup and leaves the image as the layout defines
            // it; for an id such as 7 whose profile exists, photo, fallback title and placeholder
            // are set, otherwise the image is hidden.
            if (userProfileId != null && userProfileId >= 0) {
                UserProfileItem userProfile = UserProfileManager.getInstance().getUserProfile(userProfileId);

                if (userProfile != null) {
                    Resources res = localNotification.view.getResources();
                    Uri photoUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfile,
                            res.getDimensionPixelSize(R.dimen.loading_small_user_avatar_size));
                    if (photoUri != null) {
                        notificationImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        notificationImage.setImageURI(photoUri);
                    }

                    // Only a null or empty title is replaced, so a title given through setTitle
                    // takes precedence.
                    if (localNotification.title == null || localNotification.title.isEmpty()) {
                        localNotification.title = userProfile.getNameText();
                    }

                    BitmapDrawable userIcon = UserProfileManager.getInstance().generateUserProfileIcon(localNotification.view,
                            userProfile,
                            res.getDimensionPixelSize(R.dimen.item_44_user_iconSize),
                            res.getDimensionPixelSize(R.dimen.item_44_user_icon_textSize), true);

                    notificationImage.getHierarchy().setPlaceholderImage(userIcon, ScalingUtils.ScaleType.FIT_CENTER);
                }else{
                    notificationImage.setVisibility(View.GONE);
                }
            }
            // Bound last so the layout receives the notification after the profile name may have
            // filled the title.
            localNotificationBinding.setVariable(BR.localNotification, localNotification);

            return localNotification;
        }
    }
}
