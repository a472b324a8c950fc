/*
 * Shows a list of messenger rooms in one of three modes chosen by the actor: the user's own rooms,
 * available groups, or available channels. onCreateView wires the views, registers closures on the
 * navigation actor and a new-messages listener on MessengerManager, and only then asks the actor
 * to load the list. Results come back through those closures, often off the UI thread, so each one
 * posts its view work through runOnUiThread. The RoomsAdapter holds the displayed rows: showRooms
 * replaces them all, and scrolling to the end appends further pages in the available modes, gated
 * by morePagesExpected and loadingMore. removeNavigationActorClosures undoes each registration
 * made in setNavigationActorClosures.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.dal.dto.Status;
import com.garnetec.core.databinding.PartialMessengerChatListItemBinding;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The messenger's room list, or the public groups or channels open to join (the actor's modes).
 * A tap opens a room, a long press deletes or leaves it after a confirmation; the buttons below
 * create a room and open the available groups and channels.
 */
public class MessengerChatListActorView extends BaseNavigationActorView<MessengerChatListActor> {

    /**
     * Passed as the first argument of getCoreLocalizedString, with the yes or no key as the
     * second, to label the delete dialog's buttons.
     */
    private static final String LOCALIZATION_ALERT_KEY = "Alert";
    private static final String LOCALIZATION_YES_BUTTON_KEY = "YesButton";
    private static final String LOCALIZATION_NO_BUTTON_KEY = "NoButton";

    private RecyclerView roomsRecyclerView;
    private TextView emptyMessageText;
    private TextView createButton;
    private TextView availableButton;
    /**
     * Created with the view; its actor must be set in onCreateView before any row is bound.
     */
    private final RoomsAdapter roomsAdapter = new RoomsAdapter();
    /**
     * The most recently shown delete dialog; both of its button handlers dismiss through this
     * field, which show() assigns before the user can tap.
     */
    private AlertDialog dialog;
    /**
     * In the available modes, a full page means that more rooms may follow.
     */
    private boolean morePagesExpected;
    /**
     * True while a page request is running, so repeated onScrolled calls at the end of the list do
     * not start a second request with the same skip; it is set and cleared only on the UI thread.
     */
    private boolean loadingMore;

