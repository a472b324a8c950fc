package com.garnetec.core.controls.comments.dto;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.LocalizationManager;

/**
 * Row below a thread that loads the replies newer than the last one shown.
 */
public class LoadMoreNewCommentsButton extends CommentListItem {

    private String threadId;
    private String lastCommentId;
    private int nextCount;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * The newest reply shown, which the newer page is loaded after.
     */
    public String getLastCommentId() {
        return lastCommentId;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    /**
     * The localized button text; a "%s" in it receives the number of newer replies.
     */
    public String getNextCountText() {
        return LocalizationManager.getLocalizedString(
                CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY + "." + CommentsRecyclerView.LOCALIZATION_COMMENT_SHOW_NEXT,
                new String[]{String.valueOf(nextCount)});
    }
}
