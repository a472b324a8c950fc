/*
 * Drives one messenger chat screen: it resolves the room from navigation parameters, checks
 * access, loads the first page of messages and then pages older and newer ones, turning each
 * MessageItem into a list item and inserting day headers. Live socket events reach
 * newMessageListener and typingListener, which MessengerManager calls for the current roomId; they
 * update the shared messages list, the typing state and the unread counter. Sending runs on a
 * background thread: text and attachments go to MessengerManager, a pending OutgoingMessageItem is
 * queued in sentMessagesQueue, and the server echo carrying the same local id settles it. The view
 * binds to the public Observable fields and hands in closures through the setters, which the actor
 * calls when items load or arrive. onNavigatedTo calls initMessenger and then creates the
 * AttachmentsManager once a room is known, so attachment methods depend on a room that passed
 * checkRoom.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.SendTyping;
import com.garnetec.core.messenger.dto.InitMessagesTuple;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDestroyListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.WebSocket;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class MessengerChatActor extends BaseNavigationActor {
    public static final String LOCALIZATION_NOT_READ_HEADER_TITLE_KEY = "UnreadMessages";

    /**the minimal datetime*/
    private static final String MIN_LAST_READ_DATE = "0001-01-01T00:00:00Z";

    public static final String JSON_FILTERED_GROUP_KEY = "filteredGroup";
    public static final String LOCALIZATION_PHOTO_KEY = "Photo";
    public static final String LOCALIZATION_USER_REMOVED_MESSAGE_KEY = "UserRemovedMessage";
    /**
     * Upper bound on pending attachments: addAttach stops at this count and passes it to the
     * picker, and the attach-count drawable closure is told whether the count is still below it.
     */
    private static final int MAX_ATTACH_COUNT = 10;
    public static final String LOCALIZATION_NO_MESSAGES_KEY = "NoMessages";
    private static final String TAG = MessengerChatActor.class.getSimpleName();
    public static final String LOCALIZATION_MUTE_BUTTON_KEY = "MuteButton";
    public static final String LOCALIZATION_UNMUTE_BUTTON_KEY = "UnmuteButton";

    /**
     * Navigation key read by initParams; a userId entry takes precedence over this one.
     */
    public static String JSON_ROOM_ID_KEY = "roomId";

    public static String JSON_USER_ID_KEY = "userId";

    public static final String LOCALIZATION_MESSAGE_KEY = "Message";
    public static final String LOCALIZATION_TODAY_KEY = "Date.Today";
    public static final String LOCALIZATION_YESTERDAY_KEY = "Date.Yesterday";
    public static final String LOCALIZATION_2_DAYS_AGO_KEY = "Date.2DaysAgo";
    public static final String LOCALIZATION_3_4_DAYS_AGO_KEY = "Date.3-4DaysAgo";
    public static final String LOCALIZATION_5_7_DAYS_AGO_KEY = "Date.5-7DaysAgo";

    /**
     * Five seconds, used twice: incoming messages from one sender closer than this are drawn as
     * one group, and a remote user's typing state expires after this many seconds without a fresh
     * event.
     */
    private static final int SECONDS_DIFF_FOR_GROUP_MESSAGE = 5;
    public static final String LOCALIZATION_TYPING_UNION_KEY = "TypingNotificationUnion";
    public static final String LOCALIZATION_TWO_ARE_TYPING_KEY = "TwoAreTyping";
    public static final String LOCALIZATION_SEVERAL_ARE_TYPING_KEY = "SeveralAreTyping";
    public static final String LOCALIZATION_IS_TYPING_KEY = "IsTyping";
    public static final String JSON_ROOM_NOTIFICATIONS_KEY = "notifications";
    /**3 seconds*/
    private static final int SET_SEND_TYPE_FALSE_DELAY = 3000;
    private String roomId;
    private String title;
    /**
     * Remote users currently typing, keyed by user id, with the time of their latest typing event;
     * read to build typingText and pruned by scheduleTypingExpiry.
     */
    private LinkedBlockingMap<Integer, Date> currentlyTypingUsers = new LinkedBlockingMap<>();
    private String twoAreTypingString;
    private String unionTypingString;
    private String severalAreTypingString;
    private String isTypingString;
    private String noMessagesString;
    private Integer userId;
    /**
     * Outgoing items sent from this screen whose server echo has not yet arrived;
     * newMessageListener removes an entry when a message with the same local id comes back, and
     * the timeout timers only change the status of items still present here.
     */
    private LinkedBlockingQueue<OutgoingMessageItem> sentMessagesQueue = new LinkedBlockingQueue<>();
    public final ObservableField<String> messageText = new ObservableField<>();
    public final ObservableField<String> messagePlaceholder = new ObservableField<>();
    public final ObservableField<Integer> messageAccentColor = new ObservableField<>();
    public final ObservableBoolean isTyping = new ObservableBoolean();
    public final ObservableBoolean showNoItems = new ObservableBoolean();
    public final ObservableBoolean userIsRoomMember = new ObservableBoolean();
    public final ObservableBoolean isRoomChecked = new ObservableBoolean();
    public final ObservableBoolean allowSendMessage = new ObservableBoolean();
    public final ObservableField<String> typingText = new ObservableField<>();
    public final ObservableField<Integer> attachCount = new ObservableField<>();
    public final ObservableField<String> attachCountText = new ObservableField<>();
    public final ObservableField<String> unreadMessagesCountText = new ObservableField<>();
    public final ObservableBoolean showScrollToBottomButton = new ObservableBoolean();
    public final ObservableBoolean roomIsChannel = new ObservableBoolean();
    public final ObservableBoolean roomIsPrivateGroup = new ObservableBoolean();
    public final ObservableBoolean userIsRoomOwner = new ObservableBoolean();
    public final ObservableField<String> channelNotificationButtonText = new ObservableField<>();
    /**
     * Replaced on every keystroke so only the last scheduled stop-typing task survives; a
     * cancelled Timer cannot schedule again, hence the new instance each time.
     */
    private Timer sendTypingTimer = new Timer();
    /**
     * One timer shared by all expiry checks of remote typing states.
     */
    private Timer receivedTypingTimer = new Timer();
    /**
     * Day keys, as the day's start in milliseconds, already given a header during the current
     * parseMessages call; cleared at the end of each call.
     */
    private List<Long> existMessageHeadersTime = new LinkedList<>();
    /**
     * When the last start-typing event went out, used to throttle them; null means none since the
     * text field was last emptied.
     */
    private Date lastTypingSentDate;
    /**
     * True once the newest page has been reached; sendBackgroundMessage and scrollToBottom keep
     * reloading until it is set, and newMessageListener drops live messages until then.
     */
    private boolean isAllNewItemsLoaded;
    private boolean isAllOldItemsLoaded;
    private boolean userLeavesRoom;
    /**
     * The one list backing the chat view, created lazily by getMessages; background loaders and
     * socket callbacks both change it.
     */
    private List<BaseListItem> messages;
    private MessengerRoom currentRoom;
    private ExecuteOnViewClosure onRoomCheckedClosure;
    private ExecuteWithParamsOnViewClosure onInitialItemsLoadedClosure;
    private ExecuteWithParamOnViewClosure onNewMessageAddedClosure;
    private ExecuteWithParamOnViewClosure onRefreshItemsLoadedClosure;
    /**
     * True while the first page still has to be requested; initMessenger clears it after asking
     * for that page, and initMessenger(true) sets it again.
     */
    private boolean initiatingMessenger = true;
    private MessengerManager.SocketOpenedListener socketOpenedListener;
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingProgressFrameClosure;
    private ExecuteOnViewClosure clearPreviewAttachClosure;
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;
    private AttachmentsManager attachmentsManager;
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure;
    private String groupId;
    private ExecuteOnViewClosure showErrorClosure;
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure;
    private boolean deleteRoomProcess;
    private int unreadMessagesCount;
    private ExecuteOnViewClosure scrollToBottomClosure;
    /**
     * A single fair permit that keeps two runs of loadInitMessagesClosure from merging their pages
     * into the list at the same time.
     */
    private final Semaphore initialLoadingSemaphore = new Semaphore(1, true);
    /**
     * Handles each live message MessengerManager reports for this room. Types 1000 and 1001 become
     * MembersChangeMessageItem, messages from the signed-in user become OutgoingMessageItem, all
     * others IncomingMessageItem. In every branch, if the message names a previous message id that
     * the local database lacks, the first page is fetched again from the API instead of appending;
     * otherwise the message is stored, appended, and in most branches passed to
     * onNewMessageAddedClosure. At the end the room's last message is updated and saved.
     */
    private ExecuteWithParamOnViewClosure<MessageItem> newMessageListener = new ExecuteWithParamOnViewClosure<MessageItem>() {
        public void execute(@Nullable final MessageItem message) {
            // Until the newest page has been loaded the list is not at its live end, so the
            // message is dropped here and comes in with later page loads.
            if (message == null || !isAllNewItemsLoaded()) {
                return;
            }
            showNoItems.set(false);
            LastMessageItem lastMessageItem = new LastMessageItem(message);
            if ((message.getType() == 1000) || (message.getType() == 1001)) {
                final MembersChangeMessageItem membersChangeMessageItem = new MembersChangeMessageItem();
                membersChangeMessageItem.setMessageItem(message);
                // when the previous message is not known locally, reload from the API instead of appending
                if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty() &&
                        DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        public void run() {
                            MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                        }
                    });
                } else {
                    DataBaseManager.getInstance().addOrUpdate(message);
                    getMessages().add(membersChangeMessageItem);
                    onNewMessageAddedClosure.execute(membersChangeMessageItem);
                }

                // A members-change message by the signed-in user is marked opened on the server
                // once, and the local unread counter drops by one.
                if (message.getUserId() == AuthenticationManager.getInstance().getUserId()) {
                    if (!message.isSeen()) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            public void run() {
                                MessengerManager.getInstance().sendOpenMessage(message.getId());
                            }
                        });
                        message.setSeen(true);
                        lastMessageItem.setSeen(true);
                        GarnetecLogger.logInfo(TAG, "Call decreaseUnreadMessagesCount from NewMessageListener");
                        decreaseUnreadMessagesCount();
                    }

                    // A 1001 message for the signed-in user shows the removal dialog, whose
                    // negative button navigates back, unless setUserLeavesRoom or deleteRoom has
                    // set its flag first.
                    if (message.getType() == 1001 && !isUserLeavesRoom() && !isDeleteRoomProcess()) {
                        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                                null,
                                getActorLocalizedString(LOCALIZATION_USER_REMOVED_MESSAGE_KEY),
                                null,
                                "OK",
                                new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {

                                    }

                                    @Override
                                    public void onNegative() {
                                        if (getNavigationController() != null) {
                                            getNavigationController().navigateBack();
                                        }
                                    }
                                }
                        );
                    }
                }
            } else {
                // Plain messages from the signed-in user are marked opened once, as in the
                // members-change branch, and then settle a pending item if one matches.
                if (message.getUserId() == AuthenticationManager.getInstance().getUserId()) {
                    if (!message.isSeen()) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            public void run() {
                                MessengerManager.getInstance().sendOpenMessage(message.getId());
                            }
                        });
                        message.setSeen(true);
                        GarnetecLogger.logInfo(TAG, "Call decreaseUnreadMessagesCount from NewMessageListener");
                        decreaseUnreadMessagesCount();
                    }

                    OutgoingMessageItem sendMessageListItem = null;
                    boolean exist = false;
                    // Match the echo to a pending item by local id. A matched item leaves the
                    // queue, so its timeout task no longer changes it, takes status 0 and adopts
                    // the server message and creation time.
                    for (final OutgoingMessageItem outgoingMessageItem : sentMessagesQueue) {
                        if (outgoingMessageItem.getLocalId().equals(message.getLocalId())) {
                            sentMessagesQueue.remove(outgoingMessageItem);
                            outgoingMessageItem.setStatus(0);
                            outgoingMessageItem.setMessageItem(message);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            outgoingMessageItem.setCreatedAt(message.getCreatedAt());
                            exist = true;
                            sendMessageListItem = outgoingMessageItem;
                        }
                    }

                    // No pending item matched, for example a message sent elsewhere by the same
                    // user, so a fresh item is built and shown through onNewMessageAddedClosure.
                    if (!exist) {
                        sendMessageListItem = new OutgoingMessageItem();
                        sendMessageListItem.setStatus(0);
                        sendMessageListItem.setMessageItem(message);
                        if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty() &&
                                DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                public void run() {
                                    MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                                }
                            });
                        } else {
                            lastMessageItem.setSeen(true);
                            getMessages().add(sendMessageListItem);
                            DataBaseManager.getInstance().addOrUpdate(message);
                            onNewMessageAddedClosure.execute(sendMessageListItem);
                        }
                    } else {
                        // The matched item was already handed to onNewMessageAddedClosure when
                        // sendBackgroundMessage queued it, so here it is only appended and stored,
                        // without a second view callback.
                        if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty() &&
                                DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                public void run() {
                                    MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                                }
                            });
                        } else {
                            lastMessageItem.setSeen(true);
                            getMessages().add(sendMessageListItem);
                            DataBaseManager.getInstance().addOrUpdate(message);
                        }
                    }
                } else {
                    // Incoming items get the group flag and accent colour so the view can show
                    // sender details in group rooms.
                    final IncomingMessageItem messageListItem = new IncomingMessageItem(isGroupRoom(), getAccentColor());
                    messageListItem.setMessageItem(message);
                    if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty() &&
                            DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            public void run() {
                                MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                            }
                        });
                    } else {
                        DataBaseManager.getInstance().addOrUpdate(message);
                        getMessages().add(messageListItem);
                        onNewMessageAddedClosure.execute(messageListItem);
                    }
                }
            }
            // Runs for every branch, including the gap reload, so the stored room shows this
            // message as its latest before any reload finishes.
            currentRoom.getMessengerRoomItem().setLastMessage(lastMessageItem);
            DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
        }
    };
    /**
     * Forwards typing events from other users to setUserTyping; events carrying the signed-in
     * user's id are ignored, so one's own typing is not shown.
     */
    private ExecuteWithParamOnViewClosure<SendTyping> typingListener = new ExecuteWithParamOnViewClosure<SendTyping>() {
        @Override
        public void execute(@Nullable SendTyping data) {
            if ((data != null) && (AuthenticationManager.getInstance().getUserId() != data.getUserId())) {
                setUserTyping(data);
            }
        }
    };
    /**
     * Receives the first page, from MessengerManager.getInitMessages or a reload via
     * getInitMessagesFromApi, and prepends it to the list. It sets the unread count, decides
     * whether newer pages remain, drops a day header the list already shows, finds the last-read
     * position, clears the room's badge and calls onInitialItemsLoadedClosure with only the new
     * items and that position. A null result prepends nothing, reports position -1 and still
     * completes the initial load.
     */
    private ExecuteWithParamOnViewClosure loadInitMessagesClosure = new ExecuteWithParamOnViewClosure<InitMessagesTuple>() {
        public void execute(@Nullable InitMessagesTuple result) {
            GarnetecLogger.logInfo(TAG, "loadInitMessagesClosure called");
            try {
                // Blocks while another run holds the permit; the releases below happen only when
                // the permit is taken, so it never grows above one.
                initialLoadingSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }

            final List<BaseListItem> initMessages = new LinkedList<>();
            int lastReadPosition = -1;
            if (result != null) {
                if (result.getError()) {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                            null,
                            getActorLocalizedString(LOCALIZATION_USER_REMOVED_MESSAGE_KEY),
                            null,
                            "OK",
                            new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {
                                    if (getNavigationController() != null) {
                                        getNavigationController().navigateBack();
                                    }
                                }
                            }
                    );
                    // A room that cannot be read has nothing more to load, so the loops that load
                    // the newer pages end.
                    MessengerChatActor.this.isAllNewItemsLoaded = true;
                    // Released here because the early return skips the release at the end.
                    if (initialLoadingSemaphore.availablePermits() == 0) {
                        initialLoadingSemaphore.release();
                    }
                    return;
                }
                GarnetecLogger.logInfo(TAG, "Call setUnreadMessagesCount from loadInitMessagesClosure");
                setUnreadMessagesCount(result.getUnreadCount());

                // A full page holds 50 messages: 50 uncached messages means newer ones may remain,
                // while 49 or a cached result means the newest page is reached. Example: 50 from
                // the API gives false, so send and scroll keep reloading.
                MessengerChatActor.this.isAllNewItemsLoaded = (result.getMessages().size() < 50)
                    || (result.isCachedMessages());

                initMessages.addAll(parseMessages(result.getMessages()));

                // When the list already holds a header from a previous load and the new batch
                // carries one with the same title, that copy is removed so a day is not headed
                // twice. Only the first header in the list is compared.
                List<BaseListItem> headers = ListUtils.select(new LinkedList<>(getMessages()), new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem object) {
                        return object instanceof HeaderListItem;
                    }
                });

                if ((headers != null)
                        && (headers.size() > 0)) {
                    final HeaderListItem header = (HeaderListItem)headers.get(0);
                    int headerPosition = ListUtils.indexOf(initMessages, new Predicate<BaseListItem>() {
                        @Override
                        public boolean evaluate(BaseListItem object) {
                            return (object instanceof HeaderListItem)
                                    && (((HeaderListItem) object).getTitle().equals(header.getTitle()));
                        }
                    });
                    if (headerPosition >= 0) {
                        initMessages.remove(headerPosition);
                    }
                }
            }

            // Index 0 is the end where newer items go, matching loadMoreNewItems.
            getMessages().addAll(0, initMessages);
            // The empty-state overlay turns on only when nothing at all is in the list after the
            // merge.
            showNoItems.set(getMessages().isEmpty());

            if ((result != null)
                    && (result.getLastReadAt() != null)) {
                final Date lastReadDate = DateUtils.parseDate(result.getLastReadAt());
                // The read marker is the item whose creation time equals lastReadAt exactly; with
                // no match the position stays -1.
                lastReadPosition = ListUtils.indexOf(getMessages(), new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem object) {

                        if (object instanceof BaseMessageListItem) {
                            BaseMessageListItem baseMessageListItem = (BaseMessageListItem)object;
                            return baseMessageListItem.getMessageItem() != null
                                    && baseMessageListItem.getMessageItem().getCreatedAtDate() != null
                                    && baseMessageListItem.getMessageItem().getCreatedAtDate().equals(lastReadDate);
                        }

                        return false;
                    }
                });
            }

            MessengerBadgeManager.getInstance().removeRoomWithNotReadMessages(roomId);
            if (onInitialItemsLoadedClosure != null) {
                onInitialItemsLoadedClosure.execute(initMessages, lastReadPosition);
            }

            // Marks the initial load done even when this run came from a reload.
            initiatingMessenger = false;

            if (initialLoadingSemaphore.availablePermits() == 0) {
                initialLoadingSemaphore.release();
            }
        }
    };
    private boolean messageSending = false;

    /**
     * Reads navigation parameters. A userId entry is parsed to an Integer and later turned into a
     * room id by initMessenger; otherwise roomId is taken as given. Returns false when the userId
     * is not a number or when neither key is present. An optional filteredGroup entry becomes
     * groupId, which is passed when the room for a user is looked up or created.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        boolean result = true;

        if (this.jsonDictionary.containsKey(JSON_USER_ID_KEY)) {
            try {
                this.userId = Integer.valueOf(this.jsonDictionary.get(JSON_USER_ID_KEY));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                result = false;
            }
        } else if (this.jsonDictionary.containsKey(JSON_ROOM_ID_KEY)) {
            this.roomId = this.jsonDictionary.get(JSON_ROOM_ID_KEY);
        } else {
            result = false;
        }


        if (this.jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
            setGroupId(this.jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
        }

        return result;
    }

    /**
     * Resets the two overlays, loads localized strings and hooks message text changes to the
     * typing events sent to other members.
     */
    @Override
    protected void afterInit() {
        this.showScrollToBottomButton.set(false);
        this.showNoItems.set(false);
        initStrings();
        this.messageText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            private String previousValue;

            // Each edit rechecks whether Send is allowed. Emptying the field after it had text
            // cancels the pending stop task, sends stop typing at once and resets the throttle.
            // Otherwise start typing is sent at most once per 3 seconds, and a fresh 3000 ms task
            // sends stop typing if no further edit comes. Example: edits at 0 s, 1 s and 4 s send
            // start at 0 s and 4 s, and stop at about 7 s.
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                checkAllowSendMessage();

                if (messageText.get().isEmpty()) {
                    if (previousValue != null && !previousValue.isEmpty()) {
                        previousValue = messageText.get();
                        sendTypingTimer.cancel();
                        sendTyping(false);
                        lastTypingSentDate = null;
                    }

                    return;
                }

                previousValue = messageText.get();
                Date current = new Date();
                if ((lastTypingSentDate == null) ||
                    (DateUtils.getDateDiffInSeconds(lastTypingSentDate, current) >= 3)) {
                    sendTyping(true);
                    lastTypingSentDate = current;
                }

                sendTypingTimer.cancel();
                sendTypingTimer = new Timer();
                sendTypingTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                sendTyping(false);
                            }
                        }, SET_SEND_TYPE_FALSE_DELAY);

            }
        });
    }

    /**
     * Mirrors the manager's attachment count into the numeric and text fields the view binds to.
     */
    private void setAttachCount() {
        this.attachCount.set(this.attachmentsManager.getAttachCount());
        this.attachCountText.set(String.valueOf(this.attachmentsManager.getAttachCount()));
    }

    private void initStrings() {
        this.messagePlaceholder.set(getActorLocalizedString(LOCALIZATION_MESSAGE_KEY));
        this.twoAreTypingString = getActorLocalizedString(LOCALIZATION_TWO_ARE_TYPING_KEY);
        this.unionTypingString = getActorLocalizedString(LOCALIZATION_TYPING_UNION_KEY);
        this.severalAreTypingString = getActorLocalizedString(LOCALIZATION_SEVERAL_ARE_TYPING_KEY);
        this.isTypingString = getActorLocalizedString(LOCALIZATION_IS_TYPING_KEY);
        this.noMessagesString = getActorLocalizedString(LOCALIZATION_NO_MESSAGES_KEY);
    }

    /**
     * Starts the messenger, then builds an AttachmentsManager for the checked room; with no room
     * it returns before that, so attachment members stay unset. A preview closure the view set
     * earlier is handed to the new manager, and count or state changes from the manager refresh
     * the counter and the Send rule.
     */
    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        initMessenger(false);
        this.messageAccentColor.set(getAccentColor());
        if (getCurrentRoom() == null) return;

        this.attachmentsManager = new AttachmentsManager(getCurrentRoom().getMessengerRoomItem().getId());
        if (addPreviewAttachClosure != null) {
            this.attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }

        this.setAttachCount();
        this.checkAllowSendMessage();
        this.attachmentsManager.setOnAttachCountChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                setAttachCount();
                checkAllowSendMessage();
                if (changeAttachCountDrawableColorClosure != null) {
                    // Tells the view whether another attachment may be added: 9 gives true, 10
                    // gives false.
                    changeAttachCountDrawableColorClosure.execute(attachmentsManager.getAttachCount() < MAX_ATTACH_COUNT);
                }
            }
        });
        this.attachmentsManager.setOnAttachStateChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                checkAllowSendMessage();
            }
        });
    }

    /**
     * Synchronized so two starts cannot interleave. Does nothing when the messenger is disabled or
     * inaccessible. A userId from navigation is turned into a room id first, then checkRoom
     * validates the room and both listeners for this room are registered; a view-destroy listener
     * removes them again. The first page is requested only while initiatingMessenger is set, so
     * reset true forces a new initial load.
     */
    public synchronized void initMessenger(boolean reset) {
        if (!MessengerManager.getInstance().isEnabled() ||
            !MessengerManager.getInstance().isMessengerAccessible()) return;
        if (reset)  {
            initiatingMessenger = true;
        }

        if (userId != null) {
            roomId = MessengerRoomManager.getInstance().getExistOrCreatedRoomId(userId, groupId);
        }

        checkRoom();

        MessengerManager.getInstance().addTypingListener(roomId, typingListener);
        MessengerManager.getInstance().addNewMessageListener(roomId, newMessageListener);

        addViewDestroyListener(new ViewDestroyListener() {
            @Override
            public boolean onDestroy() {
                MessengerManager.getInstance().removeTypingListener(roomId);
                MessengerManager.getInstance().removeNewMessageListener(roomId);
                return true;
            }
        });

        // With the socket up the first page is requested directly. Otherwise it is requested too
        // if still pending, a socket-open listener is installed that reloads from the API after
        // each open once the newest page was reached, and the socket is started in the background.
        if (MessengerManager.getInstance().isSocketInitiated() && initiatingMessenger) {
            MessengerManager.getInstance().getInitMessages(roomId, loadInitMessagesClosure);
            initiatingMessenger = false;
        } else {
            if (initiatingMessenger) {
                MessengerManager.getInstance().getInitMessages(roomId, loadInitMessagesClosure);
                initiatingMessenger = false;
            }

            socketOpenedListener = new MessengerManager.SocketOpenedListener() {
                @Override
                public void onSocketOpened(WebSocket webSocket) {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAllNewItemsLoaded()) {
                                MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                            }
                        }
                    });
                }

                @Override
                public void onSocketOpeningError(Exception e) {

                }

            };
            MessengerManager.getInstance().setSocketOpenedListener(socketOpenedListener);
            // Clears the socket listener with the view so opens after destruction do not reload
            // this room.
            addViewDestroyListener(new ViewDestroyListener() {
                @Override
                public boolean onDestroy() {
                    MessengerManager.getInstance().setSocketOpenedListener(null);
                    socketOpenedListener = null;
                    return true;
                }
            });

            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    MessengerManager.getInstance().initMessengerSocket();
                }
            });
        }
    }

    /**
     * Updates the typing set from one event. Type 1 for a known user refreshes its timestamp and
     * schedules another expiry check; any other type removes the user and rebuilds the text or
     * hides the indicator. An unknown user is added only on type 1; other types for unknown users
     * are ignored.
     */
    private void setUserTyping(SendTyping data) {
        final Date dateNow = new Date();
        for (Map.Entry<Integer, Date> userTyping : currentlyTypingUsers) {
            if (userTyping.getKey() == data.getUserId()) {
                if (data.getType() == 1) {
                    userTyping.setValue(dateNow);
                    scheduleTypingExpiry(data);
                } else {
                    currentlyTypingUsers.removeKey(userTyping.getKey());
                    if (currentlyTypingUsers.size() > 0) {
                        typingText.set(makeUsersTypingString());
                        isTyping.set(true);
                    } else {
                        isTyping.set(false);
                    }
                }

                return;
            }
        }

        if (data.getType() != 1) return;

        isTyping.set(true);
        currentlyTypingUsers.put(data.getUserId(), dateNow);
        typingText.set(makeUsersTypingString());

        scheduleTypingExpiry(data);
    }

    /**
     * After 5000 ms checks the user again: if the stored timestamp is under 5 seconds old, a newer
     * event arrived and its own task decides, so nothing changes; otherwise the user is removed
     * and the text is rebuilt from whoever remains. Example: events at 0 s and 3 s schedule checks
     * at 5 s and 8 s; the first finds a 2 s old timestamp and keeps the user, the second finds 5 s
     * and removes it.
     */
    private void scheduleTypingExpiry(final SendTyping sendTyping) {
        receivedTypingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (Map.Entry<Integer, Date> userTyping : currentlyTypingUsers) {
                    if (userTyping.getKey() == sendTyping.getUserId()) {
                        if (DateUtils.getDateDiffInSeconds(userTyping.getValue(), new Date()) < MessengerChatActor.SECONDS_DIFF_FOR_GROUP_MESSAGE) {
                            return;
                        }
                        currentlyTypingUsers.removeKey(userTyping.getKey());
                        break;
                    }
                }

                if (currentlyTypingUsers.size() > 0) {
                    typingText.set(makeUsersTypingString());
                    isTyping.set(true);
                } else {
                    isTyping.set(false);
                }
            }

        }, MessengerChatActor.SECONDS_DIFF_FOR_GROUP_MESSAGE * 1000);
    }

    /**
     * Up to two users are named, joined by the union word and followed by the plural or singular
     * phrase; users without a cached profile are skipped and not counted. Example: users A and B
     * give A, the union word, B and the two-are-typing phrase; A alone gives A and the is-typing
     * phrase; three or more give only the several-are-typing phrase.
     */
    private String makeUsersTypingString() {
        StringBuilder stringBuilder = new StringBuilder();

        if (currentlyTypingUsers.size() <= 2) {
            int index = 0;
            for (Map.Entry<Integer, Date> currentTyping : currentlyTypingUsers) {
                UserProfileItem userTyping = UserProfileManager.getInstance().getUserProfile(currentTyping.getKey());
                if (userTyping == null) continue;
                if (index > 0) {
                    stringBuilder.append(" ").append(unionTypingString).append(" ");
                }

                stringBuilder.append(userTyping.getNameText()).append(" ");
                index++;
            }

            stringBuilder.append(index > 1 ? twoAreTypingString : isTypingString);
        } else {
            stringBuilder.append(severalAreTypingString);
        }

        return stringBuilder.toString();
    }

    /**
     * Turns server messages into list items with day headers. Messages already in the list by id,
     * or without a creation time, are skipped. The rest are bucketed by calendar day; each day's
     * items keep input order and are followed by that day's header, and days are emitted newest
     * first. A header is left out when the list already has one with the same title. Profiles of
     * all senders are requested at the end so names can be shown.
     */
    private List<BaseListItem> parseMessages(List<MessageItem> messageList) {
        final List<MessageItem> messages = new LinkedList<>(messageList);
        final List<BaseListItem> messageItems = new ArrayList<>();

        final HashMap<Long, ArrayList<BaseListItem>> messagesGroups = new HashMap<>();

        final List<Integer> senderUserIds = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            final MessageItem msg = messages.get(i);

            // The duplicate check iterates a copy of the shared list so that items appended from
            // other threads during the scan do not break the iteration.
            if (IterableUtils.matchesAny(new LinkedList<>(getMessages()), new Predicate<BaseListItem>() {
                @Override
                public boolean evaluate(BaseListItem object) {
                    if (object instanceof BaseMessageListItem) {
                        BaseMessageListItem baseMessageListItem = (BaseMessageListItem)object;
                        return baseMessageListItem.getMessageItem() != null
                                && baseMessageListItem.getMessageItem().getId().equals(msg.getId());
                    }

                    return false;
                }
            })) {
                continue;
            }

            if ((msg.getCreatedAt() == null) || (msg.getCreatedAt().isEmpty())) {
                continue;
            }

            // The bucket key is the day's start in milliseconds, so messages of one date share one
            // header.
            final Date messageDateWithoutTime = DateUtils.parseDateWithoutTime(msg.getCreatedAt());
            final Long messageDateLong = messageDateWithoutTime.getTime();
            if (!messagesGroups.containsKey(messageDateLong)) {
                messagesGroups.put(messageDateLong, new ArrayList<BaseListItem>());
            }

            final int messageUserId = msg.getUserId();
            final int currentUserId = AuthenticationManager.getInstance().getUserId();

            if (!senderUserIds.contains(messageUserId)) {
                senderUserIds.add(messageUserId);
            }

            BaseMessageListItem newListItem;
            if ((msg.getType() == 1000) || (msg.getType() == 1001)) {
                newListItem = new MembersChangeMessageItem();
            } else if (messageUserId == currentUserId) {
                OutgoingMessageItem item = new OutgoingMessageItem();
                newListItem = item;
                item.setStatus(0);
            } else {
                newListItem = new IncomingMessageItem(isGroupRoom(), getAccentColor());

                // In group rooms an incoming message is compared with the item added just before
                // it on the same day, which may merge them visually.
                if ((isGroupRoom()) && (!messagesGroups.get(messageDateLong).isEmpty())) {
                    groupIncomingMessages(
                            msg,
                            newListItem, messagesGroups.get(messageDateLong).get(messagesGroups.get(messageDateLong).size() - 1));
                }
            }

            if (newListItem != null) {
                newListItem.setMessageItem(msg);
                messagesGroups.get(messageDateLong).add(newListItem);
            }
        }

        final List<Long> keis = new ArrayList<>(messagesGroups.keySet());
        // Keys sorted descending, so the most recent day comes first in the output.
        Collections.sort(keis, Collections.reverseOrder());
        for (final Long messageTime : keis) {
            final Date messageDate = new Date(messageTime);
            final String messageDateString = DateUtils.convertToMessengerDateOnlyString(messageDate);
            final HeaderListItem messageDateHeaderItem = new HeaderListItem(messageDateString);

            messageItems.addAll(messagesGroups.get(messageTime));
            // existMessageHeadersTime is cleared at the end of the call, so this only prevents a
            // second header within one batch; across batches the title search in the list does
            // that job.
            if (!existMessageHeadersTime.contains(messageTime)) {
                List<BaseListItem> existHeadersList =
                 ListUtils.select(getMessages(), new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem object) {
                        return (object instanceof HeaderListItem)
                                && (((HeaderListItem)object).getTitle().equals(messageDateString));
                    }
                });
                if (existHeadersList.isEmpty()) {
                    messageItems.add(messageDateHeaderItem);
                }
                existMessageHeadersTime.add(messageTime);
            }
        }

        if (senderUserIds.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(senderUserIds.toArray(new Integer[senderUserIds.size()]));
        }

        this.existMessageHeadersTime.clear();

        return messageItems;
    }

    /**
     * Decides whether two incoming items from one sender are shown as a group and, if so, clears
     * the first-grouped flag on the earlier item and the last-grouped flag on the new one.
     * newMessage, when given, replaces the new item's own MessageItem in the comparison. The new
     * creation time is subtracted from the previous one. Example: previous at 12:00:07 and new at
     * 12:00:04 give 3 seconds, below 5, so they group; 12:00:10 and 12:00:04 give 6 and do not.
     * Non-incoming items or missing data give false.
     */
    public boolean groupIncomingMessages(@Nullable MessageItem newMessage, @Nonnull BaseListItem newMessageListItem, @Nonnull BaseListItem lastMessageListItem) {
        if ((!(newMessageListItem instanceof IncomingMessageItem))
            || (!(lastMessageListItem instanceof IncomingMessageItem))) {
            return false;
        }

        if (((IncomingMessageItem) lastMessageListItem).getMessageItem() == null
                || ((newMessage == null) && (((IncomingMessageItem) newMessageListItem).getMessageItem() == null))) {
            return false;
        }

        MessageItem previousMessage = ((IncomingMessageItem) lastMessageListItem).getMessageItem();
        MessageItem message = newMessage == null
                ? ((IncomingMessageItem) newMessageListItem).getMessageItem()
                : newMessage;

        if (previousMessage.getUserId() != message.getUserId()) {
            return false;
        }

        if ((previousMessage.getCreatedAtDate() == null)
                || (message.getCreatedAtDate() == null)) {
            return false;
        }

        long millisDiff = previousMessage.getCreatedAtDate().getTime()
            - message.getCreatedAtDate().getTime();

        long secondsDiff = TimeUnit.MILLISECONDS.toSeconds(millisDiff);

        if (secondsDiff < SECONDS_DIFF_FOR_GROUP_MESSAGE) {
            ((IncomingMessageItem) lastMessageListItem).setIsFirstGroupedMessage(false);
            ((IncomingMessageItem) newMessageListItem).setIsLastGroupedMessage(false);
            return true;
        }
        return false;
    }

    /**
     * Looks up the room only while isRoomChecked is false, so a checked room is reused. With no
     * room the actor navigates back on a background thread. When group access fails,
     * showErrorClosure is preferred, else it navigates back. Only a passing room fires
     * onRoomCheckedClosure, fills the owner, channel, private-group, notification-button and
     * membership fields and sets isRoomChecked.
     */
    public void checkRoom() {
        if (!isRoomChecked.get()) {
            currentRoom = MessengerRoomManager.getInstance().checkRoomAccess(roomId);
        }
        if (currentRoom == null) {
            isRoomChecked.set(false);
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                public void run() {
                    getNavigationController().navigateBack();
                }
            });
            return;
        } else if (!MessengerRoomManager.getInstance().checkRoomAccessByGroup(currentRoom)) {
            isRoomChecked.set(false);
            if (showErrorClosure != null) {
                showErrorClosure.execute();
            } else if (getNavigationController() != null) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    public void run() {
                        getNavigationController().navigateBack();
                    }
                });
            }

            return;
        }

        if (onRoomCheckedClosure != null) {
            onRoomCheckedClosure.execute();
        }

        this.userIsRoomOwner.set(MessengerRoomManager.getInstance().isGroupOwner(currentRoom));
        this.roomIsChannel.set(isChannel());
        this.roomIsPrivateGroup.set(isPrivateGroup());
        // Mute is offered while notifications are on, Unmute while they are off.
        this.channelNotificationButtonText.set(currentRoom.getMessengerRoomItem().isNotifications()
                ? getActorLocalizedString(LOCALIZATION_MUTE_BUTTON_KEY)
                : getActorLocalizedString(LOCALIZATION_UNMUTE_BUTTON_KEY));

        this.userIsRoomMember.set(currentRoom.getMessengerRoomItem().isMember());
        this.isRoomChecked.set(true);
    }

    /**
     * Joins the room and, on success, marks membership locally and restarts the messenger with
     * reset true so listeners and the first page load again. The progress frame is hidden here
     * only on failure.
     */
    public void addUserToRoomMembers() {
        if (showLoadingProgressFrameClosure != null) {
            showLoadingProgressFrameClosure.execute(true);
        }

        MessengerManager.getInstance().appIsGoingBackground();

        if (MessengerRoomManager.getInstance().joinRoom(roomId)) {

            this.userIsRoomMember.set(true);
            this.currentRoom.getMessengerRoomItem().setMember(true);
            initMessenger(true);
        } else if (showLoadingProgressFrameClosure != null) {
            showLoadingProgressFrameClosure.execute(false);
        }
    }

    /**
     * Shows the confirmation dialog with a string taken from MessengerChatListActor; its confirm
     * callback deletes on a new thread. deleteRoomProcess is set before the delete so a type 1001
     * message for this user arriving meanwhile does not open the removed-user dialog; on success
     * the screen navigates back, on failure the progress frame is hidden.
     */
    public void deleteRoom() {
        if (this.showDeleteDialogClosure == null) {
            return;
        }

        this.showDeleteDialogClosure.execute(
            getClassLocalizedString(MessengerChatListActor.class, "DeleteRoomConfirm"),
            new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        setDeleteRoomProcess(true);
                        showLoadingProgressFrameClosure.execute(true);
                        if (MessengerRoomManager.getInstance().deleteRoom(currentRoom.getMessengerRoomItem())) {
                            if (getNavigationController() != null) {
                                getNavigationController().navigateBack();
                            }
                        } else {
                            showLoadingProgressFrameClosure.execute(false);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Flips the room's notification setting by sending a JSON object whose notifications property
     * holds the new boolean. Only when the server accepts it are the room cache, the database and
     * the button text updated.
     */
    public void changeUserRoomNotifications() {
        final boolean isNotifications = !currentRoom.getMessengerRoomItem().isNotifications();
        final JsonObject json = new JsonObject();
        json.addProperty(JSON_ROOM_NOTIFICATIONS_KEY, isNotifications);

        if (MessengerRoomManager.getInstance().changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), json.toString())) {
            currentRoom.getMessengerRoomItem().setNotifications(isNotifications);
            MessengerRoomManager.getInstance().setOrUpdateRoomNotificationsCache(currentRoom.getMessengerRoomItem());
            DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
            this.channelNotificationButtonText.set(isNotifications
                ? getActorLocalizedString(LOCALIZATION_MUTE_BUTTON_KEY)
                : getActorLocalizedString(LOCALIZATION_UNMUTE_BUTTON_KEY));
        }
    }

    /**
     * Fetches up to 50 messages older than the last message item in the list on a background
     * thread, appends them and hands them to closure. A null result leaves the flags as they are
     * and passes null; an empty page or one under 50 marks the old end reached, and an empty page
     * also passes null. Example: 30 returned sets isAllOldItemsLoaded and appends the 30 parsed
     * items plus their headers.
     */
    public void loadMoreOldItems(final ExecuteWithParamOnViewClosure<List<BaseListItem>> closure) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {

            @Override
            public void run() {
                setIsLoadingData(true);

                List<BaseListItem> loadedMessages = null;
                List<MessageItem> loadedMessagesResult = MessengerManager.getInstance().loadMessages(
                        roomId,
                        getLastMessageId(),
                        null,
                        50);

                if (loadedMessagesResult != null) {
                    if (loadedMessagesResult.size() == 0) {
                        isAllOldItemsLoaded = true;
                    } else {
                        if (loadedMessagesResult.size() < 50) {
                            isAllOldItemsLoaded = true;
                        }

                        loadedMessages = parseMessages(loadedMessagesResult);
                        getMessages().addAll(loadedMessages);
                    }
                }

                closure.execute(loadedMessages);

                setIsLoadingData(false);
            }
        });
    }

    /**
     * Default page size of 50, the same size loadInitMessagesClosure treats as a full page.
     */
    public void loadMoreNewItems(final ExecuteWithParamOnViewClosure<List<BaseListItem>> closure) {
        loadMoreNewItems(closure, 50);
    }

    /**
     * Fetches up to take messages newer than the first message item in the list. The page is
     * reversed before parsing and inserted at index 0, the end loadInitMessagesClosure also fills;
     * an empty page or one shorter than take marks isAllNewItemsLoaded, which lets live messages
     * through newMessageListener.
     */
    public void loadMoreNewItems(final ExecuteWithParamOnViewClosure<List<BaseListItem>> closure, final int take) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {

            @Override
            public void run() {
                setIsLoadingData(true);

                List<BaseListItem> loadedMessages = null;
                List<MessageItem> loadedMessagesResult = MessengerManager.getInstance().loadMessages(
                        roomId,
                        getFirstMessageId(),
                        true,
                        take);

                if (loadedMessagesResult != null) {
                    if (loadedMessagesResult.size() == 0) {
                        isAllNewItemsLoaded = true;
                    } else {
                        if (loadedMessagesResult.size() < take) {
                            isAllNewItemsLoaded = true;
                        }

                        Collections.reverse(loadedMessagesResult);
                        loadedMessages = parseMessages(loadedMessagesResult);
                        getMessages().addAll(0, loadedMessages);
                    }
                }

                closure.execute(loadedMessages);

                setIsLoadingData(false);
            }
        });
    }

    private String getLastMessageId() {
        return getLastMessageId(getMessages());
    }

    /**
     * Scans from the end and returns the id of the last message item, skipping headers; an empty
     * or header-only list gives an empty string.
     */
    private String getLastMessageId(List<BaseListItem> baseListItems) {

        String lastMessageId = "";
        for (int i = baseListItems.size() - 1; i >= 0; i--) {
            BaseListItem item = baseListItems.get(i);
            if (item instanceof BaseMessageListItem) {
                lastMessageId = ((BaseMessageListItem) item).getMessageId();
                break;
            }
        }

        return lastMessageId;
    }

    private String getFirstMessageId() {
        return getFirstMessageId(getMessages());
    }

    /**
     * Scans from the start and returns the id of the first message item, skipping headers; an
     * empty or header-only list gives an empty string.
     */
    private String getFirstMessageId(List<BaseListItem> baseListItems) {

        String firstMessageId = "";
        for (int i = 0; i < baseListItems.size(); i++) {
            BaseListItem item = baseListItems.get(i);
            if (item instanceof BaseMessageListItem) {
                firstMessageId = ((BaseMessageListItem) item).getMessageId();
                break;
            }
        }

        return firstMessageId;
    }

    public boolean isAllOldItemsLoaded() {
        return this.isAllOldItemsLoaded;
    }

    /**
     * Creates the list on first use, so callers never get null even after setMessages(null).
     */
    @Nonnull
    public List<BaseListItem> getMessages() {
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }

        return this.messages;
    }

    public void setMessages(List<BaseListItem> messageItems) {
        this.messages = messageItems;
    }

    public void sendTyping (boolean isTyping) {
        MessengerManager.getInstance().sendTyping(this.roomId, isTyping);
    }

    /**
     * Does nothing at 10 attachments; otherwise opens selection with the limit. attachmentsManager
     * must exist, which onNavigatedTo ensures only for a known room.
     */
    public void addAttach() {
        if (this.attachmentsManager.getAttachCount() == MAX_ATTACH_COUNT) return;
        this.attachmentsManager.selectAttachment(MAX_ATTACH_COUNT);
    }

    /**
     * Ignored unless allowSendMessage is set. messageSending is switched on before the send, which
     * turns allowSendMessage off until sendBackgroundMessage finishes.
     */
    public void sendMessage() {
        if (allowSendMessage.get()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    setMessageSending(true);
                    sendBackgroundMessage();
                }
            });
        }
    }

    /**
     * Reloads the first page until the newest messages are present, so the new message lands after
     * the current history. Attachments are copied and the previews cleared before the network
     * call. The pending item starts at status 1 with the local id returned by
     * MessengerManager.sendMessage and is shown at once; newMessageListener settles it when the
     * echo arrives.
     */
    private void sendBackgroundMessage() {
        while (!isAllNewItemsLoaded()) {
            MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
        }

        List<FileAttachment> messageAttachments = null;
        if (this.attachmentsManager.getAttachCount() > 0) {
            messageAttachments = new LinkedList<>();
            for (AttachmentPreviewItem attachmentPreview : this.attachmentsManager.getAttachments()) {
                messageAttachments.add(attachmentPreview.getFileAttachment());
            }
        }

        this.clearPreviewAttachClosure.execute();
        this.attachmentsManager.clearAttachments();

        MessageItem messageItem = MessengerManager.getInstance().sendMessage(roomId, getTrimmedMessageText(), messageAttachments);
        // Emptying the text fires the typing callback from afterInit, which sends stop typing
        // because the field had text before.
        messageText.set("");

        final OutgoingMessageItem newMessage = new OutgoingMessageItem();
        newMessage.setStatus(1);
        newMessage.setMessageText(messageItem.getMessage());
        newMessage.setLocalId(messageItem.getLocalId());
        newMessage.setAttachments(messageAttachments);
        sentMessagesQueue.add(newMessage);

        (new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                // If the echo has not removed the item by now it gets status 2. The delay grows
                // with the queue: with three items pending it is 15000 ms.
                if (sentMessagesQueue.contains(newMessage)) {
                    newMessage.setStatus(2);
                }
            }
        }, 5000 * sentMessagesQueue.size());

        if (onNewMessageAddedClosure != null) {
            onNewMessageAddedClosure.execute(newMessage);
        }

        setMessageSending(false);
    }

    /**
     * Sets the item back to status 1 and resends it; when the socket is down, it waits for the
     * socket to open and resends then, or on an opening error sets status 2 and shows the network
     * error. The cast means only an OutgoingMessageItem may be passed.
     */
    public void retrySendMessage(final BaseMessageListItem messageListItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final OutgoingMessageItem outgoingMessageItem = (OutgoingMessageItem) messageListItem;
                outgoingMessageItem.setStatus(1);

                if (MessengerManager.getInstance().isSocketInitiated()) {
                    sendMessageAgain(outgoingMessageItem);
                } else {
                    MessengerManager.getInstance().addSocketOpenedListener(new MessengerManager.SocketOpenedListener() {
                        @Override
                        public void onSocketOpened(WebSocket webSocket) {
                            sendMessageAgain(outgoingMessageItem);
                        }

                        @Override
                        public void onSocketOpeningError(Exception e) {
                            outgoingMessageItem.setStatus(2);
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                        }
                    });
                    // Started after registering the listener, so the open event reaches it.
                    MessengerManager.getInstance().initMessengerSocket();
                }
            }
        });
    }

    /**
     * Resends with the stored local id so the echo matches the same item in sentMessagesQueue; a
     * timed-out item is not removed from the queue, so that match still works. The same
     * queue-scaled timeout marks it with status 2 again.
     */
    private void sendMessageAgain(final OutgoingMessageItem outgoingMessageItem) {
        MessengerManager.getInstance().sendMessage(roomId, outgoingMessageItem.getMessageText(), outgoingMessageItem.getAttachments(), outgoingMessageItem.getLocalId());

        (new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                if (sentMessagesQueue.contains(outgoingMessageItem)) {
                    outgoingMessageItem.setStatus(2);
                }
            }
        }, 5000 * sentMessagesQueue.size());
    }

    /**
     * Clears the unread counter, reloads the first page until the newest messages are present and
     * then asks the view to scroll, all on a background thread so the reloads do not block the
     * caller.
     */
    public void scrollToBottom() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                showScrollToBottomButton.set(false);
                GarnetecLogger.logInfo(TAG, "Call setUnreadMessagesCount from scrollToBottom");
                setUnreadMessagesCount(0);
                while (!isAllNewItemsLoaded()) {
                    MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                }

                if (getScrollToBottomClosure() != null) {
                    getScrollToBottomClosure().execute();
                }
            }
        });
    }


    public void setOnInitialItemsLoadedClosure(ExecuteWithParamsOnViewClosure onInitalItemsLoadClosure) {
        this.onInitialItemsLoadedClosure = onInitalItemsLoadClosure;
    }

    public void setOnNewMessageAddedClosure(ExecuteWithParamOnViewClosure onNewMessageAddedClosure) {
        this.onNewMessageAddedClosure = onNewMessageAddedClosure;
    }

    /**
     * Removes both room listeners, the same removals the view-destroy listener from initMessenger
     * performs.
     */
    public void stopListeningToEvents() {
        MessengerManager.getInstance().removeTypingListener(this.roomId);
        MessengerManager.getInstance().removeNewMessageListener(this.roomId);
    }

    public String getNoMessagesString() {
        return this.noMessagesString;
    }

    /**
     * Returns null or empty text unchanged; otherwise strips surrounding whitespace, line breaks
     * included. Example: a newline, then hi, then a space becomes hi.
     */
    public String getTrimmedMessageText() {
        String messageText = this.messageText.get();
        if (messageText == null || messageText.isEmpty()) {
            return messageText;
        }

        return messageText.trim().replaceAll("^\n", "").replaceAll("$\n", "");
    }

    /**
     * Computes the title once and caches it. The room title wins; without one, a room whose user
     * id is someone else shows that user's profile name, and otherwise the unknown-user title is
     * used. With no room yet it returns an empty string and leaves the cache empty, so a later
     * call tries again.
     */
    @Nonnull
    public String getPageTitle() {
        if (this.title == null || this.title.isEmpty()) {
            this.title = "";

            if (this.currentRoom == null || currentRoom.getMessengerRoomItem() == null) {
                return this.title;
            }

            if (this.currentRoom.getMessengerRoomItem().getTitle() != null && !this.currentRoom.getMessengerRoomItem().getTitle().isEmpty()) {
                this.title = this.currentRoom.getMessengerRoomItem().getTitle();
            } else {
                Integer userId = this.currentRoom.getMessengerRoomItem().getUserId();
                if (userId != null && userId.intValue() != AuthenticationManager.getInstance().getUserId().intValue()) {
                    UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfile(userId);
                    if (userProfileItem != null) {
                        this.title = userProfileItem.getNameText();
                    } else {
                        this.title = UserProfileManager.getInstance().getUnknownUserTitle();
                    }
                } else {
                    this.title = UserProfileManager.getInstance().getUnknownUserTitle();
                }
            }
        }

        return this.title;
    }

    /**
     * Removes every pending attachment on a background thread, iterating a copy because
     * removeAttachment changes the manager's list; a missing manager or a zero count does nothing.
     */
    public void clearAttachments() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if ((attachmentsManager == null) || (attachmentsManager.getAttachCount() <= 0)) {
                    return;
                }

                for (AttachmentPreviewItem pendingAttachment : new LinkedList<>(attachmentsManager.getAttachments())) {
                    attachmentsManager.removeAttachment(pendingAttachment);
                }
            }
        });
    }

    /**
     * Send is allowed only when no send is running, every attachment has finished uploading, and
     * there is either non-blank text or at least one attachment. Example: text of only spaces with
     * no attachment gives false; the same text with one uploaded attachment gives true. Needs
     * attachmentsManager, created in onNavigatedTo.
     */
    public void checkAllowSendMessage() {
        this.allowSendMessage.set(
            !isMessageSending() &&
            this.attachmentsManager.allAttachmentsUploaded() &&
            ((getTrimmedMessageText() != null && !getTrimmedMessageText().isEmpty()) ||
             (this.attachmentsManager.getAttachCount() > 0)));
    }

    public void setOnRoomCheckedClosure(ExecuteOnViewClosure closure) {
        this.onRoomCheckedClosure = closure;
    }

    public MessengerRoom getCurrentRoom() {
        return this.currentRoom;
    }

    /**
     * Private and public groups count as group rooms; a missing room or room item gives false,
     * whereas isChannel and isPrivateGroup need currentRoom already set.
     */
    public boolean isGroupRoom() {
        return (this.currentRoom != null) && (this.currentRoom.getMessengerRoomItem() != null)
                ?
                this.currentRoom.getMessengerRoomItem().getMessengerRoomType() ==
                                MessengerRoomItem.MessengerRoomType.privateGroup
                        ||
                        this.currentRoom.getMessengerRoomItem().getMessengerRoomType() ==
                                MessengerRoomItem.MessengerRoomType.publicGroup
                :
                false;
    }

    public boolean isChannel() {
        return this.currentRoom.getMessengerRoomItem().getMessengerRoomType() ==
                MessengerRoomItem.MessengerRoomType.channel;
    }

    public boolean isPrivateGroup() {
        return this.currentRoom.getMessengerRoomItem().getMessengerRoomType() ==
                MessengerRoomItem.MessengerRoomType.privateGroup;
    }

    /**
     * Example: 49 members with a maximum of 50 gives true, 50 members gives false.
     */
    public boolean roomMaxUsersNotReached() {
        return this.currentRoom.getMessengerRoomItem().getMembersCount() <
                MessengerManager.getInstance().getMaxUsersInGroup();
    }

    /**
     * While set, newMessageListener skips the removed-user dialog for type 1001 messages about the
     * signed-in user.
     */
    public void setUserLeavesRoom(boolean isLeave) {
        this.userLeavesRoom = isLeave;
    }

    public boolean isUserLeavesRoom() {
        return this.userLeavesRoom;
    }

    public boolean isAllNewItemsLoaded() {
        return isAllNewItemsLoaded;
    }

    public void setOnRefreshItemsLoadedClosure(ExecuteWithParamOnViewClosure closure) {
        this.onRefreshItemsLoadedClosure = closure;
    }

    public void setShowLoadingProgressFrameClosure(ExecuteWithParamOnViewClosure<Boolean> showLoadingProgressFrameClosure) {
        this.showLoadingProgressFrameClosure = showLoadingProgressFrameClosure;
    }

    public void setClearPreviewAttachClosure(ExecuteOnViewClosure clearPreviewAttachClosure) {
        this.clearPreviewAttachClosure = clearPreviewAttachClosure;
    }

    /**
     * Stored for a manager created later and passed on at once when one already exists, so it
     * works whether called before or after onNavigatedTo.
     */
    public void setAddPreviewAttachClosure(ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
        if (attachmentsManager != null) {
            this.attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }
    }

    public void setChangeAttachCountDrawableColorClosure(ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure) {
        this.changeAttachCountDrawableColorClosure = changeAttachCountDrawableColorClosure;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShowErrorClosure(ExecuteOnViewClosure showErrorClosure) {
        this.showErrorClosure = showErrorClosure;
    }

    public void setShowDeleteDialogClosure(ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure) {
        this.showDeleteDialogClosure = showDeleteDialogClosure;
    }
    /**
     * Set by deleteRoom before the delete request and read by newMessageListener.
     */
    private void setDeleteRoomProcess(boolean deleteRoomProcess) {
        this.deleteRoomProcess = deleteRoomProcess;
    }

    private boolean isDeleteRoomProcess() {
        return this.deleteRoomProcess;
    }

    private void setUnreadMessagesCount(int count) {
        GarnetecLogger.logInfo(TAG, "setUnreadMessagesCount:" + count);
        this.unreadMessagesCount = count;
        setUnreadMessagesCountText();
    }

    /**
     * Zero or less gives an empty badge, above 99 gives 99+, anything else the number itself.
     * Example: 150 shows 99+, 42 shows 42.
     */
    private void setUnreadMessagesCountText() {
        if (this.unreadMessagesCount <= 0) {
            this.unreadMessagesCountText.set("");
        } else if (this.unreadMessagesCount > 99) {
            this.unreadMessagesCountText.set("99+");
        } else {
            this.unreadMessagesCountText.set(String.valueOf(this.unreadMessagesCount));
        }
    }

    /**
     * A negative count is raised to 0 before adding, so the first increase after a negative value
     * shows 1.
     */
    public void increaseUnreadMessagesCount() {
        if (this.unreadMessagesCount < 0) {
            this.unreadMessagesCount = 0;
        }
        this.unreadMessagesCount++;
        GarnetecLogger.logInfo(TAG, "increaseUnreadMessagesCount:" + this.unreadMessagesCount);
        this.setUnreadMessagesCountText();
    }

    /**
     * Never goes below zero; at zero the call changes nothing and does not refresh the text.
     */
    public void decreaseUnreadMessagesCount() {
        if (this.unreadMessagesCount > 0) {
            --this.unreadMessagesCount;
            GarnetecLogger.logInfo(TAG, "decreaseUnreadMessagesCount:" + this.unreadMessagesCount);
            this.setUnreadMessagesCountText();
        }
    }

    public void setScrollToBottomClosure(ExecuteOnViewClosure scrollToBottomClosure) {
        this.scrollToBottomClosure = scrollToBottomClosure;
    }

    public ExecuteOnViewClosure getScrollToBottomClosure() {
        return this.scrollToBottomClosure;
    }

    /**
     * Every change refreshes allowSendMessage, which depends on this flag.
     */
    public void setMessageSending(boolean sending) {
        this.messageSending = sending;
        this.checkAllowSendMessage();
    }

    public boolean isMessageSending() {
        return this.messageSending;
    }
}
