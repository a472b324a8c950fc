/*
 * Binds one comment row. It finds the row's eleven views once, then copies an observed Comment's
 * date, text, author, level-dependent sizes and like state into them, and sends three kinds of
 * clicks to a CommentsRecyclerView. setComment and setCommentsRecyclerView store their value, set
 * a bit in mDirtyFlags and request a rebind. Property changes on the registered Comment set finer
 * bits through onFieldChange. executeBindings later takes and clears those bits under the object's
 * lock and refreshes only the views whose mask they touch, while click handlers read both fields
 * only when a click happens.
 */
package com.garnetec.core.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.Like;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

/**
 * Implements the click callback interface so that a single method, _internalCallbackOnClick,
 * serves all three listeners, which are told apart by the source id each one was built with.
 */
public class PartialCommentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Fixed listeners built once in the constructor; each one forwards to _internalCallbackOnClick
     * with its own id and is attached only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @NonNull
    public final ImageView imageLikeIcon;
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    /**
     * Pending-work bit set, read and changed only inside synchronized(this). Bit 2, set by
     * setCommentsRecyclerView, appears in no view mask, so it never refreshes a view on its own.
     */
    private long mDirtyFlags;
    @Nullable
    private Comment mComment;
    @Nullable
    private CommentsRecyclerView mCommentsRecyclerView;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final LinearLayout likeContainer;
    @NonNull
    public final RelativeLayout relativeCommentResponse;
    @NonNull
    public final TextView textAuthorName;
    @NonNull
    public final TextViewWithUriSupport textComment;
    @NonNull
    public final TextView textCommentDate;
    @NonNull
    public final TextView textCommentResponse;
    @NonNull
    public final TextView textExpandButton;
    @NonNull
    public final TextView textLikeCount;

    public PartialCommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the number of observable slots; slot 0 holds the Comment that
        // setComment registers.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Walks the view tree once and returns the 11 views indexed by their binding tags; every
        // view here is found by tag, since there are no included layouts and no ID-only views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageLikeIcon = (ImageView)bindings[9];
        // Each tag only served the lookup above, so it is cleared once the view is stored in its
        // field.
        this.imageLikeIcon.setTag((Object)null);
        this.imageUserProfileIcon = (SimpleDraweeView)bindings[1];
        this.imageUserProfileIcon.setTag((Object)null);
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.likeContainer = (LinearLayout)bindings[8];
        this.likeContainer.setTag((Object)null);
        this.relativeCommentResponse = (RelativeLayout)bindings[6];
        this.relativeCommentResponse.setTag((Object)null);
        this.textAuthorName = (TextView)bindings[2];
        this.textAuthorName.setTag((Object)null);
        this.textComment = (TextViewWithUriSupport)bindings[3];
        this.textComment.setTag((Object)null);
        this.textCommentDate = (TextView)bindings[5];
        this.textCommentDate.setTag((Object)null);
        this.textCommentResponse = (TextView)bindings[7];
        this.textCommentResponse.setTag((Object)null);
        this.textExpandButton = (TextView)bindings[4];
        this.textExpandButton.setTag((Object)null);
        this.textLikeCount = (TextView)bindings[10];
        this.textLikeCount.setTag((Object)null);
        // Ties the root view to this binding so DataBindingUtil can return it later for the same
        // view.
        this.setRootTag(root);
        // Ids 1, 2 and 3 select the branch in _internalCallbackOnClick. Through the listener
        // assignments in executeBindings, 1 is the profile icon, 2 the response area and 3 the
        // like container.
        this.mCallback6 = new OnClickListener(this, 3);
        this.mCallback7 = new OnClickListener(this, 1);
        this.mCallback5 = new OnClickListener(this, 2);
        this.invalidateAll();
    }

    /**
     * Replaces any pending bits with 64. Every mask in executeBindings includes 64, so the next
     * pass refreshes all views and attaches the click listeners.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    /**
     * True while any bit is still pending, including the recycler-view bit that refreshes no view.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Routes a variable by its id. False tells the caller that this layout has no such variable,
     * and a value of the wrong type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if(14 == variableId) {
            this.setCommentsRecyclerView((CommentsRecyclerView)variable);
        } else if(12 == variableId) {
            this.setComment((Comment)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Only the stored field matters, because clicks read it. The rebind this requests changes no
     * view, since bit 2 is in no mask of executeBindings.
     */
    public void setCommentsRecyclerView(@Nullable CommentsRecyclerView CommentsRecyclerView) {
        this.mCommentsRecyclerView = CommentsRecyclerView;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Nullable
    public CommentsRecyclerView getCommentsRecyclerView() {
        return this.mCommentsRecyclerView;
    }

    public void setComment(@Nullable Comment Comment) {
        // Moves the observer from the previous comment to this one so that its property changes
        // reach onFieldChange; passing null leaves slot 0 unobserved.
        this.updateRegistration(0, Comment);
        this.mComment = Comment;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public Comment getComment() {
        return this.mComment;
    }

    /**
     * Called when an observed object changes. Slot 0 is the Comment registered in setComment, and
     * any other slot is ignored.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
        case 0:
            return this.onChangeComment((Comment)object, fieldId);
        default:
            return false;
        }
    }

    /**
     * Maps each changed property to its own bit so executeBindings redoes only the matching views.
     * Field 10 sets bit 4 (author profile and level), 8 sets bit 8 (author name), 30 sets bit 16
     * (likes), 29 sets bit 32 (like count text) and 0 marks the whole comment. True asks for a
     * rebind; unknown fields return false.
     */
    private boolean onChangeComment(Comment Comment, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else if(fieldId == 10) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else if(fieldId == 8) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else if(fieldId == 30) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else if(fieldId == 29) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The bits are taken and cleared under the lock, so a change arriving during this pass sets
     * fresh bits and schedules another pass instead of being lost.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Bit 1 marks the comment, bits 4-32 its observed properties and bit 64 a full rebind.
        Comment comment = this.mComment;
        // These defaults stay in place when the comment is null, so an empty row gets null texts,
        // no likes and the second-level dimensions, because isFirstLevel stays false.
        boolean isFirstLevel = false;
        Date createdAt = null;
        String text = null;
        String responseText = null;
        String readMoreText = null;
        boolean expandOnBinding = false;
        UserProfileItem authorProfile = null;
        String authorName = null;
        String likeCountText = null;
        Like likes = null;
        float iconTextSize = 0.0F;
        float iconSize = 0.0F;
        float paddingStart = 0.0F;
        float iconMarginTop = 0.0F;
        float iconMarginEnd = 0.0F;
        float authorNameMarginTop = 0.0F;

        // 125 is 1+4+8+16+32+64, every bit except 2, so only a comment change or a full rebind
        // reads anything from the comment.
        if((dirtyFlags & 125L) != 0L) {
            // Mask 65 (1+64): the date, body text, expand state, response label and read-more
            // label are read only when the whole comment changed.
            if((dirtyFlags & 65L) != 0L && comment != null) {
                createdAt = comment.getCreatedAt();
                text = comment.getText();
                expandOnBinding = comment.isExpandOnBinding();
                responseText = comment.getResponseText();
                readMoreText = comment.getReadMoreText();
            }

            long authorProfileFlags = dirtyFlags & 69L;
            // Mask 69 (1+4+64): a change to the author profile or level recomputes the icon and
            // every level-dependent dimension together.
            if(authorProfileFlags != 0L) {
                if(comment != null) {
                    authorProfile = comment.getAuthorProfile();
                    isFirstLevel = comment.isFirstLevel();
                }

                if(authorProfileFlags != 0L) {
                    if(isFirstLevel) {
                        dirtyFlags = dirtyFlags | 256L | 1024L;
                    } else {
                        dirtyFlags = dirtyFlags | 128L | 512L;
                    }
                }

                if((dirtyFlags & 65L) != 0L) {
                    if(isFirstLevel) {
                        dirtyFlags = dirtyFlags | 4096L | 16384L | 65536L | 262144L;
                    } else {
                        dirtyFlags = dirtyFlags | 2048L | 8192L | 32768L | 131072L;
                    }
                }

                // Example: a first-level comment reads the ccv_first_level icon text size and icon
                // size, and any other comment, including a null one, reads the ccv_second_level
                // ones.
                Resources iconResources = this.imageUserProfileIcon.getResources();
                iconTextSize = iconResources.getDimension(isFirstLevel
                        ? R.dimen.ccv_first_level_profile_icon_textSize
                        : R.dimen.ccv_second_level_profile_icon_textSize);
                iconSize = iconResources.getDimension(isFirstLevel
                        ? R.dimen.ccv_first_level_profile_iconSize
                        : R.dimen.ccv_second_level_profile_iconSize);

                if((dirtyFlags & 69L) != 0L) {
                    paddingStart = this.rootLayout.getResources().getDimension(isFirstLevel
                            ? R.dimen.ccv_first_level_paddingStart
                            : R.dimen.ccv_second_level_paddingStart);
                    iconMarginTop = this.imageUserProfileIcon.getResources().getDimension(isFirstLevel
                            ? R.dimen.ccv_first_level_profile_icon_marginTop
                            : R.dimen.ccv_second_level_profile_icon_marginTop);
                    iconMarginEnd = this.imageUserProfileIcon.getResources().getDimension(isFirstLevel
                            ? R.dimen.ccv_first_level_profile_icon_marginEnd
                            : R.dimen.ccv_second_level_profile_icon_marginEnd);
                    // The author name takes the same top-margin dimension as the profile icon,
                    // chosen by level in the same way.
                    authorNameMarginTop = this.textAuthorName.getResources().getDimension(isFirstLevel
                            ? R.dimen.ccv_first_level_profile_icon_marginTop
                            : R.dimen.ccv_second_level_profile_icon_marginTop);
                }
            }

            // Each remaining read is gated by its own property bit plus 1 and 64: 97 for the like
            // count text, 73 for the author name and 81 for the likes.
            if((dirtyFlags & 97L) != 0L && comment != null) {
                likeCountText = comment.getLikeCountText();
            }

            if((dirtyFlags & 73L) != 0L && comment != null) {
                authorName = comment.getAuthorName();
            }

            if((dirtyFlags & 81L) != 0L && comment != null) {
                likes = comment.getLikes();
            }
        }

        // Both the active and the inactive colors and drawables are passed, and the adapters
        // choose between them from the likes, which are null when the comment is null.
        if((dirtyFlags & 81L) != 0L) {
            BindingAdapters.setCommentLikeItemIcon(this.imageLikeIcon, likes,
                    getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.imageLikeIcon, com.garnetec.app.R.color.sfa_like_icon_color),
                    getDrawableFromResource(this.imageLikeIcon, R.drawable.ic_comment_like_full),
                    getDrawableFromResource(this.imageLikeIcon, R.drawable.ic_comment_like));
            BindingAdapters.setCommentLikeItemText(this.textLikeCount, likes,
                    getColorFromResource(this.textLikeCount, com.garnetec.app.R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.textLikeCount, com.garnetec.app.R.color.sfa_item_like_count_color));
        }

        // Margins, sizes and padding are computed under mask 69 and the texts under mask 65, so
        // the zero defaults never overwrite a real margin or padding.
        if((dirtyFlags & 69L) != 0L) {
            // Applied together under mask 69, so the icon's margins, width and height and the
            // row's start padding always come from the same level.
            BindingAdapters.setTopMargin(this.imageUserProfileIcon, iconMarginTop);
            BindingAdapters.setEndMargin(this.imageUserProfileIcon, iconMarginEnd);
            BindingAdapters.setHeight(this.imageUserProfileIcon, iconSize);
            BindingAdapters.setWidth(this.imageUserProfileIcon, iconSize);
            ViewBindingAdapter.setPaddingStart(this.rootLayout, paddingStart);
            BindingAdapters.setTopMargin(this.textAuthorName, authorNameMarginTop);
        }

        if((dirtyFlags & 65L) != 0L) {
            // Passes the collapsed-lines and lines-to-collapse integers from resources, together
            // with the comment's expand state, to the expanding-text adapter.
            BindingAdapters.bindExpandingText(this.textComment, text, this.textComment.getResources().getInteger(R.integer.ccv_collapsed_text_lines), this.textComment.getResources().getInteger(R.integer.ccv_text_lines_to_collapse), expandOnBinding);
            BindingAdapters.setCommentPublishedDate(this.textCommentDate, createdAt);
            TextViewBindingAdapter.setText(this.textCommentResponse, responseText);
            TextViewBindingAdapter.setText(this.textExpandButton, readMoreText);
        }

        // Only a full rebind attaches the listeners. They are final and never replaced, so later
        // passes skip this step.
        if((dirtyFlags & 64L) != 0L) {
            this.imageUserProfileIcon.setOnClickListener(this.mCallback7);
            this.likeContainer.setOnClickListener(this.mCallback6);
            this.relativeCommentResponse.setOnClickListener(this.mCallback5);
        }

        if((dirtyFlags & 69L) != 0L) {
            // Receives the same iconSize that sized the view above, plus the level-dependent text
            // size, with the author profile, which may be null.
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, authorProfile, iconSize, iconTextSize);
        }

        if((dirtyFlags & 73L) != 0L) {
            TextViewBindingAdapter.setText(this.textAuthorName, authorName);
        }

        if((dirtyFlags & 97L) != 0L) {
            TextViewBindingAdapter.setText(this.textLikeCount, likeCountText);
        }
    }

    /**
     * Each branch reads the comment and recycler view when the click happens. With no recycler
     * view set, the click does nothing, and a null comment is passed on as it is.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
        case 1: {
            Comment comment = this.mComment;
            CommentsRecyclerView commentsRecyclerView = this.mCommentsRecyclerView;
            if(commentsRecyclerView != null) {
                commentsRecyclerView.openAuthorProfile(comment);
            }
            break;
        }
        case 2: {
            Comment comment = this.mComment;
            CommentsRecyclerView commentsRecyclerView = this.mCommentsRecyclerView;
            if(commentsRecyclerView != null) {
                commentsRecyclerView.reply(comment);
            }
            break;
        }
        case 3: {
            Comment comment = this.mComment;
            CommentsRecyclerView commentsRecyclerView = this.mCommentsRecyclerView;
            if(commentsRecyclerView != null) {
                commentsRecyclerView.toggleLikeState(comment);
            }
            break;
        }
        default:
            break;
        }
    }

    @NonNull
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialCommentItemBinding)DataBindingUtil.inflate(inflater, com.garnetec.app.R.layout.partial_comment_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_comment_item, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static PartialCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialCommentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if(!"layout/partial_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new PartialCommentItemBinding(bindingComponent, view);
        }
    }

    static {
        // Neither table is needed, because every view in this layout is found by its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
