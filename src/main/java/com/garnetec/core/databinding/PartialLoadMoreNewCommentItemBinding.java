/*
 * Binds a row showing a "load newer comments" label to a LoadMoreNewCommentsButton and forwards
 * clicks on the row to a CommentsRecyclerView. Setters record their variable and a dirty bit, then
 * request a rebind. executeBindings takes and clears the bits under the lock and updates only the
 * views those bits cover. The label tracks the button when it is replaced and when it reports a
 * whole-object change through observer slot 0. A click reads both fields at that moment and calls
 * loadNextComments, so clicks are ignored until a recycler view is set.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.app.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;

public class PartialLoadMoreNewCommentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView textAuthorName;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    @Nullable
    private LoadMoreNewCommentsButton mCommentItem;
    @Nullable
    private CommentsRecyclerView mCommentsRecyclerView;
    /**
     * Bit 0x1 is the comment item, 0x2 the recycler view and 0x4 a full rebind. The initial -1
     * marks everything until invalidateAll in the constructor sets exactly 0x4.
     */
    private long mDirtyFlags = -1;

    public PartialLoadMoreNewCommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot; slot 0 watches the button assigned through setCommentItem.
        super(bindingComponent, root, 1);

        // Index 0 of the collected views is the root RelativeLayout and index 1 the text view.
        // Both tags are cleared, and setRootTag links this binding to the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textAuthorName = (TextView) bindings[1];
        this.textAuthorName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Triggers the first pass, which attaches the click listener (source id 1, handled by
        // _internalCallbackOnClick) and sets the label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x4, which every check in executeBindings (0x4 and
            // 0x5) includes, so all views are refreshed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A non-zero value means a bind pass has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 13 selects the comment item and id 14 the recycler view. Other ids return false. A
        // value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (13 == variableId) {
            setCommentItem((LoadMoreNewCommentsButton) variable);
        }
        else if (14 == variableId) {
            setCommentsRecyclerView((CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setCommentItem(@Nullable LoadMoreNewCommentsButton CommentItem) {
        // Re-points observer slot 0 at the new button, or releases it for null, so the button's
        // later notifications reach onFieldChange.
        updateRegistration(0, CommentItem);
        this.mCommentItem = CommentItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public LoadMoreNewCommentsButton getCommentItem() {
        return mCommentItem;
    }

    public void setCommentsRecyclerView(@Nullable CommentsRecyclerView CommentsRecyclerView) {
        // The recycler view is not observed, so only assigning a new one sets 0x2. Binding never
        // reads it; only the click handler does.
        this.mCommentsRecyclerView = CommentsRecyclerView;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Nullable
    public CommentsRecyclerView getCommentsRecyclerView() {
        return mCommentsRecyclerView;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentItem((LoadMoreNewCommentsButton) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentItem(LoadMoreNewCommentsButton CommentItem, int fieldId) {
        // Only field id 0, the library's id for a whole-object change, marks the label stale. Any
        // other field id from the button returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset under the lock so bits set by a concurrent setter are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadMoreNewCommentsButton commentItem = mCommentItem;
        CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
        String commentItemNextCountText = null;

        // Mask 0x5 means button change or full rebind. For example, flags 0x2 (recycler view only)
        // skip the text, and a null button yields null text.
        commentItemNextCountText =
                        ((dirtyFlags & 0x5L) != 0) ? (
                                (commentItem != null) ? commentItem.getNextCountText() : null) : null;


        // The listener is attached only on a full rebind, because the click handler reads the
        // current fields itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textAuthorName, commentItemNextCountText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Fields are read when the click happens. A null recycler view makes the click a no-op,
        // but a null button is still passed to loadNextComments.
        LoadMoreNewCommentsButton commentItem = mCommentItem;
        CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
        // commentsRecyclerView != null
        boolean commentsRecyclerViewJavaLangObjectNull = false;



        if ((commentsRecyclerView) != (null)) {




            commentsRecyclerViewJavaLangObjectNull = true;
        }
        if (commentsRecyclerViewJavaLangObjectNull) {


            commentsRecyclerView.loadNextComments(commentItem);
        }
    }

    @NonNull
    public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot decides whether the view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialLoadMoreNewCommentItemBinding)DataBindingUtil.<PartialLoadMoreNewCommentItemBinding>inflate(inflater, R.layout.partial_load_more_new_comment_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root is not attached anywhere, then validates the tag
        // in bind.
        return bind(inflater.inflate(R.layout.partial_load_more_new_comment_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialLoadMoreNewCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialLoadMoreNewCommentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag fails with RuntimeException before any view is
        // cast.
        if (!"layout/partial_load_more_new_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialLoadMoreNewCommentItemBinding(bindingComponent, view);
    }
}
