/*
 * Keeps one process-wide messenger connection. A singleton reads messenger settings from the app
 * configuration, opens an OkHttp websocket to the messenger service and acts as its own listener
 * for it. Incoming socket text is split into an event name and a payload, then routed to per-room
 * listeners, broadcast listeners, unread badges and local notifications. Messages, typing state
 * and open marks go out over the same socket, and only while it is open. Room history comes from
 * the local database and from REST calls that block the calling thread until a callback signals a
 * monitor. Two semaphores serialize socket opening and history loading, and the closeSocket flag
 * set on going to the background stops reconnects.
 */
package com.garnetec.core.messenger;

import android.os.Looper;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.dto.InitMessagesTuple;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalNotifications.LocalNotification;
import com.garnetec.core.utilities.LocalNotifications.LocalNotificationManager;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Registered as the websocket listener, so OkHttp calls onOpen, onMessage, onClosing, onClosed and
 * onFailure on this same singleton, and those callbacks share the socket field, the closeSocket
 * flag and the init semaphore with the public methods.
 */
public class MessengerManager extends WebSocketListener {
    public static final String TAG = MessengerManager.class.getName();

    /**
     * Localization table and keys used only to build notification text for a message that has
     * attachments but no text.
     */
    public static final String LOCALIZATION_MESSENGER_ATTACHMENTS_KEY = "Messenger.Attachments";
    public static final String LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTO_KEY = "Photo";
    public static final String LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTOS_KEY = "Photos";

    /**
     * Name of the service entry that updateService looks up in the configuration's service list;
     * the keys below are read from that entry's JSON params.
     */
    private static final String JSON_SERVICE_KEY = "messenger";
    private static final String JSON_MESSENGER_ENABLED_KEY = "isEnabled";
    private static final String JSON_MESSENGER_GROUP_ENABLED_KEY = "isGroupsEnabled";
    private static final String JSON_MESSENGER_CHANNELS_ENABLED_KEY = "isChannelsEnabled";
    private static final String JSON_MESSENGER_MAX_USER_IN_GROUP_KEY = "maxUsersInGroup";
    private static final String JSON_MESSENGER_ALLOWED_GROUPS_KEY = "allowedGroups";
    private static final String JSON_MESSENGER_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    /**
     * Websocket close code 1000 is the standard normal-closure code; onClosing and onClosed treat
     * any other code as an unexpected close.
     */
    private static final int NORMAL_SOCKET_CLOSING_REASON = 1000;
    public static final int TAKE_MESSAGES_COUNT = 50;

    /**
     * One fair permit, static and shared, held from the start of an opening attempt until onOpen,
     * onFailure or an early return gives it back, so at most one connect is in flight at a time.
     */
    private static final Semaphore initSemaphore = new Semaphore(1, true);
    /**
     * True only between onOpen storing the socket and onClosing, onClosed or onFailure clearing
     * it.
     */
    public boolean isSocketInitiated(){
        return messengerWebSocket != null;
    }
    /**
     * Returns without touching the semaphore when the messenger is disabled or the user's groups
     * deny access. On the success path the permit is not given back here but by onOpen or
     * onFailure once OkHttp reports the outcome, so a second caller blocks in acquire until then.
     * Called from the reconnect timer, from onClosed and after a session refresh, as well as by
     * outside callers.
     */
    public synchronized void initMessengerSocket() {
        if(!this.isEnabled() || !isMessengerAccessible()) return;
        try {
            initSemaphore.acquire();
            // Clearing the flag here undoes an earlier appIsGoingBackground, so the callbacks of
            // this attempt may reconnect again.
            closeSocket = false;
            if(messengerWebSocket != null) {
                // A socket already exists and no callback will follow, so the permit is returned
                // at once; the zero check keeps the count from going above one.
                if(initSemaphore.availablePermits() == 0) initSemaphore.release();
                return;
            }

            // Only logged: newWebSocket connects asynchronously, so this call does not wait on the
            // network.
            if(Thread.currentThread() == Looper.getMainLooper().getThread()){
                GarnetecLogger.logInfo(TAG, "Init socket from UI thread!");
            }

            OkHttpClient client = new OkHttpClient();

            // Passing this as the listener is what routes every socket event of the connection
            // back into this instance.
            client.newWebSocket(GarnetecServiceClient.messengerSocketRequest().buildRequest(), this);
            // Shutting down the dispatcher's executor refuses new calls but lets already-submitted
            // work, including this connect, run on.
            client.dispatcher().executorService().shutdown();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            // Without this release a thrown exception would leave the permit taken and block every
            // later attempt in acquire.
            if(initSemaphore.availablePermits() == 0) initSemaphore.release();
        }
    }

