package com.garnetec.core.controls.comments.dto;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.LocalizationManager;

/**
 * Row above an expanded thread of replies; a tap collapses the thread again.
 */
public class HideSecondCommentsButton extends CommentListItem {

    private String threadId;

    public String getThreadId() {
        return threadId;
    }

    /**
     * Id of the first-level comment whose replies this button hides.
     */
    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getText() {
        return LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY,
                CommentsRecyclerView.LOCALIZATION_COMMENT_HIDE_BUTTON);
    }
}
