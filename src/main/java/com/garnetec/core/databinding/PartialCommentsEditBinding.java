/*
 * Keeps a comment-editing panel (text box, send button, reply panel, sending indicator) in step
 * with the observable fields of a CommentsRecyclerView and with whether comments are enabled for
 * the bound item. Setters and observable callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes those bits and recomputes and writes only the views whose
 * masks they hit. The reverse direction runs through editCommentTextListener, which copies typed
 * text into commentsView.sendCommentText. The two click listeners forward to
 * _internalCallbackOnClick, which calls sendComment or cancelReply on whatever commentsView is
 * current at click time.
 */
package com.garnetec.core.databinding;

import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;

@SuppressWarnings("all")
public class PartialCommentsEditBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the three views looked up by resource id to slots 9, 10 and 11 of the array that
     * mapBindings fills; slots 0 to 8 are found by their layout tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_sending_panel, 9);
        sViewsWithIds.put(R.id.progress_item_loading, 10);
        sViewsWithIds.put(R.id.frame_send_comment_shadow, 11);
    }
    /**
     * Each view field is filled from a fixed slot of the bindings array in the constructor, so
     * slot numbers there and in sViewsWithIds must agree with the layout.
     */
    @NonNull
    public final android.widget.EditText edittextComment;
    @NonNull
    public final android.widget.RelativeLayout frameSendComment;
    @NonNull
    public final android.widget.FrameLayout frameSendCommentButton;
    @NonNull
    public final android.view.View frameSendCommentShadow;
    @NonNull
    private final android.widget.ImageView sendCommentIcon;
    @NonNull
    public final android.widget.ProgressBar progressItemLoading;
    @NonNull
    public final android.widget.RelativeLayout relativeCancelReplyButton;
    @NonNull
    public final android.widget.RelativeLayout relativeReplyPanel;
    @NonNull
    public final android.widget.RelativeLayout relativeSendingIndicator;
    @NonNull
    public final android.widget.RelativeLayout relativeSendingPanel;
    @NonNull
    public final android.widget.TextView textReplyAuthorName;
    @NonNull
    public final android.widget.TextView textSendingIndicator;
    /**
     * The listener stored here is built with source id 2 and is set on the send button, so a click
     * on it reaches the sendComment branch of _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * The listener stored here is built with source id 1 and is set on the cancel-reply button, so
     * a click on it reaches the cancelReply branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Read only in executeBindings, where it decides through CommentsManager whether the send
     * panel may be shown.
     */
    @Nullable
    private com.garnetec.core.dal.dto.DataBaseItem mItem;
    @Nullable
    private com.garnetec.core.controls.comments.CommentsRecyclerView mCommentsView;
    /**
     * Attached once, on the initial pass, as the after-change hook of the EditText. Setting
     * sendCommentText fires case 2 of onFieldChange, which marks 0x4 and rebinds. The rebind
     * passes the same text back through TextViewBindingAdapter.setText, which leaves the view
     * alone when the text is unchanged, so the round trip stops there. A null commentsView or null
     * field drops the edit.
     */
    private android.databinding.InverseBindingListener editCommentTextListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the edited text back into commentsView.sendCommentText
            String callbackArg = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextComment);
            // localize variables for thread safety
            // commentsView
            com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
            // commentsView.sendCommentText
            android.databinding.ObservableField<java.lang.String> commentsViewSendCommentText = null;
            // commentsView != null
            boolean commentsViewJavaLangObjectNull = false;
            // commentsView.sendCommentText != null
            boolean commentsViewSendCommentTextJavaLangObjectNull = false;

            commentsViewJavaLangObjectNull = (commentsView) != (null);
            if (commentsViewJavaLangObjectNull) {

                commentsViewSendCommentText = commentsView.sendCommentText;

                commentsViewSendCommentTextJavaLangObjectNull = (commentsViewSendCommentText) != (null);
                if (commentsViewSendCommentTextJavaLangObjectNull) {

                    commentsViewSendCommentText.set(((java.lang.String) (callbackArg)));
                }
            }
        }
    };
    /**
     * Pending-change bits, one per entry of the flag mapping at the end of the class, guarded by
     * this. It starts with every bit set and is narrowed to 0x400 by the invalidateAll call in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public PartialCommentsEditBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of observable slots, matching the localFieldId cases 0 to 7 of
        // onFieldChange and the slots passed to updateRegistration.
        super(bindingComponent, root, 8);
        // 12 slots in all: the nine tagged views plus the three found through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);

        this.edittextComment = (android.widget.EditText) bindings[6];
        // Clears the lookup tag once the view is held in a field; the views in slots 9 to 11 were
        // found by id, so their tags are left as they are.
        this.edittextComment.setTag(null);
        this.frameSendComment = (android.widget.RelativeLayout) bindings[0];
        this.frameSendComment.setTag(null);
        this.frameSendCommentButton = (android.widget.FrameLayout) bindings[7];
        this.frameSendCommentButton.setTag(null);
        this.frameSendCommentShadow = (android.view.View) bindings[11];
        this.sendCommentIcon = (android.widget.ImageView) bindings[8];
        this.sendCommentIcon.setTag(null);
        this.progressItemLoading = (android.widget.ProgressBar) bindings[10];
        this.relativeCancelReplyButton = (android.widget.RelativeLayout) bindings[5];
        this.relativeCancelReplyButton.setTag(null);
        this.relativeReplyPanel = (android.widget.RelativeLayout) bindings[3];
        this.relativeReplyPanel.setTag(null);
        this.relativeSendingIndicator = (android.widget.RelativeLayout) bindings[1];
        this.relativeSendingIndicator.setTag(null);
        this.relativeSendingPanel = (android.widget.RelativeLayout) bindings[9];
        this.textReplyAuthorName = (android.widget.TextView) bindings[4];
        this.textReplyAuthorName.setTag(null);
        this.textSendingIndicator = (android.widget.TextView) bindings[2];
        this.textSendingIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves only the initial-binding bit set, so the first pass writes every view and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x400 sits inside every mask that executeBindings tests (0x700, 0x6ff, 0x601
                // to 0x680, and 0x400 itself), so one call forces a full pass.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After the constructor this is true until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 25 routes to setItem and 15 to setCommentsView; any other id is reported
        // back as not handled.
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.DataBaseItem) variable);
        }
        else if (15 == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.DataBaseItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x100 falls only inside mask 0x700, so the next pass recomputes comment
            // enablement and the send panel's visibility without re-reading any observable.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.DataBaseItem getItem() {
        return mItem;
    }
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            // Bit 0x200 is in every mask from 0x601 to 0x700, because each observable is read off
            // commentsView. A new view therefore re-registers all eight fields and re-reads every
            // value.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.controls.comments.CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Returning true
        // tells the base class that a rebind is needed, and returning false means the change is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentsViewReplyAuthorName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCommentsViewShowReplyPanel((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeCommentsViewSendCommentText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeCommentsViewAllowSendComment((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeCommentsViewShowSendingIndicator((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeCommentsViewAccentColor((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeCommentsViewSendCommentHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeCommentsViewSendingIndicatorText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentsViewReplyAuthorName(android.databinding.ObservableField<java.lang.String> CommentsViewReplyAuthorName, int fieldId) {
        // ObservableField reports a change of its value with field id 0. Any other id is ignored
        // and returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewShowReplyPanel(android.databinding.ObservableField<java.lang.Boolean> CommentsViewShowReplyPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewSendCommentText(android.databinding.ObservableField<java.lang.String> CommentsViewSendCommentText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewAllowSendComment(android.databinding.ObservableField<java.lang.Boolean> CommentsViewAllowSendComment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewShowSendingIndicator(android.databinding.ObservableField<java.lang.Boolean> CommentsViewShowSendingIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewAccentColor(android.databinding.ObservableField<java.lang.Integer> CommentsViewAccentColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewSendCommentHint(android.databinding.ObservableField<java.lang.String> CommentsViewSendCommentHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewSendingIndicatorText(android.databinding.ObservableField<java.lang.String> CommentsViewSendingIndicatorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Works on a local copy of the flags, and the local copy also gets extra derived bits from
        // 0x800 upward that are never stored back.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change arriving while views are being written sets
            // fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        DataBaseItem item = mItem;
        CommentsRecyclerView commentsView = mCommentsView;
        boolean commentsEnabled = false;
        String commentsViewReplyAuthorName = null;
        String commentsViewSendCommentText = null;
        String commentsViewSendCommentHint = null;
        String commentsViewSendingIndicatorText = null;
        Boolean commentsViewAllowSendComment = null;
        Integer commentsViewAccentColor = null;
        int replyPanelVisibility = 0;
        int sendingIndicatorVisibility = 0;
        float sendButtonAlpha = 0.0f;
        boolean commentsViewIsVisible = false;
        int sendPanelVisibility = 0;

        // Runs when item, commentsView or the initial bit changed. For example, after setItem
        // alone dirtyFlags is 0x100: 0x100 & 0x700 is nonzero, so this block runs, while 0x100 &
        // 0x6ff is zero, so no observable is touched.
        if ((dirtyFlags & 0x700L) != 0) {
            String itemCollectionName = null;
            CommentingItem commentingItem = null;
            // With a null item, both arguments passed to isEnabledForCollectionAndItem are null,
            // and the outcome is left to CommentsManager.
            if (item != null) {
                itemCollectionName = item.getCollectionName();
                commentingItem = (CommentingItem) item;
            }
            commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, commentingItem);
            if ((dirtyFlags & 0x700L) != 0) {
                // Records the outcome as 0x1000 or 0x800 in the local copy only; of the two, only
                // 0x1000 is read later, to gate the isVisible call.
                if (commentsEnabled) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        }
        // Mask 0x6ff covers the eight observable bits plus commentsView and initial, so a change
        // to item alone skips all of this.
        if ((dirtyFlags & 0x6ffL) != 0) {

            if ((dirtyFlags & 0x601L) != 0) {
                ObservableField<String> replyAuthorName = null;
                if (commentsView != null) {
                    replyAuthorName = commentsView.replyAuthorName;
                }
                // Slot 0 is tied to case 0 of onFieldChange. Registering null when there is no
                // commentsView drops any listener held on a previous view's field.
                updateRegistration(0, replyAuthorName);
                if (replyAuthorName != null) {
                    commentsViewReplyAuthorName = replyAuthorName.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableField<Boolean> showReplyPanel = null;
                if (commentsView != null) {
                    showReplyPanel = commentsView.showReplyPanel;
                }
                updateRegistration(1, showReplyPanel);
                // A missing field or a null value unboxes to false, which hides the reply panel
                // with GONE.
                boolean showReplyPanelValue = safeUnbox(showReplyPanel != null ? showReplyPanel.get() : null);
                if ((dirtyFlags & 0x602L) != 0) {
                    if (showReplyPanelValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                replyPanelVisibility = showReplyPanelValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableField<String> sendCommentText = null;
                if (commentsView != null) {
                    sendCommentText = commentsView.sendCommentText;
                }
                updateRegistration(2, sendCommentText);
                if (sendCommentText != null) {
                    commentsViewSendCommentText = sendCommentText.get();
                }
            }
            // allowSendComment and accentColor share one block because both feed setAccentActive,
            // so a change to either (0x8 or 0x20) re-reads both.
            if ((dirtyFlags & 0x628L) != 0) {
                ObservableField<Boolean> allowSendComment = null;
                ObservableField<Integer> accentColor = null;
                if (commentsView != null) {
                    allowSendComment = commentsView.allowSendComment;
                    accentColor = commentsView.accentColor;
                }
                updateRegistration(3, allowSendComment);
                updateRegistration(5, accentColor);
                if (allowSendComment != null) {
                    commentsViewAllowSendComment = allowSendComment.get();
                }
                if (accentColor != null) {
                    commentsViewAccentColor = accentColor.get();
                }
                boolean allowSendCommentValue = safeUnbox(commentsViewAllowSendComment);
                if ((dirtyFlags & 0x628L) != 0) {
                    if (allowSendCommentValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Example: a null or false allowSendComment gives alpha 0.3f and true gives 1.0f.
                // The raw Boolean and colour are still passed on below, possibly null.
                sendButtonAlpha = allowSendCommentValue ? 1.0f : 0.3f;
            }
            if ((dirtyFlags & 0x610L) != 0) {
                ObservableField<Boolean> showSendingIndicator = null;
                if (commentsView != null) {
                    showSendingIndicator = commentsView.showSendingIndicator;
                }
                updateRegistration(4, showSendingIndicator);
                // Same rule as the reply panel: a null field or null value means the indicator is
                // GONE.
                boolean showSendingIndicatorValue = safeUnbox(showSendingIndicator != null ? showSendingIndicator.get() : null);
                sendingIndicatorVisibility = showSendingIndicatorValue ? android.view.View.VISIBLE : android.view.View.GONE;
                if ((dirtyFlags & 0x610L) != 0) {
                    if (showSendingIndicatorValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableField<String> sendCommentHint = null;
                if (commentsView != null) {
                    sendCommentHint = commentsView.sendCommentHint;
                }
                updateRegistration(6, sendCommentHint);
                if (sendCommentHint != null) {
                    commentsViewSendCommentHint = sendCommentHint.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableField<String> sendingIndicatorText = null;
                if (commentsView != null) {
                    sendingIndicatorText = commentsView.sendingIndicatorText;
                }
                updateRegistration(7, sendingIndicatorText);
                if (sendingIndicatorText != null) {
                    commentsViewSendingIndicatorText = sendingIndicatorText.get();
                }
            }
        }
        // the view is asked for its visibility only when comments are enabled
        if ((dirtyFlags & 0x1000L) != 0 && commentsView != null) {
            commentsViewIsVisible = commentsView.isVisible();
        }
        // When comments are disabled, the visibility is forced false whatever isVisible returned.
        // The panel shows only when the item is enabled and commentsView is non-null and visible.
        // For example, enabled with a null commentsView keeps the false default. isVisible is
        // asked again only on passes that hit 0x700.
        if ((dirtyFlags & 0x700L) != 0) {
            if (!commentsEnabled) {
                commentsViewIsVisible = false;
            }
            if ((dirtyFlags & 0x700L) != 0) {
                if (commentsViewIsVisible) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            sendPanelVisibility = commentsViewIsVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The write phase touches only the groups whose masks hit, so views tied to unchanged
        // values are not written again.
        if ((dirtyFlags & 0x640L) != 0) {
            this.edittextComment.setHint(commentsViewSendCommentHint);
        }
        // Writes the model text into the box; together with editCommentTextListener this makes the
        // text two-way.
        if ((dirtyFlags & 0x604L) != 0) {
            TextViewBindingAdapter.setText(this.edittextComment, commentsViewSendCommentText);
        }
        // Runs only on the initial pass. The listeners read mCommentsView at event time, so a
        // later setCommentsView does not need them reattached.
        if ((dirtyFlags & 0x400L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.edittextComment, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editCommentTextListener);
            this.frameSendCommentButton.setOnClickListener(mCallback1);
            this.relativeCancelReplyButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            this.frameSendComment.setVisibility(sendPanelVisibility);
        }
        if ((dirtyFlags & 0x628L) != 0) {
            // Receives the raw allowSendComment and accentColor values, possibly null, along with
            // the alpha derived above.
            BindingAdapters.setAccentActive(this.sendCommentIcon, commentsViewAllowSendComment, sendButtonAlpha, commentsViewAccentColor);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            this.relativeReplyPanel.setVisibility(replyPanelVisibility);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            this.relativeSendingIndicator.setVisibility(sendingIndicatorVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            TextViewBindingAdapter.setText(this.textReplyAuthorName, commentsViewReplyAuthorName);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            TextViewBindingAdapter.setText(this.textSendingIndicator, commentsViewSendingIndicatorText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each listener in the constructor: 1 for the cancel-reply
        // button, 2 for the send button. A null commentsView makes the click do nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // commentsView
                com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
                // commentsView != null
                boolean commentsViewJavaLangObjectNull = false;

                commentsViewJavaLangObjectNull = (commentsView) != (null);
                if (commentsViewJavaLangObjectNull) {

                    commentsView.cancelReply();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // commentsView
                com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
                // commentsView != null
                boolean commentsViewJavaLangObjectNull = false;

                commentsViewJavaLangObjectNull = (commentsView) != (null);
                if (commentsViewJavaLangObjectNull) {

                    commentsView.sendComment();
                }
                break;
            }
        }
    }
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the overload below inflates through DataBindingUtil,
        // which may attach the root to the given parent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialCommentsEditBinding>inflate(inflater, R.layout.partial_comments_edit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root tag check applies here
        // too.
        return bind(inflater.inflate(R.layout.partial_comments_edit, null, false), bindingComponent);
    }
    @NonNull
    public static PartialCommentsEditBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialCommentsEditBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag; any other view, including one with no tag, is
        // rejected with a RuntimeException.
        if (!"layout/partial_comments_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialCommentsEditBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): commentsView.replyAuthorName
        flag 1 (0x2L): commentsView.showReplyPanel
        flag 2 (0x4L): commentsView.sendCommentText
        flag 3 (0x8L): commentsView.allowSendComment
        flag 4 (0x10L): commentsView.showSendingIndicator
        flag 5 (0x20L): commentsView.accentColor
        flag 6 (0x40L): commentsView.sendCommentHint
        flag 7 (0x80L): commentsView.sendingIndicatorText
        flag 8 (0x100L): item
        flag 9 (0x200L): commentsView
        flag 10 (0x400L): initial binding
        flag 11 (0x800L): comments disabled for item
        flag 12 (0x1000L): comments enabled for item
        flag 13 (0x2000L): !allowSendComment
        flag 14 (0x4000L): allowSendComment
        flag 15 (0x8000L): !showReplyPanel
        flag 16 (0x10000L): showReplyPanel
        flag 17 (0x20000L): !showSendingIndicator
        flag 18 (0x40000L): showSendingIndicator
        flag 19 (0x80000L): send panel hidden
        flag 20 (0x100000L): send panel visible
    flag mapping end*/
}
