/*
 * Shows the notifications that the navigation actor loads, with a loading overlay, an empty-list
 * placeholder and pull-to-refresh. The lifecycle callbacks call loadNotifications(true) when the
 * screen becomes visible and register a push listener that reloads on each incoming push; hiding
 * or detaching removes that listener. The actor reports results through a closure set in
 * onCreateView, and each result is handled on the UI thread. A successful non-empty result
 * rebuilds the adapter and starts a background pass that marks stored unread items as read. When
 * that pass marks anything, it sets the shared volatile needUpdate flag, which forces the next
 * result to be redrawn.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.mvna.actorviews.adapters.NotificationsListAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.firebase.MonitoringPushMessageListener;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Equator;

/**
 *         Notification Actor View.
 *         View for {@link NotificationsListActor}.
 *         Part of architecture MVNA.
 */

public class NotificationsListActorView extends BaseNavigationActorView<NotificationsListActor> {

    /**
     * Tag for GarnetecLogger entries written from markAsRead.
     */
    private static final String TAG = NotificationsListActorView.class.getSimpleName();
    /**
     * Identifier passed with MessageCheckingField.ANY every time pushMessageListener is
     * registered.
     */
    private static final String PUSH_IDENTIFIER = ":";
    /**
     * Written by the background thread in markAsRead and read and cleared on the UI thread while a
     * SUCCESS result is handled; volatile makes the background write visible to the UI thread.
     */
    private volatile boolean needUpdate;

    private View placeholderLayout;
    private View loadingLayout;
    private TextView placeholderTitle;
    private ImageView placeholderIcon;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private NotificationsListAdapter adapter;

    /**
     * Reloads only while the screen is visible by either test, so a push that arrives for a hidden
     * tab or page does not start a load.
     */
    private MonitoringPushMessageListener pushMessageListener = new MonitoringPushMessageListener() {
        @Override
        public void messageReceived(String pushMessage) {
            if (NotificationsListActorView.this.isVisibleToUser()
                    ||
                            NotificationsListActorView.this.isVisible()) {
                navigationActor.loadNotifications(true);
            }
        }
    };

