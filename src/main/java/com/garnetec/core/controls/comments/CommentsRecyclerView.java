/*
 * Displays the comments of one object in an Android RecyclerView and drives every comment action
 * around it. Comments are fetched from CommentsManager on background threads and flattened by
 * prepareCommentListItems into rows of comments, thread replies and paging buttons. These rows
 * reach CommentsRecyclerViewAdapter through post(), so list changes happen on the UI thread.
 * Inside a NestedScrollView the view lets the parent scroll, loads newer pages near its bottom and
 * keeps a target row in view with global-layout listeners. Sending, replying, editing, deleting,
 * copying and liking share the observable fields of the input panel, with semaphores against
 * repeated taps.
 */
package com.garnetec.core.controls.comments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.EditCommentActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.CommentsTuple;
import com.garnetec.core.utilities.comments.dto.Like;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.Hours;

/**
 * Declares two-way data binding for five attributes. No method is named, so binding reads each one
 * through the matching getter, such as getSchemaId or getEnabledForItem. The setters for schemaId,
 * objectId and commentId each start a reload.
 */
@InverseBindingMethods({
        @InverseBindingMethod(attribute = "schemaId", type = CommentsRecyclerView.class),
        @InverseBindingMethod(attribute = "objectId", type = CommentsRecyclerView.class),
        @InverseBindingMethod(attribute = "commentId", type = CommentsRecyclerView.class),
        @InverseBindingMethod(attribute = "enabledForItem", type = CommentsRecyclerView.class),
        @InverseBindingMethod(attribute = "scrollToCommentOnOpen", type = CommentsRecyclerView.class)
})
public class CommentsRecyclerView extends RecyclerView {

    private static final String TAG = CommentsRecyclerView.class.getSimpleName();

    //region Localization keys

    public static final String LOCALIZATION_COMMENTS_KEY = "Comments";
    // Each key here is looked up with LocalizationManager.getLocalizedString, passing
    // LOCALIZATION_COMMENTS_KEY as the section and the constant as the key.
    public static final String LOCALIZATION_DATE_TODAY_KEY = "Date.Today";
    public static final String LOCALIZATION_DATE_YESTERDAY_KEY = "Date.Yesterday";
    public static final String LOCALIZATION_COMMENT_PROMO = "LeaveTheCommentPromo";
    public static final String LOCALIZATION_COMMENT_LOADING_ERROR = "ErrorWhileLoading";
    public static final String LOCALIZATION_COMMENT_HIDE_BUTTON = "Thread.HideButton";
    public static final String LOCALIZATION_COMMENT_SHOW_PREVIOUS = "Thread.ShowPreviousButton";
    public static final String LOCALIZATION_COMMENT_SHOW_NEXT = "Thread.ShowNextButton";
    public static final String LOCALIZATION_COMMENT_SEND_INDICATOR = "SendingIndicator";
    public static final String LOCALIZATION_COMMENT_DELETE_INDICATOR = "DeletingIndicator";
    public static final String LOCALIZATION_COMMENT_ACTION_REPLY = "Action.Reply";
    public static final String LOCALIZATION_COMMENT_ACTION_COPY = "Action.Copy";
    public static final String LOCALIZATION_COMMENT_ACTION_EDIT = "Action.Edit";
    public static final String LOCALIZATION_COMMENT_ACTION_DELETE = "Action.Delete";
    public static final String LOCALIZATION_COMMENT_MESSAGE_DELETED = "MessageDeleted";

    // Placeholder text shown in the empty input field. init copies it into sendCommentHint.
    public static final String LOCALIZATION_COMMENT_EDIT_PLACEHOLDER = "EditPlaceholder";
    public static final String LOCALIZATION_EDIT_SCREEN_TITLE = "Comment";

    // Keys for the error messages about the edit and delete time limits, comment length and
    // missing comments. The context menu below offers Edit and Delete only within 24 hours of
    // creation.
    public static final String LOCALIZATION_ERROR_EDIT_TIMEOUT = "EditingForbidden";
    public static final String LOCALIZATION_ERROR_DELETE_TIMEOUT = "DeletingForbidden";
    public static final String LOCALIZATION_ERROR_LENGTH_LIMIT = "\u0421ommentLengthExceeded";
    public static final String LOCALIZATION_ERROR_NOT_FOUND = "NotFound";

    //endregion

    private Comment contextMenuItem;

    // Observable state of the input panel, read and written here from both the UI thread and
    // background tasks. sendCommentText holds the draft, and allowSendComment tracks whether it is
    // non-empty through createCommentCallback.
    public final ObservableField<String> sendCommentHint = new ObservableField<>();
    public final ObservableField<String> sendCommentText = new ObservableField<>();
    public final ObservableField<Integer> accentColor = new ObservableField<>();
    public final ObservableField<Boolean> allowSendComment = new ObservableField<>();
    // The sending and deleting flags are raised around the blocking CommentsManager calls. Their
    // texts are localized once in init.
    public final ObservableField<Boolean> showSendingIndicator = new ObservableField<>();
    public final ObservableField<String> sendingIndicatorText = new ObservableField<>();
    public final ObservableField<Boolean> showDeletingIndicator = new ObservableField<>();
    public final ObservableField<String> deletingIndicatorText = new ObservableField<>();
    // The reply panel shows replyAuthorName while a reply closure is installed. cancelReply and a
    // successful reply hide it again.
    public final ObservableField<String> replyAuthorName = new ObservableField<>();
    public final ObservableField<Boolean> showReplyPanel = new ObservableField<>();
    // Task of the last like toggle. toggleLikeState ignores new taps until it is done.
    private Future toggleLikeFuture;

    // Input field looked up by id in the root view on attach. It stays null when the layout has no
    // such view, and then the keyboard helpers skip it.
    private View editTextComment;

    // Each semaphore has one fair permit and guards a check-then-act step. The holder releases the
    // permit only when availablePermits() is 0, so a path that failed to acquire cannot add a
    // second permit.
    private Semaphore toggleLikeSemaphore = new Semaphore(1, true);
    private final Semaphore sendCommentSemaphore = new Semaphore(1, true);
    private String schemaId;
    private String objectId;
    private String commentId;
    // True while the server reported newer top-level comments than the last one loaded. The scroll
    // listener reads it to decide whether to fetch the next page.
    private boolean availableLoadNewer;
    // Boxed so that an unset value means false, as resolved in getWriteCommentOnOpen. When true,
    // the first load fetches the newest comments and opens the keyboard once.
    private Boolean writeCommentOnOpen;
    private Boolean enabledForItem;
    private Boolean scrollToCommentOnOpen;
    private BaseNavigationActor navigationActor;
    private CommentsRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private NestedScrollView mParentNestedScrollView;
    // onCommentsLoadedClosure runs on the loading thread after each full load, whether it found
    // comments or a placeholder. onSendCommentClosure, when set, replaces the default send.
    private ExecuteOnViewClosure onCommentsLoadedClosure;
    private ExecuteOnViewClosure onSendCommentClosure;
    // Listener objects are created once and reused. They are removed and re-added by reference, so
    // they never pile up on the view tree observer.
    private ScrollToPositionOnGlobalLayoutListener scrollToPositionOnGlobalLayoutListener;
    private ScrollToPositionOnKeyboardOpenedListener scrollToPositionOnOpenKeyboard;
    // Held while the scroll listener decides whether to page. loadNewerComments or the listener's
    // own exit paths release it.
    private Semaphore loadOnScrollSemaphore = new Semaphore(1, true);

