/*
 * Lists a plan's block headers and task rows in one RecyclerView using data binding. Each item's
 * class picks the layout. Binding first hands the item its row view, then sets the item and the
 * owning OnboardingTaskListActorView as binding variables so taps reach that view.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseOnboardingTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;

import javax.annotation.Nonnull;

/**
 * All rows of a plan: block headers (partial_onboarding_block_item) and task rows
 * (partial_onboarding_task_item), bound to their item and to the list view that handles taps.
 */
public class OnboardingAllTaskListAdapter extends BaseOnboardingTaskListAdapter {
    private static final int BLOCK_TYPE = 0;
    private static final int TASK_TYPE = 1;

    /**
     * Set as the actorView variable of every row, so row bindings can call back into the list
     * screen.
     */
    private final OnboardingTaskListActorView actorView;

    public OnboardingAllTaskListAdapter(@Nonnull OnboardingTaskListActorView actorView) {
        this.actorView = actorView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only task items get the task layout; every other item, not just block items, is drawn as
        // a block header.
        return items.get(position) instanceof OnboardingTaskListItem ? TASK_TYPE : BLOCK_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 inflates the task layout and 0 the block layout, both without attaching to
        // the parent.
        return BindingHolder.newInstance(viewType == TASK_TYPE ? R.layout.partial_onboarding_task_item : R.layout.partial_onboarding_block_item,
                LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The rows read their resources through the view they are shown in, so it is set first.
        if (item instanceof OnboardingTaskListItem) {
            ((OnboardingTaskListItem) item).setView(holder.itemView);
        } else if (item instanceof OnboardingBlockListItem) {
            ((OnboardingBlockListItem) item).setView(holder.itemView);
        }
        // The cast holds because onCreateViewHolder only creates BindingHolder instances.
        ViewDataBinding binding = ((BindingHolder<ViewDataBinding>) holder).getBinding();
        binding.setVariable(BR.item, item);
        binding.setVariable(BR.actorView, actorView);
        // Binds now so the row shows its item before it is laid out, not a frame later.
        binding.executePendingBindings();
    }
}