    /**
     * The actor can call this from any thread; the change is posted to the UI thread, and the null
     * check covers the case where the swipe layout is absent from the layout.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure =
                new ExecuteWithParamOnViewClosure<Boolean>() {
                    @Override
                    public void execute(@Nullable final Boolean isEnabled) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setEnabled(isEnabled);
                            }
                        });
                    }
                };

    /**
     * Order matters: getUiVariables must bind the views before setUiValues and setUiEventHandlers
     * dereference them, and the closures are set only once those views exist for the callbacks to
     * update.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications_list_actor, container, false);
        setIsDialogMode(getDialog() != null);
        getUiVariables(rootView);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside a bottom, tabs or segmented parent, the screen loads only when the user-visible
        // hint is set, or when the direct parent is a menu actor and the fragment is visible.
        // Otherwise isVisible() alone decides. This path is the only one that also sends
        // open-screen analytics.
        if (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)
                ||
                        navigationActor.anyParentIsAssignableFrom(TabsNavigationActor.class)
                ||
                        navigationActor.anyParentIsAssignableFrom(SegmentedNavigationActor.class)
                ) {
            if (isVisibleToUser()
                    ||
                            (navigationActor.getParent() != null
                            &&
                                    navigationActor.getParent() instanceof MenuNavigationActor
                            &&
                                    isVisible())
                    ) {
                navigationActor.loadNotifications(true);
                analyticsSendOpenScreen();
                FirebaseMessageService.addPushMonitorListener(
                        FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
            }
        } else {
            if (isVisible()) {
                navigationActor.loadNotifications(true);
                analyticsSendOpenScreen();
                FirebaseMessageService.addPushMonitorListener(
                        FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
    }

    /**
     * Paging parents flip this hint. Becoming visible reloads and starts listening for pushes, and
     * becoming hidden stops listening.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            navigationActor.loadNotifications(true);
            FirebaseMessageService.addPushMonitorListener(
                    FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
        } else {
            FirebaseMessageService.removePushMonitorListener(pushMessageListener);
        }
    }

    /**
     * Same pairing for fragments that are shown or hidden by transactions instead of by the
     * visible hint.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            navigationActor.loadNotifications(true);
            FirebaseMessageService.addPushMonitorListener(
                    FirebaseMessageService.MessageCheckingField.ANY, PUSH_IDENTIFIER, pushMessageListener);
        } else {
            FirebaseMessageService.removePushMonitorListener(pushMessageListener);
        }
    }

    /**
     * When the orientation differs from the last one recorded, the placeholder margins are reread
     * from resources for the new configuration. This is done only while the placeholder is
     * showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != getLastOrientation()) {
            if (placeholderLayout.getVisibility() == View.VISIBLE) {
                ((RelativeLayout.LayoutParams) placeholderIcon.getLayoutParams()).topMargin
                        = getResources().getDimensionPixelSize(R.dimen.nla_placeholder_icon_marginTop);
                ((RelativeLayout.LayoutParams) placeholderTitle.getLayoutParams()).topMargin
                        = getResources().getDimensionPixelSize(R.dimen.nla_placeholder_title_marginTop);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the listener here stops push callbacks from reaching a detached fragment.
        FirebaseMessageService.removePushMonitorListener(pushMessageListener);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    /**
     * The actor title is used unless it is null, empty or equal to the actor's localized "Title"
     * string. For example, a title that matches that localized default falls through to the fixed
     * literal.
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        if (navigationActor.getTitle() != null
                && !navigationActor.getTitle().isEmpty()
                && ! navigationActor.getTitle().equals(navigationActor.getActorLocalizedString("Title"))
                ) {
            return navigationActor.getTitle();
        }
        return "Уведомления";
    }

    @Override
    protected void getUiVariables(@Nonnull View rootView) {
        super.getUiVariables(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_notifications_view);
        loadingLayout = rootView.findViewById(R.id.frame_page_loading);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        placeholderLayout = rootView.findViewById(R.id.frame_page_placeholder);
        placeholderIcon = (ImageView) rootView.findViewById(R.id.image_notifications_placeholder_icon);
        placeholderTitle = (TextView) rootView.findViewById(R.id.text_notifications_placeholder_title);
    }

    /**
     * Requires getUiVariables to have run first. The swipe layout is null-checked here because it
     * may be missing from the inflated layout.
     */
    private void setUiValues() {
        placeholderTitle.setText(navigationActor.getActorLocalizedString("PlaceholderText"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerNotificationsDecoration(getContext()));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.black,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            );
        }
    }

    private void setUiEventHandlers() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull passes false, while the lifecycle paths pass true. The
                            // spinner is stopped when the resulting callback finishes, in the
                            // check after the switch.
                            navigationActor.loadNotifications(false);
                        }
                    }
            );
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnNotificationsLoadedClosure(null);
        navigationActor.setChangeSwipeEnabledClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        // Handles each load result. LOADING shows the overlay. SUCCESS picks one of four paths:
        // placeholder for an empty list, first display, a forced redraw after items were marked
        // read, or a redraw only when the set of ids changed.
        navigationActor.setOnNotificationsLoadedClosure(new ExecuteWithParamOnViewClosure<Resource<List<NotificationItem>>>() {
            @Override
            public void execute(@Nullable final Resource<List<NotificationItem>> resourse) {
                // With no activity the fragment is detached, so the result is dropped and no view
                // is touched.
                if (getCurrentActivity() == null) {
                    return;
                }
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Statuses other than LOADING and SUCCESS change no visible content; they
                        // only reach the spinner reset below.
                        switch (resourse.status) {
                            case LOADING:
                                showLoading(true);
                                break;
                            case SUCCESS:
                                List<NotificationItem> notificationItems = resourse.data;
                                // A null or empty list shows the placeholder and hides the
                                // overlay; the adapter is left as it was.
                                if (notificationItems == null || notificationItems.size() == 0) {
                                    showPlaceholder();
                                    showLoading(false);
                                } else {
                                    // First display passes isUpdate false, so the list stays
                                    // transparent until the layout listener reveals it.
                                    if (adapter == null
                                            || adapter.getItems() == null
                                            || adapter.getItems().isEmpty()
                                            ) {
                                        showNotifications(notificationItems, false);
                                    } else {
                                        // The flag was raised by markAsRead after an earlier
                                        // display. Redrawing shows the new read state, and the
                                        // redraw's own markAsRead raises the flag again only if it
                                        // finds unread items.
                                        if (isNeedUpdate()) {
                                            showNotifications(notificationItems, true);
                                            setNeedUpdate(false);
                                        } else {
                                            // Compares the two collections as multisets of ids,
                                            // ignoring order. Example: adapter ids [1,2] against
                                            // new ids [2,1] are equal, so there is no redraw;
                                            // [1,2] against [1,3] differ and are redrawn. Changes
                                            // to other fields of items with the same ids do not
                                            // trigger a redraw.
                                            boolean isChanged = !CollectionUtils.isEqualCollection(
                                                    adapter.getItems(),
                                                    notificationItems,
                                                    new Equator<NotificationItem>() {
                                                        @Override
                                                        public boolean equate(NotificationItem o1, NotificationItem o2) {
                                                            return o1.getId().equals(o2.getId());
                                                        }

                                                        @Override
                                                        public int hash(NotificationItem o) {
                                                            // A constant hash is consistent with the id-based
                                                            // equate for any items; every item falls into one
                                                            // bucket, so equate alone decides the match.
                                                            return 0;
                                                        }
                                                    });
                                            if (isChanged) {
                                                showNotifications(notificationItems, true);
                                            } else {
                                                showLoading(false);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                        // Runs after every status so a pull-to-refresh spinner never stays on once
                        // a result arrives.
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        navigationActor.setChangeSwipeEnabledClosure(changeSwipeEnabledClosure);
    }

    //region Private Methods
    private void showLoading(boolean isShow) {
        loadingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showPlaceholder() {
        placeholderLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Callers pass only non-empty lists, which items.get(0) requires. A new adapter replaces the
     * old one each time, and adapter.getItems() then serves as the baseline for the next id
     * comparison.
     */
    private void showNotifications(List<NotificationItem> items, final boolean isUpdate) {
        adapter = new NotificationsListAdapter(items, navigationActor);
        recyclerView.setAdapter(adapter);
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        markAsRead(items.get(0).getUpdatedAt());
        if (recyclerView != null
                && recyclerView.getViewTreeObserver() != null
                && recyclerView.getViewTreeObserver().isAlive()) {
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                // Each listener owns its timer. The task runs on the timer's own
                                // thread, so view changes are posted back to the UI thread.
                                private final Timer showRecyclerTimer = new Timer();
                                private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;
                                // Counts handled layout passes: 0 before the first, 1 after it.
                                // The second pass removes the listener.
                                int globalLayoutCount = 0;

                                @Override
                                public void onGlobalLayout() {
                                    if (recyclerView.isAttachedToWindow()) {
                                        // On the first pass the timer schedules a 3000 ms fallback
                                        // reveal. The list becomes visible and the overlay is
                                        // hidden at the second layout pass or when the fallback
                                        // fires, whichever comes first.
                                        if (globalLayoutCount == 0) {
                                            globalLayoutCount++;
                                            if (!isUpdate) {
                                                recyclerView.setAlpha(0);
                                            }
                                            showRecyclerTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // The timer ends with its only task.
                                                    showRecyclerTimer.cancel();
                                                    // After detach there is no activity, so the task
                                                    // returns without touching any view.
                                                    FragmentActivity activity = getActivity();
                                                    if (activity == null) {
                                                        return;
                                                    }
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            recyclerView.setAlpha(1);
                                                            showLoading(false);
                                                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                                        }
                                                    });
                                                }
                                            }, 3000);
                                        } else {
                                            // A second layout arrived first, so the pending
                                            // fallback is cancelled and the list is revealed at
                                            // once.
                                            showRecyclerTimer.cancel();
                                            recyclerView.setAlpha(1);
                                            showLoading(false);
                                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                        }
                                    } else {
                                        // Not attached: the listener is removed without changing
                                        // alpha or the loading overlay. A fallback already
                                        // scheduled still fires and reveals the list; an unused
                                        // timer is cancelled.
                                        if (globalLayoutCount == 0) {
                                            showRecyclerTimer.cancel();
                                        }
                                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                    }
                                }
                            }
                    );
        } else {
            // With no live observer, no reveal will happen, so the overlay is hidden right away.
            showLoading(false);
        }
    }

    /**
     * On a background thread, queries stored items whose read field is false and sets each entry
     * of the list from getObjectsClone to read. That list is then passed to addOrUpdateRealmItems.
     * The Realm instance is closed in finally whatever happens. The needUpdate flag is raised
     * before the write, so it stays set even if the write throws.
     */
    private void markAsRead(final String date) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Realm dbRealm = null;
                try {
                    dbRealm = DataBaseManager.getInstance().getRealm();
                    RealmResults<NotificationItem> unreadNotifications = dbRealm.where(NotificationItem.class)
                            .equalTo(NotificationItem.REALM_IS_READ_TITLE, false)
                            .findAll();
                    List<NotificationItem> list
                            = DataBaseManager.getInstance().getObjectsClone(dbRealm, unreadNotifications);
                    for (NotificationItem notificationItem : list) {
                        notificationItem.setRead(true);
                    }
                    if (list.size() > 0) {
                        NotificationsListActorView.this.setNeedUpdate(true);
                    }
                    DataBaseManager.getInstance().addOrUpdateRealmItems(list);
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                } finally {
                    if (dbRealm != null) {
                        dbRealm.close();
                    }
                }
                // Sits outside the try, so it runs even when the database step threw; any
                // exception from this call is not caught here.
                NotificationsManager.getInstance().markNotificationsAsRead(date);
            }
        });
    }

    private void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    private boolean isNeedUpdate() {
        return this.needUpdate;
    }
    //endregion

    public static class SimpleDividerNotificationsDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private Context context;

        /**
         * Draws a divider below each visible item. The drawable is loaded once here, and the
         * context is kept to read the left inset on every draw.
         */
        public SimpleDividerNotificationsDecoration(@Nonnull Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.nla_items_line_divider);
            this.context = context;
        }

        /**
         * For each child, the divider spans from the fixed left inset to the parent's width minus
         * its right padding. It starts at the child's bottom plus its bottom margin and is as tall
         * as the drawable's intrinsic height. Example: a child bottom of 200, a margin of 0 and a
         * height of 1 give top 200 and bottom 201. No item offsets are reserved, so the divider is
         * drawn over the start of the next item.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = context.getResources().getDimensionPixelSize(R.dimen.nla_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
