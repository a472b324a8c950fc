package com.garnetec.core.messenger.dto;

import android.databinding.Bindable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Bindable wrapper around a stored room item. Teaser, fallback title and date text are built
 * lazily on a background thread and reach bindings through property-change notifications.
 */
public class MessengerRoom extends BaseMessengerRoomListItem
{
	private static final String TAG = "ContentValues";

	private MessengerRoomItem messengerRoomItem;
	private MessengerChatListActor navigationActor;
	private BitmapDrawable placeholder;
	private Uri photoUri;
	private String teaser;
	private String nameTitle;
	private String subtitle;
	private String lastMessageOrCreateDate;
	private String memberCount;
	private UserProfileItem anotherUserProfile;

	public MessengerRoom(@Nonnull MessengerRoomItem messengerRoomItem, @Nullable MessengerChatListActor navigationActor)
	{
		this.messengerRoomItem = messengerRoomItem;
		this.navigationActor = navigationActor;
	}

	@Bindable
	public String getTeaser()
	{
		// While teaser is null, every call queues another background build and returns null;
		// bindings refresh once BR.teaser is notified.
		if (teaser == null)
		{
			ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
			{
				@Override
				public void run()
				{
					setTeaser();
					notifyPropertyChanged(BR.teaser);
				}
			});
		}
		return teaser;
	}

	@Bindable
	public String getTitleOrName()
	{
		// A non-empty room title always wins; only untitled rooms fall back to the other member's
		// name.
		if (getMessengerRoomItem().getTitle() != null && !getMessengerRoomItem().getTitle().isEmpty())
		{
			return getMessengerRoomItem().getTitle();
		}

		if (nameTitle == null)
		{
			ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
			{
				@Override
				public void run()
				{
					nameTitle = generateNameTitle();
					notifyPropertyChanged(BR.titleOrName);
				}
			});
			// Placeholder shown until the background lookup fills nameTitle and notifies
			// titleOrName.
			return "...";
		}
		return nameTitle;
	}

	@Nullable
	public String getNameTitle()
	{
		return nameTitle;
	}

	@Bindable
	public String getLastMessageOrCreateDate()
	{
		if (lastMessageOrCreateDate == null)
		{
			ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
			{
				@Override
				public void run()
				{
					lastMessageOrCreateDate = dateToString();
					notifyPropertyChanged(BR.lastMessageOrCreateDate);
				}
			});
		}
		return lastMessageOrCreateDate;
	}

	@Bindable
	public String getMemberCount()
	{
		// Built from the localized prefix followed by the member count, then cached until it is
		// null or empty again.
		if (memberCount == null || memberCount.isEmpty())
		{
			String[] keys = { "AvailablePublicGroupsAndChannels.Channels.Subscribers.Format" };
			memberCount = LocalizationManager.getClassLocalizedString(MessengerChatListActor.class, keys) + getMessengerRoomItem().getMembersCount();
		}

		return memberCount;
	}

	public void setLastMessage(LastMessageItem lastMessage)
	{
		getMessengerRoomItem().setLastMessage(lastMessage);

		// Clearing both caches makes the next getter calls rebuild them from the new last message;
		// the notifications below trigger those calls.
		teaser = null;
		lastMessageOrCreateDate = null;

		notifyPropertyChanged(BR.teaser);
		notifyPropertyChanged(BR.lastMessageOrCreateDate);

		// Persisted after the in-memory update so the stored room carries the new last message.
		DataBaseManager.getInstance().addOrUpdate(getMessengerRoomItem());
	}

	@Nonnull
	public Date getLastMessageDateOrRoomCreateDate()
	{
		// Epoch 0 is the "no usable date" value; it is also what is returned when parsing throws,
		// and dateToString turns it into null.
		Date createTime = new Date(0);
		try
		{
			if (getMessengerRoomItem() == null)
			{
				GarnetecLogger.logInfo(TAG, "Room without roomItem");
				return createTime;
			}
			else if (getMessengerRoomItem().getLastMessage() == null ||
				getMessengerRoomItem().getLastMessage().getCreatedAt() == null ||
				getMessengerRoomItem().getLastMessage().getCreatedAt().isEmpty())
			{
				// The room's creation time is used only when a title is also present; otherwise
				// epoch 0 is returned.
				if (getMessengerRoomItem().getCreatedAt() != null && !getMessengerRoomItem().getCreatedAt().isEmpty() && getMessengerRoomItem().getTitle() != null)
				{
					createTime = DateUtils.parseDate(getMessengerRoomItem().getCreatedAt());
				}
				else
				{
					GarnetecLogger.logInfo(TAG, "Room without create date and last message, roomId:" + getMessengerRoomItem().getId());
					return createTime;
				}
			}
			else
			{
				createTime = DateUtils.parseDate(getMessengerRoomItem().getLastMessage().getCreatedAt());
			}
		}
		catch (Exception e)
		{
			GarnetecLogger.logError(TAG, e);
		}
		return createTime;
	}

	@Nullable
	public Integer getAnotherMemberId()
	{
		// Yields the room's user id only when it differs from the signed-in user; with no user id,
		// or the user's own id, the result is null.
		if (getMessengerRoomItem().getUserId() != null
			&& getMessengerRoomItem().getUserId().intValue() != AuthenticationManager.getInstance().getUserId().intValue())
		{
			return getMessengerRoomItem().getUserId();
		}

		return null;
	}

	@Nonnull
	public String generateNameTitle()
	{
		UserProfileItem userProfile = getAnotherUserProfile();
		if (userProfile == null)
			return UserProfileManager.getInstance().getUnknownUserTitle();
		return userProfile.getNameText();
	}

	public String dateToString()
	{
		Calendar calendar = Calendar.getInstance();
		Calendar roomDate = Calendar.getInstance();
		Date checkedDate = getLastMessageDateOrRoomCreateDate();

		// Same day gives "14:05", same year but another day "03.07", an earlier or later year
		// "03.07.21"; epoch 0 gives null.
		if (!new Date(0).equals(checkedDate))
		{
			roomDate.setTimeInMillis(checkedDate.getTime());
			SimpleDateFormat format;
			if (calendar.get(Calendar.YEAR) == roomDate.get(Calendar.YEAR))
			{
				if (calendar.get(Calendar.MONTH) == roomDate.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == roomDate.get(Calendar.DAY_OF_MONTH))
				{
					format = new SimpleDateFormat("HH:mm");
				}
				else
				{
					format = new SimpleDateFormat("dd.MM");
				}
			}
			else
			{
				format = new SimpleDateFormat("dd.MM.yy");
			}

			try
			{
				return format.format(checkedDate);
			}
			catch (Exception e)
			{
				GarnetecLogger.logError(TAG, e);
			}
		}

		return null;
	}

	public void setTeaser()
	{
		// No last message gives an empty teaser; a last message with neither text nor attachments
		// leaves the teaser as it was.
		if (getMessengerRoomItem().getLastMessage() == null)
		{
			teaser = "";
		}
		else
		{
			if (getMessengerRoomItem().getLastMessage().getMessage() != null && !getMessengerRoomItem().getLastMessage().getMessage().isEmpty())
			{
				teaser = getMessengerRoomItem().getLastMessage().getMessage();
			}
			else if (getMessengerRoomItem().getLastMessage().getAttachments() != null && getMessengerRoomItem().getLastMessage().getAttachments().size() > 0)
			{
				int attachmentsCount = getMessengerRoomItem().getLastMessage().getAttachments().size();
				// More than one attachment uses the plural label, exactly one the singular.
				if (attachmentsCount > 1)
				{
					teaser = LocalizationManager.getLocalizedString("Messenger.Attachments", "Photos");
				}
				else
				{
					teaser = LocalizationManager.getLocalizedString("Messenger.Attachments", "Photo");
				}
			}
		}
	}

	public void setNameTitle(String nameTitle)
	{
		this.nameTitle = nameTitle;
	}

	public BitmapDrawable getPlaceholder()
	{
		return placeholder;
	}

	public void setPlaceholder(BitmapDrawable placeholder)
	{
		this.placeholder = placeholder;
	}

	public Uri getPhotoUri()
	{
		return photoUri;
	}

	public void setPhotoUri(Uri photoUri)
	{
		this.photoUri = photoUri;
	}

	public MessengerChatListActor getNavigationActor()
	{
		return navigationActor;
	}

	public MessengerRoomItem getMessengerRoomItem()
	{
		return messengerRoomItem;
	}

	public void setMessengerRoomItem(MessengerRoomItem messengerRoomItem)
	{
		this.messengerRoomItem = messengerRoomItem;
	}

	public boolean isPublic()
	{
		return getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.publicGroup;
	}

	public boolean isChannel()
	{
		return getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel;
	}

	@Bindable
	public String getSubtitle()
	{
		if (subtitle == null)
			subtitle = getMessengerRoomItem().getSubtitle();
		return subtitle;
	}

	@Nullable
	public UserProfileItem getAnotherUserProfile()
	{
		try
		{
			// One permit, so only one caller at a time runs the cache lookup below.
			loadAnotherUserProfileSemaphore.acquire();
		}
		catch (InterruptedException e)
		{
			GarnetecLogger.logError(TAG, e);
		}

		if (anotherUserProfile == null
			&& getAnotherMemberId() != null
			&& !notExistAnotherMemberProfile)
		{

			anotherUserProfile = UserProfileManager.getInstance().getUserProfileFromCache(getAnotherMemberId());
			// A cache miss is remembered, so later calls skip the lookup and keep returning null.
			notExistAnotherMemberProfile = anotherUserProfile == null;
		}

		if (loadAnotherUserProfileSemaphore.availablePermits() == 0)
			loadAnotherUserProfileSemaphore.release();

		return anotherUserProfile;
	}

	private Semaphore loadAnotherUserProfileSemaphore = new Semaphore(1, true);
	private boolean notExistAnotherMemberProfile;
	// BadgeCount
	private String unreadCountString;
	private int unreadCountColor;
	private int unreadCount;

	@Bindable
	public String getUnreadCountString()
	{
		return String.valueOf(getUnreadCount());
	}

	/**
	 * All three badge properties are notified so every bound badge view re-reads its value.
	 */
	public void setUnreadCount(int unreadCount)
	{
		getMessengerRoomItem().setUnreadCount(unreadCount);

		notifyPropertyChanged(BR.unreadCountString);
		notifyPropertyChanged(BR.unreadCount);
		notifyPropertyChanged(BR.unreadCountColor);
	}

	@Bindable
	public int getUnreadCount()
	{
		return getMessengerRoomItem().getUnreadCount();
	}

	@Bindable
	public int getUnreadCountColor()
	{
		// Accent colour only when an actor exists and notifications are on; otherwise the fixed
		// translucent black.
		if (getNavigationActor() != null && getMessengerRoomItem().isNotifications())
			unreadCountColor = getNavigationActor().getAccentColor();
		else
			unreadCountColor = ColorUtils.parseColor("#3D000000");

		return unreadCountColor;
	}
}
