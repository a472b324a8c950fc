/*
 * Presents an onboarding block as a bindable list row and keeps its task rows in step with the
 * block's task items. setOnboardingBlockItem clears the cached subtitle, reconciles the task rows
 * and then notifies the bindings. Reconciling updates a row whose task id matches and drops the
 * row of a deleted task. It adds a row for each new task that is not deleted, and removes any row
 * whose task item is no longer in the block's task list. Each read of the task rows sorts them by
 * order index in place, so the counts, the completion check and callers all see them in stage
 * order.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;
import android.view.View;

import com.garnetec.core.BR;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class OnboardingBlockListItem extends BaseOnboardingListItem {
	private OnboardingBlockItem onboardingBlockItem;
	private List<OnboardingTaskListItem> onboardingTaskListItems = new LinkedList<>();
	private Boolean expanded;
	private String subtitle;
	private int completedTaskCount;
	private int totalTaskCount;
	private View view;

	public OnboardingBlockItem getOnboardingBlockItem() {
		return onboardingBlockItem;
	}

	public void setOnboardingBlockItem(OnboardingBlockItem onboardingBlockItem) {
		this.onboardingBlockItem = onboardingBlockItem;
		// Clearing the cache makes getSubtitle rebuild from the new block. Reconciliation runs
		// before notifyChange, so bound views read the updated rows.
		subtitle = null;
		generateOnboardingTaskListItems();
		notifyChange();
	}

	public String getTitle() {
		return getOnboardingBlockItem() != null ? getOnboardingBlockItem().getTitle() : "";
	}

	@Bindable
	public String getSubtitle() {
		// The subtitle is built once and cached until a new block item is set.
		if (subtitle == null) {
			if (getOnboardingBlockItem().getSubtitle() != null && !getOnboardingBlockItem().getSubtitle().isEmpty()) {
				subtitle = getOnboardingBlockItem().getSubtitle();
			} else {
				// With no subtitle text, the order index is used: index 3 gives "3", then the
				// localized number ending, a space and the localized stage word.
				int markNumber = getOnboardingBlockItem().getOrderIndex();
				subtitle = markNumber + LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Stage", "NumberEnding") + " "
						+ LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Stage");
			}
		}
		return subtitle;
	}

	public String completedTaskCountText() {
		return String.valueOf(getCompletedTaskCount());
	}

	public String totalTaskCountText() {
		return LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Progress.Of") + " " + getTotalTaskCount();
	}

	@Bindable
	public int getTotalTaskCount() {
		// The count goes through getOnboardingTaskListItems, so it also re-sorts the rows.
		return getOnboardingTaskListItems().size();
	}

	@Bindable
	public int getCompletedTaskCount() {
		// Counts rows whose task is complete. Five rows with two complete give 2, which is shown
		// beside totalTaskCountText's "of 5".
		return (int) IterableUtils.countMatches(getOnboardingTaskListItems(), new Predicate<OnboardingTaskListItem>() {
			@Override
			public boolean evaluate(OnboardingTaskListItem onboardingTaskListItem) {
				return onboardingTaskListItem.isComplete();
			}
		});
	}

	public Boolean isActive() {
		// A completed block counts as active, so a finished block is not shown as inactive.
		return getOnboardingBlockItem() != null && (getOnboardingBlockItem().isActive() || getOnboardingBlockItem().isCompleted());
	}

	@Bindable
	@Nonnull
	public Boolean getExpanded() {
		// An unset flag reads as collapsed and is stored, which keeps the @Nonnull contract.
		if (expanded == null)
			expanded = false;
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
		// Only the expanded property is signalled, so other bindings are not refreshed.
		notifyPropertyChanged(BR.expanded);
	}

	@Nonnull
	public List<OnboardingTaskListItem> getOnboardingTaskListItems() {
		// Sorts the backing list in place on every call. The sort is stable, so tasks with equal
		// order indexes keep their current relative order. Explicit comparisons are used instead
		// of subtraction.
		Collections.sort(onboardingTaskListItems, new Comparator<OnboardingTaskListItem>() {
			@Override
			public int compare(OnboardingTaskListItem o1, OnboardingTaskListItem o2) {
				if (o1.getOnboardingTaskItem().getOrderIndex() < o2.getOnboardingTaskItem().getOrderIndex())
					return -1;
				if (o1.getOnboardingTaskItem().getOrderIndex() > o2.getOnboardingTaskItem().getOrderIndex())
					return 1;
				return 0;
			}
		});

		return onboardingTaskListItems;
	}

	public boolean isComplete() {
		// matchesAll returns true for an empty list, so a block with no task rows counts as
		// complete.
		return IterableUtils.matchesAll(getOnboardingTaskListItems(), new Predicate<OnboardingTaskListItem>() {
            @Override
            public boolean evaluate(OnboardingTaskListItem onboardingTaskListItem) {
                return onboardingTaskListItem.isComplete();
            }
        });
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	private void generateOnboardingTaskListItems() {
		// With no block or no task list, the existing rows are left as they are.
		if (getOnboardingBlockItem() == null || getOnboardingBlockItem().getTasks() == null)
			return;

		for (final OnboardingTaskItem onboardingTask : getOnboardingBlockItem().getTasks()) {
			// Matches an existing row by task id, so a refreshed task object reuses its row and
			// the view attached to it.
			OnboardingTaskListItem foundOnboardingTask = IterableUtils.find(onboardingTaskListItems, new Predicate<OnboardingTaskListItem>() {
				@Override
				public boolean evaluate(OnboardingTaskListItem onboardingTaskListItem) {
					return onboardingTaskListItem.getOnboardingTaskItem().getId().equals(onboardingTask.getId());
				}
			});

			if (foundOnboardingTask != null) {
				// A deleted task removes its row. Otherwise the row takes the new task item, which
				// also clears the row's cached points text.
				if (onboardingTask.isDeleted())
					onboardingTaskListItems.remove(foundOnboardingTask);
				else
					foundOnboardingTask.setOnboardingTaskItem(onboardingTask);
			} else {
				if (!onboardingTask.isDeleted()) {
					OnboardingTaskListItem onboardingTaskListItem = new OnboardingTaskListItem();
					onboardingTaskListItem.setOnboardingTaskItem(onboardingTask);
					onboardingTaskListItems.add(onboardingTaskListItem);
				}
			}
		}

		// Second pass: removes rows whose task item is not found, by equals, in the block's
		// current task list. Removing through the iterator avoids a
		// ConcurrentModificationException.
		Iterator<OnboardingTaskListItem> onboardingTaskListItemIterator = onboardingTaskListItems.iterator();
		while(onboardingTaskListItemIterator.hasNext()) {
			OnboardingTaskListItem onboardingTaskListItem = onboardingTaskListItemIterator.next();
			if (!getOnboardingBlockItem().getTasks().contains(onboardingTaskListItem.getOnboardingTaskItem()))
				onboardingTaskListItemIterator.remove();
		}
	}
}
