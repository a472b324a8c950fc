/*
 * Fills a deleted-comment row from one observed Comment, using four dirty bits so that a single
 * property change touches only its own views. setComment registers the comment in slot 0 and sets
 * bit 0x1, which refreshes everything. Change events with field ids 8 and 10 set only the
 * authorName or authorProfile bit. executeBindings reads only the getters whose mask is hit, sizes
 * the icon from dimension resources chosen by firstLevel, and hands the results to the shared
 * BindingAdapters.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.comments.dto.Comment;

/**
 * Binds a deleted comment: the author's icon and name, the text that replaced the comment and its
 * date, without likes or replies. Dirty bits: 0x1 the comment, 0x2 its authorName, 0x4 its
 * authorProfile, 0x8 a full rebind.
 */
public class PartialDeletedCommentItemBinding extends ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView textAuthorName;
    @NonNull
    public final android.widget.TextView textComment;
    @NonNull
    public final android.widget.TextView textCommentDate;
    // variables
    @Nullable
    private Comment mComment;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialDeletedCommentItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot, which setComment fills with the current comment.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // All five views carry binding tags, so each is taken from its slot in the mapped array
        // and has its tag cleared; no id table is needed.
        this.imageUserProfileIcon = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.imageUserProfileIcon.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textAuthorName = (android.widget.TextView) bindings[2];
        this.textAuthorName.setTag(null);
        this.textComment = (android.widget.TextView) bindings[3];
        this.textComment.setTag(null);
        this.textCommentDate = (android.widget.TextView) bindings[4];
        this.textCommentDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 stands for a full rebind; every mask tested in executeBindings (0x9,
                // 0xb, 0xd) includes it, so all views are rewritten.
                mDirtyFlags = 0x8L;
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
        if (12 == variableId) {
            setComment((Comment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setComment(@Nullable Comment Comment) {
        // Moves the slot-0 listener from the previous comment to this one; with null, nothing is
        // observed and the later reads fall back to null, false and 0.
        updateRegistration(0, Comment);
        this.mComment = Comment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Nullable
    public Comment getComment() {
        return mComment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeComment((Comment) object, fieldId);
        }
        return false;
    }
    private boolean onChangeComment(Comment Comment, int fieldId) {
        // Field id 0 sets the comment bit, which every mask includes, so all views are refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Comment comment = mComment;
        java.lang.String commentText = null;
        java.util.Date commentCreatedAt = null;
        java.lang.String commentAuthorName = null;
        UserProfileItem commentAuthorProfile = null;
        // The defaults apply when the comment is null: firstLevel false selects the second-level
        // dimensions, and the profile passed on is null.
        boolean commentFirstLevel = false;
        float iconSize = 0f;
        float iconTextSize = 0f;

        // Mask 0x9 is comment or full rebind, so text and date are read only when the whole
        // comment changed or was set.
        if ((dirtyFlags & 0x9L) != 0) {
                if (comment != null) {
                    // read comment.text
                    commentText = comment.getText();
                    // read comment.createdAt
                    commentCreatedAt = comment.getCreatedAt();
                }
        }
        // Mask 0xb adds the authorName bit. With flags 0x2 only this block and its writer below
        // run.
        if ((dirtyFlags & 0xbL) != 0) {
                if (comment != null) {
                    // read comment.authorName
                    commentAuthorName = comment.getAuthorName();
                }
        }
        // Mask 0xd adds the authorProfile bit. firstLevel is read here too, and since a firstLevel
        // change has no bit of its own, the sizes follow it only when the comment or profile is
        // marked.
        if ((dirtyFlags & 0xdL) != 0) {
                if (comment != null) {
                    // read comment.authorProfile
                    commentAuthorProfile = comment.getAuthorProfile();
                    // read comment.firstLevel
                    commentFirstLevel = comment.isFirstLevel();
                }
                // read comment.firstLevel ? ccv_first_level_profile_iconSize : ccv_second_level_profile_iconSize
                iconSize = this.imageUserProfileIcon.getResources().getDimension(commentFirstLevel ? R.dimen.ccv_first_level_profile_iconSize : R.dimen.ccv_second_level_profile_iconSize);
                // getDimension returns pixels as a float; the same firstLevel choice picks both
                // the icon size and the size of the text drawn inside it.
                iconTextSize = this.imageUserProfileIcon.getResources().getDimension(commentFirstLevel ? R.dimen.ccv_first_level_profile_icon_textSize : R.dimen.ccv_second_level_profile_icon_textSize);
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // Height and width both get iconSize, so the icon is square before setUserProfileIcon
            // draws the profile at that size.
            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, commentAuthorProfile, iconSize, iconTextSize);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textAuthorName, commentAuthorName);
        }
        // Text and date are written together because they share the 0x9 mask in the read phase.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textComment, commentText);
            com.garnetec.core.binding.BindingAdapters.setCommentPublishedDate(this.textCommentDate, commentCreatedAt);
        }
    }
    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PartialDeletedCommentItemBinding>inflate(inflater, com.garnetec.app.R.layout.partial_deleted_comment_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialDeletedCommentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_deleted_comment_item, null, false), bindingComponent);
    }
    @NonNull
    public static PartialDeletedCommentItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PartialDeletedCommentItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is null or names another layout throws. The constructor nulls this tag,
        // so a second bind on the same view also throws.
        if (!"layout/partial_deleted_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PartialDeletedCommentItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): comment
        flag 1 (0x2L): comment.authorName
        flag 2 (0x4L): comment.authorProfile
        flag 3 (0x8L): null
    flag mapping end*/
}