    public CommentsRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CommentsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Reads the XML attributes before init runs. Each id setter calls loadComments, which
        // returns early until schemaId, objectId and commentId are all present.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CommentsRecyclerView, 0, 0);
        try {
            // scrollToCommentOnOpen defaults to false and enabledForItem defaults to true when the
            // attribute is absent.
            setScrollToCommentOnOpen(typedArray.getBoolean(R.styleable.CommentsRecyclerView_scrollToCommentOnOpen, false));
            setEnabledForItem(typedArray.getBoolean(R.styleable.CommentsRecyclerView_enabledForItem, true));
            setSchemaId(typedArray.getString(R.styleable.CommentsRecyclerView_schemaId));
            setObjectId(typedArray.getString(R.styleable.CommentsRecyclerView_objectId));
            setCommentId(typedArray.getString(R.styleable.CommentsRecyclerView_commentId));
        } finally {
            // The TypedArray is recycled in finally, so a failing setter still returns it to the
            // pool.
            typedArray.recycle();
        }

        init(context);
    }

    public CommentsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // Common setup for all constructors. It creates the adapter and a vertical
    // LinearLayoutManager, sets the localized panel texts and starts with sending disabled, both
    // indicators hidden and no reply target.
    private void init(Context context) {
        scrollToPositionOnOpenKeyboard = new ScrollToPositionOnKeyboardOpenedListener();
        scrollToPositionOnGlobalLayoutListener = new ScrollToPositionOnGlobalLayoutListener();
        mAdapter = new CommentsRecyclerViewAdapter(this);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.setAdapter(mAdapter);
        this.setLayoutManager(mLayoutManager);
        // Rows change height as comments expand, so the RecyclerView is not told its size is
        // fixed.
        this.setHasFixedSize(false);
        sendCommentHint.set(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_EDIT_PLACEHOLDER));
        allowSendComment.set(false);

        // From here on every change to the draft text refreshes allowSendComment.
        sendCommentText.addOnPropertyChangedCallback(createCommentCallback);

        showSendingIndicator.set(false);
        sendingIndicatorText.set(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY,
                LOCALIZATION_COMMENT_SEND_INDICATOR));

        showDeletingIndicator.set(false);
        deletingIndicatorText.set(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY,
                LOCALIZATION_COMMENT_DELETE_INDICATOR));
        replyAuthorName.set("");
        showReplyPanel.set(false);
    }

    // Hands nested scroll events to the RecyclerView unchanged.
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    // Builds the menu only for a selected comment and only while the menu is still empty, so a
    // second call on the same menu adds no duplicates.
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if (getContextMenuItem() != null && menu.size() == 0) {
            super.onCreateContextMenu(menu);

            // The group id is what onContextItemSelected switches on: 0 Reply, 1 Edit, 2 Copy, 3
            // Delete. The order arguments show them as Reply, Edit, Copy, Delete.
            menu.add(0, 0, 0,
                    LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY,
                            LOCALIZATION_COMMENT_ACTION_REPLY));
            menu.add(2, 0, 2,
                    LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY,
                            LOCALIZATION_COMMENT_ACTION_COPY));

            // Edit and Delete appear only for the signed-in user's own, undeleted comment created
            // less than 24 whole hours ago. For example, a comment made 23 hours 50 minutes ago
            // gives Hours 23 and is editable, while one made 24 hours ago is not.
            if (getContextMenuItem().getUserId().equals(AuthenticationManager.getInstance().getUserId()) &&
                    !getContextMenuItem().getDeleted()) {
                Hours hours = Hours.hoursBetween(
                        new DateTime(getContextMenuItem().getCreatedAt()), new DateTime());
                if (hours.getHours() < 24) {
                    menu.add(1, 0, 1,
                            LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY,
                                    LOCALIZATION_COMMENT_ACTION_EDIT));
                    menu.add(3, 0, 3,
                            LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY,
                                    LOCALIZATION_COMMENT_ACTION_DELETE));
                }
            }
        }
    }


    // Routes by group id, not item id, because every item was added with item id 0. Reply, edit
    // and delete run on a background thread because they may block on the server or open another
    // screen. Copy runs right here.
    public boolean onContextItemSelected(MenuItem item) {
        Comment commentItem = getContextMenuItem();
        if (commentItem == null) {
            return false;
        }

        switch (item.getGroupId()) {
            case 0:
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        reply(commentItem);
                    }
                });
                break;
            case 1:
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        edit(commentItem);
                    }
                });
                break;
            case 2:
                // Copies the plain comment text with an empty clip label. If the clipboard service
                // is unavailable, nothing is copied.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("",
                            commentItem.getText());
                    clipboard.setPrimaryClip(clip);
                }
                break;
            case 3:
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        delete(commentItem);
                    }
                });
                break;
        }

        // Clears the selection for every outcome, so a later menu needs a fresh selection. It
        // returns true whenever a comment was selected, including for unknown groups.
        setContextMenuItem(null);

        return true;
    }

    // Setup that needs the view hierarchy. It finds the input field and, when an ancestor
    // NestedScrollView exists, hands scrolling to it and attaches paging and auto-scroll control
    // to that parent.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        editTextComment = getRootView().findViewById(R.id.edittext_comment);

        mParentNestedScrollView = (NestedScrollView) searchParentNestedView(this);
        if (mParentNestedScrollView != null) {
            // The RecyclerView stops scrolling by itself, so the parent NestedScrollView moves the
            // whole content and the paging logic below watches the parent's scroll position.
            this.setNestedScrollingEnabled(false);
            // Any touch on the parent removes the auto-scroll listener, so a pending
            // scroll-to-comment stops fighting the user's finger. The touch is not consumed.
            mParentNestedScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mParentNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(
                            scrollToPositionOnGlobalLayoutListener);
                    return false;
                }
            });
            mParentNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(
                        NestedScrollView v,
                        int scrollX,
                        int scrollY,
                        int oldScrollX,
                        int oldScrollY) {
                    // An interrupted acquire is only logged and the handler continues. That is why
                    // every exit below releases only when no permit is free.
                    try {
                        loadOnScrollSemaphore.acquire();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                    View lastView = null;
                    if (mAdapter == null || mAdapter.getItems() == null) {
                        if (loadOnScrollSemaphore.availablePermits() == 0) {
                            loadOnScrollSemaphore.release();
                        }
                        return;
                    }

                    if (mAdapter.getItems().size() > 0) {
                        CommentListItem last = mAdapter.getItems().get(mAdapter.getItems().size() - 1);
                        if (last != null) {
                            lastView = last.getItemView();
                        }
                    }
                    if (lastView == null) {
                        if (loadOnScrollSemaphore.availablePermits() == 0) {
                            loadOnScrollSemaphore.release();
                        }
                        return;
                    }
                    // Pages when the user scrolls down into the last row's height from the bottom.
                    // For example, content 5000, viewport 1000 and last row 120 give a threshold
                    // of 3880, so scrolling from 3850 to 3900 loads newer comments.
                    int viewHeight = mParentNestedScrollView.getChildAt(0).getMeasuredHeight();
                    int layoutHeight = mParentNestedScrollView.getMeasuredHeight();
                    int lastHeight = lastView.getHeight();
                    if (isAvailableLoadNewer() &&
                            scrollY > oldScrollY &&
                            scrollY > (viewHeight - layoutHeight - lastHeight)) {
                        // loadNewerComments releases the scroll permit itself, so this branch does
                        // not.
                        loadNewerComments();
                    } else {
                        if (loadOnScrollSemaphore.availablePermits() == 0) {
                            loadOnScrollSemaphore.release();
                        }
                    }
                }
            });
        }
    }

    // Walks the parent chain recursively and returns the nearest NestedScrollView ancestor, or
    // null when the chain ends without one.
    @Nullable
    private ViewGroup searchParentNestedView(ViewGroup thisView) {
        if (thisView.getParent() != null) {
            if (thisView.getParent() instanceof NestedScrollView) {
                return (ViewGroup) thisView.getParent();
            } else {
                return searchParentNestedView((ViewGroup) thisView.getParent());
            }
        } else {
            return null;
        }
    }

    // Default load: the thread of commentId when it is set, otherwise the standard first page.
    public void loadComments() {
        loadComments(false);
    }

    // Rebuilds the whole list. It needs a non-empty schemaId and objectId, a non-null commentId
    // (empty is allowed) and enabledForItem true, otherwise it returns without showing anything.
    // The spinner is shown first and replaced once the background fetch finishes.
    public void loadComments(final boolean lastComments) {
        if (getObjectId() == null || getObjectId().isEmpty() ||
                getSchemaId() == null || getSchemaId().isEmpty() ||
                getCommentId() == null || !getEnabledForItem()) return;

        showLoading(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CommentsTuple commentsTuple;
                // lastComments or writeCommentOnOpen asks for the newest page in the Older
                // direction. Otherwise a non-empty commentId loads that comment's thread, and an
                // empty one loads the default page.
                if (lastComments || getWriteCommentOnOpen()) {
                    commentsTuple = CommentsManager.getInstance().getComments(
                            getSchemaId(), getObjectId(), CommentsManager.Directions.Older);
                } else {
                    if (getCommentId() != null && !getCommentId().isEmpty()) {
                        commentsTuple = CommentsManager.getInstance().getThreadComments(
                                getSchemaId(), getObjectId(), getCommentId());
                    } else {
                        commentsTuple = CommentsManager.getInstance().getComments(
                                getSchemaId(), getObjectId());
                    }
                }
                if (commentsTuple != null && commentsTuple.getComments() != null &&
                        !commentsTuple.getComments().isEmpty()) {
                    final List<CommentListItem> commentListItems = prepareCommentListItems(commentsTuple);

                    if (commentListItems != null && commentListItems.size() > 0) {
                        // When older comments exist, a LoadMoreCommentsButton goes first. It
                        // carries the count and the first comment's id but no thread id, so
                        // loadPreviousComments later sends it to loadOlderComments.
                        if (commentsTuple.getPreviousCount() > 0) {
                            Comment firstComment = commentsTuple.getComments().get(0);
                            LoadMoreCommentsButton loadMoreCommentsButton = new LoadMoreCommentsButton();
                            loadMoreCommentsButton.setPreviousCount(commentsTuple.getPreviousCount());
                            if (firstComment != null) {
                                loadMoreCommentsButton.setFirstCommentId(firstComment.getId());
                            }
                            commentListItems.add(0, loadMoreCommentsButton);
                        }

                        // When newer comments exist, a spinner row closes the list and the scroll
                        // listener is armed to fetch them. Otherwise paging by scroll is off.
                        if (commentsTuple.getNextCount() > 0) {
                            setAvailableLoadNewer(true);
                            commentListItems.add(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem());
                        } else {
                            setAvailableLoadNewer(false);
                        }

                        // Only the adapter update is posted to the UI thread. The closure and
                        // listener registration below run on the background thread, possibly
                        // before the new items are shown.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                mAdapter.setItems(commentListItems);
                            }
                        });

                        if (onCommentsLoadedClosure != null) {
                            onCommentsLoadedClosure.execute();
                        }

                        // Choosing the scroll target: newest-first loads go to the bottom.
                        // Otherwise, with scrollToCommentOnOpen true, a thread load brings its
                        // first row to the top of the screen and a default load goes to the
                        // bottom.
                        if (lastComments || getWriteCommentOnOpen()) {
                            scrollToBottomOnAllItemsBinded();
                        } else {
                            if (Boolean.TRUE.equals(getScrollToCommentOnOpen())) {
                                if (getCommentId() != null && !getCommentId().isEmpty()) {
                                    // Прокрутка выполняется, когда первый элемент списка
                                    // будет отрисован
                                    getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    // Waits until the first row has a laid-out view with
                                                    // a real height, because the scroll offset is
                                                    // computed from that view's position. The listener
                                                    // then removes itself so it fires once.
                                                    if (commentListItems.get(0).getItemView() != null &&
                                                            commentListItems.get(0).getItemView().getHeight() != 0) {
                                                        post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                scrollToCommentItem(commentListItems.get(0), true);
                                                            }
                                                        });
                                                        CommentsRecyclerView.this.getRootView().getViewTreeObserver().
                                                                removeOnGlobalLayoutListener(this);
                                                    }
                                                }
                                            }
                                    );
                                } else {
                                    scrollToBottomOnAllItemsBinded();
                                }
                            }
                        }

                        // writeCommentOnOpen is cleared after the first successful load, so later
                        // reloads triggered by setters or sending do not reopen the keyboard.
                        if (getWriteCommentOnOpen()) {
                            // Чтобы открывать редактор только один раз
                            writeCommentOnOpen = false;
                            if (editTextComment != null) {
                                openKeyboard(editTextComment);
                            }
                        }

                        // When the requested comment is among the loaded rows, the list is also
                        // scrolled to show it once its row is laid out. Its bottom is aligned with
                        // the viewport bottom.
                        if (getCommentId() != null && !getCommentId().isEmpty()) {
                            final Comment requestedComment = (Comment) IterableUtils.find(commentListItems,
                                    new Predicate<CommentListItem>() {
                                        @Override
                                        public boolean evaluate(final CommentListItem item) {
                                            return item instanceof Comment &&
                                                    ((Comment) item).getId().equals(getCommentId());
                                        }
                                    });
                            if (requestedComment != null) {

                                getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                if (requestedComment.getItemView() != null &&
                                                        requestedComment.getItemView().getHeight() != 0) {
                                                    post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scrollToCommentItem(requestedComment);
                                                        }
                                                    });
                                                    CommentsRecyclerView.this.getRootView().getViewTreeObserver().
                                                            removeOnGlobalLayoutListener(this);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }
                } else {
                    // Empty or failed load: a null tuple shows the loading-error text, an empty
                    // comment list shows the promo inviting a first comment. In both cases the
                    // list holds just that placeholder.
                    final List<CommentListItem> commentListItems = new LinkedList<>();
                    CommentsRecyclerViewAdapter.PlaceholderItem placeholderItem =
                            new CommentsRecyclerViewAdapter.PlaceholderItem();

                    if (commentsTuple == null) {
                        placeholderItem.setText(
                                LocalizationManager.getLocalizedString(
                                        LOCALIZATION_COMMENTS_KEY,
                                        LOCALIZATION_COMMENT_LOADING_ERROR));
                    } else {
                        placeholderItem.setText(
                                LocalizationManager.getLocalizedString(
                                        LOCALIZATION_COMMENTS_KEY,
                                        LOCALIZATION_COMMENT_PROMO));
                    }
                    commentListItems.add(placeholderItem);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                            mAdapter.setItems(commentListItems);
                        }
                    });

                    if (onCommentsLoadedClosure != null) {
                        onCommentsLoadedClosure.execute();
                    }
                }
            }
        });
    }

    // A button without a thread id pages the top-level list. A button with one pages inside a
    // reply thread.
    public void loadPreviousComments(final LoadMoreCommentsButton loadMoreCommentsButton) {
        if (loadMoreCommentsButton.getThreadId() == null) {
            loadOlderComments(loadMoreCommentsButton);
        } else {
            loadPreviousSecondComments(loadMoreCommentsButton);
        }
    }

    // Expands a reply thread upward. The button's row becomes a spinner at once, and when the
    // fetch succeeds the spinner is replaced by the fetched rows. On a failed fetch the original
    // button is put back at the same index.
    public void loadPreviousSecondComments(final LoadMoreCommentsButton loadMoreCommentsButton) {
        // The adapter index is taken from the button's current view, so the button must be bound
        // on screen when this is called.
        final int position = mLayoutManager.getPosition(loadMoreCommentsButton.getItemView());
        mAdapter.removeItem(position);
        mAdapter.addItem(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem(), position);

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CommentsTuple commentsTuple = CommentsManager.getInstance().getComments(
                        getSchemaId(),
                        getObjectId(),
                        loadMoreCommentsButton.getThreadId(),
                        loadMoreCommentsButton.getFirstCommentId(),
                        CommentsManager.Directions.Older);
                // An empty comment list yields no rows, which leaves the spinner in place.
                if (commentsTuple != null && commentsTuple.getComments() != null) {
                    final List<CommentListItem> commentListItems = prepareCommentListItems(commentsTuple);
                    if (commentListItems != null && commentListItems.size() > 0) {
                        // Removes the row at index 1 when it is a comment without a thread id, so
                        // a top-level comment in the fetched page does not enter the thread. A
                        // trailing ReplyButtonItem is also removed because the thread's existing
                        // reply button stays below.
                        if (commentListItems.size() > 1 && commentListItems.get(1) instanceof Comment &&
                                ((Comment) commentListItems.get(1)).getThreadId() == null) {
                            commentListItems.remove(1);
                        }

                        if (commentListItems.get(commentListItems.size() - 1) instanceof CommentsRecyclerViewAdapter.ReplyButtonItem) {
                            commentListItems.remove(commentListItems.size() - 1);
                        }

                        // When no older page is left, a HideSecondCommentsButton takes the top
                        // slot so the expanded thread can be collapsed again.
                        if (!(commentListItems.get(0) instanceof LoadMoreCommentsButton)) {
                            HideSecondCommentsButton hideSecondCommentsButton = new HideSecondCommentsButton();
                            hideSecondCommentsButton.setThreadId(loadMoreCommentsButton.getThreadId());
                            commentListItems.add(0, hideSecondCommentsButton);
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The animator is detached during the swap so removing the spinner
                                // and inserting the page happen without per-item animation. It is
                                // restored right after.
                                ItemAnimator itemAnimator = getItemAnimator();
                                setItemAnimator(null);
                                mAdapter.removeItem(position);
                                mAdapter.addItems(position, commentListItems);
                                setItemAnimator(itemAnimator);
                            }
                        });
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(position);
                            mAdapter.addItem(loadMoreCommentsButton, position);
                        }
                    });
                }
            }
        });
    }

    // Newer-direction paging always works inside a thread, because LoadMoreNewCommentsButton
    // exists only under threads.
    public void loadNextComments(final LoadMoreNewCommentsButton loadMoreNewCommentsButton) {
        loadNextSecondComments(loadMoreNewCommentsButton);
    }

    // Mirror of loadPreviousSecondComments for newer replies. It fetches after the button's
    // lastCommentId and splices the page in where the button was. On a failed fetch it restores
    // the button.
    public void loadNextSecondComments(final LoadMoreNewCommentsButton loadMoreNewCommentsButton) {
        final int position = mLayoutManager.getPosition(loadMoreNewCommentsButton.getItemView());
        mAdapter.removeItem(position);
        mAdapter.addItem(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem(), position);

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CommentsTuple commentsTuple = CommentsManager.getInstance().getComments(
                        getSchemaId(),
                        getObjectId(),
                        loadMoreNewCommentsButton.getThreadId(),
                        loadMoreNewCommentsButton.getLastCommentId(),
                        CommentsManager.Directions.Newer);
                if (commentsTuple != null && commentsTuple.getComments() != null) {
                    final List<CommentListItem> commentListItems = prepareCommentListItems(commentsTuple);
                    if (commentListItems != null && commentListItems.size() > 0) {
                        if (commentListItems.size() > 1 && commentListItems.get(1) instanceof Comment &&
                                ((Comment) commentListItems.get(1)).getThreadId() == null) {
                            commentListItems.remove(1);
                        }

                        // When more replies remain, a new load-more button is built from the last
                        // fetched reply. Otherwise the thread ends with a reply button for the
                        // parent, found in the adapter by the thread id of the row at index 1.
                        if (commentsTuple.getNextCount() > 0) {
                            Comment lastComment = commentsTuple.getComments().get(commentsTuple.getComments().size() - 1);
                            LoadMoreNewCommentsButton loadMoreNewComments = new LoadMoreNewCommentsButton();
                            loadMoreNewComments.setNextCount(commentsTuple.getNextCount());
                            if (lastComment != null) {
                                loadMoreNewComments.setLastCommentId(lastComment.getId());
                                loadMoreNewComments.setThreadId(lastComment.getThreadId());
                            }
                            commentListItems.add(loadMoreNewComments);
                        } else {
                            final Comment parentComment = (Comment) IterableUtils.find(mAdapter.getItems(),
                                    new Predicate<CommentListItem>() {
                                        @Override
                                        public boolean evaluate(CommentListItem item) {
                                            return item instanceof Comment &&
                                                    ((Comment) item).getId().equals(
                                                            ((Comment) commentListItems.get(1)).getThreadId());
                                        }
                                    });
                            commentListItems.add(new CommentsRecyclerViewAdapter.ReplyButtonItem(parentComment));
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                ItemAnimator itemAnimator = getItemAnimator();
                                setItemAnimator(null);
                                mAdapter.removeItem(position);
                                mAdapter.addItems(position, commentListItems);
                                setItemAnimator(itemAnimator);
                            }
                        });
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(position);
                            mAdapter.addItem(loadMoreNewCommentsButton, position);
                        }
                    });
                }
            }
        });
    }

    // Collapses an expanded thread back into a LoadMoreCommentsButton. It looks up the parent
    // comment by the button's thread id and does nothing if that comment is not in the list.
    public void hideSecondComments(final HideSecondCommentsButton hideSecondCommentsButton) {
        final Comment parentComment = (Comment) IterableUtils.find(mAdapter.getItems(), new Predicate<CommentListItem>() {
            @Override
            public boolean evaluate(CommentListItem object) {
                return object instanceof Comment &&
                        ((Comment) object).getId().equals(hideSecondCommentsButton.getThreadId());
            }
        });
        if (parentComment != null) {
            final int position = mLayoutManager.getPosition(hideSecondCommentsButton.getItemView());
            // The collapse range ends two rows before the first row outside the thread. Example:
            // hide button at 3 and thread end at 10 give lastPosition 8, previousCount 8 − 4 = 4,
            // and the new button resumes from the comment at 8. A thread running to the list end
            // gives Integer.MAX_VALUE, which is clamped to itemCount − 2.
            int lastPosition = getLastSecondCommentPosition(position, parentComment) - 2;
            if (lastPosition >= mAdapter.getItemCount()) {
                lastPosition = mAdapter.getItemCount() - 2;
            }
            final int previousCount = lastPosition - (position + 1);
            // The row at lastPosition is cast to Comment, so it must be a comment row.
            final String firstCommentId = ((Comment) mAdapter.getItems().get(lastPosition)).getId();
            final LoadMoreCommentsButton loadMoreCommentsButton = new LoadMoreCommentsButton();
            loadMoreCommentsButton.setPreviousCount(previousCount);
            loadMoreCommentsButton.setFirstCommentId(firstCommentId);
            loadMoreCommentsButton.setThreadId(parentComment.getId());

            // The rows from position to lastPosition are swapped for the new button with
            // animations off, as in the paging methods.
            ItemAnimator itemAnimator = getItemAnimator();
            setItemAnimator(null);
            mAdapter.removeItems(position, lastPosition);
            mAdapter.addItem(loadMoreCommentsButton, position);
            setItemAnimator(itemAnimator);
        }
    }

    // Pages the top-level list upward. The button at index 0 becomes a spinner, and the comment at
    // index 1 is the anchor fetched before. When the page arrives, the spinner is replaced by the
    // page, led by a new button if more remain. A failed fetch restores the original button.
    private void loadOlderComments(final LoadMoreCommentsButton loadMoreCommentsButton) {
        mAdapter.removeItem(0);
        mAdapter.addItem(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem(), 0);
        // Index 1 is read as a Comment, which holds while the list starts with the button followed
        // by the first top-level comment, as loadComments builds it.
        final Comment firstComment = (Comment) mAdapter.getItems().get(1);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CommentsTuple commentsTuple = CommentsManager.getInstance().getComments(
                        getSchemaId(), getObjectId(),
                        firstComment.getId(),
                        CommentsManager.Directions.Older);
                if (commentsTuple != null && commentsTuple.getComments() != null) {
                    final List<CommentListItem> commentListItems = prepareCommentListItems(commentsTuple);
                    if (commentListItems != null && commentListItems.size() > 0) {
                        if (commentsTuple.getPreviousCount() > 0) {
                            Comment lastComment = commentsTuple.getComments().get(0);
                            LoadMoreCommentsButton loadMoreCommentsButton = new LoadMoreCommentsButton();
                            loadMoreCommentsButton.setPreviousCount(commentsTuple.getPreviousCount());
                            if (lastComment != null) {
                                loadMoreCommentsButton.setFirstCommentId(lastComment.getId());
                            }
                            commentListItems.add(0, loadMoreCommentsButton);
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                ItemAnimator itemAnimator = getItemAnimator();
                                setItemAnimator(null);
                                mAdapter.removeItem(0);
                                mAdapter.addItems(0, commentListItems);
                                setItemAnimator(itemAnimator);
                            }
                        });
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(0);
                            mAdapter.addItem(loadMoreCommentsButton, 0);
                        }
                    });
                }
            }
        });
    }

    // Fetches the next page of top-level comments after the last one shown. The flag is cleared
    // first so the scroll listener does not fire again before this fetch completes. The scroll
    // permit taken by the listener is released here.
    private void loadNewerComments() {
        setAvailableLoadNewer(false);
        if (loadOnScrollSemaphore.availablePermits() == 0) {
            loadOnScrollSemaphore.release();
        }
        // lastPosition is the trailing spinner row that loadComments or an earlier page appended.
        // It is removed when the new rows arrive.
        final int lastPosition = mAdapter.getItems().size() - 1;
        Comment comment = null;
        // Walks backwards to the last top-level comment, skipping reply rows and buttons, because
        // paging continues from the top-level timeline. With none found, the task returns and the
        // spinner and cleared flag stay as they are.
        for (int i = lastPosition; i >= 0; i--) {
            CommentListItem item = mAdapter.getItems().get(i);
            if (item instanceof Comment && ((Comment) item).isFirstLevel()) {
                comment = (Comment) item;
                break;
            }
        }
        final Comment lastFirstLevelComment = comment;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (lastFirstLevelComment == null) {
                    return;
                }
                CommentsTuple commentsTuple = CommentsManager.getInstance().getComments(
                        getSchemaId(), getObjectId(),
                        lastFirstLevelComment.getId(),
                        CommentsManager.Directions.Newer);
                if (commentsTuple != null && commentsTuple.getComments() != null) {
                    final List<CommentListItem> commentListItems = prepareCommentListItems(commentsTuple);

                    if (commentListItems != null && commentListItems.size() > 0) {
                        // A further spinner and a re-armed flag are added only while the server
                        // still reports newer comments, so the last page ends the list without a
                        // spinner.
                        if (commentsTuple.getNextCount() > 0) {
                            setAvailableLoadNewer(true);
                            commentListItems.add(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem());
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.removeItem(lastPosition);
                                mAdapter.addItems(commentListItems);
                            }
                        });
                    }
                }
            }
        });
    }

    // Flattens comments and their embedded threads into adapter rows. For a comment A whose thread
    // has 2 older replies hidden, shown replies B and C, and no newer ones, the rows are A, a
    // load-more button for 2 starting at B, B, C, and a reply button for A. A thread whose comment
    // list is null adds no rows at all, not even a reply button. Returns null only for a null
    // tuple or list.
    @Nullable
    private List<CommentListItem> prepareCommentListItems(CommentsTuple commentsTuple) {
        final List<CommentListItem> commentListItems = new LinkedList<>();

        if (commentsTuple == null || commentsTuple.getComments() == null) {
            return null;
        }

        List<Integer> userIds = new LinkedList<>();
        for (Comment comment : commentsTuple.getComments()) {
            commentListItems.add(comment);
            if (!userIds.contains(comment.getUserId())) {
                userIds.add(comment.getUserId());
            }
            if (comment.getThread() != null && comment.getThread().getComments() != null) {
                if (comment.getThread().getPreviousCount() > 0) {
                    // The thread button copies the first shown reply's thread id, which later
                    // routes it to loadPreviousSecondComments instead of top-level paging.
                    Comment lastComment = comment.getThread().getComments().get(0);
                    LoadMoreCommentsButton loadMoreCommentsButton = new LoadMoreCommentsButton();
                    loadMoreCommentsButton.setPreviousCount(comment.getThread().getPreviousCount());
                    if (lastComment != null) {
                        loadMoreCommentsButton.setFirstCommentId(lastComment.getId());
                        loadMoreCommentsButton.setThreadId(lastComment.getThreadId());
                    }
                    commentListItems.add(loadMoreCommentsButton);
                }
                for (Comment childComment : comment.getThread().getComments()) {
                    commentListItems.add(childComment);
                    if (!userIds.contains(childComment.getUserId())) {
                        userIds.add(childComment.getUserId());
                    }
                }
                if (comment.getThread().getNextCount() > 0) {
                    Comment lastComment = comment.getThread().getComments().get(
                            comment.getThread().getComments().size() - 1);
                    LoadMoreNewCommentsButton loadMoreNewCommentsButton = new LoadMoreNewCommentsButton();
                    loadMoreNewCommentsButton.setNextCount(comment.getThread().getNextCount());
                    if (lastComment != null) {
                        loadMoreNewCommentsButton.setLastCommentId(lastComment.getId());
                        loadMoreNewCommentsButton.setThreadId(lastComment.getThreadId());
                    }
                    commentListItems.add(loadMoreNewCommentsButton);
                } else {
                    commentListItems.add(new CommentsRecyclerViewAdapter.ReplyButtonItem(comment));
                }
            }
        }
        // Author profiles for all distinct user ids in the page, replies included, are requested
        // in one call on the calling background thread.
        if (userIds.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(
                    userIds.toArray(new Integer[userIds.size()]));
        }

        return commentListItems;
    }

    // Reply from the context menu: it shows the reply panel with the author's name and keeps the
    // replied comment in view while the keyboard is open.
    public void reply(@Nonnull final Comment comment) {
        reply(comment, true);
    }

    // Arms a reply instead of sending it. It installs an onSendCommentClosure that the next
    // sendComment runs on a background thread, creating the comment with this comment's id as
    // parent.
    public void reply(@Nonnull final Comment comment, boolean withReplyPanel) {
        if (withReplyPanel) {
            // Falls back to the unknown-user title when the comment has no author profile.
            replyAuthorName.set(comment.getAuthorProfile() != null ?
                    comment.getAuthorProfile().getFirstName() :
                    UserProfileManager.getInstance().getUnknownUserTitle());
            showReplyPanel.set(true);
            scrollToPositionOnOpenKeyboard.setCommentListItem(comment);
            // This listener keeps scrolling to the replied comment whenever a layout pass finds
            // the keyboard open. It is removed on a successful send or by cancelReply.
            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(scrollToPositionOnOpenKeyboard);
        }
        if (editTextComment != null) {
            openKeyboard(editTextComment);
        }
        setOnSendCommentClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                showReplyPanel.set(false);
                showSendingIndicator.set(true);
                final Comment createdComment = CommentsManager.getInstance().createComment(
                        getSchemaId(), getObjectId(), comment.getId(), sendCommentText.get());
                // On success, the new reply goes right after the last row of the thread, as
                // computed by getLastSecondCommentPosition. When the thread runs to the end of the
                // list, that method returns Integer.MAX_VALUE and the reply is appended instead.
                if (createdComment != null) {
                    createdComment.setExpandOnBinding(true);
                    hideKeyboard();
                    getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(scrollToPositionOnOpenKeyboard);
                    CommentsManager.getInstance().increaseCommentsCount(getSchemaId(), getObjectId());
                    // The parent's adapter position is read from its current view, so the parent
                    // row must still be bound when the reply is sent.
                    final int lastSecondCommentPosition = getLastSecondCommentPosition(
                            mLayoutManager.getPosition(comment.getItemView()), comment);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (lastSecondCommentPosition >= mAdapter.getItemCount()) {
                                mAdapter.addItem(createdComment);
                            } else {
                                mAdapter.addItem(createdComment, lastSecondCommentPosition);
                            }
                            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            if (createdComment.getItemView() != null &&
                                                    createdComment.getItemView().getHeight() != 0) {
                                                scrollToCommentItem(createdComment);
                                                CommentsRecyclerView.this.getRootView().getViewTreeObserver().
                                                        removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    }
                            );
                        }
                    });
                    // The closure and draft are cleared only on success. After a failure the
                    // closure stays, so the next send retries as the same reply, and the panel
                    // reappears when it was used.
                    setOnSendCommentClosure(null);
                    sendCommentText.set(null);
                } else if (withReplyPanel) {
                    showReplyPanel.set(true);
                }
                showSendingIndicator.set(false);
            }
        });
    }

    // Abandons a pending reply: hides the keyboard, stops the keyboard scroll listener, clears the
    // panel and drops the closure and draft, so the next send creates a top-level comment.
    public void cancelReply() {
        hideKeyboard();
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(scrollToPositionOnOpenKeyboard);
        replyAuthorName.set("");
        showReplyPanel.set(false);
        setOnSendCommentClosure(null);
        sendCommentText.set(null);
    }

    // Opens the edit screen modally with the comment's id and current text as JSON parameters. The
    // EditCommentActor is created and presented from a background thread.
    public void edit(@Nonnull final Comment comment) {
        hideKeyboard();
        scrollToCommentItem(comment);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("commentId", comment.getId());
                configurationParamsJson.addProperty("commentText", comment.getText());
                BaseNavigationActor editActor = NavigationActorUtils.getNavigationActor(
                        new ActorConfiguration() {{
                            setName(EditCommentActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }});
                ((EditCommentActor) editActor).setOnCommentSavedClosure(
                        new ExecuteWithParamOnViewClosure<String>() {
                            @Override
                            public void execute(@Nullable String editedText) {
                                final int position = mLayoutManager.getPosition(comment.getItemView());
                                comment.setText(editedText);
                                comment.setExpandOnBinding(true);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyItemChanged(position);
                                    }
                                });
                            }
                        });
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().
                        presentModalActor(editActor);
            }
        });
    }

    // Blocking delete on the calling thread. The context menu runs it in the background. On
    // success the row stays in the list with its deleted flag set and is rebound in place. On
    // failure only the indicator is reset.
    public void delete(@Nonnull final Comment comment) {
        showDeletingIndicator.set(true);
        // The position is read before the server call, while the row's view is known to be bound.
        final int position = mLayoutManager.getPosition(comment.getItemView());
        if (CommentsManager.getInstance().deleteComment(comment.getId())) {
            showDeletingIndicator.set(false);
            comment.setDeleted(true);
            post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(position);
                }
            });
        } else {
            showDeletingIndicator.set(false);
        }
    }

    // Called for the send action. The semaphore makes the checks and the clearing of
    // allowSendComment one step, so two quick taps submit once: the second sees allowSendComment
    // false and returns.
    public void sendComment() {
        try {
            sendCommentSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (sendCommentText.get() == null || sendCommentText.get().isEmpty() ||
                !allowSendComment.get()) {
            if (sendCommentSemaphore.availablePermits() == 0) {
                sendCommentSemaphore.release();
            }
            return;
        }
        allowSendComment.set(false);
        if (sendCommentSemaphore.availablePermits() == 0) {
            sendCommentSemaphore.release();
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // A pending reply closure takes over the whole send, including indicators and
                // cleanup.
                if (getOnSendCommentClosure() != null) {
                    getOnSendCommentClosure().execute();
                    return;
                }

                hideKeyboard();
                showSendingIndicator.set(true);
                final Comment comment = CommentsManager.getInstance().createComment(
                        getSchemaId(), getObjectId(), null, sendCommentText.get());
                if (comment != null) {
                    CommentsManager.getInstance().increaseCommentsCount(getSchemaId(), getObjectId());
                    sendCommentText.set(null);
                    // When newer pages are still unloaded, appending would leave a gap, so the
                    // list is cleared and reloaded from the newest comments, which then scrolls to
                    // the bottom. Otherwise the new comment is appended directly.
                    if (isAvailableLoadNewer()) {
                        setAvailableLoadNewer(false);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.clearChildItems();
                            }
                        });
                        loadComments(true);
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                int position = mAdapter.getItemCount();
                                // A lone promo or error placeholder is replaced by the first
                                // comment instead of staying above it.
                                if (mAdapter.getItemCount() == 1 &&
                                        mAdapter.getItems().get(0) instanceof CommentsRecyclerViewAdapter.PlaceholderItem) {
                                    mAdapter.removeItem(0);
                                    position = 0;
                                }
                                comment.setExpandOnBinding(true);
                                mAdapter.addItem(comment, position);
                                scrollToBottomOnAllItemsBinded();
                            }
                        });
                    }
                }
                showSendingIndicator.set(false);
            }
        });
    }

    // Scrolls to the last row only after a layout pass in which every adapter item has a bound
    // view with non-zero height, because the scroll offset depends on final row sizes. The
    // listener stays registered until that happens.
    private void scrollToBottomOnAllItemsBinded() {
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (IterableUtils.matchesAll(mAdapter.getItems(),
                                new Predicate<CommentListItem>() {
                                    @Override
                                    public boolean evaluate(CommentListItem object) {
                                        return object.getItemView() != null &&
                                                object.getItemView().getHeight() != 0;
                                    }
                                })) {
                            scrollToCommentItem(mAdapter.getItems().get(
                                    mAdapter.getItemCount() - 1));
                            CommentsRecyclerView.this.getRootView().getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
    }

    // Flips the current user's like on a comment. The semaphore covers checking and starting the
    // task, and taps while a toggle is still running are dropped. The permit is released once the
    // task starts, so a waiting caller then sees an unfinished future and returns.
    public void toggleLikeState(final Comment comment) {
        try {
            toggleLikeSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (toggleLikeFuture != null && !toggleLikeFuture.isDone()) {
            if (toggleLikeSemaphore.availablePermits() == 0) {
                toggleLikeSemaphore.release();
            }
            return;
        }
        toggleLikeFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (toggleLikeSemaphore.availablePermits() == 0) {
                    toggleLikeSemaphore.release();
                }
                // Rating 0 means not liked. Liking sends 1 and, only when the server confirms,
                // sets rating 1 and raises the count, for example 4 to 5. Unliking sends null,
                // sets rating 0 and lowers the count without going below 0.
                if (comment.getLikes() == null) {
                    comment.setLikes(new Like());
                }
                Like like = comment.getLikes();
                if (like.getRating() == 0) {
                    if (CommentsManager.getInstance().setLike(getSchemaId(), getObjectId(),
                            comment.getId(), 1)) {
                        like.setRating(1);
                        like.setCount(like.getCount() + 1);
                    }
                } else {
                    if (CommentsManager.getInstance().setLike(getSchemaId(), getObjectId(),
                            comment.getId(), null)) {
                        comment.getLikes().setRating(0);
                        if (like.getCount() > 0){
                            like.setCount(like.getCount() - 1);
                        }
                    }
                }
                comment.setLikes(like);
            }
        });
    }

    // Needs setNavigationActor to have been called, since the profile page is pushed on that
    // actor's navigation controller.
    public void openAuthorProfile(final Comment comment) {
        ContactsPageActor.navigate(getNavigationActor().getNavigationController(),
                comment.getAuthorProfile());
    }

    // Returns the index of the first row after position that leaves the thread: a comment with
    // another or no thread id, or a ReplyButtonItem. The thread id is the parent's own id for a
    // top-level comment and its threadId for a reply. Example: parent at 2, replies at 3 and 4,
    // reply button at 5 gives 5. Returns Integer.MAX_VALUE when the list ends first.
    private int getLastSecondCommentPosition(int position, @Nonnull Comment parentComment) {
        boolean isFound = false;
        int lastPosition = 0;
        String threadId = parentComment.getThreadId() == null || parentComment.getThreadId().isEmpty() ?
                parentComment.getId() :
                parentComment.getThreadId();
        for (int i = position + 1; i < mAdapter.getItemCount() && !isFound; i++) {
            CommentListItem item = mAdapter.getItems().get(i);
            if (item instanceof Comment) {
                String threadIdChild = ((Comment) item).getThreadId();
                if (threadIdChild == null || !threadIdChild.equals(threadId)) {
                    lastPosition = i;
                    isFound = true;
                }
            } else if (item instanceof CommentsRecyclerViewAdapter.ReplyButtonItem) {
                lastPosition = i;
                isFound = true;
            }
        }

        return isFound ? lastPosition : Integer.MAX_VALUE;
    }


    private void scrollToCommentItem(@Nonnull final CommentListItem item) {
        scrollToCommentItem(item, false);
    }

    /**
     * Выполнит скроллинг к комментарию
     *
     * @param item        - комментарий, к которому нужно прокрутить
     * @param topInScreen - прокрутить так, чтобы верх комментария оказался вверху видимой области
     */
    private void scrollToCommentItem(final @Nonnull CommentListItem item, boolean topInScreen) {
        // With a parent NestedScrollView, the target is remembered in the global-layout listener,
        // re-registered so that only one target is active. Later layout passes then correct the
        // position while rows above still change height. Without a parent, the RecyclerView
        // scrolls to the row's adapter position.
        if (mParentNestedScrollView != null) {
            Integer commentScroll = getScrollYForComment(item, topInScreen);

            mParentNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(
                    scrollToPositionOnGlobalLayoutListener);
            scrollToPositionOnGlobalLayoutListener.setCommentListItem(item);
            scrollToPositionOnGlobalLayoutListener.setTopInScreen(topInScreen);
            mParentNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    scrollToPositionOnGlobalLayoutListener);
            // When the row has no bound view yet, no offset can be computed, so only the listener
            // is armed.
            if (commentScroll != null) {
                mParentNestedScrollView.scrollTo(0, commentScroll);
            }
        } else if (item.getItemView() != null) {
            scrollToPosition(mLayoutManager.getPosition(item.getItemView()));
        }
    }

    // Converts the row's top inside the RecyclerView into a scroll Y of the parent, taking the
    // RecyclerView to end at the bottom of the scroll content. Example: content 3000, list 2000,
    // row top 500 gives 1500 in top mode. With viewport 800 and row height 200, bottom mode gives
    // 900, placing the row's bottom at the viewport bottom.
    @Nullable
    private Integer getScrollYForComment(@Nonnull final CommentListItem item, boolean topInScreen) {
        if (item.getItemView() != null) {
            int mContentHeight = mParentNestedScrollView.getChildAt(0).getMeasuredHeight();
            int mRecyclerViewHeight = mLayoutManager.getHeight();
            int viewPosition = item.getItemView().getTop();
            int mVisibleRectHeight = mParentNestedScrollView.getMeasuredHeight();

            if (topInScreen) {
                return mContentHeight - mRecyclerViewHeight + viewPosition;
            } else {
                return mContentHeight - mRecyclerViewHeight - mVisibleRectHeight +
                        viewPosition +
                        item.getItemView().getMeasuredHeight();
            }
        }
        return null;
    }

    // Always posted, so it can be called from any thread. Showing replaces the list with a single
    // spinner. Hiding clears the list only when it still holds just that spinner, leaving loaded
    // rows intact.
    private void showLoading(final boolean showLoading) {
        post(new Runnable() {
            @Override
            public void run() {
                if (showLoading) {
                    final List<CommentListItem> commentListItems = new LinkedList<>();
                    commentListItems.add(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem());
                    mAdapter.setItems(commentListItems);
                } else if (mAdapter.getItemCount() == 1 &&
                        mAdapter.getItems().get(0) instanceof CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem) {
                    mAdapter.clearChildItems();
                }
            }
        });
    }

    // Setting any of the ids reloads. Binding several ids in turn starts one load per setter once
    // the required ids are present.
    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
        loadComments();
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
        loadComments();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setAvailableLoadNewer(boolean availableLoadNewer) {
        this.availableLoadNewer = availableLoadNewer;
    }

    public boolean isAvailableLoadNewer() {
        return availableLoadNewer;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
        loadComments();
    }

    // Also reloads, so the flag takes effect on the next fetch.
    public void setWriteCommentOnOpen(boolean writeCommentOnOpen) {
        this.writeCommentOnOpen = writeCommentOnOpen;
        loadComments();
    }

    public Boolean getWriteCommentOnOpen() {
        if (writeCommentOnOpen == null) {
            writeCommentOnOpen = false;
        }
        return writeCommentOnOpen;
    }

    // enabledForItem defaults to true when unset, so an unset value does not block loading.
    public Boolean getEnabledForItem() {
        if (enabledForItem == null) {
            enabledForItem = true;
        }
        return enabledForItem;
    }

    // Unlike the id setters, this does not reload. A value set later takes effect on the next
    // load.
    public void setEnabledForItem(Boolean enabledForItem) {
        this.enabledForItem = enabledForItem;
    }

    public String getCommentId() {
        return commentId;
    }

    // The accent color is copied into the observable field once, when the actor is set.
    public void setNavigationActor(@Nonnull BaseNavigationActor navigationActor) {
        this.navigationActor = navigationActor;
        accentColor.set(navigationActor.getAccentColor());
    }

    public BaseNavigationActor getNavigationActor() {
        return navigationActor;
    }

    public void setContextMenuItem(Comment item) {
        contextMenuItem = item;
    }

    public Comment getContextMenuItem() {
        return contextMenuItem;
    }

    public void setOnSendCommentClosure(ExecuteOnViewClosure onSendCommentClosure) {
        this.onSendCommentClosure = onSendCommentClosure;
    }

    public ExecuteOnViewClosure getOnSendCommentClosure() {
        return onSendCommentClosure;
    }

    // Keeps allowSendComment equal to whether the draft is non-empty. Clearing the draft with null
    // after a send also disables the send button.
    private Observable.OnPropertyChangedCallback createCommentCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            String text = sendCommentText.get();
            if (text != null && !text.isEmpty()) {
                allowSendComment.set(true);
            } else {
                allowSendComment.set(false);
            }
        }
    };

    // Does nothing when the input service or the view is missing.
    private void openKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) return;

        // Фокус и клавиатура — в главном потоке, метод может вызываться из фонового
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    // May return null when no XML attribute or binding set it. loadComments compares it with
    // Boolean.TRUE.
    public Boolean getScrollToCommentOnOpen() {
        return scrollToCommentOnOpen;
    }

    public void setScrollToCommentOnOpen(Boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    // Hides the soft keyboard from whichever EditText holds focus, preferring the comment field.
    // It is called from background tasks, so the focus clear is posted to the main looper. Without
    // a focused EditText, this view's window token is used.
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        View currentFocus;
        if (editTextComment != null && editTextComment.hasFocus()) {
            currentFocus = editTextComment;
        } else {
            currentFocus = this.getRootView().findFocus();
        }
        if (currentFocus instanceof EditText) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);

            final View resetFocusView = currentFocus;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetFocusView.clearFocus();
                }
            });
        } else {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    // Checks this view and its direct parent only. Ancestors higher up are not considered.
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE &&
                (getParent() == null ||
                 !(getParent() instanceof View) ||
                 ((View) getParent()).getVisibility() == View.VISIBLE);
    }

    public void setOnCommentsLoadedClosure(ExecuteOnViewClosure onCommentsLoadedClosure) {
        this.onCommentsLoadedClosure = onCommentsLoadedClosure;
    }

    // Re-applies the scroll to the remembered row on every layout pass where the parent's scroll Y
    // differs from the computed target. This follows rows that move as images or text finish
    // laying out. A user touch on the parent removes it.
    private class ScrollToPositionOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private CommentListItem commentListItem;
        private boolean topInScreen = false;

        @Override
        public void onGlobalLayout() {
            if (getRootView() != null) {
                Integer commentScroll = getScrollYForComment(commentListItem, topInScreen);
                if (commentScroll != null && mParentNestedScrollView.getScrollY() != commentScroll) {
                    scrollToCommentItem(commentListItem, topInScreen);
                }
            }
        }

        public void setCommentListItem(CommentListItem commentListItem) {
            this.commentListItem = commentListItem;
        }

        public void setTopInScreen(boolean topInScreen) {
            this.topInScreen = topInScreen;
        }
    }

    // Treats the keyboard as open when the scroll view is shorter than the root height divided by
    // a resource divider. With a root height of 1800 and a divider of 2, any height under 900
    // counts. While open, it scrolls to the reply target on each layout pass.
    private class ScrollToPositionOnKeyboardOpenedListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private CommentListItem commentListItem;

        @Override
        public void onGlobalLayout() {
            if (getRootView() != null && mParentNestedScrollView != null) {
                int mScrollViewHeight = mParentNestedScrollView.getHeight();
                int keyboardDetectDivider = getResources().
                        getInteger(R.integer.bna_open_keyboard_detect_divider);
                if (mScrollViewHeight < getRootView().getHeight() / keyboardDetectDivider) {
                    scrollToCommentItem(commentListItem);
                }
            }
        }

        public void setCommentListItem(CommentListItem commentListItem) {
            this.commentListItem = commentListItem;
        }
    }
}