    private static MessengerManager instance;
    /**
     * One-shot listeners: each is called once, on the next open or opening failure, and then
     * removed by notifySocketOpenedListeners.
     */
    private LinkedBlockingQueue<SocketOpenedListener> socketOpenedListeners = new LinkedBlockingQueue<>();
    /**
     * Keyed by room id, one closure per room; a put for the same room replaces the earlier
     * closure.
     */
    private LinkedBlockingMap<String, ExecuteWithParamOnViewClosure> typingListeners = new LinkedBlockingMap<>();
    /**
     * Per-room closure for the room currently shown; while one exists for a room, newMessage
     * events for it are handed over and skip the notification, badge and broadcast.
     */
    private LinkedBlockingMap<String, ExecuteWithParamOnViewClosure> newMessageListeners = new LinkedBlockingMap<>();
    /**
     * Broadcast listeners called for every joined, left or new message that is not consumed by an
     * open room; duplicates are refused on add.
     */
    private LinkedBlockingQueue<ExecuteWithParamOnViewClosure> newMessagesListeners = new LinkedBlockingQueue<>();
    /**
     * Future of the most recent history load, kept so a later call to getInitMessagesFromApi can
     * cancel it.
     */
    private Future getInitMessagesFromApiFuture;

    /**
     * Set only in onOpen and cleared by onClosing with the normal code, onClosed and onFailure;
     * the send methods do nothing while it is null.
     */
    private WebSocket messengerWebSocket;
    /**
     * Set by appIsGoingBackground and cleared by initMessengerSocket; while set, onOpen closes a
     * new socket and onClosed and onFailure do not reconnect.
     */
    private boolean closeSocket;
    /**
     * Defaults in force until updateService finds the matching key in the configuration; with the
     * messenger disabled by default, no socket opens before the configuration enables it.
     */
    private boolean messengerEnabled = false;
    private boolean messengerGroupEnabled = true;
    private boolean messengerChannelsEnabled = true;
    private int messengerMaxUsersInGroup = 100;
    /**
     * Group lists handed to checkAccessByGroup in isMessengerAccessible; replaced wholesale when
     * the configuration carries them.
     */
    private List<String> allowedGroups = new LinkedList<>();
    private List<String> forbiddenGroups = new LinkedList<>();

    /**
     * Lazily created under the class lock; the configuration is read once here, so later
     * configuration changes take effect only through another updateService call.
     */
    public static synchronized MessengerManager getInstance() {
        if(instance == null) {
            instance = new MessengerManager();
            instance.updateService();
        }
        return instance;
    }

    /**
     * One fair permit so that at most one history load runs at a time; getInitMessagesFromApi may
     * force it back when a newer load supersedes the current one.
     */
    private static final Semaphore loadMessagesFromApiSemaphore = new Semaphore(1, true);
    /**
     * Incremented on each acquire; a finishing load gives the permit back only if its number is
     * still the latest. Example: load A takes number 1, load B force-releases, acquires and takes
     * 2; when A ends it sees 2, not 1, and leaves B's permit alone.
     */
    private static final AtomicInteger loadMessagesFromApiGeneration = new AtomicInteger();
    /**
     * Single persistent listener, unlike the queue it is kept after firing and is told about every
     * open and every reported failure.
     */
    private SocketOpenedListener socketOpenedListener;
    /**
     * Pending reconnect scheduled by onFailure; onOpen cancels and clears it.
     */
    private Timer reinitSocketTimer;

