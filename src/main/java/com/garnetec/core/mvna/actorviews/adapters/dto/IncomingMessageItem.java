/*
 * List item for a message received from another user. In group rooms it also shows the author's
 * name and logo, depending on where the message sits in a run of grouped messages.
 * getAuthorProfile, which data binding reads, loads the author's profile lazily: it submits a
 * background task that reads the UserProfileManager cache, stores the profile or marks it missing,
 * and notifies binding so the name and profile are read again. A fair one-permit semaphore runs
 * these tasks one at a time for this item. Outside group rooms no profile is looked up and the
 * author name stays null.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

public class IncomingMessageItem extends BaseMessageListItem implements AuthorProfileMessageItem {

    public static final String TAG = IncomingMessageItem.class.getName();

    private int authorNameColor;
    /**
     * Both grouping flags start as true, so in a group room a message shows both the author name
     * and the logo until the adapter sets them.
     */
    private boolean firstGroupedMessage = true;
    private boolean lastGroupedMessage = true;
    private boolean isGroupRoom;
    private String authorName;
    private UserProfileItem authorProfile;
    /**
     * Set when the cache has no profile for the author. It stops further lookups and makes
     * getAuthorName fall back to the unknown-user title.
     */
    private boolean userProfileNotExist = false;

    private Semaphore getUserProfileThreadSemaphore = new Semaphore(1, true);


    public IncomingMessageItem(boolean isGroupRoom, int authorNameColor){
        this.isGroupRoom = isGroupRoom;
        this.authorNameColor = authorNameColor;
    }

    @Override
    public void setMessageItem(MessageItem item) {
        super.setMessageItem(item);
        // Refreshes only in group rooms and only while no profile is loaded, so the bindings
        // re-read these properties for the new message.
        if (authorProfile == null && isGroupRoom()){
            notifyPropertyChanged(BR.authorProfile);
            notifyPropertyChanged(BR.authorName);
            notifyPropertyChanged(BR.showAttachments);
            notifyPropertyChanged(BR.attachments);
            notifyPropertyChanged(BR.showMessageText);
        }
    }

    public boolean isGroupRoom() {
        return isGroupRoom;
    }

    public boolean showAuthorLogo(){
        return isGroupRoom() && isLastGroupedMessage();
    }

    public boolean showAuthorName(){
        return isGroupRoom() && isFirstGroupedMessage();
    }

    public boolean isNotFirstGroupedMessage(){
        return isGroupRoom() && !isFirstGroupedMessage();
    }

    @Bindable
    public String getAuthorName() {
        // The name is cached once resolved. While the profile is still loading and not yet known
        // to be missing, it stays null, and the background task clears it after loading so the
        // next read takes the profile's name.
        if (authorName == null && isGroupRoom()){
            if (getAuthorProfile() != null) {
                authorName = getAuthorProfile().getNameText();
            }else if (userProfileNotExist){
                authorName = UserProfileManager.getInstance().getUnknownUserTitle();
            }
        }
        return authorName;
    }

    @Override
    @Bindable
    @Nullable
    public UserProfileItem getAuthorProfile(){
        // Each call made while the profile is unknown submits a new task, so several can queue.
        // The semaphore runs them one at a time and each checks userProfileNotExist again.
        if (!userProfileNotExist && authorProfile == null && getMessageItem() != null && isGroupRoom()){
            // Messages by the signed-in user get no lookup, so their profile stays null.
            if (getMessageItem().getUserId() != AuthenticationManager.getInstance().getUserId().intValue()) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // only one thread loads the profile at a time; later ones stop once the profile is known to be missing
                        try {
                            getUserProfileThreadSemaphore.acquire();
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        if (userProfileNotExist){
                            // Releases only when no permit is free, so the count never rises above
                            // one.
                            if (getUserProfileThreadSemaphore.availablePermits() == 0) {
                                getUserProfileThreadSemaphore.release();
                            }
                            return;
                        }

                        // The profile comes only from the cache. A miss marks it missing for good,
                        // and this item never retries.
                        authorProfile = UserProfileManager.getInstance().getUserProfileFromCache(getMessageItem().getUserId());
                        if (authorProfile != null) {
                            userProfileNotExist = false;
                            authorName = null;
                        } else {
                            userProfileNotExist = true;
                        }
                        notifyPropertyChanged(BR.authorProfile);
                        notifyPropertyChanged(BR.authorName);
                        if (getUserProfileThreadSemaphore.availablePermits() == 0) {
                            getUserProfileThreadSemaphore.release();
                        }
                    }
                });
            }
        }
        return authorProfile;
    }

    @Bindable
    public int getAuthorNameColor(){
        return authorNameColor;
    }

    public void setIsLastGroupedMessage(boolean isLastGroupedMessage){
        this.lastGroupedMessage = isLastGroupedMessage;
    }

    public void setIsFirstGroupedMessage(boolean isFirstGroupedMessage){
        this.firstGroupedMessage = isFirstGroupedMessage;
    }

    public boolean isLastGroupedMessage(){
        return lastGroupedMessage;
    }

    public boolean isFirstGroupedMessage(){
        return firstGroupedMessage;
    }

    @Bindable
    public boolean getShowAttachments() {
        // True for any attachment type, while getAttachImageViews only shows photos with a file
        // id.
        return getMessageItem() != null && getMessageItem().getAttachments() != null && !getMessageItem().getAttachments().isEmpty();
    }

    @Bindable
    public boolean getShowMessageText() {
        return getMessageItem() != null && getMessageItem().getMessage() != null && !getMessageItem().getMessage().isEmpty();
    }

}
