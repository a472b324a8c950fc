/*
 * Shows a comment thread in one RecyclerView that mixes comments, deleted comments, a loading row,
 * placeholders, load-more buttons, a hide button and a reply entry. Each row kind has an inner
 * AdapterDelegate registered with the inherited delegates manager. For each position the manager
 * asks the delegates' isForViewType, and the delegate that claims it inflates a data-binding
 * layout and binds the item. Binding gives each item the row view it now occupies and, for most
 * row kinds, passes the owning CommentsRecyclerView into the layout. The add and remove methods
 * edit the list in place and send matching change notifications, while edits made straight to the
 * list from getItems reach the RecyclerView only after a separate notify.
 */
package com.garnetec.core.controls.comments;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The item list is null until setItems or the two-argument constructor supplies one, and the add
 * and remove methods dereference it, so they need a list first.
 */
public class CommentsRecyclerViewAdapter extends ListDelegationAdapter<List<CommentListItem>> {

    /**
     * Handed to every delegate that takes it, so their layouts can call back into the host view;
     * the adapter itself only forwards it.
     */
    private CommentsRecyclerView commentsRecyclerView;

    /**
     * Leaves the list null, so getItemCount reports 0 until setItems is called.
     */
    public CommentsRecyclerViewAdapter(CommentsRecyclerView commentsRecyclerView) {
        this.commentsRecyclerView = commentsRecyclerView;
        setDelegate();
    }

    public CommentsRecyclerViewAdapter(List<? extends CommentListItem> items, CommentsRecyclerView commentsRecyclerView) {
        this.commentsRecyclerView = commentsRecyclerView;
        setDelegate();
        // The cast copies nothing, so the list passed in must also accept the other
        // CommentListItem subtypes that the add methods insert later.
        this.setItems((List<CommentListItem>) items);
    }

    private void setDelegate() {
        // Each predicate tests a different item class, and the two Comment delegates split on
        // getDeleted, so no item is claimed by two of them. A null entry fails every instanceof
        // test and is claimed by none.
        delegatesManager.addDelegate(new CommentsInfiniteScrollAdapterDelegate())
                .addDelegate(new PlaceholderAdapterDelegate())
                .addDelegate(new CommentAdapterDelegate(commentsRecyclerView))
                .addDelegate(new DeletedCommentAdapterDelegate())
                .addDelegate(new LoadMoreCommentAdapterDelegate(commentsRecyclerView))
                .addDelegate(new LoadMoreNewCommentAdapterDelegate(commentsRecyclerView))
                .addDelegate(new HideCommentsAdapterDelegate(commentsRecyclerView))
                .addDelegate(new ReplyButtonAdapterDelegate(commentsRecyclerView));
    }

    @Override
    public int getItemCount() {
        // Guards the null list left by the first constructor or by clearChildItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public void setItems(List<CommentListItem> items) {
        super.setItems(items);
        // The whole list may differ from the old one, so every row is rebound rather than diffed.
        notifyDataSetChanged();
    }

    public void clearChildItems() {
        // This sets the list to null rather than emptying it. getItemCount then drops to 0, but
        // addItem, addItems and the remove methods throw NullPointerException until setItems
        // supplies a list.
        super.setItems(null);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends CommentListItem> items) {
        // Taken before addAll so it is the index of the first new row. With 5 items and 3 added,
        // the RecyclerView is told of 3 rows inserted at index 5.
        int position = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }

    public void addItems(int position, List<? extends CommentListItem> items) {
        this.items.addAll(position, items);
        // Announces the rows inserted at position and then asks for those same rows to be rebound.
        // With position 2 and 3 items, rows 2 to 4 are inserted and marked changed.
        notifyItemRangeInserted(position, items.size());
        notifyItemRangeChanged(position, items.size());
    }

    public void addItem(CommentListItem item, int position) {
        this.items.add(position, item);
        notifyItemInserted(position);
        // Asks for a rebind from position onward, so rows whose index moved after the insert are
        // bound again with their new positions.
        notifyItemRangeChanged(position, this.items.size());
    }

    public void addItem(CommentListItem item) {
        this.items.add(item);
        // After the append the new item sits at size minus one.
        notifyItemInserted(this.items.size() - 1);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        // The removal is announced after the list changes, so the RecyclerView's count and the
        // list agree when it asks again.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.items.size());
    }

    /**
     * toPosition is exclusive. Removing from 4 to 7 drops the three items first found at 4, 5 and
     * 6.
     */
    public void removeItems(int fromPosition, int toPosition) {
        int count = toPosition - fromPosition;
        for (int i = 0; i < count; i++) {
            // Always removes at fromPosition because each removal shifts the later items left into
            // that index.
            this.items.remove(fromPosition);
            // One notification per removed row, each at the same index, mirroring the in-place
            // shifts of the list.
            notifyItemRemoved(fromPosition);
        }
        // Runs even when toPosition is not greater than fromPosition, in which case nothing was
        // removed.
        notifyItemRangeChanged(fromPosition, this.items.size());
    }

    @Override
    @Nullable
    public List<CommentListItem> getItems() {
        // Returns the live list, not a copy, and null after clearChildItems or before any list was
        // set.
        return items;
    }

    /**
     * Handles comments that are not deleted; deleted ones go to DeletedCommentAdapterDelegate with
     * their own layout.
     */
    public class CommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        private CommentsRecyclerView commentsRecyclerView;