    /**
     * Socket text is parsed into a string array whose first element names the event and whose
     * second holds its JSON payload; null, shorter arrays and unknown event names are ignored.
     */
    private void newSocketStringAvailable(String data) {
        String[] parameters = SocketJsonUtils.getStringArray(data);

        if (parameters != null && parameters.length >= 2) {
            switch (parameters[0]) {
                // Join and leave events are parsed as messages and always passed to the room's
                // listener if any, unlike newMessage, where an open room stops further handling.
                case "newUser":
                case "userLeft":
                    MessageItem newMessage = SocketJsonUtils.parseNewMessage(parameters[1]);
                    if (newMessage != null && newMessage.getRoomId() != null) {
                        ExecuteWithParamOnViewClosure closure = newMessageListeners.get(newMessage.getRoomId());

                        if (closure != null) {
                            closure.execute(newMessage);
                        }

                        // The unread badge is added unless the event's user id equals the
                        // signed-in user's id.
                        if (newMessage.getUserId() != AuthenticationManager.getInstance().getUserId()) {
                            MessengerBadgeManager.getInstance().addRoomWithNotReadMessages(newMessage.getRoomId());
                        }
                        notifyNewMessagesListeners(newMessage);
                    }
                    break;
                case "newMessage":
                    // Events without a room id are dropped, since every later step looks up
                    // listeners, rooms or badges by room.
                    MessageItem newMessageFromOtherUser = SocketJsonUtils.parseNewMessage(parameters[1]);
                    if (newMessageFromOtherUser != null && newMessageFromOtherUser.getRoomId() != null) {
                        ExecuteWithParamOnViewClosure closure = newMessageListeners.get(newMessageFromOtherUser.getRoomId());

                        if (closure != null) {
                            // the room is open: no notification, badge or broadcast
                            closure.execute(newMessageFromOtherUser);
                            break;
                        } else if(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.messenger) &&
                                MessengerRoomManager.getInstance().roomNotificationsEnabled(newMessageFromOtherUser.getRoomId())) {
                            String pushText = newMessageFromOtherUser.getMessage();
                            // Attachment-only messages get a localized label instead of empty
                            // text. Example: no text and three attachments select the Photos key;
                            // exactly one attachment selects Photo.
                            if((pushText == null || pushText.isEmpty())
                                    && newMessageFromOtherUser.getAttachments() != null && newMessageFromOtherUser.getAttachments().size() > 0) {
                                if(newMessageFromOtherUser.getAttachments().size() > 1) {
                                    pushText = LocalizationManager.getLocalizedString(LOCALIZATION_MESSENGER_ATTACHMENTS_KEY, LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTOS_KEY);
                                } else {
                                    pushText = LocalizationManager.getLocalizedString(LOCALIZATION_MESSENGER_ATTACHMENTS_KEY, LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTO_KEY);
                                }
                            }
                            // The notification id comes from the message id, the profile id from
                            // the sender and the URL carries the room id so the notification leads
                            // to that room.
                            LocalNotification.Builder notificationBuilder = new LocalNotification.Builder()
                                    .setNotificationId(newMessageFromOtherUser.getId())
                                    .setUserProfileId(newMessageFromOtherUser.getUserId())
                                    .setSubtitle(pushText)
                                    .setUrl("messenger:?roomId=" + newMessageFromOtherUser.getRoomId());
                            UserProfileItem userProfile = UserProfileManager.getInstance().getUserProfile(newMessageFromOtherUser.getUserId());
                            // The title starts as the sender's display name, or empty when no
                            // profile for the sender is found.
                            String title = "";
                            if (userProfile != null) {
                                title = userProfile.getNameText();
                            }
                            MessengerRoomItem roomItem = MessengerRoomManager.getInstance().getRoom(newMessageFromOtherUser.getRoomId());
                            // Rooms that are neither channels nor direct chats, and have a title,
                            // show the sender and the room. Example: sender "Ann" in room "Team"
                            // gives "Ann @ Team".
                            if (roomItem != null && roomItem.getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.channel
                                    && roomItem.getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.direct
                                    && roomItem.getTitle() != null) {
                                title = title.concat(" @ ").concat(roomItem.getTitle());
                            }
                            else if(roomItem != null && roomItem.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel
                                    && roomItem.getTitle() != null) {
                                title = roomItem.getTitle();
                            }
                            notificationBuilder.setTitle(title);
                            LocalNotificationManager.showNotification(notificationBuilder.build());
                        }
                        // Unlike join and leave events, the badge here is added without comparing
                        // the sender to the signed-in user.
                        MessengerBadgeManager.getInstance().addRoomWithNotReadMessages(newMessageFromOtherUser.getRoomId());
                        notifyNewMessagesListeners(newMessageFromOtherUser);
                    }
                    break;
                // Typing state goes only to the room's typing listener; it adds no badge and
                // reaches no broadcast listener.
                case "sendTyping":
                    SendTyping sendTyping = SocketJsonUtils.parseSendTyping(parameters[1]);

                    if (sendTyping != null && sendTyping.getRoomId() != null) {
                        ExecuteWithParamOnViewClosure closure = typingListeners.get(sendTyping.getRoomId());
                        if (closure != null) {
                            closure.execute(sendTyping);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Same as the four-argument form with no local id, so a fresh random one is generated.
     */
    public MessageItem sendMessage(String roomId, String message, @Nullable List<FileAttachment> attachments) {
        return sendMessage(roomId, message, attachments, null);
    }

    /**
     * Builds the outgoing item locally and sends it as JSON over the socket. The item is returned
     * whether or not a socket was open, so the return value does not show that anything was sent.
     */
    public MessageItem sendMessage(String roomId, String message, @Nullable List<FileAttachment> attachments, @Nullable String localId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setRoomId(roomId);
        messageItem.setMessage(message);
        // A caller-supplied non-empty local id is kept; null or empty gets a random UUID.
        messageItem.setLocalId(localId == null || localId.isEmpty() ? UUID.randomUUID().toString() : localId);
        messageItem.setUserId(AuthenticationManager.getInstance().getUserId());
        messageItem.setType(1);

        // A null or empty attachment list leaves the item's attachments unset.
        if (attachments != null && attachments.size() > 0) {
            messageItem.setAttachments(attachments);
        }

        String jsonString = SocketJsonUtils.makeSendMessageJson(messageItem);

        if(messengerWebSocket != null) {
            messengerWebSocket.send(jsonString);
        }

        return messageItem;
    }

    /**
     * Typing state goes out as 1 or 0; without an open socket the call is silently dropped.
     */
    public void sendTyping(String roomId, boolean typing) {
        if(messengerWebSocket != null) {
            String typingSendString = SocketJsonUtils.makeSendTypingJson(roomId, typing ? 1 : 0);
            messengerWebSocket.send(typingSendString);
        }
    }

    /**
     * A null room id is ignored; the id is wrapped in a one-element array for the JSON builder.
     */
    public void sendOpenMessage(String roomId){
        if(roomId == null) return;
        if(messengerWebSocket != null) {
            String openMessageSendString = SocketJsonUtils.makeOpenMessageJson(new String[]{roomId});
            messengerWebSocket.send(openMessageSendString);
        }
    }

    /**
     * Replaces the persistent listener; passing null removes it.
     */
    public void setSocketOpenedListener(SocketOpenedListener listener) {
        this.socketOpenedListener = listener;
    }

    /**
     * Runs on a background thread: cached messages, sorted newest first, are delivered at once,
     * then a server load follows. The completion can therefore run twice, first with the cached
     * tuple and then with the server result.
     */
    public void getInitMessages(final String roomId, final ExecuteWithParamOnViewClosure<InitMessagesTuple> completion) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The empty string is non-null, so even with no cache the following server load
                // supersedes any load still in flight.
                final String[] lastMessageId = {""};
                List<MessageItem> initMessages = getCachedMessages(roomId);
                boolean update = false;
                if (initMessages != null && initMessages.size() > 0) {
                    // Index 0 is the newest message after getCachedMessages sorts, so its creation
                    // time becomes the point the server load starts from.
                    lastMessageId[0] = initMessages.get(0).getCreatedAt();
                    final InitMessagesTuple loadedTuple = new InitMessagesTuple(){{
                        setMessages(initMessages);
                        setCachedMessages(true);
                        setError(false);
                    }};

                    if (completion != null) {
                        completion.execute(loadedTuple);
                    }
                    // With cached messages already shown, update makes a failed server load show a
                    // plain network error instead of a retry dialog.
                    update = true;
                }

                getInitMessagesFromApi(lastMessageId[0],roomId, completion, update);
            }
        });
    }

