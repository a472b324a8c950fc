/*
 * Binds the view tree of a social post page to a post item, its page actor and a comments view,
 * and routes clicks back to that actor and to the ratings manager. Setters store a value, set a
 * bit in mDirtyFlags and request a rebind; executeBindings later takes those bits, derives
 * visibilities and texts, and pushes them into the views and two included comment bindings. The
 * parent actor and the included bindings are observed, so their change events only set more bits
 * through onFieldChange. The static inflate and bind methods are the entry points that build an
 * instance from the layout.
 */
package com.garnetec.core.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.TextViewWithUriSupport;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.SocialPostPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

/**
 * The three click listeners are made with ids 1 to 3, and every click comes back to
 * _internalCallbackOnClick with that id.
 */
public class FragmentSocialPostPageActorBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Records the two included comment layouts, which sit at binding slots 16 and 17 of the root
     * view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no bound expressions to their slots (14, 15, 18), so that
     * mapBindings can still find those views.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CommentsRecyclerView commentsLayout;
    @Nullable
    public final View framePageLoading;
    @NonNull
    public final ImageView imageLikeIcon;
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @Nullable
    public final View includeInternalToolbar;
    @NonNull
    public final LinearLayout linearAttachmentLayout;
    @NonNull
    public final LinearLayout linearPageContent;
    /**
     * Views named by slot number have no id of their own; the number is their index in the
     * bindings array the constructor reads.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final View mboundView12;
    @NonNull
    private final View mboundView7;
    @NonNull
    private final RelativeLayout mboundView8;
    @NonNull
    public final NestedScrollView nestedScrollView;
    @Nullable
    public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;
    @Nullable
    public final PartialCommentsEditBinding partialCommentsEdit;
    @NonNull
    public final TextView textReadCount;
    @NonNull
    public final TextView textSocialFeedItemPublishedAtTime;
    @NonNull
    public final TextViewWithUriSupport textSocialFeedItemSubtitle;
    @NonNull
    public final TextView textSocialFeedItemTitle;
    @Nullable
    private CommentsRecyclerView mCommentsView;
    /**
     * Low bits are inputs: 1 edit include, 2 parent as base actor, 4 parent, 8 delete include, 16
     * item, 32 comments view, 64 full refresh. Bits from 0x80 up are only set on the local copy
     * inside executeBindings, to record which branch each derived value took.
     */
    private long mDirtyFlags;
    @Nullable
    private SocialFeedPostItem mItem;
    @Nullable
    private SocialPostPageActor mItemParent;
    /**
     * Holding the listeners in final fields lets executeBindings attach the same objects on every
     * full refresh.
     */
    @Nullable
    private final View.OnClickListener mCallback83;
    @Nullable
    private final View.OnClickListener mCallback84;
    @Nullable
    private final View.OnClickListener mCallback85;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, new String[] {"partial_comments_delete_indicator", "partial_comments_edit"}, new int[] {16, 17}, new int[] {R.layout.partial_comments_delete_indicator, R.layout.partial_comments_edit});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.garnetec.app.R.id.include_internal_toolbar, 14);
        sViewsWithIds.put(com.garnetec.app.R.id.frame_page_loading, 15);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_page_content, 18);
    }

    /**
     * Must receive the root of fragment_social_post_page_actor; the public bind method checks the
     * tag before calling this.
     */
    public FragmentSocialPostPageActorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of observed local field ids, 0 to 3, that onFieldChange switches
        // over.
        super(bindingComponent, root, 4);
        mDirtyFlags = -1;
        // Walks the tree once and returns 19 entries, one per slot, which the assignments below
        // cast to their view types.
        Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        commentsLayout = (CommentsRecyclerView) bindings[13];
        // Clearing each bound view's tag removes the layout marker it carried, leaving the tag
        // free at run time.
        commentsLayout.setTag(null);
        framePageLoading = (View) bindings[15];
        imageLikeIcon = (ImageView) bindings[9];
        imageLikeIcon.setTag(null);
        imageUserProfileIcon = (SimpleDraweeView) bindings[2];
        imageUserProfileIcon.setTag(null);
        includeInternalToolbar = (View) bindings[14];
        linearAttachmentLayout = (LinearLayout) bindings[6];
        linearAttachmentLayout.setTag(null);
        linearPageContent = (LinearLayout) bindings[18];
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView10 = (TextView) bindings[10];
        mboundView10.setTag(null);
        mboundView12 = (View) bindings[12];
        mboundView12.setTag(null);
        mboundView7 = (View) bindings[7];
        mboundView7.setTag(null);
        mboundView8 = (RelativeLayout) bindings[8];
        mboundView8.setTag(null);
        nestedScrollView = (NestedScrollView) bindings[1];
        nestedScrollView.setTag(null);
        partialCommentsDeleteIndicator = (PartialCommentsDeleteIndicatorBinding) bindings[16];
        // Registering the include as contained lets its changes and lifecycle owner be managed
        // together with this binding.
        setContainedBinding(partialCommentsDeleteIndicator);
        partialCommentsEdit = (PartialCommentsEditBinding) bindings[17];
        setContainedBinding(partialCommentsEdit);
        textReadCount = (TextView) bindings[11];
        textReadCount.setTag(null);
        textSocialFeedItemPublishedAtTime = (TextView) bindings[4];
        textSocialFeedItemPublishedAtTime.setTag(null);
        textSocialFeedItemSubtitle = (TextViewWithUriSupport) bindings[5];
        textSocialFeedItemSubtitle.setTag(null);
        textSocialFeedItemTitle = (TextView) bindings[3];
        textSocialFeedItemTitle.setTag(null);
        setRootTag(root);
        mCallback83 = new OnClickListener(this, 1);
        mCallback84 = new OnClickListener(this, 2);
        mCallback85 = new OnClickListener(this, 3);
        // Marks everything dirty, so the first frame is bound from all current values, even when
        // they are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 alone is enough here, since every block in executeBindings tests a mask that
            // includes 0x40.
            mDirtyFlags = 64;
        }
        // The includes keep their own dirty state, so a full refresh has to be passed down to them
        // as well.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding also counts, because executeBindings runs them
        // at its end.
        return partialCommentsDeleteIndicator.hasPendingBindings() || partialCommentsEdit.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An id that matches none of the three cases returns false, which tells the caller that
        // this layout has no such variable.
        switch (variableId) {
            case 25:
                setItem((SocialFeedPostItem) variable);
                return true;
            case 15:
                setCommentsView((CommentsRecyclerView) variable);
                return true;
            case 27:
                setItemParent((SocialPostPageActor) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * The same id, 25, used by setVariable is sent through notifyPropertyChanged so that outside
     * observers of this binding hear of it.
     */
    public void setItem(@Nullable SocialFeedPostItem item) {
        mItem = item;
        synchronized (this) {
            mDirtyFlags |= 16;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public SocialFeedPostItem getItem() {
        return mItem;
    }

    public void setCommentsView(@Nullable CommentsRecyclerView commentsView) {
        mCommentsView = commentsView;
        synchronized (this) {
            mDirtyFlags |= 32;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Nullable
    public CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }

    public void setItemParent(@Nullable SocialPostPageActor itemParent) {
        // Observes the new actor under local id 2 and drops the old one, so a change event from
        // the actor marks bit 4 through onChangeItemParent.
        updateRegistration(2, itemParent);
        mItemParent = itemParent;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Nullable
    public SocialPostPageActor getItemParent() {
        return mItemParent;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The includes do not get the owner on their own, so it is passed to each after the base
        // call.
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id tells which observed object fired: 0 the edit include, 1 the parent seen as
        // base actor, 2 the parent, 3 the delete include.
        switch (localFieldId) {
            case 0:
                return onChangePartialCommentsEdit((PartialCommentsEditBinding) object, fieldId);
            case 1:
                return onChangeBaseNavigationActorItemParent((BaseNavigationActor) object, fieldId);
            case 2:
                return onChangeItemParent((SocialPostPageActor) object, fieldId);
            case 3:
                return onChangePartialCommentsDeleteIndicator((PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangePartialCommentsEdit(PartialCommentsEditBinding partialCommentsEdit, int fieldId) {
        // Field id 0 is the id data binding uses for a change of the whole object; changes to a
        // single property are ignored and false is returned.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBaseNavigationActorItemParent(BaseNavigationActor itemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemParent(SocialPostPageActor itemParent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePartialCommentsDeleteIndicator(PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so any change that arrives while views
        // are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String textSocialFeedItemSubtitleGetText = null;
        Date itemGetCreatedAtDate = null;
        boolean attachmentLayoutVisibilityToBoolean = false;
        int linearAttachmentLayoutVisibility = 0;
        SocialFeedPostItem item = mItem;
        CommentsRecyclerView commentsView = mCommentsView;
        int commentsLayoutGetVisibility = 0;
        String itemParentGetCommentId = null;
        int mboundView8Visibility = 0;
        String itemGetCollectionName = null;
        Integer itemGetOwnerId = null;
        int textSocialFeedItemSubtitleVisibility = 0;
        SocialPostPageActor itemParent = mItemParent;
        BaseNavigationActor baseNavigationActorItemParent = null;
        int nestedScrollViewVisibility = 0;
        boolean commentsLayoutIsEnabledForItem = false;
        String itemGetId = null;
        boolean itemParentGetScrollToCommentOnOpen = false;
        boolean itemParentIsRatingEnabled = false;
        boolean textSocialFeedItemSubtitleGetTextIsNull = false;
        boolean textSocialFeedItemSubtitleGetTextIsEmpty = false;
        boolean itemParentIsRatingDisabled = false;
        int mboundView7Visibility = 0;
        // 0x56 covers the item, the parent, the parent as base actor and a full refresh; derived
        // values not computed here keep their defaults of null, false or 0.
        if ((dirtyFlags & 0x56l) != 0) {
            if ((dirtyFlags & 0x50l) != 0) {
                boolean itemIsNull = false;
                if (item == null) {
                    itemIsNull = true;
                }
                if ((dirtyFlags & 0x50l) != 0) {
                    if (itemIsNull) {
                        dirtyFlags |= 0x100l;
                    } else {
                        dirtyFlags |= 0x80l;
                    }
                }
                if (item != null) {
                    itemGetCreatedAtDate = item.getCreatedAtDate();
                }
                if (item != null) {
                    textSocialFeedItemSubtitleGetText = item.getText();
                }
                if (item != null) {
                    itemGetOwnerId = item.getOwnerId();
                }
                if (item != null) {
                    itemGetCollectionName = item.getCollectionName();
                }
                if (item != null) {
                    itemGetId = item.getId();
                }
                // A null item hides the whole scrolling content, for example while the post is
                // still loading.
                nestedScrollViewVisibility = (itemIsNull) ? View.GONE : View.VISIBLE;
                if (textSocialFeedItemSubtitleGetText == null) {
                    textSocialFeedItemSubtitleGetTextIsNull = true;
                }
                // The collection name may be null here when the item is null; the manager alone
                // decides what that yields.
                commentsLayoutIsEnabledForItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemGetCollectionName, item);

                if ((dirtyFlags & 0x50l) != 0) {
                    if (textSocialFeedItemSubtitleGetTextIsNull) {
                        dirtyFlags |= 0x100000l;
                    } else {
                        dirtyFlags |= 0x80000l;
                    }
                }
                commentsLayoutGetVisibility = (commentsLayoutIsEnabledForItem) ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x50l) != 0) {
                    if (commentsLayoutIsEnabledForItem) {
                        dirtyFlags |= 0x10000l;
                    } else {
                        dirtyFlags |= 0x8000l;
                    }
                }
            }
            // Attachment visibility depends only on the item, but it also feeds mboundView7
            // together with the rating flag, so a parent change (bit 4) recomputes it too.
            if ((dirtyFlags & 0x54l) != 0) {
                boolean mItemShowAttachments = false;
                if (item != null) {
                    mItemShowAttachments = item.getShowAttachments();
                } else {
                    mItemShowAttachments = false;
                }
                attachmentLayoutVisibilityToBoolean = mItemShowAttachments;
                if ((dirtyFlags & 0x50l) != 0) {
                    if (attachmentLayoutVisibilityToBoolean) {
                        dirtyFlags |= 0x400l;
                    } else {
                        dirtyFlags |= 0x200l;
                    }
                }
                if ((dirtyFlags & 0x54l) != 0) {
                    if (attachmentLayoutVisibilityToBoolean) {
                        dirtyFlags |= 0x400000l;
                    } else {
                        dirtyFlags |= 0x200000l;
                    }
                }
                // Inside this block the result is GONE only for an item change or full refresh
                // with attachments off; it is applied only under the 0x50 block below.
                linearAttachmentLayoutVisibility = ((dirtyFlags & 0x50l) != 0 && !attachmentLayoutVisibilityToBoolean) ? View.GONE : View.VISIBLE;
            }
            // Rating state, comment id and scroll choice come from the parent; with a null parent
            // they stay false, null and false, which hides mboundView8.
            if ((dirtyFlags & 0x44l) != 0) {
                if (itemParent != null) {
                    itemParentIsRatingEnabled = itemParent.isRatingEnabled();
                    itemParentGetCommentId = itemParent.getCommentId();
                    itemParentGetScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                }
                mboundView8Visibility = (itemParentIsRatingEnabled) ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x44l) != 0) {
                    if (itemParentIsRatingEnabled) {
                        dirtyFlags |= 0x1000l;
                    } else {
                        dirtyFlags |= 0x800l;
                    }
                }
            }
            // the parent is also observed through its base navigation actor type
            baseNavigationActorItemParent = itemParent;
            // Events on this second registration set bit 2, which only reaches the read count
            // bound under 0x56.
            updateRegistration(1, baseNavigationActorItemParent);
        }
        // Bit 0x200000 was set above only when attachments are not shown, so the rating state is
        // read here just for that case. Example: showAttachments false and rating enabled gives
        // itemParentIsRatingDisabled false, and mboundView7 stays visible.
        if ((dirtyFlags & 0x200000l) != 0) {
            if (itemParent != null) {
                itemParentIsRatingEnabled = itemParent.isRatingEnabled();
            }

            if ((dirtyFlags & 0x44l) != 0) {
                if (itemParentIsRatingEnabled) {
                    dirtyFlags |= 0x1000l;
                } else {
                    dirtyFlags |= 0x800l;
                }
            }
            itemParentIsRatingDisabled = !itemParentIsRatingEnabled;
        }

        // Bit 0x80000 marks a non-null subtitle, so isEmpty is only called on a real string.
        if ((dirtyFlags & 0x80000l) != 0) {
            if (textSocialFeedItemSubtitleGetText != null) {
                textSocialFeedItemSubtitleGetTextIsEmpty = textSocialFeedItemSubtitleGetText.isEmpty();
            }
        }

        // Null and empty text are treated alike. Example: text "" gives GONE, text "Hi" gives
        // VISIBLE, and a null item gives null text and so GONE.
        if ((dirtyFlags & 0x50l) != 0) {
            if (textSocialFeedItemSubtitleGetTextIsNull) {
                textSocialFeedItemSubtitleGetTextIsEmpty = true;
            }
            if (textSocialFeedItemSubtitleGetTextIsEmpty) {
                dirtyFlags |= 0x40000l;
            } else {
                dirtyFlags |= 0x20000l;
            }
            textSocialFeedItemSubtitleVisibility = (textSocialFeedItemSubtitleGetTextIsEmpty) ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x54l) != 0) {
            // hidden when attachments are shown or rating is disabled
            boolean mboundView7Hidden = attachmentLayoutVisibilityToBoolean || itemParentIsRatingDisabled;
            // Example: with attachments shown the view is GONE whatever the rating; with
            // attachments off it follows the rating flag read in the 0x200000 block.
            if (mboundView7Hidden) {
                dirtyFlags |= 0x4000l;
            } else {
                dirtyFlags |= 0x2000l;
            }
            mboundView7Visibility = (mboundView7Hidden) ? View.GONE : View.VISIBLE;
        }
        // Everything that depends only on the item is written here; mboundView12 shares the
        // comments layout's visibility so both appear and disappear together.
        if ((dirtyFlags & 0x50l) != 0) {

            this.commentsLayout.setVisibility(commentsLayoutGetVisibility);
            this.commentsLayout.setEnabledForItem(commentsLayoutIsEnabledForItem);
            this.commentsLayout.setObjectId(itemGetId);
            this.commentsLayout.setSchemaId(itemGetCollectionName);
            // The two sizes come from dimension resources and are read from the icon's own
            // resources on each bind.
            BindingAdapters.setUserProfileIcon(imageUserProfileIcon, itemGetOwnerId,
                    imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size),
                    imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.linearAttachmentLayout.setVisibility(linearAttachmentLayoutVisibility);
            BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (Boolean) null);
            BindingAdapters.setLikeItemCount(this.mboundView10, item, (BaseNavigationActor) null,
                    getColorFromResource(this.mboundView10, com.garnetec.app.R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.mboundView10, com.garnetec.app.R.color.sfa_item_like_count_color), (Boolean) null);
            this.mboundView12.setVisibility(commentsLayoutGetVisibility);
            this.nestedScrollView.setVisibility(nestedScrollViewVisibility);
            this.partialCommentsEdit.setItem(item);
            BindingAdapters.setPublishedAtDate(this.textSocialFeedItemPublishedAtTime, itemGetCreatedAtDate);
            TextViewBindingAdapter.setText(this.textSocialFeedItemSubtitle, textSocialFeedItemSubtitleGetText);
            this.textSocialFeedItemSubtitle.setVisibility(textSocialFeedItemSubtitleVisibility);
            BindingAdapters.bindAuthorName(this.textSocialFeedItemTitle, item);
        }
        // Comment id and scroll choice reach the comments layout only when the parent changes or
        // on a full refresh.
        if ((dirtyFlags & 0x44l) != 0) {
            this.commentsLayout.setCommentId(itemParentGetCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentGetScrollToCommentOnOpen);
            this.mboundView8.setVisibility(mboundView8Visibility);
        }
        if ((dirtyFlags & 0x54l) != 0) {
            // The like icon uses both item and parent, so it is refreshed when either changes, and
            // also on a full refresh.
            BindingAdapters.setLikeItemIcon(imageLikeIcon, item, itemParent,
                    getColorFromResource(imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color),
                    getColorFromResource(imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color), (Boolean) null);
            mboundView7.setVisibility(mboundView7Visibility);
        }
        // Listeners are attached only on a full refresh, since their targets are resolved when the
        // click happens, not here.
        if ((dirtyFlags & 0x40l) != 0) {
            imageUserProfileIcon.setOnClickListener(mCallback83);
            this.linearAttachmentLayout.setOnClickListener(mCallback84);
            this.mboundView8.setOnClickListener(mCallback85);
        }
        // The same comments view is handed to both includes, so they act on the list this page
        // shows.
        if ((dirtyFlags & 0x60l) != 0) {
            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        if ((dirtyFlags & 0x56l) != 0) {
            // Bit 2 is in this mask, so a change on the parent seen as base actor refreshes the
            // read count and nothing else.
            BindingAdapters.setObjectReadCount(this.textReadCount, item, baseNavigationActorItemParent, (Boolean) null);
        }
        // The includes are bound after this binding has passed them the item and comments view, so
        // they see the new values in the same pass.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Item and parent are read when the click happens, so a click reflects the latest values
        // set, not those of the last bind.
        switch (sourceId) {
            case 1: {
                SocialFeedPostItem itemCandidate = mItem;

                SocialPostPageActor itemParentCandidate = mItemParent;
                // Profile click: it needs both a parent, for its navigation controller, and an
                // item, for the author profile; if either is null the click does nothing.
                boolean callbackBindingsItemParentLengthZero = (itemParentCandidate) == null;
                if (callbackBindingsItemParentLengthZero != true) {
                    NavigationController socialPostPageActor = itemParentCandidate.getNavigationController();
                    if (itemCandidate != null) {
                        ContactsPageActor.navigate(socialPostPageActor, itemCandidate.getAuthorProfile());
                    }
                }
                break;
            }
            case 2: {
                SocialFeedPostItem itemCandidate = mItem;
                SocialPostPageActor parentCandidate = mItemParent;
                boolean parentCandidateNullPointer = (parentCandidate) == null;
                if (parentCandidateNullPointer != true) {
                    // Attachment click: only the parent is checked, so the actor receives the item
                    // even when it is null.
                    parentCandidate.navigateToAttachments(itemCandidate);
                }
                break;
            }
            case 3: {
                SocialFeedPostItem itemParentItemCallback83;
                itemParentItemCallback83 = mItem;
                // Like click on mboundView8: the item is passed as it stands, and the toggle is
                // skipped only when no ratings manager instance is returned.
                RatingsManager.getInstance();
                if (RatingsManager.getInstance() != null) {
                    RatingsManager.getInstance().toggleLikeState(itemParentItemCallback83);
                }
                break;
            }
        }
    }

    @NonNull
    public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for it, optionally attaching
        // it to the given parent.
        return DataBindingUtil.<FragmentSocialPostPageActorBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_social_post_page_actor, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then runs the tag check in bind.
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_social_post_page_actor, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentSocialPostPageActorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSocialPostPageActorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root carries this tag only when it was inflated from this layout, so a view from any
        // other layout is rejected here before any slot is cast.
        if (!"layout/fragment_social_post_page_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSocialPostPageActorBinding(bindingComponent, view);
    }

}
