/*
 * Shows or hides a deleting indicator and sets its label from two observable fields on a
 * CommentsRecyclerView. setCommentsView stores the view and requests a rebind. executeBindings
 * then registers observers on that view's showDeletingIndicator and deletingIndicatorText, so
 * later changes to either field come in through onFieldChange, set their own bit and refresh only
 * the matching view.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;

public class PartialCommentsDeleteIndicatorBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ProgressBar progressItemDeleting;
    /**
     * Bit 1 is the visibility field, 2 the label field, 4 the comments view and 8 a full rebind;
     * the bits are read and changed only under synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private CommentsRecyclerView mCommentsView;
    @NonNull
    public final RelativeLayout relativeDeletingIndicator;
    @NonNull
    public final TextView textDeletingIndicator;

    public PartialCommentsDeleteIndicatorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for showDeletingIndicator and 1 for deletingIndicatorText, both
        // registered during executeBindings rather than in the setter.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1L;
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // The progress bar is found through its ID in sViewsWithIds rather than by a binding tag,
        // so its tag is not cleared like the others.
        this.progressItemDeleting = (ProgressBar)bindings[2];
        this.relativeDeletingIndicator = (RelativeLayout)bindings[0];
        this.relativeDeletingIndicator.setTag((Object)null);
        this.textDeletingIndicator = (TextView)bindings[1];
        this.textDeletingIndicator.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Bit 8 is in both view masks, so the next pass sets both the visibility and the label.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Id 15 is the only variable this layout takes; any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if(15 == variableId) {
            this.setCommentsView((CommentsRecyclerView)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Bit 4 is in both masks, so a new view re-registers both fields and refreshes both views,
     * even when their values match the old ones.
     */
    public void setCommentsView(@Nullable CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Nullable
    public CommentsRecyclerView getCommentsView() {
        return this.mCommentsView;
    }

    /**
     * Slot 0 routes to the visibility handler and slot 1 to the label handler; other slots report
     * no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
        case 0:
            return this.onChangeCommentsViewShowDeletingIndicator((ObservableField)object, fieldId);
        case 1:
            return this.onChangeCommentsViewDeletingIndicatorText((ObservableField)object, fieldId);
        default:
            return false;
        }
    }

    /**
     * A notification with field id 0 sets bit 1, so only the visibility is redone; other field ids
     * are ignored.
     */
    private boolean onChangeCommentsViewShowDeletingIndicator(ObservableField<Boolean> CommentsViewShowDeletingIndicator, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * A notification with field id 0 sets bit 2, so only the label text is redone.
     */
    private boolean onChangeCommentsViewDeletingIndicatorText(ObservableField<String> CommentsViewDeletingIndicatorText, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Taking and clearing the bits under the lock means a field change during this pass schedules
     * another pass instead of being dropped.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CommentsRecyclerView commentsViewCommentsView = this.mCommentsView;
        int indicatorVisibility = 0;
        String indicatorText = null;
        // 15 covers all four bits. Mask 13 (1+4+8) drives visibility and mask 14 (2+4+8) drives
        // the label.
        if((dirtyFlags & 15L) != 0L) {
            long showIndicatorFlags = dirtyFlags & 13L;
            if(showIndicatorFlags != 0L) {
                ObservableField<Boolean> showDeletingIndicator = null;
                if(commentsViewCommentsView != null) {
                    showDeletingIndicator = commentsViewCommentsView.showDeletingIndicator;
                }

                // Registering here moves the observer whenever the view or its field object
                // changes; a null view or field leaves slot 0 unobserved.
                this.updateRegistration(0, showDeletingIndicator);
                // Treats a missing view, a missing field or a null value as false. Example: with
                // no view set, showIndicator is false and the indicator becomes GONE, while a
                // field holding true keeps it visible.
                boolean showIndicator = ViewDataBinding.safeUnbox(showDeletingIndicator != null ? showDeletingIndicator.get() : null);

                if(showIndicatorFlags != 0L) {
                    if(showIndicator) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }

                if(!showIndicator) {
                    // Otherwise the initial 0, View.VISIBLE, is applied.
                    indicatorVisibility = View.GONE;
                }
            }

            if((dirtyFlags & 14L) != 0L) {
                ObservableField<String> deletingIndicatorText = null;
                if(commentsViewCommentsView != null) {
                    deletingIndicatorText = commentsViewCommentsView.deletingIndicatorText;
                }

                // Re-registers slot 1 against the current field. A null view or field leaves the
                // label text null.
                this.updateRegistration(1, deletingIndicatorText);
                if(deletingIndicatorText != null) {
                    indicatorText = deletingIndicatorText.get();
                }
            }
        }

        // The visibility is written only when the visibility field, the view or a full rebind is
        // dirty, so a label-only change leaves it untouched.
        if((dirtyFlags & 13L) != 0L) {
            this.relativeDeletingIndicator.setVisibility(indicatorVisibility);
        }

        if((dirtyFlags & 14L) != 0L) {
            TextViewBindingAdapter.setText(this.textDeletingIndicator, indicatorText);
        }
    }

    @NonNull
    public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialCommentsDeleteIndicatorBinding)DataBindingUtil.inflate(inflater, R.layout.partial_comments_delete_indicator, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialCommentsDeleteIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.partial_comments_delete_indicator, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static PartialCommentsDeleteIndicatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialCommentsDeleteIndicatorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag does not name this layout by throwing a RuntimeException
        // before the constructor maps any views.
        if(!"layout/partial_comments_delete_indicator_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new PartialCommentsDeleteIndicatorBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        // Only the progress bar is located by its ID, at index 2; the root and label are found by
        // their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_item_deleting, 2);
    }
}
