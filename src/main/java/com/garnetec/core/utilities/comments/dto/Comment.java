package com.garnetec.core.utilities.comments.dto;

import android.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * A comment as the back end sends it. A first-level comment has no thread id and carries a page
 * of its replies in {@link #getThread()}; a reply carries the id of its first-level comment.
 */
public class Comment extends CommentListItem {

    private static final String LOCALIZATION_READ_MORE_KEY = "ReadMore";

    private String id;
    private Integer userId;
    private String text;
    private String createdAt;
    private boolean deleted;
    private String threadId;
    private CommentsTuple thread;
    private Like likes;

    private transient boolean expandOnBinding;
    private transient UserProfileItem authorProfile;

    public String getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Null when the back end sent no readable date.
     */
    @Nullable
    public Date getCreatedAt() {
        return DateUtils.parseDate(createdAt);
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Nullable
    public String getThreadId() {
        return threadId;
    }

    public boolean isFirstLevel() {
        return threadId == null || threadId.isEmpty();
    }

    /**
     * The shown replies of a first-level comment; null for a reply or a comment without replies.
     */
    @Nullable
    public CommentsTuple getThread() {
        return thread;
    }

    @Bindable
    public Like getLikes() {
        return likes;
    }

    /**
     * The list changes the like in place and sets it again, so the icon and the count are
     * rebound every time.
     */
    public void setLikes(Like likes) {
        this.likes = likes;
        notifyPropertyChanged(BR.likes);
        notifyPropertyChanged(BR.likeCountText);
    }

    /**
     * Read from the profile cache; the list loads the profiles of all authors before it shows
     * their comments. Kept once found.
     */
    @Bindable
    @Nullable
    public UserProfileItem getAuthorProfile() {
        if (authorProfile == null && userId != null) {
            authorProfile = UserProfileManager.getInstance().getUserProfile(userId);
        }
        return authorProfile;
    }

    @Bindable
    public String getAuthorName() {
        UserProfileItem profile = getAuthorProfile();
        return profile != null ? profile.getNameText() : UserProfileManager.getInstance().getUnknownUserTitle();
    }

    /**
     * Empty while nobody likes the comment.
     */
    @Bindable
    public String getLikeCountText() {
        return likes != null && likes.getCount() > 0 ? String.valueOf(likes.getCount()) : "";
    }

    public String getReadMoreText() {
        return LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY, LOCALIZATION_READ_MORE_KEY);
    }

    public String getResponseText() {
        return LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY,
                CommentsRecyclerView.LOCALIZATION_COMMENT_ACTION_REPLY);
    }

    /**
     * A new or edited comment is shown with its whole text, not collapsed.
     */
    public boolean isExpandOnBinding() {
        return expandOnBinding;
    }

    public void setExpandOnBinding(boolean expandOnBinding) {
        this.expandOnBinding = expandOnBinding;
    }
}
