/*
 * Binds a ReplyButtonItem and a CommentsRecyclerView to a reply-button comment row that holds a
 * profile icon, a text view and a clickable root layout. The setters and the item's change
 * callbacks OR bits into mDirtyFlags and request a rebind. executeBindings takes and clears those
 * bits and refreshes only the views whose bits are set. A tap on the root goes through
 * clickCallback21 to _internalCallbackOnClick, which asks the recycler view to reply to the item's
 * comment. The constructor marks everything dirty, so the first pass sets the icon, the text and
 * the click listener.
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

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.facebook.drawee.view.SimpleDraweeView;

public class PartialReplyButtonCommentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final SimpleDraweeView imageUserProfileIcon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    /**
     * Created once in the constructor with source id 1, and forwards each tap to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener clickCallback21;
    @Nullable
    private CommentsRecyclerView mCommentsRecyclerView;
    @Nullable
    private ReplyButtonItem mReplyButtonItem;
    /**
     * Bit 1 means the item was replaced or reported field id 0, bit 2 means the recycler view was
     * set, bit 4 means the item reported field id 10, and bit 8 means a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public PartialReplyButtonCommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 passed up is the number of watched observable fields; only the ReplyButtonItem, at
        // local id 0, is registered.
        super(bindingComponent, root, 1);
        // Maps 3 views: index 0 is the root layout, index 1 is the profile icon and index 2 is the
        // text view.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageUserProfileIcon = (SimpleDraweeView)bindings[1];
        this.imageUserProfileIcon.setTag((Object)null);
        this.mboundView0 = (RelativeLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.mboundView2 = (TextView)bindings[2];
        this.mboundView2.setTag((Object)null);
        this.setRootTag(root);
        // Built before invalidateAll queues the first pass, because that pass attaches this
        // listener to the root.
        this.clickCallback21 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 alone is enough, because every mask tested in executeBindings (13, 9 and 8)
            // includes it.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 14 and 41 select the two variables; any other id returns false.
        switch(variableId) {
            case 14:
                this.setCommentsRecyclerView((CommentsRecyclerView)variable);
                break;
            case 41:
                this.setReplyButtonItem((ReplyButtonItem)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setCommentsRecyclerView(@Nullable CommentsRecyclerView commentsRecyclerView) {
        // The recycler view is not registered for change notifications; the click handler reads
        // this field at tap time, so it always uses the latest value.
        this.mCommentsRecyclerView = commentsRecyclerView;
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

    public void setReplyButtonItem(@Nullable ReplyButtonItem replyButtonItem) {
        // Registers the item under local id 0, replacing the previous item's registration, so its
        // notifications reach onFieldChange.
        this.updateRegistration(0, replyButtonItem);
        this.mReplyButtonItem = replyButtonItem;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Nullable
    public ReplyButtonItem getReplyButtonItem() {
        return this.mReplyButtonItem;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeReplyButtonItem((ReplyButtonItem)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeReplyButtonItem(ReplyButtonItem replyButtonItem, int fieldId) {
        // Field id 10 sets bit 4, which refreshes only the profile icon; field id 0 sets bit 1,
        // which refreshes both the icon and the text; other ids are ignored.
        switch(fieldId) {
            case 10:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                    return true;
                }
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CommentsRecyclerView commentsRecyclerView = this.mCommentsRecyclerView;
        ReplyButtonItem replyButtonItem = this.mReplyButtonItem;
        String textDescription = null;
        UserProfileItem authorProfile = null;
        // Mask 13 is bits 1, 4 and 8. For example, after a field-10 change the flags are 4, so 4 &
        // 13 = 4 updates the icon, while 4 & 9 = 0 leaves the text alone.
        long profileDirty = dirtyFlags & 13L;
        if (profileDirty != 0L) {
            if (replyButtonItem != null) {
                authorProfile = replyButtonItem.getAuthorProfile();
            }

            // The text is read only when bit 1 or bit 8 is set (mask 9), which is the same test
            // used before setText below.
            if ((dirtyFlags & 9L) != 0L && replyButtonItem != null) {
                textDescription = replyButtonItem.getText();
            }
        }

        if (profileDirty != 0L) {
            // Both sizes come from dimension resources in the core R class, while the layout comes
            // from the app R class; a null author profile is passed on unchanged.
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, authorProfile, this.imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_iconSize), this.imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_icon_textSize));
        }

        if ((dirtyFlags & 8L) != 0L) {
            // Attached only on a full invalidation, because the callback object never changes
            // after construction.
            this.mboundView0.setOnClickListener(this.clickCallback21);
        }

        if ((dirtyFlags & 9L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, textDescription);
        }

    }

    /**
     * sourceId is not checked, because clickCallback21, with id 1, is the only callback created.
     * Both variables are read at tap time, and if either is null the tap does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        CommentsRecyclerView commentsRecyclerView = this.mCommentsRecyclerView;
        ReplyButtonItem replyButtonItem = this.mReplyButtonItem;
        if (commentsRecyclerView != null & replyButtonItem != null) {
            commentsRecyclerView.reply(replyButtonItem.getComment(), false);
        }

    }

    @NonNull
    public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PartialReplyButtonCommentItemBinding)DataBindingUtil.inflate(inflater, com.garnetec.app.R.layout.partial_reply_button_comment_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root is not attached to any view group.
        return bind(inflater.inflate(com.garnetec.app.R.layout.partial_reply_button_comment_item, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static PartialReplyButtonCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartialReplyButtonCommentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must match this layout's tag; an untagged view or one from another layout
        // throws a RuntimeException.
        if (!"layout/partial_reply_button_comment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PartialReplyButtonCommentItemBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
