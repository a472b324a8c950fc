/*
 * List item for a system message saying a user joined or left a room, shown as the author's name
 * followed by a localized action phrase. getActionText builds that text and caches it.
 * getAuthorProfile gets the signed-in user's profile directly and looks up other users through a
 * background cache read guarded by a one-permit semaphore. When that lookup finds a profile, it
 * clears the cached text and notifies binding, so the text is rebuilt with the real name. Until
 * then the unknown-user title stands in for the name.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

public class MembersChangeMessageItem extends BaseMessageListItem implements AuthorProfileMessageItem {

    public static final String TAG = MembersChangeMessageItem.class.getName();

    private static final String LOCALIZATION_USER_LEFT_MESSAGE = "UserLeftMessage";
    private static final String LOCALIZATION_NEW_USER_MESSAGE = "NewUserMessage";

    /**
     * Null means the text must be rebuilt on the next read.
     */
    private String actionText;
    private boolean isRead;
    private MembersChangeMessageItem timeGroupMessageLead;
    private UserProfileItem authorProfile;
    private Semaphore getUserProfileThreadSemaphore = new Semaphore(1, true);

    @Override
    public void setMessageItem(MessageItem item) {
        super.setMessageItem(item);
        // Only while no profile is loaded are the cached text dropped and bindings refreshed. Once
        // a profile is set, replacing the message keeps the existing text and profile.
        if (authorProfile == null){
            actionText = null;
            notifyPropertyChanged(BR.authorProfile);
            notifyPropertyChanged(BR.actionText);
        }
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public MembersChangeMessageItem getTimeGroupMessageLead() {
        return timeGroupMessageLead;
    }

    public void setTimeGroupMessageLead(MembersChangeMessageItem timeGroupMessageLead) {
        this.timeGroupMessageLead = timeGroupMessageLead;
    }

    @Bindable
    public String getActionText() {
        if (actionText == null){
            // This call may start the background lookup, and a found profile later clears
            // actionText so this branch runs again. The result is the name, one space, then the
            // phrase.
            String authorName = getAuthorProfile() != null ? getAuthorProfile().getNameText() : UserProfileManager.getInstance().getUnknownUserTitle();
            String action;
            // message type 1000 means a user joined the room
            if (getMessageItem().getType() == 1000){
                action = LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_NEW_USER_MESSAGE);
            }else{
                action = LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_USER_LEFT_MESSAGE);
            }
            actionText = authorName + " " + action;
        }
        return actionText;
    }

    @Override
    @Bindable
    @Nullable
    public UserProfileItem getAuthorProfile(){
        if (authorProfile == null && getMessageItem() != null){
            // For the signed-in user the profile is taken at once from getCurrentUserProfile, with
            // no background work.
            if (getMessageItem().getUserId() != AuthenticationManager.getInstance().getUserId().intValue()) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // only one thread loads the profile at a time
                        try {
                            getUserProfileThreadSemaphore.acquire();
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        // On a cache miss nothing is notified and authorProfile stays null, so the
                        // next getAuthorProfile call submits another lookup.
                        authorProfile = UserProfileManager.getInstance().getUserProfileFromCache(getMessageItem().getUserId());
                        if (authorProfile != null){
                            actionText = null;
                            notifyPropertyChanged(BR.actionText);
                            notifyPropertyChanged(BR.authorProfile);
                        }
                        // The release is guarded so the free permits never go above one.
                        if (getUserProfileThreadSemaphore.availablePermits() == 0) {
                            getUserProfileThreadSemaphore.release();
                        }
                    }
                });
            }else{
                authorProfile = UserProfileManager.getInstance().getCurrentUserProfile();
            }
        }
        return authorProfile;
    }
}
