/*
 * Binds one GembaFeedPostItem and its GembaPostPageActor to the views of the post page layout,
 * which also holds two included comment layouts. Each setter stores its value, sets a bit in
 * mDirtyFlags and asks for a rebind. Observed changes on the actor or on the included bindings set
 * bits through onFieldChange. executeBindings takes and clears those bits, reads only the values
 * the set bits touch, works out visibilities, and pushes text, listeners and comment settings onto
 * the views before running the included bindings. Clicks on the profile icon, the attachments row
 * and the like button come back through _internalCallbackOnClick, and instances come from the
 * static inflate and bind factories.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.utilities.comments.CommentsManager;

/**
 * Implements the callback Listener so that the three click listeners built in the constructor can
 * route each click back here by a small source id (1, 2 or 3) instead of needing a separate class
 * per view.
 */
public class FragmentGembaPostPageActorBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Records that the root view (index 0) hosts two included layouts, whose bindings are placed
     * at indexes 22 and 23 of the array returned by mapBindings; the size 25 matches the view
     * count passed there.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry an id but no binding expression, mapped to binding indexes 20, 21 and 24;
     * the constructor reads these slots without clearing their tags, since they have no binding
     * tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(0, 
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {22, 23},
            new int[] {com.garnetec.core.R.layout.partial_comments_delete_indicator,
                com.garnetec.core.R.layout.partial_comments_edit});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.app.R.id.include_internal_toolbar, 20);
        sViewsWithIds.put(com.garnetec.app.R.id.frame_page_loading, 21);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_page_content, 24);
    }
    // views
    @NonNull
    public final com.garnetec.core.controls.comments.CommentsRecyclerView commentsLayout;
    /**
     * Nullable because it comes from the id-only table rather than from a tagged view.
     */
    @Nullable
    public final android.view.View framePageLoading;
    @NonNull
    public final android.widget.ImageView imageLikeIcon;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @Nullable
    public final android.view.View includeInternalToolbar;
    @NonNull
    public final android.widget.LinearLayout linearAttachmentLayout;
    @NonNull
    public final android.widget.LinearLayout linearPageContent;
    @NonNull
    public final android.support.v4.widget.NestedScrollView nestedScrollView;
    /**
     * The private views below are reached only by binding expressions, so they are set in
     * executeBindings and not exposed to callers.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout reportLayout;
    @NonNull
    private final android.widget.TextView textReport;
    @NonNull
    private final android.view.View likeDivider;
    @NonNull
    private final android.widget.RelativeLayout likeButtonLayout;
    @NonNull
    private final android.widget.TextView textLikeCount;
    @NonNull
    private final android.view.View commentsDivider;
    @NonNull
    private final android.widget.TextView textDate;
    @NonNull
    private final android.widget.TextView textArea;
    @NonNull
    private final android.widget.LinearLayout taskLayout;
    @NonNull
    private final android.widget.TextView textTask;
    /**
     * Child bindings for the included layouts; their dirty state, lifecycle owner and execution
     * are all forwarded from this binding.
     */
    @Nullable
    public final com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;
    @Nullable
    public final com.garnetec.core.databinding.PartialCommentsEditBinding partialCommentsEdit;
    @NonNull
    public final android.widget.TextView textGemboFeedItemAuthor;
    @NonNull
    public final android.widget.TextView textGemboFeedItemTitle;
    @NonNull
    public final android.widget.TextView textReadCount;
    @NonNull
    public final android.widget.TextView textSocialFeedItemPublishedAtTime;
    // variables
    @Nullable
    private com.garnetec.core.dal.dto.GembaFeedPostItem mItem;
    @Nullable
    private com.garnetec.core.controls.comments.CommentsRecyclerView mCommentsView;
    @Nullable
    private com.garnetec.core.mvna.navigationactors.GembaPostPageActor mItemParent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mUserProfileIconClickListener;
    @Nullable
    private final android.view.View.OnClickListener mAttachmentsClickListener;
    @Nullable
    private final android.view.View.OnClickListener mLikeClickListener;
    /**
     * Bits: 0x1 edit include changed, 0x2 actor changed as BaseNavigationActor, 0x4 actor set or
     * changed, 0x8 delete include changed, 0x10 item, 0x20 comments view, 0x40 full rebind; -1
     * holds until the constructor's invalidateAll replaces it with 0x40.
     */
    private long mDirtyFlags = -1L;

    public FragmentGembaPostPageActorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The count 4 is the number of observable slots, matching local field ids 0 to 3 handled
        // in onFieldChange.
        super(bindingComponent, root, 4);
        // Walks the inflated tree once and returns 25 slots, filling tagged views by their tag
        // index, id-only views from sViewsWithIds and include slots with child bindings.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.commentsLayout = (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[19];
        // Clears the binding tag used by mapBindings so the view's tag is free for other code once
        // it has been located.
        this.commentsLayout.setTag(null);
        // Id-only view, so its tag was never a binding tag and is left alone.
        this.framePageLoading = (android.view.View) bindings[21];
        this.imageLikeIcon = (android.widget.ImageView) bindings[15];
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.imageUserProfileIcon.setTag(null);
        this.includeInternalToolbar = (android.view.View) bindings[20];
        this.linearAttachmentLayout = (android.widget.LinearLayout) bindings[12];
        this.linearAttachmentLayout.setTag(null);
        this.linearPageContent = (android.widget.LinearLayout) bindings[24];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reportLayout = (android.widget.LinearLayout) bindings[10];
        this.reportLayout.setTag(null);
        this.textReport = (android.widget.TextView) bindings[11];
        this.textReport.setTag(null);
        this.likeDivider = (android.view.View) bindings[13];
        this.likeDivider.setTag(null);
        this.likeButtonLayout = (android.widget.RelativeLayout) bindings[14];
        this.likeButtonLayout.setTag(null);
        this.textLikeCount = (android.widget.TextView) bindings[16];
        this.textLikeCount.setTag(null);
        this.commentsDivider = (android.view.View) bindings[18];
        this.commentsDivider.setTag(null);
        this.textDate = (android.widget.TextView) bindings[6];
        this.textDate.setTag(null);
        this.textArea = (android.widget.TextView) bindings[7];
        this.textArea.setTag(null);
        this.taskLayout = (android.widget.LinearLayout) bindings[8];
        this.taskLayout.setTag(null);
        this.textTask = (android.widget.TextView) bindings[9];
        this.textTask.setTag(null);
        this.nestedScrollView = (android.support.v4.widget.NestedScrollView) bindings[1];
        this.nestedScrollView.setTag(null);
        this.partialCommentsDeleteIndicator = (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[22];
        // Registers the child so the parent's rebinds, pending checks and lifecycle handling cover
        // it.
        setContainedBinding(this.partialCommentsDeleteIndicator);
        this.partialCommentsEdit = (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[23];
        setContainedBinding(this.partialCommentsEdit);
        this.textGemboFeedItemAuthor = (android.widget.TextView) bindings[3];
        this.textGemboFeedItemAuthor.setTag(null);
        this.textGemboFeedItemTitle = (android.widget.TextView) bindings[5];
        this.textGemboFeedItemTitle.setTag(null);
        this.textReadCount = (android.widget.TextView) bindings[17];
        this.textReadCount.setTag(null);
        this.textSocialFeedItemPublishedAtTime = (android.widget.TextView) bindings[4];
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        // Tags the root with this binding so the root view can be mapped back to this binding
        // later.
        setRootTag(root);
        // listeners
        mLikeClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        mUserProfileIconClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        mAttachmentsClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Forces the first executeBindings to write every view, since all branch masks include bit
        // 0x40.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so any earlier bits (including the initial -1) are
                // replaced by the single full-rebind bit.
                mDirtyFlags = 0x40L;
        }
        // Included bindings keep their own dirty state, so a full rebind must reach them as well.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True when this binding or either child has work queued; the own-flag check runs
            // under the lock that setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (partialCommentsDeleteIndicator.hasPendingBindings()) {
            return true;
        }
        if (partialCommentsEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids: 25 item, 15 commentsView, 27 itemParent; each cast throws
        // ClassCastException on a wrong type.
        if (25 == variableId) {
            setItem((com.garnetec.core.dal.dto.GembaFeedPostItem) variable);
        }
        else if (15 == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else if (27 == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.GembaPostPageActor) variable);
        }
        else {
            // Unknown ids leave state untouched and report false so the caller can tell the
            // variable does not belong to this layout.
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.GembaFeedPostItem Item) {
        // The field is written before the bit is set, so a rebind that sees 0x10 also sees the new
        // item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        // Schedules executeBindings instead of running it now, so several setter calls in a row
        // collapse into one pass.
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.dal.dto.GembaFeedPostItem getItem() {
        return mItem;
    }
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.controls.comments.CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.GembaPostPageActor ItemParent) {
        // Moves observation of slot 2 from the old actor to the new one before storing it, so
        // later changes on the new actor reach onChangeItemParent.
        updateRegistration(2, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Same bit as an observed change on the actor, so both paths refresh the comment id,
            // scroll flag, like button, like icon, like divider and read count.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.GembaPostPageActor getItemParent() {
        return mItemParent;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so the included layouts observe with the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by observation slot; a slot outside 0 to 3 returns false and schedules
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 1 :
                return onChangeBaseNavigationActorItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
            case 2 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.GembaPostPageActor) object, fieldId);
            case 3 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePartialCommentsEdit(com.garnetec.core.databinding.PartialCommentsEditBinding PartialCommentsEdit, int fieldId) {
        // Only field id 0 marks the view dirty; a change to any other field returns false and
        // triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBaseNavigationActorItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor BaseNavigationActorItemParent, int fieldId) {
        // Slot 1 watches the same actor object as slot 2, typed as BaseNavigationActor; bit 0x2
        // alone only refreshes the read count at the end of executeBindings.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.GembaPostPageActor ItemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePartialCommentsDeleteIndicator(com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding PartialCommentsDeleteIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step, so a setter called during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the variables once into locals so the whole pass uses one consistent set of
        // values.
        com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParent = mItemParent;
        java.lang.String itemTask = null;
        java.lang.String itemCollectionName = null;
        boolean itemShowAttachments = false;
        boolean itemParentRatingEnabled = false;
        boolean itemParentRatingDisabled = false;
        boolean itemTaskNull = false;
        java.util.Date itemCreatedAtDate = null;
        java.lang.String itemParentCommentId = null;
        java.lang.String itemReport = null;
        java.lang.Integer itemOwnerId = null;
        boolean itemReportEmpty = false;
        boolean itemTaskEmpty = false;
        boolean CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItem = false;
        boolean itemReportNull = false;
        boolean likeDividerGone = false;
        java.lang.String itemTitle = null;
        boolean itemJavaLangObjectNull = false;
        java.lang.String itemArea = null;
        int viewGONEViewVISIBLE = 0;
        java.lang.String itemId = null;
        int itemShowAttachmentsViewVISIBLEViewGONE = 0;
        int itemParentRatingEnabledViewVISIBLEViewGONE = 0;
        java.lang.String itemDateString = null;
        int CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItemViewVISIBLEViewGONE = 0;
        boolean itemParentScrollToCommentOnOpen = false;
        int itemReportEmptyViewGONEViewVISIBLE = 0;
        int itemTaskEmptyViewGONEViewVISIBLE = 0;
        int likeDividerViewGONEViewVISIBLE = 0;

        // 0x56 covers a full rebind, a new item, a changed actor or an actor change seen as
        // BaseNavigationActor; for example, with only 0x4 set, the 0x50 block is skipped while the
        // 0x54 and 0x44 blocks run.
        if ((dirtyFlags & 0x56L) != 0) {
            // Item-dependent reads run only on a full rebind or a new item (0x40 or 0x10).
            if ((dirtyFlags & 0x50L) != 0) {
                // read item == null
                itemJavaLangObjectNull = (item) == (null);
                // The high bits added here and below only record which branch each test took;
                // later blocks test them to decide whether a follow-up read such as isEmpty is
                // needed.
                if (itemJavaLangObjectNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                // With a null item every getter result stays null, so the texts are cleared and
                // the nested scroll view is set to GONE.
                if (item != null) {
                    // read item.task
                    itemTask = item.getTask();
                    // read item.createdAtDate
                    itemCreatedAtDate = item.getCreatedAtDate();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.ownerId
                    itemOwnerId = item.getOwnerId();
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                    // read item.area
                    itemArea = item.getArea();
                    // read item.dateString
                    itemDateString = item.getDateString();
                    // read item.report
                    itemReport = item.getReport();
                    // read item.id
                    itemId = item.getId();
                }

                // read item == null ? View.GONE : View.VISIBLE
                viewGONEViewVISIBLE = ((itemJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.task == null
                itemTaskNull = (itemTask) == (null);
                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // read item.report == null
                itemReportNull = (itemReport) == (null);
                // Task non-null sets 0x800000, which later enables the isEmpty read; null sets
                // 0x1000000 and the emptiness is then taken as true without a read.
                if ((dirtyFlags & 0x50L) != 0) {
                    if(itemTaskNull) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x50L) != 0) {
                    // Records whether comments are enabled for this item's collection; the same
                    // boolean drives the comments list, its divider and setEnabledForItem.
                    if(CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItem) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // Report non-null sets 0x80000 for the later isEmpty read; null sets 0x100000.
                if ((dirtyFlags & 0x50L) != 0) {
                    if(itemReportNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item) ? View.VISIBLE : View.GONE
                CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItemViewVISIBLEViewGONE = ((CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Runs when the item or the actor changed, since showAttachments feeds the like
            // divider, which also depends on the actor.
            if((dirtyFlags & 0x54L) != 0) {
                if (item != null) {
                    // read item.showAttachments
                    itemShowAttachments = item.getShowAttachments();
                }
                // Records the showAttachments branch for the attachments row; a null item leaves
                // showAttachments false.
                if((dirtyFlags & 0x50L) != 0) {
                    if(itemShowAttachments) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // A false showAttachments sets 0x200000, the only route by which the actor's
                // rating flag is read for the like divider below.
                if((dirtyFlags & 0x54L) != 0) {
                    if(itemShowAttachments) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                // read item.showAttachments ? View.VISIBLE : View.GONE
                itemShowAttachmentsViewVISIBLEViewGONE = ((itemShowAttachments) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Actor-only reads, run on a full rebind or a changed actor; a null actor leaves
            // rating disabled, so the like button goes GONE.
            if((dirtyFlags & 0x44L) != 0) {
                if (itemParent != null) {
                    // read itemParent.isRatingEnabled
                    itemParentRatingEnabled = itemParent.isRatingEnabled();
                    // read itemParent.commentId
                    itemParentCommentId = itemParent.getCommentId();
                    // read itemParent.scrollToCommentOnOpen
                    itemParentScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                }
                // Records the rating branch; the visibility below is VISIBLE only when rating is
                // enabled.
                if(itemParentRatingEnabled) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }

                // read itemParent.isRatingEnabled ? View.VISIBLE : View.GONE
                itemParentRatingEnabledViewVISIBLEViewGONE = ((itemParentRatingEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // the item parent is also observed as a BaseNavigationActor
            updateRegistration(1, itemParent);
        }
        // Reached only when showAttachments is false, so the rating flag is read again here to
        // decide the like divider.
        if((dirtyFlags & 0x200000L) != 0) {
            if (itemParent != null) {
                // read itemParent.isRatingEnabled
                itemParentRatingEnabled = itemParent.isRatingEnabled();
            }
            if((dirtyFlags & 0x44L) != 0) {
                if(itemParentRatingEnabled) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read !itemParent.isRatingEnabled
                itemParentRatingDisabled = !itemParentRatingEnabled;
        }
        // The isEmpty call runs only when the task was seen as non-null, so a null task never
        // reaches it.
        if((dirtyFlags & 0x800000L) != 0) {
                // read itemTask.isEmpty()
                if (itemTask != null) {
                    itemTaskEmpty = itemTask.isEmpty();
                }
        }
        // Same guard for the report text: isEmpty only after a non-null report was recorded.
        if((dirtyFlags & 0x80000L) != 0) {
                // read itemReport.isEmpty()
                if (itemReport != null) {
                    itemReportEmpty = itemReport.isEmpty();
                }
        }
        // Null or empty both count as empty; for example a task of "" gives itemTaskNull false,
        // bit 0x800000, isEmpty true, and the task row goes GONE, while a null report skips
        // isEmpty and the report row goes GONE.
        if((dirtyFlags & 0x50L) != 0) {
                // read itemReportNull ? true : itemReport.isEmpty()
                itemReportEmpty = ((itemReportNull) ? (true) : (itemReportEmpty));
                // read itemTaskNull ? true : itemTask.isEmpty()
                itemTaskEmpty = ((itemTaskNull) ? (true) : (itemTaskEmpty));

                if ((dirtyFlags & 0x50L) != 0) {
                    if(itemReportEmpty) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if((dirtyFlags & 0x50L) != 0) {
                    if(itemTaskEmpty) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                // read item.task == null ? true : item.task.isEmpty() ? View.GONE : View.VISIBLE
                itemTaskEmptyViewGONEViewVISIBLE = ((itemTaskEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.report == null ? true : item.report.isEmpty() ? View.GONE : View.VISIBLE
                itemReportEmptyViewGONEViewVISIBLE = ((itemReportEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The divider is hidden when attachments show or rating is off; for example
        // showAttachments false and rating enabled gives false, so the divider stays VISIBLE.
        if((dirtyFlags & 0x54L) != 0) {
                // read item.showAttachments ? true : !itemParent.isRatingEnabled
                likeDividerGone = ((itemShowAttachments) ? (true) : (itemParentRatingDisabled));

                if((dirtyFlags & 0x54L) != 0) {
                    if(likeDividerGone) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                // Visibility is the inverse of the flag: true gives GONE, false gives VISIBLE.
                likeDividerViewGONEViewVISIBLE = ((likeDividerGone) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Item-driven view writes, run only for a full rebind or a new item; the values come from
        // the reads above, null when the item is null.
        if ((dirtyFlags & 0x50L) != 0) {
            this.commentsLayout.setVisibility(CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItemViewVISIBLEViewGONE);
            this.commentsLayout.setEnabledForItem(CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItem);
            // The comments list takes its object and schema ids from the item's id and collection
            // name, so a new item retargets the comments shown.
            this.commentsLayout.setObjectId(itemId);
            this.commentsLayout.setSchemaId(itemCollectionName);
            // Icon size and generated text size come from dimension resources at each bind, so
            // they follow the current configuration.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemOwnerId, this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.linearAttachmentLayout.setVisibility(itemShowAttachmentsViewVISIBLEViewGONE);
            // Attachment content is rebuilt from the whole item, separately from the row's
            // visibility set just above.
            com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (java.lang.Boolean) null);
            this.reportLayout.setVisibility(itemReportEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textReport, itemReport);
            // Passes a null actor here, unlike the like icon call, so the count depends only on
            // the item and the two colours.
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.textLikeCount, item, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) null, getColorFromResource(this.textLikeCount, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.textLikeCount, com.garnetec.app.R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
            this.commentsDivider.setVisibility(CommentsManagerInstanceIsEnabledForCollectionAndItemItemCollectionNameItemViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDate, itemDateString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textArea, itemArea);
            this.taskLayout.setVisibility(itemTaskEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTask, itemTask);
            // The whole scrolling content is hidden while no item is set.
            this.nestedScrollView.setVisibility(viewGONEViewVISIBLE);
            // The edit include receives the item here but the comments view only in the 0x60 block
            // below.
            this.partialCommentsEdit.setItem(item);
            com.garnetec.core.binding.BindingAdapters.bindAuthorName(this.textGemboFeedItemAuthor, item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textGemboFeedItemTitle, itemTitle);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
        }
        // Actor-driven writes: comment to focus, whether to scroll to it on open, and the like
        // button's visibility.
        if ((dirtyFlags & 0x44L) != 0) {
            this.commentsLayout.setCommentId(itemParentCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentScrollToCommentOnOpen);
            this.likeButtonLayout.setVisibility(itemParentRatingEnabledViewVISIBLEViewGONE);
        }
        // Like icon and divider depend on both the item and the actor, hence mask 0x54.
        if ((dirtyFlags & 0x54L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color), (java.lang.Boolean) null);
            this.likeDivider.setVisibility(likeDividerViewGONEViewVISIBLE);
        }
        // Listeners are attached only on a full rebind; they never change afterwards because they
        // read the variables at click time.
        if ((dirtyFlags & 0x40L) != 0) {
            this.imageUserProfileIcon.setOnClickListener(mUserProfileIconClickListener);
            this.linearAttachmentLayout.setOnClickListener(mAttachmentsClickListener);
            this.likeButtonLayout.setOnClickListener(mLikeClickListener);
        }
        // Both includes share the one comments view, refreshed when it is set or on a full rebind.
        if ((dirtyFlags & 0x60L) != 0) {
            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // The read count depends on the item and the actor, and is also refreshed when the actor
        // reports a change as BaseNavigationActor (bit 0x2).
        if ((dirtyFlags & 0x56L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.textReadCount, item, itemParent, (java.lang.Boolean) null);
        }
        // Runs any pending bindings of the included layouts after this one has pushed their
        // variables.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies the variables into locals before testing them, so a setter running
        // meanwhile cannot swap a value between the null check and its use.
        switch(sourceId) {
            // Profile icon: navigates to the author's contacts page only when both the actor and
            // the item are present; otherwise the click does nothing.
            case 1: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // itemParent.navigationController
                    com.garnetec.core.mvna.interfaces.NavigationController itemParentNavigationController = itemParent.getNavigationController();
                    // item != null
                    boolean itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParentNavigationController, item.getAuthorProfile());
                    }
                }
                break;
            }
            // Attachments row: requires only the actor; the item is passed as it stands, null
            // included.
            case 2: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull1 = (itemParent) != (null);
                if (itemParentJavaLangObjectNull1) {
                    itemParent.navigateToAttachments(item);
                }
                break;
            }
            // Like button: toggles the like state of the current item through the RatingsManager
            // singleton; no actor is needed.
            case 3: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;
                // RatingsManager.getInstance()
                com.garnetec.core.dal.RatingsManager ratingsManagerInstance = com.garnetec.core.dal.RatingsManager.getInstance();
                ratingsManagerInstance = com.garnetec.core.dal.RatingsManager.getInstance();
                if (ratingsManagerInstance != null) {
                    com.garnetec.core.dal.RatingsManager.getInstance().toggleLikeState(item);
                }
                break;
            }
        }
    }
    @NonNull
    public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the view is placed under root only when attachToRoot
        // is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil checks the layout and constructs this binding, so the cast matches the
        // layout resource.
        return (FragmentGembaPostPageActorBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_gemba_post_page_actor, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params from a parent are not applied, then binds the
        // new root.
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_gemba_post_page_actor, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentGembaPostPageActorBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGembaPostPageActorBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must name this layout's default variant; any other tag, including null,
        // throws rather than mapping views of a different layout.
        if (!"layout/fragment_gemba_post_page_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and queues a full rebind, so the views are first filled
        // on the next executeBindings.
        return new FragmentGembaPostPageActorBinding(bindingComponent, view);
    }
}