        public CommentAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            super();
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof Comment && !((Comment) items.get(position)).getDeleted();
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Created once per holder; the holder is then rebound to whichever comments scroll
            // into it.
            return BindingHolder.newInstance(R.layout.partial_comment_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            // Declared final because the context menu listener below captures it.
            final Comment commentItem = (Comment) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            // The holder may later be recycled for a different item, so the view stored here
            // belongs to this comment only while this bind lasts.
            commentItem.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.comment, commentItem);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);

            // Remember which comment the context menu is opened for
            bindingHolder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo contextMenuInfo) {
                    // Only records the comment on the host view; no menu entries are added here.
                    CommentAdapterDelegate.this.commentsRecyclerView.setContextMenuItem(commentItem);
                }
            });
        }
    }

    /**
     * Shows comments whose getDeleted is true in a separate layout.
     */
    public class DeletedCommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof Comment && ((Comment) items.get(position)).getDeleted();
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_deleted_comment_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            Comment commentItem = (Comment) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            commentItem.setView(bindingHolder.itemView);
            // Writes the localized deleted-message into the comment object itself, so its earlier
            // text is replaced on the model, not just in the row.
            commentItem.setText(LocalizationManager.getLocalizedString("Comments", "MessageDeleted"));
            bindingHolder.getBinding().setVariable(BR.comment, commentItem);
        }
    }

    /**
     * Binds a LoadMoreCommentsButton under the commentItem variable, alongside the host view that
     * its layout can call back into.
     */
    public class LoadMoreCommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        private CommentsRecyclerView commentsRecyclerView;

        public LoadMoreCommentAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            super();
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof LoadMoreCommentsButton;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_load_more_comment_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            LoadMoreCommentsButton comment = (LoadMoreCommentsButton) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            comment.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.commentItem, comment);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }

    /**
     * The loading row is picked by class alone; the item carries no data and no binding variables
     * are set.
     */
    public class CommentsInfiniteScrollAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) instanceof CommentsInfiniteScrollItem;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_comments_loading_item_indicator, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            CommentListItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            // Only the view reference is updated, since the layout has nothing from the item to
            // show.
            item.setView(bindingHolder.itemView);
        }

        @Override
        protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation on the row when it leaves the window, so it does not carry over
            // to a later reuse of this holder.
            holder.itemView.clearAnimation();
        }

    }

    /**
     * Placeholder rows bind only the item under placeholderItem; no host view is passed in.
     */
    public class PlaceholderAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {


        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof PlaceholderItem;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_placeholder_comment_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            PlaceholderItem item = (PlaceholderItem) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            item.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.placeholderItem, item);
        }
    }

    /**
     * Same binding pattern as the load-more row, keyed on LoadMoreNewCommentsButton and its own
     * layout.
     */
    public class LoadMoreNewCommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        private CommentsRecyclerView commentsRecyclerView;

        public LoadMoreNewCommentAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            super();
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof LoadMoreNewCommentsButton;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_load_more_new_comment_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            LoadMoreNewCommentsButton item = (LoadMoreNewCommentsButton) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            item.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.commentItem, item);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }

    /**
     * Binds a HideSecondCommentsButton under commentItem together with the host view.
     */
    public class HideCommentsAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        private CommentsRecyclerView commentsRecyclerView;

        public HideCommentsAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            super();
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof HideSecondCommentsButton;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_hide_comments_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            HideSecondCommentsButton item = (HideSecondCommentsButton) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            item.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.commentItem, item);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);

        }
    }

    /**
     * Holds no state; putting an instance in the list is what makes the loading row appear.
     */
    public static class CommentsInfiniteScrollItem extends CommentListItem {
    }

    /**
     * The delegate never writes text, so it stays null unless whoever builds the list sets it.
     */
    public static class PlaceholderItem extends CommentListItem {

        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

    }

    /**
     * A reply row tied to the Comment given at construction, exposing the current user's profile
     * and a text to the layout.
     */
    public static class ReplyButtonItem extends CommentListItem {

        /**
         * Filled lazily by getAuthorProfile and then kept.
         */
        private UserProfileItem authorProfile;
        private String text;
        private Comment comment;

        public ReplyButtonItem(Comment comment) {
            this.comment = comment;
        }


        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public Comment getComment() {
            return comment;
        }

        /**
         * Fetches the current user's profile on first call and caches it. If the manager returns
         * null, nothing is cached and the lookup runs again on the next call, so the row can pick
         * up a profile that becomes available later.
         */
        @Bindable
        @Nullable
        public UserProfileItem getAuthorProfile() {
            if (authorProfile == null)
                authorProfile = UserProfileManager.getInstance().getCurrentUserProfile();
            return authorProfile;
        }

    }

    /**
     * Binds reply rows under replyButtonItem together with the host view.
     */
    public class ReplyButtonAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {

        private CommentsRecyclerView commentsRecyclerView;

        public ReplyButtonAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            super();
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@NonNull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof ReplyButtonItem;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return BindingHolder.newInstance(R.layout.partial_reply_button_comment_item, inflater, parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            ReplyButtonItem item = (ReplyButtonItem) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            item.setView(bindingHolder.itemView);
            // Overwrites the item's text on every bind with the localized placeholder, so any text
            // set on the item before binding does not last.
            item.setText(LocalizationManager.getLocalizedString("Comments", "EditPlaceholder"));
            bindingHolder.getBinding().setVariable(BR.replyButtonItem, item);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }
}