    @Nullable
    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_chat_list_actor, container, false);
        getUiVariables(view);
        // Rows bind the actor as well as the room, so it is handed over before the adapter is
        // attached.
        roomsAdapter.actor = navigationActor;
        roomsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        roomsRecyclerView.setAdapter(roomsAdapter);
        roomsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@Nonnull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last visible position reaches the last row: with 20 rows,
                // position 19 triggers it. On an empty list both sides are -1, so it fires too,
                // and loadMoreAvailableItems then returns on its zero-count check.
                if (layoutManager.findLastVisibleItemPosition() >= roomsAdapter.getItemCount() - 1) {
                    loadMoreAvailableItems();
                }
            }
        });
        // The closures are registered before loadList, so a result cannot arrive while no closure
        // is set to receive it.
        setUiValues();
        setNavigationActorClosures();
        setToolbar();
        loadList();
        return view;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        roomsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_catalog_view);
        emptyMessageText = (TextView) view.findViewById(R.id.text_not_found_message);
        createButton = (TextView) view.findViewById(R.id.text_messenger_create_button);
        availableButton = (TextView) view.findViewById(R.id.text_messenger_available_button);
    }

    private void setUiValues() {
        // Channels mode needs channels enabled and available-rooms mode needs groups enabled; in
        // own-rooms mode the second operand is true, so creation depends only on messenger
        // availability.
        boolean canCreate = navigationActor.isShowAvailableChannelsMode() ? MessengerManager.getInstance().isChannelsEnabled()
                : !navigationActor.isShowAvailableRoomMode() || MessengerManager.getInstance().isGroupsEnabled();
        createButton.setText(navigationActor.getCreateButtonLocalizedString());
        createButton.setTextColor(navigationActor.getAccentColor());
        createButton.setVisibility(canCreate && isMessengerAvailable() ? View.VISIBLE : View.GONE);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The actor's work runs on a background thread, off the click handler.
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationActor.startNewDialog();
                    }
                });
            }
        });
        availableButton.setText(navigationActor.getActorLocalizedString(MessengerChatListActor.LOCALIZATION_AVAILABLE_PUBLIC_GROUP_KEY));
        availableButton.setTextColor(navigationActor.getAccentColor());
        // Hidden at first; availableRoomCountChangedClosure shows it once the actor reports a
        // positive count.
        availableButton.setVisibility(View.GONE);
        availableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationActor.openAvailableGroup();
                    }
                });
            }
        });
        // If a list loads later, showRooms overwrites this text and its visibility.
        if (!isMessengerAvailable()) {
            emptyMessageText.setText(navigationActor.getActorLocalizedString(MessengerChatListActor.LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE));
            emptyMessageText.setVisibility(View.VISIBLE);
        }
    }

    private boolean isMessengerAvailable() {
        return MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible();
    }

    /**
     * Each loader reports back through onListLoadedClosure; available-rooms mode is checked first.
     */
    private void loadList() {
        if (navigationActor.isShowAvailableRoomMode()) {
            navigationActor.loadAvailableRooms();
        } else if (navigationActor.isShowAvailableChannelsMode()) {
            navigationActor.loadAvailableChannels();
        } else {
            navigationActor.loadRooms();
        }
    }

    /**
     * Appends the next page of the available groups or channels, on a background thread.
     */
    private void loadMoreAvailableItems() {
        // Own-rooms mode never sets morePagesExpected, so that list never pages. The other guards
        // skip the request while a page or the actor's first load is running, or while the list is
        // empty.
        if (!morePagesExpected || loadingMore || navigationActor.isLoadingData() || roomsAdapter.getItemCount() == 0) {
            return;
        }
        loadingMore = true;
        // The offset is the number of rows already shown: after one full page of LOAD_ITEMS_COUNT
        // rows, the next request skips that many.
        final int skip = roomsAdapter.getItemCount();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<MessengerRoom> rooms = navigationActor.loadMoreAvailableItems(skip, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A full page keeps paging open; a shorter page or a null result ends it.
                        // A failed request therefore stops further paging, and rows already shown
                        // are kept.
                        morePagesExpected = rooms != null && rooms.size() >= MessengerChatListActor.LOAD_ITEMS_COUNT;
                        if (rooms != null) {
                            roomsAdapter.addRooms(rooms);
                        }
                        loadingMore = false;
                    }
                });
            }
        });
    }

    /**
     * Replaces every row, so it must run on the UI thread; each caller posts it through
     * runOnUiThread.
     */
    private void showRooms(@Nonnull List<MessengerRoom> rooms) {
        roomsAdapter.setRooms(rooms);
        if (navigationActor.isShowAvailableRoomMode() || navigationActor.isShowAvailableChannelsMode()) {
            // Only the available modes page; in own-rooms mode the flag keeps its default of
            // false.
            morePagesExpected = rooms.size() >= MessengerChatListActor.LOAD_ITEMS_COUNT;
        }
        // The empty text depends on the mode (channels, groups, or the actor's own string) and is
        // shown only when the list has no rooms.
        String emptyMessage = navigationActor.isShowAvailableChannelsMode()
                ? navigationActor.getActorLocalizedString(MessengerChatListActor.LOCALIZATION_CHANNEL_NO_MESSAGES)
                : navigationActor.isShowAvailableRoomMode()
                ? navigationActor.getActorLocalizedString(MessengerChatListActor.LOCALIZATION_GROUPS_NO_MESSAGES)
                : navigationActor.getNoMessagesLocalizedString();
        emptyMessageText.setText(emptyMessage);
        emptyMessageText.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * When the view has no activity, the runnable is dropped without running.
     */
    private void runOnUiThread(@Nonnull Runnable runnable) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(runnable);
        }
    }

    /**
     * The frame is checked for null because this can run after the view has gone.
     */
    private void showLoading(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingProgressFrame != null) {
                    loadingProgressFrame.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private final ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>> onListLoadedClosure =
            new ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>>() {
                @Override
                public void execute(@Nullable final Resource<List<MessengerRoom>> resource) {
                    // A null resource changes nothing, not even the spinner.
                    if (resource == null) {
                        return;
                    }
                    // Any status other than LOADING hides the spinner.
                    showLoading(resource.status == Status.LOADING);
                    // Only a successful result with data replaces the list, so a failed load keeps
                    // the rows already shown.
                    if (resource.status == Status.SUCCESS && resource.data != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRooms(resource.data);
                            }
                        });
                    }
                }
            };

    /**
     * The room manager has already stored the changes, so the list is built again from the store.
     */
    private final ExecuteWithParamOnViewClosure updateRoomsClosure = new ExecuteWithParamOnViewClosure() {
        @Override
        public void execute(@Nullable Object roomsUpdate) {
            // The parameter is not read. Rooms for the actor's group are rebuilt from
            // MessengerRoomManager's stored set and ordered on the calling thread, then shown on
            // the UI thread.
            final List<MessengerRoom> rooms = navigationActor.orderRooms(navigationActor.createRooms(
                    MessengerRoomManager.getInstance().getRooms(false, navigationActor.getGroupId()).getUpdated()));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRooms(rooms);
                }
            });
        }
    };

    private final ExecuteOnViewClosure reloadRoomsClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // The reloaded list arrives through onListLoadedClosure.
            navigationActor.loadRooms();
        }
    };

    private final ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable Boolean show) {
            // A null flag counts as false and hides the spinner.
            showLoading(show != null && show);
        }
    };

    private final ExecuteOnViewClosure availableRoomCountChangedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // The count is read on the calling thread; only the view update is posted.
            final Integer count = navigationActor.getAvailableRoomsCount();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button appears only in own-rooms mode, with a count above zero and
                    // groups or channels enabled; a null count or a count of 0 hides it.
                    boolean show = count != null && count > 0 && !navigationActor.isShowAvailableRoomMode()
                            && !navigationActor.isShowAvailableChannelsMode()
                            && (MessengerManager.getInstance().isGroupsEnabled() || MessengerManager.getInstance().isChannelsEnabled());
                    availableButton.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    };

    /**
     * The actor supplies the question and the action to run on Yes; the dialog is built on the UI
     * thread.
     */
    private final ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure =
            new ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure>() {
                @Override
                public void execute(@Nullable final String message, @Nullable final ExecuteOnViewClosure onPositiveClosure) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDeleteDialog(message, onPositiveClosure);
                        }
                    });
                }
            };

    /**
     * The layout is inflated without a parent because the dialog hosts it. Its text and button
     * labels are set before the dialog is shown.
     */
    private void showDeleteDialog(@Nullable String message, @Nullable final ExecuteOnViewClosure onPositiveClosure) {
        View dialogView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.dialog_delete_room, null);
        ((TextView) dialogView.findViewById(R.id.text_delete_room_dialog_message)).setText(message);
        TextView positiveText = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_positive_button);
        TextView negativeText = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_negative_button);
        positiveText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_YES_BUTTON_KEY));
        positiveText.setTextColor(navigationActor.getAccentColor());
        negativeText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_NO_BUTTON_KEY));
        negativeText.setTextColor(navigationActor.getAccentColor());
        ((RelativeLayout) dialogView.findViewById(R.id.relative_delete_room_dialog_positive_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the action runs, so the action starts
                        // with no dialog left on screen.
                        dialog.dismiss();
                        if (onPositiveClosure != null) {
                            onPositiveClosure.execute();
                        }
                    }
                });
        ((RelativeLayout) dialogView.findViewById(R.id.relative_delete_room_dialog_negative_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No only dismisses; nothing is deleted or left.
                        dialog.dismiss();
                    }
                });
        // Assigning the field here is what the click handlers above dismiss.
        dialog = new AlertDialog.Builder(getCurrentActivity()).setView(dialogView).show();
    }

    /**
     * A message in any room changes that room's teaser, date and unread count: the changes are
     * fetched from the server.
     */
    private final ExecuteWithParamOnViewClosure<MessageItem> newMessagesListener = new ExecuteWithParamOnViewClosure<MessageItem>() {
        @Override
        public void execute(@Nullable MessageItem message) {
            // Only own-rooms mode reacts to new messages; the available lists are left unchanged.
            if (!navigationActor.isShowAvailableRoomMode() && !navigationActor.isShowAvailableChannelsMode()) {
                navigationActor.loadRoomUpdates();
            }
        }
    };

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnListLoadedClosure(onListLoadedClosure);
        navigationActor.setUpdateRoomsClosure(updateRoomsClosure);
        navigationActor.setReloadRoomsClosure(reloadRoomsClosure);
        navigationActor.setShowLoadingClosure(showLoadingClosure);
        navigationActor.setAvailableRoomCountChangedClosure(availableRoomCountChangedClosure);
        navigationActor.setShowDeleteDialogClosure(showDeleteDialogClosure);
        // The listener lives on a singleton, so only removeNavigationActorClosures stops it from
        // calling into this view afterwards.
        MessengerManager.getInstance().addNewMessagesListener(newMessagesListener);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnListLoadedClosure(null);
        navigationActor.setUpdateRoomsClosure(null);
        navigationActor.setReloadRoomsClosure(null);
        navigationActor.setShowLoadingClosure(null);
        navigationActor.setAvailableRoomCountChangedClosure(null);
        navigationActor.setShowDeleteDialogClosure(null);
        // Removed symmetrically with the add in setNavigationActorClosures.
        MessengerManager.getInstance().removeNewMessagesListener(newMessagesListener);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    /**
     * Rows of partial_messenger_chat_list_item, bound to the room and the actor.
     */
    private static class RoomsAdapter extends RecyclerView.Adapter<BindingHolder<PartialMessengerChatListItemBinding>> {
        /**
         * The adapter keeps its own list and copies incoming rooms into it, so a caller's list can
         * change later without moving rows.
         */
        private final List<MessengerRoom> rooms = new ArrayList<>();
        private MessengerChatListActor actor;

        void setRooms(@Nonnull List<MessengerRoom> newRooms) {
            rooms.clear();
            rooms.addAll(newRooms);
            // A full replacement redraws every row.
            notifyDataSetChanged();
        }

        void addRooms(@Nonnull List<MessengerRoom> newRooms) {
            int start = rooms.size();
            rooms.addAll(newRooms);
            // Only the new rows are announced, so the scroll position holds: 20 rows plus a page
            // of 20 inserts positions 20 to 39.
            notifyItemRangeInserted(start, newRooms.size());
        }

        @Nonnull
        @Override
        public BindingHolder<PartialMessengerChatListItemBinding> onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
            return new BindingHolder<>(PartialMessengerChatListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@Nonnull BindingHolder<PartialMessengerChatListItemBinding> holder, int position) {
            // The binding is applied at once, so a recycled row does not show the previous room
            // for a frame.
            holder.getBinding().setActor(actor);
            holder.getBinding().setRoom(rooms.get(position));
            holder.getBinding().executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
