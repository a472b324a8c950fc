/*
 * Presents an outgoing chat message row. It holds locally set text, a local id and attachments
 * until a stored message item exists, then prefers the stored item's values. The send status is an
 * ObservableInt, so bindings update when it changes. The not-sent label is localized once and
 * shared by all instances.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;
import android.databinding.ObservableInt;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.List;

public class OutgoingMessageItem extends BaseMessageListItem {

	public static final String LOCALIZATION_MESSAGE_SENDING_ERROR_KEY = "MessageSendingError";
	private static String notSentText;
	/**
	 * A public ObservableInt lets layouts bind to it directly, and setStatus updates it in place.
	 */
	public final ObservableInt status = new ObservableInt();


	public static String getNotSentText() {
		// The label is looked up on first use and then cached in a static field.
		if (notSentText == null) {
			notSentText = LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_MESSAGE_SENDING_ERROR_KEY);
		}
		return notSentText;
	}

	private String messageText;
	private String localId;
	private List<FileAttachment> attachments;



	private OutgoingMessageItem timeGroupMessageLead;

	public void setTimeGroupMessageLead(OutgoingMessageItem timeGroupMessageLead) {
		this.timeGroupMessageLead = timeGroupMessageLead;
	}
	public void setCreatedAt(String value) {
		setTime(parseTime(value));
	}

	public void setStatus(int value) {
		status.set(value);
	}

	public String getMessageText() {
        // The stored message text is used only when a message id exists; otherwise the locally set
        // text is returned.
        return getMessageId() != null ? getMessageItem().getMessage() : messageText;

	}

    public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getLocalId() {
        // Once a message item exists, its local id is returned even if the item's value is null.
        return getMessageItem() == null ? localId : getMessageItem().getLocalId() ;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	@Bindable
	public boolean getShowAttachments() {
        // True when either the stored item or the local list has at least one attachment, the same
        // sources that getAttachments picks from.
        return (getMessageItem() != null && getMessageItem().getAttachments() != null && !getMessageItem().getAttachments().isEmpty()) ||
				(attachments != null && !attachments.isEmpty());
	}
	@Bindable
	public boolean getShowMessageText() {
		return getMessageText() != null && !getMessageText().isEmpty();
	}
	public void setAttachments(List<FileAttachment> attachments) {
		this.attachments = attachments;
	}

	@Override
	public List<FileAttachment> getAttachments() {
        // Returns the stored attachments when there are any, else the local ones when there are
        // any, else null rather than an empty list.
        return getMessageItem() != null && getMessageItem().getAttachments() != null && !getMessageItem().getAttachments().isEmpty() ?
				getMessageItem().getAttachments() :
				attachments != null && !attachments.isEmpty() ?
						attachments
						: null;

	}
}
