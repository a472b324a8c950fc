/*
 * Binds a row that hides second-level comments: the comment item's text is shown in a text view,
 * and a click anywhere on the row asks the comments recycler view to hide them for that item. The
 * item is observed as local field 0, and the recycler view is only stored. Both setters set dirty
 * bits and request a rebind, but executeBindings reads only the item bit 0x1 and the
 * full-invalidate bit 0x4. The click handler reads the stored fields at click time, so a recycler
 * view set after binding still takes effect.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.app.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;

public class PartialHideCommentsItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView textAuthorName;
    // variables
    @Nullable
    private HideSecondCommentsButton mCommentItem;
    @Nullable
    private CommentsRecyclerView mCommentsRecyclerView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    public PartialHideCommentsItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, local field 0, for the comment item.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textAuthorName = (android.widget.TextView) bindings[1];
        this.textAuthorName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, which is in both masks, so the first pass sets both the text and
                // the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 13 is the comment item and 14 the recycler view; other ids return false.
            if (13 == variableId) {
                setCommentItem((HideSecondCommentsButton) variable);
            }
            else if (14 == variableId) {
                setCommentsRecyclerView((CommentsRecyclerView) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setCommentItem(@Nullable HideSecondCommentsButton CommentItem) {
        // Registers the item as local field 0, so its property changes reach onFieldChange.
        updateRegistration(0, CommentItem);
        this.mCommentItem = CommentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public HideSecondCommentsButton getCommentItem() {
        return mCommentItem;
    }

    public void setCommentsRecyclerView(@Nullable CommentsRecyclerView CommentsRecyclerView) {
        // Bit 0x2 is in no mask that executeBindings tests, so this rebind rewrites no view; the
        // value is used only by the click handler.
        this.mCommentsRecyclerView = CommentsRecyclerView;
        synchronized(this) {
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
        switch (localFieldId) {
            case 0 :
                return onChangeCommentItem((HideSecondCommentsButton) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentItem(HideSecondCommentsButton CommentItem, int fieldId) {
        // Only a whole-object change (id 0) is tracked; it sets 0x1, which rereads and rewrites
        // the text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so that changes during binding are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String commentItemText = null;
        com.garnetec.core.controls.comments.dto.HideSecondCommentsButton commentItem = mCommentItem;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;

        if ((dirtyFlags & 0x5L) != 0) {


                // A null item leaves the text null, which clears the view.
                if (commentItem != null) {
                    // read commentItem.text
                    commentItemText = commentItem.getText();
                }
        }
        // Only a full invalidation attaches the listener, so it is set once rather than on every
        // item change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textAuthorName, commentItemText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId  , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
        com.garnetec.core.controls.comments.dto.HideSecondCommentsButton commentItem = mCommentItem;
        // commentsRecyclerView != null
        boolean commentsRecyclerViewJavaLangObjectNull = false;



        commentsRecyclerViewJavaLangObjectNull = (commentsRecyclerView) != (null);
        // Only the recycler view is null-checked; the item is passed as it is, null included, to
        // hideSecondComments.
        if (commentsRecyclerViewJavaLangObjectNull) {


            commentsRecyclerView.hideSecondComments(commentItem);
        }
    }

    @NonNull
    public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialHideCommentsItemBinding) DataBindingUtil.inflate(inflater, R.layout.partial_hide_comments_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then validates and wraps the root through bind.
        return bind(inflater.inflate(R.layout.partial_hide_comments_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialHideCommentsItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialHideCommentsItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws RuntimeException reporting the tag it found.
        if (!"layout/partial_hide_comments_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialHideCommentsItemBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commentItem
        flag 1 (0x2L): commentsRecyclerView
        flag 2 (0x4L): null
    flag mapping end*/
}
