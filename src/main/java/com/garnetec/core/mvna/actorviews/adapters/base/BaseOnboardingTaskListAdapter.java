package com.garnetec.core.mvna.actorviews.adapters.base;

import android.support.v7.widget.RecyclerView;

import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingListItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The rows of an onboarding plan (block headers and the task rows of expanded blocks) with the
 * changes the task list view makes to them; every change notifies the RecyclerView of exactly the
 * rows it touches, so expanding a block inserts rows instead of rebinding the list.
 */
public abstract class BaseOnboardingTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<BaseOnboardingListItem> items = new ArrayList<>();

    @Nonnull
    public List<BaseOnboardingListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(@Nullable List<? extends BaseOnboardingListItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        setItems(null);
    }

    public void addItem(int position, @Nonnull BaseOnboardingListItem item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(int position, @Nonnull List<? extends BaseOnboardingListItem> newItems) {
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes count rows from position on; rows past the end are ignored.
     */
    public void removeItems(int position, int count) {
        int removed = 0;
        while (removed < count && position < items.size()) {
            items.remove(position);
            removed++;
        }
        notifyItemRangeRemoved(position, removed);
    }
}
