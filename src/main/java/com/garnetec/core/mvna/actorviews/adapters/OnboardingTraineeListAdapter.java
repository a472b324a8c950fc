/*
 * Shows a strip of tiles that always begins with an add tile at index 0, followed by one tile per
 * trainee profile. setItems replaces the trainee tiles in one step, while addItem and removeItem
 * change one tile at a time and post that change to the UI thread of the actor view's activity.
 * Each tile's class picks its view type and layout. Trainee rows get the item and actorView
 * binding variables, and the add tile's click calls actorView.addApprentice().
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingTraineeListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The mentor's strip of trainees above the plan: first the "add" tile, then one tile per trainee.
 * Tapping a trainee shows their plan; tapping the add tile opens the apprentice picker.
 */
public class OnboardingTraineeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids, chosen in getItemViewType by the tile's class.
     */
    private static final int ADD_TYPE = 0;
    private static final int TRAINEE_TYPE = 1;

    private final OnboardingTaskListActorView actorView;
    private final List<BaseOnboardingTraineeListItem> items = new ArrayList<>();

    public OnboardingTraineeListAdapter(@Nonnull OnboardingTaskListActorView actorView) {
        this.actorView = actorView;
        // The add tile is inserted here only, so the list is never empty and index 0 stays the add
        // tile for setItems and the position counting below.
        items.add(new AddTraineeListItem());
    }

    @Nonnull
    public List<BaseOnboardingTraineeListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the trainee tiles; the add tile stays first.
     */
    public void setItems(@Nullable List<UserProfileItem> profiles) {
        // This drops every tile after index 0. For example, a size of 4 (the add tile and three
        // trainees) clears subList(1, 4) and leaves only the add tile. A null profiles list
        // therefore leaves just the add tile.
        items.subList(1, items.size()).clear();
        if (profiles != null) {
            for (UserProfileItem profile : profiles) {
                items.add(new TraineeListItem(profile));
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(@Nonnull final UserProfileItem profile) {
        // The change runs later on the UI thread, not before this method returns, so items and the
        // notify call are changed on the same thread.
        actorView.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.add(new TraineeListItem(profile));
                // The new tile is appended last, so its position is size - 1. With the add tile
                // and two trainees, it is inserted at 2.
                notifyItemInserted(items.size() - 1);
            }
        });
    }

    /**
     * Removes the tile of the profile with the same id.
     */
    public void removeItem(@Nonnull final UserProfileItem profile) {
        actorView.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<BaseOnboardingTraineeListItem> iterator = items.iterator();
                // position is advanced together with the iterator so that notifyItemRemoved gets
                // the removed tile's index. Only the first tile whose id matches is removed, and
                // the add tile is skipped by the instanceof check.
                for (int position = 0; iterator.hasNext(); position++) {
                    BaseOnboardingTraineeListItem item = iterator.next();
                    if (item instanceof TraineeListItem && ((TraineeListItem) item).getUserProfileItem().getId().equals(profile.getId())) {
                        iterator.remove();
                        notifyItemRemoved(position);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any tile that is not a TraineeListItem is treated as the add tile.
        return items.get(position) instanceof TraineeListItem ? TRAINEE_TYPE : ADD_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BindingHolder<ViewDataBinding> holder = BindingHolder.newInstance(viewType == TRAINEE_TYPE
                ? R.layout.partial_onboarding_traine_item : R.layout.partial_onboarding_add_traine_item,
                LayoutInflater.from(parent.getContext()), parent, false);
        if (viewType == ADD_TYPE) {
            // The add tile's layout binds nothing, so its tap is wired here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actorView.addApprentice();
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseOnboardingTraineeListItem item = items.get(position);
        // Add tile rows are not bound. A trainee tile stores the row's itemView so it can be found
        // later for the selection marker.
        if (item instanceof TraineeListItem) {
            ((TraineeListItem) item).setView(holder.itemView);
            ViewDataBinding binding = ((BindingHolder<ViewDataBinding>) holder).getBinding();
            binding.setVariable(BR.item, item);
            binding.setVariable(BR.actorView, actorView);
            // This applies the variables at once, so the row shows this trainee's values before it
            // is drawn rather than on the next frame.
            binding.executePendingBindings();
        }
    }

    /**
     * The tile of one trainee; it keeps the view it is shown in for the selection marker.
     */
    public static class TraineeListItem extends BaseOnboardingTraineeListItem {
        private final UserProfileItem userProfileItem;
        /**
         * Stays null until the tile is first bound in onBindViewHolder.
         */
        private View view;

        public TraineeListItem(@Nonnull UserProfileItem userProfileItem) {
            this.userProfileItem = userProfileItem;
        }

        @Nonnull
        public UserProfileItem getUserProfileItem() {
            return userProfileItem;
        }

        public String getUserName() {
            return userProfileItem.getNameText();
        }

        @Nullable
        public View getView() {
            return view;
        }

        public void setView(@Nullable View view) {
            this.view = view;
        }
    }

    /**
     * The "add apprentice" tile.
     */
    public static class AddTraineeListItem extends BaseOnboardingTraineeListItem {
    }
}
