/*
 * Lets the user change the text of a comment. initParams reads the comment id and current text
 * from the actor's parameters, the view binds commentText and asks isSaveAvailable, and
 * saveComment sends the trimmed text through CommentsManager on a background thread. On a 2xx
 * answer the saved-text closure runs and then the dismiss closure, both set by the opener
 * beforehand. Other answers show a localized error dialog chosen by status code. The saving flag
 * makes isSaveAvailable false while a request is running, so saveComment returns early then.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.ObservableField;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;

import java.net.HttpURLConnection;

import javax.annotation.Nullable;

/**
 * Edits the text of one of the user's comments, opened modally from the comments list, which is
 * told the saved text.
 */
public class EditCommentActor extends BaseNavigationActor {

    private static final String TAG = EditCommentActor.class.getSimpleName();
    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_COMMENT_TEXT_KEY = "commentText";

    public final ObservableField<String> commentText = new ObservableField<>();

    private String commentId;
    /**
     * Last text known to be on the server; compared with the trimmed input to detect a change, and
     * replaced after a successful save.
     */
    private String originalText;
    private boolean saving;
    private ExecuteWithParamOnViewClosure<String> onCommentSavedClosure;
    private ExecuteOnViewClosure dismissClosure;

    @Override
    protected boolean initParams() {
        super.initParams();
        // Only the id is required; without the text key originalText and commentText stay null, so
        // any non-blank input then counts as a change.
        if (!jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }
        commentId = jsonDictionary.get(JSON_COMMENT_ID_KEY);
        originalText = jsonDictionary.get(JSON_COMMENT_TEXT_KEY);
        commentText.set(originalText);
        return true;
    }

    public String getTitle() {
        return LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY,
                CommentsRecyclerView.LOCALIZATION_EDIT_SCREEN_TITLE);
    }

    /**
     * The text must be changed and not empty.
     */
    public boolean isSaveAvailable() {
        String text = commentText.get();
        // Trimming comes before comparing, so with original "Hi" an input of " Hi " is no change
        // and cannot be saved, and whitespace-only input counts as empty.
        return !saving && text != null && !text.trim().isEmpty() && !text.trim().equals(originalText);
    }

    /**
     * Saves in the background; on success the list gets the new text and the screen closes, else
     * the back end's reason is shown.
     */
    public synchronized void saveComment() {
        if (!isSaveAvailable()) {
            return;
        }
        saving = true;
        // Non-null here because isSaveAvailable checked it; the trimmed value is captured so edits
        // made during the request don't change what is sent.
        final String text = commentText.get().trim();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                int code = CommentsManager.getInstance().editComment(commentId, text);
                // Cleared before the result is handled, so the user can try again after an error.
                saving = false;
                // Any 2xx counts as success, for example 200 or 204; 300 and above go to the error
                // path.
                if (code >= HttpURLConnection.HTTP_OK && code < 300) {
                    // Moving the baseline makes isSaveAvailable false for the same text again.
                    originalText = text;
                    if (onCommentSavedClosure != null) {
                        // The list gets the new text before the screen closes.
                        onCommentSavedClosure.execute(text);
                    }
                    if (dismissClosure != null) {
                        dismissClosure.execute();
                    }
                } else {
                    showError(code);
                }
            }
        });
    }

    private void showError(int code) {
        String reason;
        // 403 is shown as the edit time having run out, 404 as the comment being gone, and 413 as
        // the text being too long; any other code gets the general error text.
        switch (code) {
            case HttpURLConnection.HTTP_FORBIDDEN:
                reason = CommentsRecyclerView.LOCALIZATION_ERROR_EDIT_TIMEOUT;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                reason = CommentsRecyclerView.LOCALIZATION_ERROR_NOT_FOUND;
                break;
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                reason = CommentsRecyclerView.LOCALIZATION_ERROR_LENGTH_LIMIT;
                break;
            default:
                reason = CommentsRecyclerView.LOCALIZATION_COMMENT_LOADING_ERROR;
        }
        // One close button, no negative button and no closure, so the dialog only informs and the
        // screen stays open for another try.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                getCoreLocalizedString("Alert", "ErrorTitle"),
                LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY, reason),
                getCoreLocalizedString("Alert", "CloseButton"), null, null);
    }

    /**
     * Null skips telling the list; set it before saveComment, since the background task reads the
     * field when the answer arrives.
     */
    public void setOnCommentSavedClosure(@Nullable ExecuteWithParamOnViewClosure<String> onCommentSavedClosure) {
        this.onCommentSavedClosure = onCommentSavedClosure;
    }

    public void setDismissClosure(@Nullable ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }
}