    @Nullable
    private List<MessageItem> getCachedMessages(String roomId) {
        List<MessageItem> initMessages =
                DataBaseManager.getInstance().getObjects(MessageItem.class,
                        MessageItem.REALM_ROOM_KEY_TITLE, roomId);

        if (initMessages != null && initMessages.size() > 0) {
            Collections.sort(initMessages,
                    new Comparator<MessageItem>() {
                        @Override
                        public int compare(MessageItem lhs, MessageItem rhs) {
                            // Orders by creation date, descending, with missing dates placed last.
                            // Example: dates 10, null, 30 sort to 30, 10, null; two missing dates
                            // compare as equal.
                            if (lhs.getCreatedAtDate() != null && (rhs.getCreatedAtDate() == null || lhs.getCreatedAtDate().getTime() > rhs.getCreatedAtDate().getTime())) {
                                return -1;
                            } else if (rhs.getCreatedAtDate() != null && (lhs.getCreatedAtDate() == null || lhs.getCreatedAtDate().getTime() < rhs.getCreatedAtDate().getTime())) {
                                return 1;
                            }
                            return 0;
                        }
                    });
        }
        return initMessages;
    }

    /**
     * Blocks the calling thread until the background load finishes and the completion has run, or
     * until the load is cancelled. A
     * non-null lastMessageId (including the empty string from getInitMessages) supersedes any load
     * still in flight: that future is cancelled and its permit is forcibly released. A null
     * lastMessageId instead waits its turn on the semaphore.
     */
    public void getInitMessagesFromApi(@Nullable final String lastMessageId, @Nonnull final String roomId, final ExecuteWithParamOnViewClosure<InitMessagesTuple> completion, final boolean update) {
        // The monitor and flag let the caller wait for the background task; the one-element arrays
        // let the anonymous runnable change values declared final here.
        final Object monitor = new Object();
        final boolean[] wait = {true};
        final String[] initMessagesAPI = new String[]{lastMessageId};
        GarnetecLogger.logInfo(TAG, "call getInitMessagesFromApi --------------------------------------------");
        if(getInitMessagesFromApiFuture == null){
            GarnetecLogger.logInfo(TAG, "getInitMessagesFromApiFuture.isCancelled:" + null);
        }else {
            GarnetecLogger.logInfo(TAG, "getInitMessagesFromApiFuture.isCancelled:" + getInitMessagesFromApiFuture.isCancelled());
            GarnetecLogger.logInfo(TAG, "getInitMessagesFromApiFuture.isDone:" + getInitMessagesFromApiFuture.isDone());
        }
        if (lastMessageId != null) {
            if(loadMessagesFromApiSemaphore.availablePermits() == 0) {
                if (getInitMessagesFromApiFuture != null && !getInitMessagesFromApiFuture.isCancelled() && !getInitMessagesFromApiFuture.isDone()) {
                    GarnetecLogger.logInfo(TAG, "getInitMessagesFromApi NEED DESTROY FUTURE!!!");
                    ThreadExecutorManager.getInstance().addCancelingThread(getInitMessagesFromApiFuture);
                    getInitMessagesFromApiFuture.cancel(true);
                    getInitMessagesFromApiFuture = null;
                }
                GarnetecLogger.logInfo(TAG, "getInitMessagesFromApi NEED RELEASE SEMAPHORE!!!");
                // Released only when the count is zero, so the permit count never rises above one
                // even if the superseded load has finished in the meantime.
                loadMessagesFromApiSemaphore.release();
            }
        }
        GarnetecLogger.logInfo(TAG, "loadMessagesFromApiSemaphore.acquire:" + loadMessagesFromApiSemaphore.availablePermits());
        GarnetecLogger.logInfo(TAG, "loadMessagesFromApiSemaphore.getQueueLength:" + loadMessagesFromApiSemaphore.getQueueLength());
        try {
            loadMessagesFromApiSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        // Records which load owns the permit, so only the latest load gives it back.
        final int loadGeneration = loadMessagesFromApiGeneration.incrementAndGet();

        final Future loadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // A null start point is replaced by the newest cached creation time; with an empty
                // cache it stays null and goes to the request as null.
                if (initMessagesAPI[0] == null) {
                    List<MessageItem> initMessages = getCachedMessages(roomId);
                    if (initMessages != null && initMessages.size() > 0) {
                        initMessagesAPI[0] = initMessages.get(0).getCreatedAt();
                    }
                }
                // loadInitMessages blocks this background thread until its REST callback or error
                // dialog finishes.
                InitMessagesTuple waitingTuple = loadInitMessages(roomId, initMessagesAPI[0], update);
                InitMessagesTuple loadedTupleFromAPI = waitingTuple;
                if (loadedTupleFromAPI != null && loadedTupleFromAPI.getMessages() != null && loadedTupleFromAPI.getMessages().size() > 0) {
                    // Server messages are written to the database before sorting and before the
                    // completion runs, so a later cache read sees them.
                    DataBaseManager.getInstance().addOrUpdateRealmItems(loadedTupleFromAPI.getMessages());
                    if (completion != null) {
                        // Sorted newest first to match the order of the cached tuple from
                        // getInitMessages.
                        Collections.sort(loadedTupleFromAPI.getMessages(),
                                new Comparator<MessageItem>() {
                                    @Override
                                    public int compare(MessageItem lhs, MessageItem rhs) {
                                        if (lhs.getCreatedAtDate() != null && (rhs.getCreatedAtDate() == null || lhs.getCreatedAtDate().getTime() > rhs.getCreatedAtDate().getTime())) {
                                            return -1;
                                        } else if (rhs.getCreatedAtDate() != null && (lhs.getCreatedAtDate() == null || lhs.getCreatedAtDate().getTime() < rhs.getCreatedAtDate().getTime())) {
                                            return 1;
                                        }
                                        return 0;
                                    }
                                });
                        // waitingTuple is the same object as loadedTupleFromAPI, so the completion
                        // receives the list just sorted.
                        completion.execute(waitingTuple);
                    }
                } else if (completion != null) {
                    // An empty or failed load still calls the completion, with the error tuple of a
                    // room not found or else an empty one, so the caller is never left without a result.
                    completion.execute(loadedTupleFromAPI != null && loadedTupleFromAPI.getError() ? loadedTupleFromAPI : new InitMessagesTuple());
                }
                // Skips the release when a newer load has taken over, because that load now owns
                // the permit.
                if(loadGeneration == loadMessagesFromApiGeneration.get() && loadMessagesFromApiSemaphore.availablePermits() == 0) {
                    GarnetecLogger.logInfo(TAG, "loadMessagesFromApiSemaphore.release:" + loadMessagesFromApiSemaphore.availablePermits());
                    loadMessagesFromApiSemaphore.release();
                }
                // Wakes the caller waiting below; this is the normal way the method returns.
                synchronized (monitor) {
                    wait[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        // Stored so the next non-null call can cancel this load if it is still running.
        getInitMessagesFromApiFuture = loadFuture;
        try {
            // A load cancelled before it started never signals the monitor.
            loadFuture.get();
        } catch (CancellationException e) {
            synchronized (monitor) {
                wait[0] = false;
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        // The loop guards against spurious wakeups; after get returns normally the task has
        // already cleared the flag, so no wait is needed.
        synchronized (monitor) {
            while (wait[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Blocks the caller until the REST callback or a dialog button clears the flag. Returns the
     * parsed list, or null when parsing fails, on a 401 response, or when the user dismisses the
     * error dialog.
     */
    public List<MessageItem> loadMessages(String roomId, String lastMessageId, @Nullable Boolean newer, @Nullable Integer take) {
        final Object monitor = new Object();
        final boolean[] wait = {true};
        // One-element holder so the callback can hand the parsed list back to this frame.
        final List<MessageItem>[] loadedMessages = new List[]{null};

        final RestServiceRequest request = GarnetecServiceClient.loadMessagesRequest(roomId, lastMessageId, newer, take);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String sourceUrl, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement dataJsonElement = parser.parse(requestResult.getResponse());

                            Gson gson = new Gson();
                            Type messageListType = new TypeToken<List<MessageItem>>() {
                            }.getType();
                            loadedMessages[0] = gson.fromJson(dataJsonElement, messageListType);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        wait[0] = false;
                        monitor.notifyAll();
                    } else {
                        // An unauthorized response ends the wait with a null result and no dialog.
                        if (requestResult.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            wait[0] = false;
                            monitor.notifyAll();
                        } else {
                            // Other failures show a dialog; the caller stays blocked until the
                            // user picks a button.
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        // The retry runs a fresh blocking load on the thread that
                                        // invokes onPositive and hands its result to the caller
                                        // still waiting here.
                                        loadedMessages[0] = loadMessages(roomId, lastMessageId, newer, take);
                                        wait[0] = false;
                                        monitor.notifyAll();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    synchronized (monitor) {
                                        wait[0] = false;
                                        monitor.notifyAll();
                                    }
                                }
                            }, request, requestResult);
                        }
                    }
                }
            }
        });

        synchronized (monitor) {
            while (wait[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return loadedMessages[0];
    }

    @Nullable
    public InitMessagesTuple loadInitMessages(final String roomId, @Nullable String lastMessageAt, final boolean update) {
        final Object monitor = new Object();
        final boolean[] wait = {true};
        final InitMessagesTuple[] loadedTuple = new InitMessagesTuple[]{null};
        // A null lastMessageAt is passed to the request builder as is.
        final RestServiceRequest request = GarnetecServiceClient.loadInitMessagesRequest(roomId, lastMessageAt);

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,new RequestListener() {
            @Override
            public void requestResult(@Nonnull String sourceUrl, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement dataJsonElement = parser.parse(requestResult.getResponse());

                            Gson gson = new Gson();
                            Type initMessageTupleType = new TypeToken<InitMessagesTuple>() {}.getType();
                            loadedTuple[0] = gson.fromJson(dataJsonElement, initMessageTupleType);

                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        wait[0] = false;
                        monitor.notifyAll();
                    } else {
                        // The nested lock on the same monitor is reentrant and changes nothing;
                        // the error tuple lets the caller tell a missing room from an empty one.
                        if(requestResult.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
                            synchronized (monitor) {
                                loadedTuple[0] = new InitMessagesTuple() {{
                                    setError(true);
                                }};
                                wait[0] = false;
                                monitor.notifyAll();
                            }
                        }
                        else if (requestResult.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            wait[0] = false;
                            monitor.notifyAll();
                        }
                        else {
                            // When cached messages are already shown, the user gets a plain error
                            // and the method returns null without a retry.
                            if (update) {
                                synchronized (monitor) {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                    wait[0] = false;
                                    monitor.notifyAll();
                                }
                            } else {
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        synchronized (monitor) {
                                            // Retry on the user's request: the nested call blocks
                                            // the button's thread until it completes, then its
                                            // tuple becomes this call's result.
                                            loadedTuple[0] = loadInitMessages(roomId, lastMessageAt, update);
                                            wait[0] = false;
                                            monitor.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        synchronized (monitor) {
                                            wait[0] = false;
                                            monitor.notifyAll();
                                        }
                                    }
                                }, request, requestResult);
                            }
                        }
                    }
                }
            }
        });

