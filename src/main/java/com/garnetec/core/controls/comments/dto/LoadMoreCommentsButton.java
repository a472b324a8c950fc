package com.garnetec.core.controls.comments.dto;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.LocalizationManager;

/**
 * Row that loads the comments older than the first one shown. Without a thread id it pages the
 * first-level comments; with one, the earlier replies of that thread.
 */
public class LoadMoreCommentsButton extends CommentListItem {

    private String threadId;
    private String firstCommentId;
    private int previousCount;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * The oldest comment shown, which the older page is loaded before.
     */
    public String getFirstCommentId() {
        return firstCommentId;
    }

    public void setFirstCommentId(String firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    public void setPreviousCount(int previousCount) {
        this.previousCount = previousCount;
    }

    /**
     * The localized button text; a "%s" in it receives the number of older comments.
     */
    public String getPreviousCountText() {
        return LocalizationManager.getLocalizedString(
                CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY + "." + CommentsRecyclerView.LOCALIZATION_COMMENT_SHOW_PREVIOUS,
                new String[]{String.valueOf(previousCount)});
    }
}
