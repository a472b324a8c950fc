/*
 * Binds a row showing a "load previous comments" label to a LoadMoreCommentsButton and passes
 * clicks on the row to a CommentsRecyclerView. Each setter stores its variable, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock and writes only the affected values into the views. The label follows the button both when
 * it is replaced and when it reports a whole-object change through observer slot 0. A click reads
 * both fields at that moment and calls loadPreviousComments, so nothing happens until a recycler
 * view has been set.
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
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;

public class PartialLoadMoreCommentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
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
    private LoadMoreCommentsButton mCommentItem;
    @Nullable
    private CommentsRecyclerView mCommentsRecyclerView;
    /**
     * Bit 0x1 marks the comment item, 0x2 the recycler view and 0x4 a full rebind. Starting at -1
     * sets every bit until the constructor's invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1;

    public PartialLoadMoreCommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observer slots; setCommentItem uses slot 0 to watch the button.
        super(bindingComponent, root, 1);

        // Collects the layout's two views by index: 0 is the root RelativeLayout and 1 is the text
        // view. Their tags are cleared next, and setRootTag stores this binding on the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textAuthorName = (TextView) bindings[1];
        this.textAuthorName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Schedules the first pass, which attaches the click listener (source id 1, routed to
        // _internalCallbackOnClick) and fills the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs the flags. 0x4 alone is enough because both checks in
            // executeBindings (0x4 and 0x5) include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a bind pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by numeric id: 13 goes to the comment item and 14 to the recycler
        // view. Any other id returns false. A value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (13 == variableId) {
            setCommentItem((LoadMoreCommentsButton) variable);
        }
        else if (14 == variableId) {
            setCommentsRecyclerView((CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setCommentItem(@Nullable LoadMoreCommentsButton CommentItem) {
        // Moves observer slot 0 from the old button to the new one, or drops it for null, so later
        // notifications from the button reach onFieldChange.
        updateRegistration(0, CommentItem);
        this.mCommentItem = CommentItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public LoadMoreCommentsButton getCommentItem() {
        return mCommentItem;
    }

    public void setCommentsRecyclerView(@Nullable CommentsRecyclerView CommentsRecyclerView) {
        // No observer is registered for the recycler view, so only replacing it sets bit 0x2. It
        // is read when the row is clicked, not during binding.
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
        // Slot 0 is the only registered slot, so any other id returns false and nothing is marked
        // stale.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentItem((LoadMoreCommentsButton) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentItem(LoadMoreCommentsButton CommentItem, int fieldId) {
        // Field id 0 is the library's id for a change of the whole object. Only that id marks the
        // text stale; other field ids from the button return false.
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
            // Copying and clearing under the lock means a change that arrives during the pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String commentItemPreviousCountText = null;
        LoadMoreCommentsButton commentItem = mCommentItem;
        CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;

        // Mask 0x5 means the button changed or a full rebind was requested. For example, flags 0x2
        // alone (only the recycler view set) leaves the text untouched, while a null button writes
        // null text.
        commentItemPreviousCountText =
                        ((dirtyFlags & 0x5L) != 0) ? (
                                (commentItem != null) ? commentItem.getPreviousCountText() : null) : null;


        // The listener is attached only on a full rebind. It never needs replacing because the
        // click handler reads the current fields itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textAuthorName, commentItemPreviousCountText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fields are read at click time, so the latest values are used. With no recycler view
        // the click does nothing, but a null button is still passed on.
        LoadMoreCommentsButton commentItem = mCommentItem;
        CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
        // commentsRecyclerView != null
        boolean commentsRecyclerViewJavaLangObjectNull = false;



        if ((commentsRecyclerView) != (null)) {




            commentsRecyclerViewJavaLangObjectNull = true;
        }
        if (commentsRecyclerViewJavaLangObjectNull) {


            commentsRecyclerView.loadPreviousComments(commentItem);
        }
    }

    @NonNull
    public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot decides whether the inflated view is added to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialLoadMoreCommentItemBinding)DataBindingUtil.<PartialLoadMoreCommentItemBinding>inflate(inflater, R.layout.partial_load_more_comment_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root is not attached anywhere, and then checks the tag
        // in bind.
        return bind(inflater.inflate(R.layout.partial_load_more_comment_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialLoadMoreCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialLoadMoreCommentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view fails with RuntimeException before
        // a field is cast.
        if (!"layout/partial_load_more_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialLoadMoreCommentItemBinding(bindingComponent, view);
    }
}
