package com.garnetec.core.mvna;

import android.net.Uri;
import android.widget.EditText;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;
import com.garnetec.core.mvna.actorviews.EditCommentActorView;
import com.garnetec.core.mvna.actorviews.NewsPageActorView;
import com.garnetec.core.utilities.comments.dto.Comment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Comments under a news page (data/comments.json: 12 comments on news n1, the last one with 5
 * replies): pages, threads, writing, liking, editing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private RunningApp app;
    private CommentsRecyclerView comments;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
        app.open("actor:NewsPageActor?params=" + Uri.encode("{\"schemaId\":\"news\",\"objectId\":\"n1\"}"));
        NewsPageActorView page = app.view(NewsPageActorView.class);
        comments = page.getView().findViewById(R.id.comments_layout);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private List<CommentListItem> rows() {
        List<CommentListItem> items = ((CommentsRecyclerViewAdapter) comments.getAdapter()).getItems();
        return items == null ? new ArrayList<CommentListItem>() : new ArrayList<>(items);
    }

    private Comment comment(String text) {
        for (CommentListItem row : rows()) {
            if (row instanceof Comment && text.equals(((Comment) row).getText())) {
                return (Comment) row;
            }
        }
        return null;
    }

    private int indexOf(String id) {
        List<CommentListItem> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof Comment && id.equals(((Comment) rows.get(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pagesThreadsWriteLikeEditDelete() throws Exception {
        // First page: the ten oldest comments, then the row that loads newer ones.
        app.waitUntil(() -> indexOf("nc10") == 9);
        assertTrue(rows().get(10) instanceof CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem);

        // Sending while newer comments are not loaded shows the newest page, ending with the new one.
        comments.sendCommentText.set("My first comment");
        comments.sendComment();
        app.waitUntil(() -> comment("My first comment") != null && rows().get(0) instanceof LoadMoreCommentsButton);
        // The thread of nc12: its last three replies, a button for the two earlier ones, a reply row.
        int thread = indexOf("nc12");
        assertTrue(rows().get(thread + 1) instanceof LoadMoreCommentsButton);
        assertEquals(thread + 2, indexOf("nr3"));
        assertTrue(rows().get(thread + 5) instanceof CommentsRecyclerViewAdapter.ReplyButtonItem);

        // Earlier replies, then older first-level comments.
        app.activity.runOnUiThread(() -> comments.loadPreviousComments((LoadMoreCommentsButton) rows().get(thread + 1)));
        app.waitUntil(() -> rows().get(indexOf("nc12") + 1) instanceof HideSecondCommentsButton && indexOf("nr1") > 0);
        app.activity.runOnUiThread(() -> comments.loadPreviousComments((LoadMoreCommentsButton) rows().get(0)));
        app.waitUntil(() -> indexOf("nc1") == 0);

        // Like, edit and delete the own comment.
        Comment mine = comment("My first comment");
        comments.toggleLikeState(mine);
        app.waitUntil(() -> mine.getLikes() != null && mine.getLikes().getRating() == 1 && "1".equals(mine.getLikeCountText()));

        app.activity.runOnUiThread(() -> comments.edit(mine));
        EditCommentActorView editor = app.view(EditCommentActorView.class);
        // Save is on the form's toolbar, off until the text is changed.
        RunningApp.waitForToolbar("Comment: Save");
        assertFalse(app.toolbarItem(R.id.menu_save).isEnabled());
        ((EditText) editor.getView().findViewById(R.id.edittext_comment_edit)).setText("Edited comment");
        app.tapToolbarItem(R.id.menu_save);
        app.waitUntil(() -> "Edited comment".equals(mine.getText()));

        new Thread(() -> comments.delete(mine)).start();
        app.waitUntil(mine::getDeleted);
    }
}
