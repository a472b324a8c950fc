package com.garnetec.core.mvna.actorviews.messenger;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.databinding.FragmentMessengerChatActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AuthorProfileMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class MessengerChatActorView extends BaseNavigationActorView<MessengerChatActor> {
    private static final String TAG = MessengerChatActorView.class.getSimpleName();

    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_YES_BUTTON_KEY = "YesButton";
    public static final String LOCALIZATION_NO_BUTTON_KEY = "NoButton";
    private static final String LOCALIZATION_CONTEXT_MENU_KEY = "Popup";
    private static final String LOCALIZATION_COPY_KEY = "Cop\u0443";
    private static final String LOCALIZATION_JOIN_BUTTON_KEY = "JoinButton";
    private static final String LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE = "Forbidden";

    /**
     * Fair single-permit lock held from the moment an initial-items callback arrives until its
     * list is revealed. A second callback blocks on its own thread until the first reveal releases
     * it. Every release is guarded by availablePermits() == 0, so the count never rises above one
     * even though several paths release.
     */
    private final Semaphore initialLoadingSemaphore = new Semaphore(1, true);
    /**
     * Single-permit lock used only around the check-and-set of isInfiniteScrollProcess. It is not
     * held while a page loads.
     */
    private final Semaphore infiniteScrollSemaphore = new Semaphore(1, true);
    private Timer addMessageRestoreAnimatorTimer;

    protected MessengerChatAdapter messengerRecyclerAdapter;
    private RecyclerView.ItemAnimator itemAnimator;
    private String title;
    private HeaderItemDecoration headerItemDecoration;
    private String newTitle;
    private boolean isInfiniteScrollProcess = false;
    private boolean firstStart = true;
    /**
     * Created up front so scrollToBottomClosure can cancel it before scrollToNotReadPosition has
     * ever run.
     */
    private Timer scrollToNotReadGlobalLayoutTimer = new Timer();
    /**
     * Set once the unread-header scroll has finished. After that, scrollToNotReadPosition returns
     * immediately.
     */
    private boolean scrollToNotReadPositionComplete = false;
    /**
     * Held in fields so scrollToBottomClosure can remove them while an unread-header scroll is
     * still in progress.
     */
    private View scrollToNotReadPositionView;
    private RecyclerView.OnScrollListener scrollToNotReadListener;
    private ViewTreeObserver.OnGlobalLayoutListener scrollToNotReadOnGlobalLayoutListener;
    private Menu appbarMenu;
    private boolean listeningEventsStarted;
    private Dialog dialog;

    // Ui variables
    private EditText messageEditText;
    private TextView joinButtonText;
    private TextView deleteButtonText;
    private TextView notificationButtonText;
    private TextView attachCountText;
    private LinearLayoutManager messengerRecyclerLayoutManager;
    private LinearLayout attachPreviewContainer;
    private HorizontalScrollView scrollAttachPreviewContainer;
    private TextView textUnreadItemsCount;

    protected RecyclerView messengerRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentMessengerChatActorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_messenger_chat_actor, container, false);
        binding.setMessenger(navigationActor);
        View rootView = binding.getRoot();

        setHasOptionsMenu(true);

        getUiVariables(rootView);
        setUiValues();
        setNavigationActorClosures();
        setUiEventHandlers();

        setupViews();
        setToolbar();

        // The progress frame covers the list until the first load reveals it. When the messenger
        // is inaccessible it stays hidden, and setupViews shows the error instead.
        if (MessengerManager.getInstance().isMessengerAccessible())
            loadingProgressFrame.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * Clears every closure set in setNavigationActorClosures. Keep the two lists in step so no
     * actor callback reaches a destroyed view.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnInitialItemsLoadedClosure(null);
        navigationActor.setOnNewMessageAddedClosure(null);
        navigationActor.setOnRoomCheckedClosure(null);
        navigationActor.setOnRefreshItemsLoadedClosure(null);

        navigationActor.setShowLoadingProgressFrameClosure(null);
        navigationActor.setClearPreviewAttachClosure(null);
        navigationActor.setAddPreviewAttachClosure(null);
        navigationActor.setChangeAttachCountDrawableColorClosure(null);

        navigationActor.setScrollToBottomClosure(null);
        navigationActor.setShowErrorClosure(null);
        navigationActor.setShowDeleteDialogClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnInitialItemsLoadedClosure(onItemsLoadedClosure);
        navigationActor.setOnNewMessageAddedClosure(onNewMessageAddedClosure);
        navigationActor.setOnRoomCheckedClosure(onRoomCheckedClosure);
        navigationActor.setOnRefreshItemsLoadedClosure(onRefreshItemsLoadedClosure);

        navigationActor.setShowLoadingProgressFrameClosure(showLoadingProgressFrameClosure);
        navigationActor.setClearPreviewAttachClosure(clearPreviewAttachClosure);
        navigationActor.setAddPreviewAttachClosure(addPreviewAttachClosure);
        navigationActor.setChangeAttachCountDrawableColorClosure(changeAttachCountDrawableColorClosure);

        navigationActor.setScrollToBottomClosure(scrollToBottomClosure);
        navigationActor.setShowErrorClosure(showErrorClosure);
        navigationActor.setShowDeleteDialogClosure(showDeleteDialogClosure);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Built only after openContextMenu has stored a message. The size check keeps the copy
        // entry from being added twice to the same menu.
        if (messengerRecyclerAdapter.getContextMenuItem() != null) {
            if (menu.size() == 0) {
                super.onCreateContextMenu(menu, v, menuInfo);
                menu.add(0, 0, 0, navigationActor.getActorLocalizedString(LOCALIZATION_CONTEXT_MENU_KEY, LOCALIZATION_COPY_KEY));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 0 holds the single copy entry. Every selection is reported as handled.
        if (item.getGroupId() == 0) {
            // Copy
            BaseListItem baseListItem = messengerRecyclerAdapter.getContextMenuItem();
            if (baseListItem instanceof BaseMessageListItem) {
                BaseMessageListItem messageListItem = (BaseMessageListItem) baseListItem;
                if (messageListItem.getMessageItem() != null) {
                    ClipboardManager clipboard = (ClipboardManager) getCurrentActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("", messageListItem.getMessageItem().getMessage());
                        clipboard.setPrimaryClip(clip);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // && binds tighter than ||. The condition is: no parent; or inside a bottom, segmented or
        // tabs container and visible to the user; or inside none of them and isVisible().
        if (this.navigationActor != null) {
            if (this.navigationActor.getParent() == null ||
                    (this.navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) ||
                            this.navigationActor.anyParentIsAssignableFrom(SegmentedNavigationActor.class) ||
                            this.navigationActor.anyParentIsAssignableFrom(TabsNavigationActor.class))
                            && isVisibleToUser() ||
                    (!this.navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) &&
                            !this.navigationActor.anyParentIsAssignableFrom(SegmentedNavigationActor.class) &&
                            !this.navigationActor.anyParentIsAssignableFrom(TabsNavigationActor.class)) &&
                            isVisible()) {
                // On the first resume only the flag is set. initMessenger(true) is called from
                // startListeningEvents only after the first start.
                if (firstStart) {
                    setListeningEventsStarted(true);
                } else startListeningEvents();
            }

            // Until the room is known, the open-screen event is deferred; onRoomCheckedClosure
            // sends it once.
            if (navigationActor.getCurrentRoom() != null)
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);

            // Cleared only when an actor is present. Later starts then re-initialise the
            // messenger.
            firstStart = false;
        }
    }

    /**
     * Idempotent: a second call while listening does nothing.
     */
    private void startListeningEvents() {
        if (isListeningEventsStarted()) return;
        if (!firstStart)
            this.navigationActor.initMessenger(true);
        setListeningEventsStarted(true);
    }

    /**
     * Idempotent. Also hides the keyboard whenever listening stops.
     */
    private void stopListeningEvents() {
        if (!isListeningEventsStarted()) return;
        if (navigationActor != null)
            navigationActor.stopListeningToEvents();
        hideKeyboard();
        setListeningEventsStarted(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListeningEvents();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (newTitle != null) {
                setToolbarTitle();
            }
            if (navigationActor.getCurrentRoom() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            startListeningEvents();
        } else stopListeningEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (newTitle != null) {
                setToolbarTitle();
            }
            if (navigationActor.getCurrentRoom() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            startListeningEvents();
        } else
            stopListeningEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both teardown callbacks clear attachments, so whichever runs first drops them.
        navigationActor.clearAttachments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationActor.clearAttachments();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        String title = navigationActor.getPageTitle();
        // Masking the title of direct rooms
        if (!navigationActor.isGroupRoom() && !navigationActor.isChannel()) {
            // Direct-room titles lose their last three characters to "***". For example, "Room
            // 12345" becomes "Room 12***"; titles of length 3 or less become "***".
            if (title.length() >= 3) {
                title = title.substring(0, title.length() - 3).concat("***");
            } else {
                title = "***";
            }
        }

        return title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In dialog mode the menu lives on the internal toolbar. It is cleared first so repeated
        // calls do not stack duplicate items, and clicks are forwarded to onOptionsItemSelected.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null)
                internalToolbar.getMenu().clear();

            internalToolbar.inflateMenu(R.menu.menu_messenger_chat);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
            menu = internalToolbar.getMenu();
        } else
            inflater.inflate(R.menu.menu_messenger_chat, menu);
        // Whichever menu holds the items is kept for setRoomButton.
        this.appbarMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setRoomButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the room page for the current room. A title it reports is stored and shown the
        // next time this screen becomes visible.
        if (id == R.id.menu_messenger_chat_room_button) {
            final JsonObject configurationParamsJson = new JsonObject();
            configurationParamsJson.addProperty("roomId", navigationActor.getCurrentRoom().getMessengerRoomItem().getId());
            BaseNavigationActor configuredActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                setName(MessengerRoomPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }});
            configuredActor.setParent(navigationActor);
            ((MessengerRoomPageActor) configuredActor).setOnRoomTitleChangedClosure(new ExecuteWithParamOnViewClosure<String>() {
                @Override
                public void execute(@Nullable String param) {
                    if (param != null)
                        setNeedChangeTitle(param);
                }
            });
            navigationActor.getNavigationController().navigateTo(configuredActor);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog field is assigned by show() before either button can be clicked, so both click
     * handlers dismiss the shown dialog. The positive action runs after dismissal.
     */
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure =
            new ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure>() {
                @Override
                public void execute(@Nonnull String message,
                                    @Nonnull final ExecuteOnViewClosure onPositiveClosure) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_delete_room, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    TextView messageText = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_message);
                    TextView negativeText = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_negative_button);
                    TextView positiveText = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_positive_button);
                    RelativeLayout negativeButton =
                            (RelativeLayout) dialogView.findViewById(R.id.relative_delete_room_dialog_negative_button);
                    RelativeLayout positiveButton =
                            (RelativeLayout) dialogView.findViewById(R.id.relative_delete_room_dialog_positive_button);
                    messageText.setText(message);

                    positiveText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_YES_BUTTON_KEY));
                    positiveText.setTextColor(navigationActor.getAccentColor());
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            onPositiveClosure.execute();
                        }
                    });

                    negativeText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_NO_BUTTON_KEY));
                    negativeText.setTextColor(navigationActor.getAccentColor());
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    builder.setView(dialogView);
                    builder.create();

                    dialog = builder.show();
                }
            };

    /**
     * Disables the input and shows the forbidden error. Closing the error leaves the screen
     * through the navigation controller, or dismisses the dialog when there is none.
     */
    private ExecuteOnViewClosure showErrorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (messageEditText != null) {
                        messageEditText.setFocusable(false);
                        messageEditText.setFocusableInTouchMode(false);
                        messageEditText.setEnabled(false);
                    }
                    if (loadingProgressFrame != null)
                        loadingProgressFrame.setVisibility(View.INVISIBLE);

                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                            null,
                            navigationActor.getActorLocalizedString(LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE),
                            null, "OK",
                            new ErrorDialogButtonClosure() {
                                @Override
                                public void onNegative() {
                                    // Navigation is submitted to a background thread rather than
                                    // run inside the dialog callback.
                                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (navigationActor != null && navigationActor.getNavigationController() != null)
                                                navigationActor.getNavigationController().navigateBack();
                                            else if (isDialogMode()) {
                                                dismiss();
                                            }
                                        }
                                    });
                                }
                                @Override
                                public void onPositive() {
                                }
                            });
                }
            });
        }
    };

    private ExecuteWithParamsOnViewClosure<MessengerChatAdapter.OnClickAction, BaseMessageListItem> onClickClosure =
            new ExecuteWithParamsOnViewClosure<MessengerChatAdapter.OnClickAction, BaseMessageListItem>() {
                @Override
                public void execute(MessengerChatAdapter.OnClickAction action, BaseMessageListItem item) {
                    switch (action) {
                        case OPEN_USER_PROFILE:
                            openUserProfile(item);
                            break;
                        case OPEN_CONTEXT_MENU:
                            MessengerChatActorView.this.openContextMenu(item);
                            break;
                        case RETRY_SEND_MESSAGE:
                            navigationActor.retrySendMessage(item);
                            break;
                    }
                }
            };

    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure =
            new ExecuteWithParamOnViewClosure<Boolean>() {
                @Override
                public void execute(@Nullable final Boolean useAccentColor) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAttachCountDrawableColor(useAccentColor);
                        }
                    });
                }
            };

    /**
     * Shows the list hidden in setUiValues, refreshes the title and room button, and sends any
     * deferred open-screen event exactly once.
     */
    private ExecuteOnViewClosure onRoomCheckedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setToolbarTitle();
                    setRoomButton();
                    messengerRecyclerView.setVisibility(View.VISIBLE);
                    if (isSendOpenScreenAfterLoad()) {
                        analyticsSendOpenScreen();
                        setSendOpenScreenAfterLoad(false);
                    }
                }
            });
        }
    };

    private ExecuteWithParamOnViewClosure<Boolean> showLoadingProgressFrameClosure =
            new ExecuteWithParamOnViewClosure<Boolean>() {
                @Override
                public void execute(@Nullable final Boolean parameter) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingProgressFrame != null)
                                loadingProgressFrame.setVisibility(parameter ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            };

    private ExecuteOnViewClosure clearPreviewAttachClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attachPreviewContainer.removeAllViews();
                }
            });
        }
    };

    private ExecuteWithParamOnViewClosure addPreviewAttachClosure = new ExecuteWithParamOnViewClosure<AttachmentPreviewItem>() {
        @Override
        public void execute(@Nullable final AttachmentPreviewItem attachmentPreviewItem) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewDataBinding binding =
                            DataBindingUtil.inflate(
                                    getActivity().getLayoutInflater(), R.layout.partial_attachment_preview_item,
                                    attachPreviewContainer, false);
                    binding.setVariable(BR.attachmentPreviewItem, attachmentPreviewItem);
                    binding.executePendingBindings();
                    final View attachPreviewView = binding.getRoot();
                    attachPreviewContainer.addView(attachPreviewView);
                    // After the new preview is laid out, the strip scrolls fully right so the
                    // newest attachment is visible. The listener removes itself, so this happens
                    // once per preview.
                    attachPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    scrollAttachPreviewContainer.fullScroll(View.FOCUS_RIGHT);
                                    attachPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                }
            });
        }
    };

    /**
     * Replaces the whole list, then jumps to the newest message.
     */
    private ExecuteWithParamOnViewClosure onRefreshItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<BaseListItem>>() {
        @Override
        public void execute(@Nullable final List<BaseListItem> items) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Decorations and animation are removed around bulk changes and restored
                    // afterwards. Every such update in this class follows this pairing.
                    removeItemDecorationAndAnimation();

                    messengerRecyclerAdapter.setItems(items);
                    messengerRecyclerAdapter.notifyDataSetChanged();

                    restoreItemDecorationAndAnimation();

                    messengerRecyclerView.scrollToPosition(0);
                }
            });
        }
    };

    /**
     * Handles both the first load and later reloads. The permit taken here is released on every
     * exit path of the reveal logic below: the layout listener, its 3000 ms fallback timer, the
     * detached case, the empty case, or scrollToNotReadPosition.
     */
    private ExecuteWithParamsOnViewClosure onItemsLoadedClosure = new ExecuteWithParamsOnViewClosure<List<BaseListItem>, Integer>() {
        @Override
        public void execute(@Nullable final List<BaseListItem> items,
                            @Nullable final Integer notReadItemIndex) {
            try {
                // Runs on the calling thread before any UI work, so overlapping loads are
                // serialized. If interrupted, the error is logged and the code continues without a
                // permit.
                initialLoadingSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setToolbarTitle();

                    if (!isAdded()) {
                        return;
                    }

                    if (!MessengerManager.getInstance().isMessengerAccessible()) {
                        loadingProgressFrame.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // Prepending items to the existing list
                    if (!firstStart && messengerRecyclerAdapter != null) {
                        if (items != null && items.size() > 0) {
                            removeItemDecorationAndAnimation();

                            final Integer[] addedRangeStartIndex = {0};
                            final Integer[] addedRangeCount = {1};

                            // A one-item or empty result still notifies a range of one. For
                            // example, 5 items notify range (0, 5), and 1 item notifies (0, 1).
                            addedRangeCount[0] = items.size() > 1 ? items.size() : 1;
                            // Posted to the RecyclerView so the list mutation and its
                            // notifications run together after the current UI pass.
                            messengerRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    messengerRecyclerAdapter.getItems().addAll(0, items);
                                    if (addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
                                        messengerRecyclerAdapter.notifyItemRangeInserted(
                                                addedRangeStartIndex[0],
                                                addedRangeCount[0]);
                                    }

                                    // Adding notRead item
                                    if (notReadItemIndex != null && notReadItemIndex > 0) {
                                        // Removing old notRead item
                                        int oldNotReadIndex =
                                                ListUtils.indexOf(messengerRecyclerAdapter.getItems(),
                                                        new Predicate<BaseListItem>() {
                                                            @Override
                                                            public boolean evaluate(BaseListItem object) {
                                                                return object instanceof HeaderNotReadListItem;
                                                            }
                                                        });
                                        // Only one unread header is kept. A header already at
                                        // index 0 is not matched by this condition.
                                        if (oldNotReadIndex > 0) {
                                            messengerRecyclerAdapter.getItems().remove(oldNotReadIndex);
                                            messengerRecyclerAdapter.notifyItemRemoved(oldNotReadIndex);
                                        }

                                        // If the unread index is past the end of the list, the
                                        // header is appended instead of inserted, which avoids an
                                        // IndexOutOfBoundsException from add(index, ...).
                                        if (notReadItemIndex > messengerRecyclerAdapter.getItems().size()) {
                                            // Adding to end of list
                                            messengerRecyclerAdapter.getItems().add(
                                                    messengerRecyclerAdapter.getItems().size(),
                                                    new HeaderNotReadListItem(navigationActor.getActorLocalizedString("UnreadMessages")));
                                        } else {
                                            messengerRecyclerAdapter.getItems().add(
                                                    notReadItemIndex,
                                                    new HeaderNotReadListItem(navigationActor.getActorLocalizedString("UnreadMessages")));
                                        }
                                        messengerRecyclerAdapter.notifyItemInserted(notReadItemIndex);
                                    }

                                    restoreItemDecorationAndAnimation();
                                }
                            });
                        }
                    } else {
                        // Adding notRead item
                        if (notReadItemIndex > 0)
                            items.add(
                                    notReadItemIndex,
                                    new HeaderNotReadListItem(navigationActor.getActorLocalizedString("UnreadMessages")));

                        messengerRecyclerAdapter =
                                new MessengerChatAdapter(items, navigationActor.getAccentColor());
                        messengerRecyclerAdapter.setOnClickClosure(onClickClosure);
                        messengerRecyclerAdapter.setOnItemReadClosure(new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                GarnetecLogger.logInfo(TAG, "Call decreaseUnreadMessagesCount from OnItemReadClosure");
                                navigationActor.decreaseUnreadMessagesCount();
                            }
                        });

                        // reverseLayout is true, so index 0 is drawn at the bottom. All "scroll to
                        // 0" calls in this class mean scrolling to the newest message.
                        messengerRecyclerLayoutManager = new LinearLayoutManager(getCurrentActivity(), RecyclerView.VERTICAL, true);
                        messengerRecyclerLayoutManager.setStackFromEnd(false);

                        messengerRecyclerView.setAdapter(messengerRecyclerAdapter);
                        messengerRecyclerView.setLayoutManager(messengerRecyclerLayoutManager);

                        headerItemDecoration = new HeaderItemDecoration(messengerRecyclerAdapter);
                        messengerRecyclerView.setDrawingCacheEnabled(true);
                        messengerRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        messengerRecyclerView.addItemDecoration(headerItemDecoration);

                        // Long-pressed messages open the menu built in onCreateContextMenu.
                        registerForContextMenu(messengerRecyclerView);
                    }

                    // Captured now because firstStart can change before the layout callback runs.
                    // Only the first start hides the list with alpha 0 while it scrolls into
                    // place.
                    final boolean isFirstStart = firstStart;
                    if (!navigationActor.showNoItems.get() && items != null && items.size() > 0 &&
                            messengerRecyclerView != null && messengerRecyclerView.getViewTreeObserver() != null && messengerRecyclerView.getViewTreeObserver().isAlive()) {
                        messengerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            int globalLayoutCount = 0;
                            private final Timer showRecyclerTimer = new Timer();

                            private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;

                            @Override
                            public void onGlobalLayout() {
                                GarnetecLogger.logInfo("DBG MCAV", "onGlobalLayout isAttachedToWindow:" + messengerRecyclerView.isAttachedToWindow() +  " globalLayoutCount:" + globalLayoutCount);
                                // The first layout pass hides the list and arms a 3000 ms
                                // fallback. A second pass cancels the timer and scrolls
                                // immediately, so the reveal happens on whichever comes first. The
                                // listener removes itself in every branch.
                                if (messengerRecyclerView.isAttachedToWindow()) {
                                    if (globalLayoutCount == 0) {
                                        globalLayoutCount++;
                                        if (isFirstStart)
                                            messengerRecyclerView.setAlpha(0);

                                        // Delaying message list reveal
                                        showRecyclerTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                getCurrentActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GarnetecLogger.logInfo("DBG MCAV", "onGlobalLayout remove by timeout");
                                                        scrollToNotReadPosition(firstStart);
                                                        showScrollToBottomButton();
                                                        messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                                        if (initialLoadingSemaphore.availablePermits() == 0) {
                                                            initialLoadingSemaphore.release();
                                                        }
                                                    }
                                                });
                                            }
                                        }, 3000);
                                    } else {
                                        // Remove timer
                                        showRecyclerTimer.cancel();

                                        scrollToNotReadPosition(firstStart);
                                        showScrollToBottomButton();
                                        messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                        if (initialLoadingSemaphore.availablePermits() == 0) {
                                            initialLoadingSemaphore.release();
                                        }
                                    }
                                } else {
                                    messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                    showScrollToBottomButton();
                                    if (initialLoadingSemaphore.availablePermits() == 0) {
                                        initialLoadingSemaphore.release();
                                    }
                                }
                            }
                        });
                    } else {
                        loadingProgressFrame.setVisibility(View.INVISIBLE);
                        showScrollToBottomButton();
                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }
                    }
                }
            });
        }
    };

    /**
     * Inserts a live message at the newest end, adding today's date header when the list lacks
     * one. The calling thread reads the current list state; the UI thread applies the change.
     */
    private ExecuteWithParamOnViewClosure onNewMessageAddedClosure = new ExecuteWithParamOnViewClosure<BaseListItem>() {
        @Override
        public void execute(@Nullable final BaseListItem item) {
            if (item == null || messengerRecyclerAdapter == null)
                return;
            // A newer message cancels the pending restore from the previous one, so decorations
            // are put back only 200 ms after the last of a burst.
            if (addMessageRestoreAnimatorTimer != null) {
                addMessageRestoreAnimatorTimer.cancel();
                addMessageRestoreAnimatorTimer = null;
            }
            final String todayHeader = DateUtils.convertToMessengerDateOnlyString(new Date());
            List<BaseListItem> headers = new LinkedList<>();
            List<BaseListItem> currentItems = messengerRecyclerAdapter.getItems();
            boolean isScrolledToBottom = true;
            if (currentItems != null) {
                // In the reversed layout, the newest item being fully visible means the user is at
                // the bottom. An empty adapter list counts as at the bottom.
                isScrolledToBottom = messengerRecyclerLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                // Looking for today's date header
                headers = ListUtils.select(currentItems, new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem object) {
                        return object instanceof HeaderListItem &&
                                ((HeaderListItem) object).getTitle().equals(todayHeader);
                    }
                });
            }
            final List<BaseListItem> finalHeadersList = headers;
            final boolean finalIsScrolledToBottom = isScrolledToBottom;
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeItemDecorationAndAnimation();

                    int insertedCount;
                    // Header and message are both inserted at 0, so the message ends up at 0 and
                    // the header at 1. That is why two insertions are notified. The header is also
                    // recorded in the actor's message list.
                    if (finalHeadersList.isEmpty()) {
                        insertedCount = 2;
                        HeaderListItem header = new HeaderListItem(todayHeader);
                        messengerRecyclerAdapter.getItems().add(0, header);
                        navigationActor.getMessages().add(0, header);
                    } else {
                        // In group rooms the previous newest item may change its appearance when
                        // grouped with the new one, so it is refreshed before the insert shifts it
                        // to index 1.
                        if (navigationActor.isGroupRoom() &&
                                messengerRecyclerAdapter.getItems().size() > 0 &&
                                navigationActor.groupIncomingMessages(null, messengerRecyclerAdapter.getItems().get(0), item)) {
                            messengerRecyclerAdapter.notifyItemChanged(0);
                        }
                        insertedCount = 1;
                    }
                    messengerRecyclerAdapter.getItems().add(0, item);
                    messengerRecyclerAdapter.notifyItemRangeInserted(0, insertedCount);

                    // Outgoing messages, and any message arriving while the user is at the bottom,
                    // scroll to the newest item. Otherwise only unseen incoming messages raise the
                    // unread count and show the scroll-to-bottom button, leaving the position
                    // unchanged.
                    if (!finalIsScrolledToBottom && !(item instanceof OutgoingMessageItem)) {
                        if (item instanceof IncomingMessageItem &&
                                !((IncomingMessageItem) item).getMessageItem().isSeen()) {
                            navigationActor.increaseUnreadMessagesCount();
                            navigationActor.showScrollToBottomButton.set(true);
                        }
                    } else {
                        messengerRecyclerView.scrollToPosition(0);
                    }

                    // Restoring decoration and animation after insertion
                    addMessageRestoreAnimatorTimer = new Timer();
                    addMessageRestoreAnimatorTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    restoreItemDecorationAndAnimation();
                                    addMessageRestoreAnimatorTimer = null;
                                }
                            });
                        }
                    }, 200);
                }
            });
        }
    };

    private ExecuteOnViewClosure scrollToBottomClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels every pending unread-header adjustment (timer, layout listener,
                    // scroll listener) so none of them scrolls the list back up after the jump to
                    // the newest message.
                    scrollToNotReadGlobalLayoutTimer.cancel();
                    if (scrollToNotReadPositionView != null && scrollToNotReadPositionView.getViewTreeObserver() != null)
                        scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                    if (scrollToNotReadListener != null)
                        messengerRecyclerView.removeOnScrollListener(scrollToNotReadListener);
                    messengerRecyclerView.scrollToPosition(0);
                    navigationActor.showScrollToBottomButton.set(false);
                }
            });
        }
    };

    /**
     * Scrolls so the unread header sits near the top of the screen, then reveals the list and
     * frees the initial-loading permit. This runs at most once per view because
     * scrollToNotReadPositionComplete stops later calls.
     */
    private void scrollToNotReadPosition(final boolean isFirstStart) {
        if (!isAdded()) {
            return;
        }
        if (scrollToNotReadPositionComplete)
            return;
        // Scroll to notRead
        final int scrollPosition = IterableUtils.indexOf(messengerRecyclerAdapter.getItems(),
                new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem object) {
                        return object instanceof HeaderNotReadListItem;
                    }
                });
        // A header at index 0, or no header at all (-1), needs no scrolling and goes to the else
        // branch, which shows the newest message.
        if (scrollPosition > 0) {
            // Steps run from the item just below the header down to index 0. For example, a header
            // at 5 starts the count at 4, so the steps are 4, 3, 2, 1, 0.
            final int[] nextScrollPosition = {scrollPosition - 1};
            // Stop scrolling on complete visible
            scrollToNotReadListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // While the header is still within the visible range and steps remain, each
                    // scroll event moves one item closer to index 0. Each scrollToPosition fires
                    // another onScrolled, which drives the loop.
                    if (nextScrollPosition[0] >= 0 &&
                            (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() >= scrollPosition ||
                                    messengerRecyclerLayoutManager.findLastVisibleItemPosition() > scrollPosition)) {
                        messengerRecyclerView.scrollToPosition(nextScrollPosition[0]);
                        nextScrollPosition[0]--;
                    } else if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition()
                            < scrollPosition) {
                        int scrollOffset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                        messengerRecyclerLayoutManager.scrollToPositionWithOffset(
                                scrollPosition,
                                scrollOffset);
                        if (isFirstStart)
                            messengerRecyclerView.setAlpha(1);
                        loadingProgressFrame.setVisibility(View.INVISIBLE);
                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }
                        scrollToNotReadPositionComplete = true;
                        messengerRecyclerView.removeOnScrollListener(this);
                    } else {
                        if (scrollToNotReadPositionView != null && scrollToNotReadPositionView.getViewTreeObserver() != null)
                            scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                        // Any layout listener left from an earlier pass is removed before a new
                        // one is attached to a different view.
                        scrollToNotReadPositionView = messengerRecyclerLayoutManager.findViewByPosition(nextScrollPosition[0] + 1);
                        if (scrollToNotReadPositionView != null &&
                                scrollToNotReadPositionView.getViewTreeObserver() != null) {
                            scrollToNotReadOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                int globalLayoutCount = 0;

                                @Override
                                public void onGlobalLayout() {
                                    if (messengerRecyclerView.isAttachedToWindow()) {
                                        if (globalLayoutCount == 0) {
                                            globalLayoutCount++;
                                            scrollToNotReadGlobalLayoutTimer = new Timer();
                                            scrollToNotReadGlobalLayoutTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (!isAdded()) {
                                                        return;
                                                    }
                                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {
                                                                int scrollOffset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                                                                messengerRecyclerLayoutManager.scrollToPositionWithOffset(
                                                                        scrollPosition,
                                                                        scrollOffset);
                                                            }
                                                            scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                                                        }
                                                    });
                                                }
                                            }, 3000);
                                        } else {
                                            scrollToNotReadGlobalLayoutTimer.cancel();
                                            if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {
                                                int scrollOffset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                                                messengerRecyclerLayoutManager.scrollToPositionWithOffset(
                                                        scrollPosition,
                                                        scrollOffset);
                                            }
                                            scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                                        }
                                    } else scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                                }
                            };
                            scrollToNotReadPositionView.getViewTreeObserver().addOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                        } else {
                            scrollToNotReadGlobalLayoutTimer = new Timer();
                            scrollToNotReadGlobalLayoutTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {
                                                int scrollOffset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                                                messengerRecyclerLayoutManager.scrollToPositionWithOffset(
                                                        scrollPosition,
                                                        scrollOffset);
                                            }

                                        }
                                    });
                                }
                            }, 3000);
                        }
                        if (isFirstStart)
                            messengerRecyclerView.setAlpha(1);
                        loadingProgressFrame.setVisibility(View.INVISIBLE);
                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }
                        scrollToNotReadPositionComplete = true;
                        messengerRecyclerView.removeOnScrollListener(this);
                    }
                    // Checking showScrollToBottom
                    showScrollToBottomButton();
                }
            };
            messengerRecyclerView.addOnScrollListener(scrollToNotReadListener);

            // Start scrolling
            messengerRecyclerLayoutManager.scrollToPositionWithOffset(scrollPosition + 1, 1);
        } else {
            if (isFirstStart)
                messengerRecyclerView.setAlpha(1);
            loadingProgressFrame.setVisibility(View.INVISIBLE);
            messengerRecyclerView.scrollToPosition(0);
        }
    }

    private void setupViews() {
        setEditTextColors(messageEditText, navigationActor.getAccentColor());
        setAttachCountDrawableColor(true);
        // When the messenger is inaccessible, the input is disabled and the error is shown with
        // buttons that do nothing, so the screen stays open.
        if (!MessengerManager.getInstance().isMessengerAccessible()) {
            messageEditText.setFocusable(false);
            messageEditText.setFocusableInTouchMode(false);
            messageEditText.setEnabled(false);
            loadingProgressFrame.setVisibility(View.INVISIBLE);
            GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                    null,
                    navigationActor.getActorLocalizedString(LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE),
                    null, "OK",
                    new ErrorDialogButtonClosure() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                        }
                    });
        }
    }

    private void setUiEventHandlers() {
        // In the reversed layout, dy < 0 moves toward older messages (higher indexes) and dy > 0
        // toward the newest. Loads run on a background thread because they can block on
        // infiniteScrollSemaphore.
        messengerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = messengerRecyclerLayoutManager.getChildCount();
                int totalItemCount = messengerRecyclerLayoutManager.getItemCount();
                int firstVisibleItem = messengerRecyclerLayoutManager.findFirstVisibleItemPosition();
                int firstCompletelyVisibleItem =
                        messengerRecyclerLayoutManager.findFirstCompletelyVisibleItemPosition();

                if (dy != 0) {
                    showScrollToBottomButton();
                }
                // Load old
                if (dy < 0) {
                    // The oldest item is in view. For example, 10 visible children starting at
                    // position 40 of 50 gives 50 >= 50, so older messages are requested.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                loadOldMessages();
                            }
                        });
                    }
                }
                // Load new
                else if (dy > 0) {
                    if (firstCompletelyVisibleItem == 0) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                loadNewMessages();
                            }
                        });
                    }
                }
            }
        });
    }

    private void showScrollToBottomButton() {
        // The button shows whenever the newest message is not visible and the list is not empty.
        if (messengerRecyclerLayoutManager.findFirstVisibleItemPosition() != 0 &&
                messengerRecyclerAdapter.getItemCount() != 0) {
            navigationActor.showScrollToBottomButton.set(true);
        } else {
            navigationActor.showScrollToBottomButton.set(false);
        }
    }

    /**
     * Loads newer messages above index 0. Old and new loads share isInfiniteScrollProcess, so only
     * one page load of either kind runs at a time.
     */
    private void loadNewMessages() {
        if (navigationActor.isAllNewItemsLoaded() || navigationActor.isLoadingData())
            return;
        // Preventing multiple run
        try {
            infiniteScrollSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        // The flag is tested and set under the semaphore, so two scroll events cannot both start a
        // load. The permit is returned before the slow load begins.
        if (isInfiniteScrollProcess) {
            if (infiniteScrollSemaphore.availablePermits() == 0) {
                infiniteScrollSemaphore.release();
            }
            return;
        } else
            isInfiniteScrollProcess = true;
        if (infiniteScrollSemaphore.availablePermits() == 0) {
            infiniteScrollSemaphore.release();
        }

        final InfiniteScrollListItem infiniteScrollNewListItem = new InfiniteScrollListItem();
        infiniteScrollNewListItem.setProgressVisible(true);
        infiniteScrollNewListItem.setReversedLayout(true);

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeItemDecorationAndAnimation();

                // A progress row is placed at the newest end and scrolled into view. It is removed
                // when the page arrives, whether or not the page is empty.
                messengerRecyclerAdapter.getItems().add(0, infiniteScrollNewListItem);

                messengerRecyclerAdapter.notifyItemInserted(0);
                messengerRecyclerView.scrollToPosition(0);
            }
        });

        navigationActor.loadMoreNewItems(new ExecuteWithParamOnViewClosure<List<BaseListItem>>() {
            @Override
            public void execute(@Nullable final List<BaseListItem> items) {
                final Integer[] addedRangeStartIndex = {null};
                final Integer[] addedRangeCount = {null};
                if (items != null && items.size() > 0) {
                    // Removing HeaderListItem duplicates
                    final List<BaseListItem> headers =
                            ListUtils.select(messengerRecyclerAdapter.getItems(), new Predicate<BaseListItem>() {
                                @Override
                                public boolean evaluate(BaseListItem object) {
                                    return object instanceof HeaderListItem;
                                }
                            });
                    // headers.get(0) is the date header nearest the newest end of the current
                    // list. A matching header in the new page is dropped so that date is not shown
                    // twice.
                    if (headers != null && headers.size() > 0) {
                        final HeaderListItem lastHeader = (HeaderListItem) headers.get(0);
                        int headerIndex = ListUtils.indexOf(items, new Predicate<BaseListItem>() {
                            @Override
                            public boolean evaluate(BaseListItem object) {
                                return object instanceof HeaderListItem &&
                                        ((HeaderListItem) object).getTitle().equals(lastHeader.getTitle());
                            }
                        });
                        if (headerIndex >= 0) {
                            items.remove(headerIndex);
                        }
                    }
                    addedRangeStartIndex[0] = 0;
                    addedRangeCount[0] = items.size() > 1 ? items.size() - 1 : 1;

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messengerRecyclerAdapter.getItems().addAll(0, items);

                            infiniteScrollNewListItem.setProgressVisible(false);
                            int scrollIndex = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollNewListItem);

                            if (scrollIndex >= 0) {
                                messengerRecyclerAdapter.getItems().remove(scrollIndex);
                                messengerRecyclerAdapter.notifyItemRemoved(scrollIndex);

                                if (addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
                                    messengerRecyclerAdapter.notifyItemRangeInserted(
                                            addedRangeStartIndex[0],
                                            addedRangeCount[0]);
                                }
                            }
                        }
                    });
                } else {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infiniteScrollNewListItem.setProgressVisible(false);

                            int itemIndex = -1;
                            if (messengerRecyclerAdapter.getItems() != null &&
                                    messengerRecyclerAdapter.getItems().size() > 0) {
                                itemIndex = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollNewListItem);
                            }
                            if (itemIndex >= 0) {
                                messengerRecyclerAdapter.getItems().remove(itemIndex);
                                messengerRecyclerAdapter.notifyItemRemoved(itemIndex);
                            }
                        }
                    });
                }
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restoreItemDecorationAndAnimation();
                    }
                });
                // Cleared from the callback thread once the UI updates are queued, allowing the
                // next scroll-triggered load.
                isInfiniteScrollProcess = false;
            }
        });
    }

    /**
     * Loads older messages past the end of the list, which is the top of the screen.
     */
    private void loadOldMessages() {
        if (navigationActor.isAllOldItemsLoaded() || navigationActor.isLoadingData())
            return;
        // Preventing multiple run
        try {
            infiniteScrollSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (isInfiniteScrollProcess) {
            if (infiniteScrollSemaphore.availablePermits() == 0) {
                infiniteScrollSemaphore.release();
            }
            return;
        } else
            isInfiniteScrollProcess = true;
        if (infiniteScrollSemaphore.availablePermits() == 0) {
            infiniteScrollSemaphore.release();
        }

        final InfiniteScrollListItem infiniteScrollListItem = new InfiniteScrollListItem();
        infiniteScrollListItem.setProgressVisible(true);
        infiniteScrollListItem.setReversedLayout(true);

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeItemDecorationAndAnimation();

                // The progress row goes at the end, above the oldest message, and is scrolled into
                // view while the page loads.
                messengerRecyclerAdapter.getItems().add(infiniteScrollListItem);
                messengerRecyclerAdapter.notifyItemInserted(messengerRecyclerAdapter.getItemCount() - 1);
                messengerRecyclerView.scrollToPosition(messengerRecyclerAdapter.getItemCount() - 1);
            }
        });

        navigationActor.loadMoreOldItems(new ExecuteWithParamOnViewClosure<List<BaseListItem>>() {
            @Override
            public void execute(@Nullable final List<BaseListItem> items) {
                final Integer[] removedItemIndex = {null};
                final Integer[] addedRangeStartIndex = {null};
                final Integer[] addedRangeCount = {null};
                if (items != null && items.size() > 0) {
                    // Removing HeaderListItem duplicates
                    List<BaseListItem> headers =
                            ListUtils.select(items, new Predicate<BaseListItem>() {
                                @Override
                                public boolean evaluate(BaseListItem object) {
                                    return object instanceof HeaderListItem;
                                }
                            });
                    final List<BaseListItem> currentItems = messengerRecyclerAdapter.getItems();
                    // A page with no date header gets one built from the date of the last dated
                    // message found scanning from the end (index 0 is not checked). It is appended
                    // so it sits above those messages.
                    if (headers == null || headers.isEmpty()) {
                        // Adding first date header
                        for (int i = items.size() - 1; i > 0; i--) {
                            if (items.get(i) instanceof BaseMessageListItem &&
                                    ((BaseMessageListItem) items.get(i)).getMessageItem() != null &&
                                    ((BaseMessageListItem) items.get(i)).getMessageItem().getCreatedAtDate() != null) {
                                String headerTitle = DateUtils.convertToMessengerDateOnlyString(
                                        ((BaseMessageListItem) items.get(i)).getMessageItem().getCreatedAtDate());
                                HeaderListItem header = new HeaderListItem(headerTitle);
                                headers = new LinkedList<>();
                                headers.add(header);
                                items.add(header);
                                break;
                            }
                        }
                    }
                    final HeaderListItem firstHeader = (HeaderListItem) headers.get(0);
                    int headerIndex = ListUtils.indexOf(currentItems, new Predicate<BaseListItem>() {
                        @Override
                        public boolean evaluate(BaseListItem object) {
                            return object instanceof HeaderListItem &&
                                    ((HeaderListItem) object).getTitle().equals(firstHeader.getTitle());
                        }
                    });
                    // If the current list already has a header for the page's first date, that
                    // header is removed. The page continues the same day further up, and its own
                    // header now marks that date.
                    if (headerIndex >= 0) {
                        removedItemIndex[0] = headerIndex;
                        currentItems.remove(headerIndex);
                    }
                    addedRangeStartIndex[0] = currentItems.size() - 1;
                    addedRangeCount[0] = items.size();

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messengerRecyclerAdapter.getItems().addAll(items);

                            infiniteScrollListItem.setProgressVisible(false);
                            int scrollIndex = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);
                            if (scrollIndex >= 0) {
                                messengerRecyclerAdapter.getItems().remove(scrollIndex);
                                messengerRecyclerAdapter.notifyItemRemoved(scrollIndex);

                                if (removedItemIndex[0] != null)
                                    messengerRecyclerAdapter.notifyItemRemoved(removedItemIndex[0]);
                                if (addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
                                    messengerRecyclerAdapter.notifyItemRangeInserted(
                                            addedRangeStartIndex[0],
                                            addedRangeCount[0]);
                                }
                            }
                        }
                    });
                } else {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infiniteScrollListItem.setProgressVisible(false);
                            int itemIndex = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);
                            if (itemIndex >= 0) {
                                messengerRecyclerAdapter.getItems().remove(itemIndex);
                                messengerRecyclerAdapter.notifyItemRemoved(itemIndex);
                            }
                        }
                    });
                }
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restoreItemDecorationAndAnimation();
                    }
                });
                isInfiniteScrollProcess = false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
    }

    @Override
    protected String getToolbarTitle() {
        if (newTitle != null)
            return newTitle;
        // If no room title is cached, it is fetched in the background and the toolbar is refreshed
        // once it arrives. Until then this returns null or empty. A title set through
        // setNeedChangeTitle always takes priority.
        if (title == null || title.isEmpty())
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    title = navigationActor.getPageTitle();
                    if (title != null && !title.isEmpty())
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setToolbarTitle();
                            }
                        });
                }
            });
        return title;
    }

    @Override
    protected void getUiVariables(@Nonnull View rootView) {
        super.getUiVariables(rootView);
        messageEditText = (EditText) rootView.findViewById(R.id.message_edit_text);
        messengerRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_catalog_view);
        joinButtonText = (TextView) rootView.findViewById(R.id.text_join_button);
        deleteButtonText = (TextView) rootView.findViewById(R.id.text_delete_button);
        notificationButtonText = (TextView) rootView.findViewById(R.id.text_notification_button);
        attachCountText = (TextView) rootView.findViewById(R.id.text_attach_count);
        attachPreviewContainer = (LinearLayout) rootView.findViewById(R.id.linear_attach_preview_container);
        scrollAttachPreviewContainer = (HorizontalScrollView) rootView.findViewById(R.id.scroll_attach_preview);
        textUnreadItemsCount = (TextView) rootView.findViewById(R.id.text_unread_items_count);
    }

    private void setUiValues() {
        joinButtonText.setTextColor(navigationActor.getAccentColor());
        notificationButtonText.setTextColor(navigationActor.getAccentColor());

        joinButtonText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_JOIN_BUTTON_KEY));
        deleteButtonText.setText(navigationActor.getClassLocalizedString(MessengerChatListActor.class, "DeleteRoom"));
        // Hidden until the room is checked
        messengerRecyclerView.setVisibility(View.GONE);

        // The badge background must be a GradientDrawable, because its color is set through a
        // cast.
        textUnreadItemsCount.setTextColor(getResources().getColor(R.color.mca_scroll_to_bottom_unread_text_color));
        ((GradientDrawable)textUnreadItemsCount.getBackground().getCurrent()).setColor(
                getResources().getColor(R.color.mca_scroll_to_bottom_unread_background_color));
    }

    /**
     * Needs both the menu from onCreateOptionsMenu and a checked room. onRoomCheckedClosure calls
     * it again in case the room arrives after the menu.
     */
    private void setRoomButton() {
        if (appbarMenu == null || navigationActor.getCurrentRoom() == null || !isAdded())
            return;
        MenuItem item = appbarMenu.findItem(R.id.menu_messenger_chat_room_button);
        if (item != null) {
            Drawable drawable;
            // Owners of non-direct rooms get the edit icon; everyone else gets the info icon. Both
            // are tinted with the panel foreground color.
            if (navigationActor.getCurrentRoom().getMessengerRoomItem().getMessengerRoomType() !=
                    MessengerRoomItem.MessengerRoomType.direct &&
                    MessengerRoomManager.getInstance().isGroupOwner(navigationActor.getCurrentRoom())) {
                drawable = getResources().getDrawable(R.drawable.ic_create_white_24dp);
                item.setTitle("Edit");
            } else {
                drawable = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
                item.setTitle("Info");
            }
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            item.setIcon(drawable);
            item.setVisible(true);
        }
    }

    private void setAttachCountDrawableColor(boolean useAccentColor) {
        // The attach counter background must be a GradientDrawable. true selects the accent color;
        // false selects the neutral attach background.
        GradientDrawable drawable =
                (GradientDrawable) attachCountText.getBackground().getCurrent();
        if (useAccentColor) {
            drawable.setColor(navigationActor.getAccentColor());
        } else {
            drawable.setColor(getResources().getColor(R.color.nspa_attach_count_background));
        }
    }

    private void openUserProfile(BaseMessageListItem item) {
        // Only items that carry an author profile open the contact page, and only when a
        // navigation controller exists.
        if (!(item instanceof AuthorProfileMessageItem))
            return;
        AuthorProfileMessageItem authorItem = (AuthorProfileMessageItem) item;
        if (authorItem.getAuthorProfile() == null ||
                navigationActor == null ||
                !(navigationActor.getNavigationController() != null))
            return;

        final JsonObject configurationParamsJson = new JsonObject();
        configurationParamsJson.addProperty("objectId", authorItem.getAuthorProfile().getId());
        configurationParamsJson.addProperty("schemaId", authorItem.getAuthorProfile().getCollectionName());
        BaseNavigationActor configuredActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
            setName(ContactsPageActor.class.getSimpleName());
            setParamsString(configurationParamsJson.toString());
        }});
        navigationActor.getNavigationController().navigateTo(configuredActor);
    }

    /**
     * The current animator is saved so restoreItemDecorationAndAnimation can put it back. All
     * decorations are removed, not only the header decoration.
     */
    private void removeItemDecorationAndAnimation() {
        itemAnimator = messengerRecyclerView.getItemAnimator();
        messengerRecyclerView.setItemAnimator(null);
        messengerRecyclerView.removeItemDecoration(headerItemDecoration);
        while (messengerRecyclerView.getItemDecorationCount() > 0) {
            messengerRecyclerView.removeItemDecorationAt(0);
        }
    }

    private void restoreItemDecorationAndAnimation() {
        if (itemAnimator != null)
            messengerRecyclerView.setItemAnimator(itemAnimator);
        // A new header decoration is built against the current adapter, which may have been
        // replaced since the last restore.
        headerItemDecoration = new HeaderItemDecoration(messengerRecyclerAdapter);
        messengerRecyclerView.addItemDecoration(headerItemDecoration);
    }

    private void openContextMenu(BaseMessageListItem item) {
        if (item == null) return;
        // Only text messages with non-empty text get the copy menu. The selected item is kept in
        // the adapter for the context menu callbacks.
        if ((item instanceof OutgoingMessageItem || item instanceof IncomingMessageItem) &&
                item.getMessageItem() != null &&
                item.getMessageItem().getMessage() != null &&
                !item.getMessageItem().getMessage().isEmpty()) {
            messengerRecyclerAdapter.setContextMenuItem(item);
            messengerRecyclerView.showContextMenu();
        }
    }


    /**
     * The stored title is applied by setToolbarTitle when the screen is next shown, and it
     * overrides the room title.
     */
    public void setNeedChangeTitle(@Nullable String title) {
        this.newTitle = title;
    }

    public void setListeningEventsStarted(boolean flag) {
        listeningEventsStarted = flag;
    }

    public boolean isListeningEventsStarted() {
        return listeningEventsStarted;
    }
}
