/*
 * Presents one onboarding task as a bindable row and derives its status icon, status text, points
 * text and points icon from the task item. The task's start date is the later of the owner's
 * employment date and new-position date, read from profile extern params. beginAt days are added
 * to that date and the time is set to midnight. An unfinished task is locked while it is inactive
 * or its start date is still ahead, and the status text counts down to that start. Points strings
 * are cached until setOnboardingTaskItem or clearCalculatedTaskPoints clears them. The icon
 * methods load resources through the view given to setView, so that view must be set before they
 * are called.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;

public class OnboardingTaskListItem extends BaseOnboardingListItem {
	private static final String LOCALIZATION_AVAILABLE_THROUGH = "AvailableThrough";
	private static final String LOCALIZATION_AVAILABLE_THROUGH_DAYS = "Days";
	private static final String LOCALIZATION_AVAILABLE_THROUGH_HOURS = "Hours";
	private static final String LOCALIZATION_AVAILABLE_AN_HOUR = "AvailableAnHour";
	private static final String LOCALIZATION_COMPLETED_TASK = "MentorCompletedTitle";
	private static final String DATE_OF_EMPLOYMENT = "dateOfEmployment";
	private static final String DATE_OF_TRANSITION_TO_NEW_POSITION = "dateOfTransitionToNewPosition";


	private OnboardingTaskItem onboardingTaskItem;
	private String taskPointsCount;
	private String fullTaskPointsCount;
	private Boolean active;
	private View view;


	public OnboardingTaskItem getOnboardingTaskItem() {
		return onboardingTaskItem;
	}

	public void setOnboardingTaskItem(OnboardingTaskItem onboardingTaskItem) {
		this.onboardingTaskItem = onboardingTaskItem;
		// The points strings depend on the task's completion and point counts, so a new item must
		// not reuse old values.
		clearCalculatedTaskPoints();
		notifyChange();
	}

	public Drawable getTaskStatusIcon(OnboardingTaskListActorView actorView) {
		Drawable statusIcon;
		// The default color applies to the locked, additional and default icons; only a completed
		// task switches to the secondary accent color.
		int iconColor = view.getResources().getColor(R.color.otla_default_task_status_icon_color);
		LocalDateTime beginDate = getBeginLocalDate();
		LocalDateTime currentDateTime = new LocalDateTime();



		if(isComplete()) {
			statusIcon = view.getResources().getDrawable(R.drawable.ic_onboarding_complete);
			iconColor = actorView.getAccentSecondaryColor();
		}

		else {
			// Lock takes precedence over the other icons. An inactive task, or one whose start
			// date is still ahead, is locked even if it is optional.
			if(!isActive() || (beginDate != null && beginDate.isAfter(currentDateTime))) {
				statusIcon = view.getResources().getDrawable(R.drawable.ic_onboarding_locked);
			}
			else if(!getOnboardingTaskItem().getRequired()){
				statusIcon = view.getResources().getDrawable(R.drawable.ic_onboarding_additional);
			}
			else {
				statusIcon = view.getResources().getDrawable(R.drawable.ic_onboarding_default);
			}
		}

		// SRC_ATOP tints only the drawable's opaque pixels with the chosen color.
		statusIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

		return statusIcon;
	}

	public String getTaskTitle() {
		return getOnboardingTaskItem() != null ? getOnboardingTaskItem().getSubtitle() : "";
	}

	public String getTaskStatusInfo() {
		String statusInfoText = "";
		LocalDateTime beginDate = getBeginLocalDate();
		LocalDateTime currentDateTime = new LocalDateTime();

		if(isComplete()) {
			statusInfoText = LocalizationManager.getClassLocalizedString(OnboardingTaskPageActor.class, LOCALIZATION_COMPLETED_TASK);
		}

		else {
			// An unfinished task that has already started gets an empty string.
			if(beginDate != null && beginDate.isAfter(currentDateTime)) {

				// Both spans are truncated toward zero, and hours keep only the remainder after
				// whole days. Example: a start 2 days 5 hours 30 minutes ahead gives days 2 and
				// hours 53 − 48 = 5, and the text ends with "2 days 5 hours ". Under an hour
				// ahead, both values are 0.
				int diffInDays = Days.daysBetween(currentDateTime, beginDate).getDays();
				int diffInHours = Hours.hoursBetween(currentDateTime, beginDate).getHours() - diffInDays * 24;

				StringBuilder statusInfoBuilder = new StringBuilder();
				statusInfoBuilder.append(LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, LOCALIZATION_AVAILABLE_THROUGH));
				if(diffInDays > 0)
					statusInfoBuilder.append(diffInDays).append(" ").append(LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, LOCALIZATION_AVAILABLE_THROUGH, LOCALIZATION_AVAILABLE_THROUGH_DAYS)).append(" ");
				if(diffInHours > 0)
					statusInfoBuilder.append(diffInHours).append(" ").append(LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, LOCALIZATION_AVAILABLE_THROUGH, LOCALIZATION_AVAILABLE_THROUGH_HOURS)).append(" ");
				// The builder already holds the prefix, but it is discarded when less than an hour
				// remains, and the separate an-hour text is used.
				if(diffInDays <= 0 && diffInHours <= 0)
					statusInfoText = LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, LOCALIZATION_AVAILABLE_AN_HOUR);
				else
					statusInfoText = statusInfoBuilder.toString();
			}
		}

		return statusInfoText;
	}

	public Drawable getTaskPointsIcon(BaseNavigationActorView actorView) {
		// A task without points gets no icon.
		if(getTaskPointsCount().isEmpty())
			return null;

		Drawable drawable;
		if(this.isComplete()) {
			drawable = view.getResources().getDrawable(R.drawable.ic_onboarding_points_icon_completed);
			drawable.setColorFilter(actorView.getNavigationActor().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
		}
		else {
			drawable = view.getResources().getDrawable(R.drawable.ic_onboarding_points_icon);
			drawable.setColorFilter(view.getResources().getColor(R.color.otla_passive_task_points_color), PorterDuff.Mode.SRC_ATOP);
		}

		return drawable;
	}

	public String getTaskPointsCount() {
		// A string is produced only when max points is positive. With max 10 and 7 earned, a
		// complete task shows "7" and an open task shows "10"; a missing earned value shows "0".
		// With no max, nothing is cached and the check repeats on each call.
		if(taskPointsCount == null && this.getOnboardingTaskItem().getMaxRatingPointsCount() != null &&
				this.getOnboardingTaskItem().getMaxRatingPointsCount() > 0) {

			if(isComplete()) {
				taskPointsCount = this.getOnboardingTaskItem().getEarnedRatingPointsCount() == null ? "0" : this.getOnboardingTaskItem().getEarnedRatingPointsCount().toString();
			}
			else {
				taskPointsCount = this.getOnboardingTaskItem().getMaxRatingPointsCount().toString();
			}
		}

		return taskPointsCount == null ? "" : taskPointsCount;
	}


	public String getFullTaskPointsCount() {
		// For example, "7 of 10" when complete with 7 earned, and "0 of 10" while not complete.
		if(fullTaskPointsCount == null && this.getOnboardingTaskItem().getMaxRatingPointsCount() != null &&
				this.getOnboardingTaskItem().getMaxRatingPointsCount() > 0) {

            // Earned points if the task is completed, otherwise 0
			fullTaskPointsCount = (this.getOnboardingTaskItem().getEarnedRatingPointsCount() == null || !this.isComplete() ? "0" : this.getOnboardingTaskItem().getEarnedRatingPointsCount()) +
					" " + LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, "Progress.Of") + " " + this.getOnboardingTaskItem().getMaxRatingPointsCount();
		}

		return fullTaskPointsCount == null ? "" : fullTaskPointsCount;
	}

	public LocalDateTime getBeginLocalDate() {
		// Uses the current user's profile when the task belongs to the signed-in user, and
		// otherwise the cached profile of the task's owner.
		UserProfileItem userProfileItem = getOnboardingTaskItem().getUserId() == AuthenticationManager.getInstance().getUserId() ?
				UserProfileManager.getInstance().getCurrentUserProfile() :
				UserProfileManager.getInstance().getUserProfileFromCache(getOnboardingTaskItem().getUserId());

		LocalDateTime localDateTime = null;

		// Returns null when beginAt is not positive or no profile is found, which callers treat as
		// having no start restriction.
		if(getOnboardingTaskItem().getBeginAt() > 0 && userProfileItem != null) {
			// A missing date stays at the epoch, so the other date wins the later-of comparison.
			Date dateOfEmployment = new Date(0);
			Date dateOfTransitionToNewPosition = new Date(0);

			if(userProfileItem.getExternParamsMap().containsKey(DATE_OF_EMPLOYMENT) && userProfileItem.getExternParamsMap().get(DATE_OF_EMPLOYMENT) != null && !userProfileItem.getExternParamsMap().get(DATE_OF_EMPLOYMENT).isEmpty()) {
				dateOfEmployment = DateUtils.parseDate(userProfileItem.getExternParamsMap().get(DATE_OF_EMPLOYMENT));
			}

			if(userProfileItem.getExternParamsMap().containsKey(DATE_OF_TRANSITION_TO_NEW_POSITION) && userProfileItem.getExternParamsMap().get(DATE_OF_TRANSITION_TO_NEW_POSITION) != null && !userProfileItem.getExternParamsMap().get(DATE_OF_TRANSITION_TO_NEW_POSITION).isEmpty()) {
				dateOfTransitionToNewPosition = DateUtils.parseDate(userProfileItem.getExternParamsMap().get(DATE_OF_TRANSITION_TO_NEW_POSITION));
			}

			// The calendar uses the default time zone. The days are added, then hour, minute and
			// second are zeroed to give that day's start.
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateOfEmployment.after(dateOfTransitionToNewPosition) ? dateOfEmployment : dateOfTransitionToNewPosition);
			cal.add(Calendar.DAY_OF_YEAR, getOnboardingTaskItem().getBeginAt());
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			// Converts to a Joda LocalDateTime so it can be compared with new LocalDateTime() in
			// the status methods.
			localDateTime = new DateTime(cal.getTime()).toLocalDateTime();
		}
		return localDateTime;
	}


	public Boolean isComplete() {
		// A missing task item counts as not complete.
		return getOnboardingTaskItem() != null && getOnboardingTaskItem().isCompleted();
	}

	@Bindable
	public boolean isActive() {
		// Completed tasks count as active, so they are never shown as locked.
		return getOnboardingTaskItem() != null && (getOnboardingTaskItem().isActive() || getOnboardingTaskItem().isCompleted());
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void clearCalculatedTaskPoints() {
		taskPointsCount = null;
		fullTaskPointsCount = null;
	}
}