        synchronized (monitor) {
            while (wait[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return loadedTuple[0];
    }

    /**
     * Deletes every cached message of every room, not just one room's messages.
     */
    public void clearCache() {
        DataBaseManager.getInstance().deleteAll(MessageItem.class);
    }

    /**
     * One listener per room; a second add for the same room replaces the first.
     */
    public void addTypingListener(String roomId, ExecuteWithParamOnViewClosure<SendTyping> closure) {
        typingListeners.put(roomId, closure);
    }

    public void removeTypingListener(@Nullable String roomId) {
        typingListeners.removeKey(roomId);
    }

    /**
     * Registering marks the room as open: its newMessage events then go only to this closure.
     */
    public void addNewMessageListener(String roomId, ExecuteWithParamOnViewClosure<MessageItem> closure) {
        newMessageListeners.put(roomId, closure);
    }

    public void removeNewMessageListener(@Nullable String roomId) {
        newMessageListeners.removeKey(roomId);
    }

    /**
     * The contains check keeps a closure from being added twice, so each is called once per
     * message.
     */
    public void addNewMessagesListener(@Nonnull ExecuteWithParamOnViewClosure<MessageItem> closure) {
        if(!newMessagesListeners.contains(closure)){
            newMessagesListeners.add(closure);
        }
    }

    public void removeNewMessagesListener(@Nonnull ExecuteWithParamOnViewClosure<MessageItem> closure) {
        if(newMessagesListeners.contains(closure)){
            newMessagesListeners.remove(closure);
        }
    }

    /**
     * The queue's iterator tolerates adds and removes during the loop, so a listener may
     * unregister itself while being called.
     */
    private void notifyNewMessagesListeners(@Nonnull MessageItem messageItem) {
        for(ExecuteWithParamOnViewClosure closure: newMessagesListeners){
            closure.execute(messageItem);
        }
    }

    /**
     * Each queued listener gets exactly one callback, the socket when there is one and otherwise
     * the error, and is removed right after it.
     */
    private void notifySocketOpenedListeners(@Nullable WebSocket webSocket, @Nullable Exception exception) {
        Iterator<SocketOpenedListener> iterator = socketOpenedListeners.iterator();
        while (iterator.hasNext()) {
            SocketOpenedListener listener = iterator.next();
            if(webSocket != null) {
                listener.onSocketOpened(webSocket);
            }else {
                listener.onSocketOpeningError(exception);
            }
            iterator.remove();
        }
    }

    public void setReinitSocketTimer(Timer timer) {
        this.reinitSocketTimer = timer;
    }

    public Timer getReinitSocketTimer() {
        return reinitSocketTimer;
    }

    /**
     * Duplicates are refused, so a listener registered twice before an open is still called once.
     */
    public void addSocketOpenedListener(SocketOpenedListener listener) {
        if(!socketOpenedListeners.contains(listener)){
            this.socketOpenedListeners.add(listener);
        }
    }

    /**
     * The flag makes onFailure skip reconnecting for this deliberate close, and onOpen close a
     * socket that was still connecting. close() returns false when the socket is already closing
     * or closed, and cancel() then drops it outright.
     */
    public void appIsGoingBackground(){
        closeSocket = true;
        if (messengerWebSocket != null) {
            if (!messengerWebSocket.close(NORMAL_SOCKET_CLOSING_REASON, null)) {
                messengerWebSocket.cancel();
            }
        }
    }

    /**
     * False until the configuration's isEnabled key says otherwise; initMessengerSocket does
     * nothing while it is false.
     */
    public boolean isEnabled() {
        return messengerEnabled;
    }
    public boolean isGroupsEnabled(){ return messengerGroupEnabled; }
    public boolean isChannelsEnabled(){ return messengerChannelsEnabled; }
    public int getMaxUsersInGroup() {
        return messengerMaxUsersInGroup;
    }

    // WebSocketListener
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // A socket that opens after the app went to the background is closed as it went, and
        // reported to nobody. The flag is read before the permit lets a new attempt clear it.
        boolean wentToBackground = closeSocket;
        if (wentToBackground) {
            webSocket.close(NORMAL_SOCKET_CLOSING_REASON, null);
        } else {
            messengerWebSocket = webSocket;
        }
        // Returns the permit taken by initMessengerSocket, now that this opening attempt is over.
        if(initSemaphore.availablePermits() == 0) initSemaphore.release();
        if (wentToBackground) {
            return;
        }
        // The connection is up, so a reconnect still scheduled from an earlier failure is
        // cancelled and forgotten.
        if(getReinitSocketTimer() != null){
            getReinitSocketTimer().cancel();
            setReinitSocketTimer(null);
        }
        // The persistent listener is told first, then every queued one-shot listener, which is
        // then emptied.
        if(socketOpenedListener != null) {
            socketOpenedListener.onSocketOpened(webSocket);
        }
        notifySocketOpenedListeners(webSocket, null);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if(code == NORMAL_SOCKET_CLOSING_REASON) {
            webSocket.close(code, reason);
            messengerWebSocket = null;
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Any close code other than the normal one is treated as unexpected and triggers a
        // reconnect attempt, unless the app went to the background.
        if (code != NORMAL_SOCKET_CLOSING_REASON && !closeSocket) {
            // try reopen socket
            messengerWebSocket = null;
            // Reconnects immediately, without the delay onFailure uses, and through the same
            // semaphore as any other attempt.
            initMessengerSocket();
        } else {
            messengerWebSocket = null;
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        messengerWebSocket = null;
        // Gives back the permit of an opening attempt that failed; the zero check keeps a failure
        // after a successful open from adding a second permit.
        if(initSemaphore.availablePermits() == 0) initSemaphore.release();
        if(!closeSocket) {
            // An unauthorized handshake refreshes the session and reconnects only if the refresh
            // succeeds; otherwise a token error is shown and no retry is scheduled.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
                    @Override
                    public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
                        if(authenticationResult.isAuthenticationSuccess()) {
                            initMessengerSocket();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showTokenError();
                        }
                    }
                });
            }
            else{
                //try reopen socket
                if(getReinitSocketTimer() != null) getReinitSocketTimer().cancel();
                // Other failures retry after 5000 ms, five seconds; the earlier timer is cancelled
                // first, so only one reconnect is pending.
                Timer reinit = new Timer();
                reinit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MessengerManager.this.initMessengerSocket();
                    }
                }, 5000);
                setReinitSocketTimer(reinit);
            }
            // Both listener kinds are told only when the app is in the foreground; the failure's
            // message is wrapped in a new Exception, so its type and stack trace are not passed
            // on.
            if(socketOpenedListener != null) {
                socketOpenedListener.onSocketOpeningError(new Exception(t.getMessage()));
            }
            notifySocketOpenedListeners(null, new Exception(t.getMessage()));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        newSocketStringAvailable(text);
    }

    /**
     * Looks up the service entry named "messenger" and applies its JSON params; a key that is
     * absent leaves the current value in place. Parsing stops at the first bad value: for
     * {"isEnabled":true,"maxUsersInGroup":"x"}, enabled becomes true, getAsInt throws
     * NumberFormatException, and the group lists keep their old values.
     */
    public void updateService() {
        AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if(currentConfiguration != null){
            List<ServiceParams> serviceParamsList = currentConfiguration.getServicesParams() ;
            if(serviceParamsList != null && !serviceParamsList.isEmpty()) {
                ServiceParams messengerService = IterableUtils.find(serviceParamsList, new Predicate<ServiceParams>() {
                    @Override
                    public boolean evaluate(ServiceParams serviceParams) {
                        return serviceParams.getName().equals(JSON_SERVICE_KEY);
                    }
                });

                if(messengerService != null && messengerService.getParamsString() != null && !messengerService.getParamsString().isEmpty()) {
                    try {
                        JsonObject jsonObject = new JsonParser().parse(messengerService.getParamsString()).getAsJsonObject();
                        if(jsonObject.has(JSON_MESSENGER_ENABLED_KEY)) {
                            messengerEnabled = jsonObject.get(JSON_MESSENGER_ENABLED_KEY).getAsBoolean();
                        }
                        if(jsonObject.has(JSON_MESSENGER_GROUP_ENABLED_KEY)) {
                            messengerGroupEnabled = jsonObject.get(JSON_MESSENGER_GROUP_ENABLED_KEY).getAsBoolean();
                        }
                        if(jsonObject.has(JSON_MESSENGER_CHANNELS_ENABLED_KEY)) {
                            messengerChannelsEnabled = jsonObject.get(JSON_MESSENGER_CHANNELS_ENABLED_KEY).getAsBoolean();
                        }
                        if(jsonObject.has(JSON_MESSENGER_MAX_USER_IN_GROUP_KEY)) {
                            messengerMaxUsersInGroup = jsonObject.get(JSON_MESSENGER_MAX_USER_IN_GROUP_KEY).getAsInt();
                        }
                        if(jsonObject.has(JSON_MESSENGER_ALLOWED_GROUPS_KEY)){
                            // Gson turns the JSON array into a list of group names that replaces
                            // the current list outright.
                            allowedGroups = new Gson().fromJson(jsonObject.get(JSON_MESSENGER_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>(){}.getType());
                        }
                        if(jsonObject.has(JSON_MESSENGER_FORBIDDEN_GROUPS_KEY)){
                            forbiddenGroups = new Gson().fromJson(jsonObject.get(JSON_MESSENGER_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>(){}.getType());
                        }
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }

        }
    }
    /**
     * False until the authentication manager has been initialized; after that the allowed and
     * forbidden group lists from the configuration decide.
     */
    public boolean isMessengerAccessible() {
        return AuthenticationManager.isInitialized() && AuthenticationManager.getInstance().checkAccessByGroup(allowedGroups, forbiddenGroups);
    }

    /**
     * Callbacks for the outcome of opening the socket, used both by the persistent listener and by
     * the one-shot queue; onSocketOpeningError is not called for failures that happen while the
     * app is in the background.
     */
    public interface SocketOpenedListener {
        void onSocketOpened(WebSocket webSocket);
        void onSocketOpeningError(Exception exception);
    }
}
