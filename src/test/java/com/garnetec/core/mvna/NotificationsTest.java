package com.garnetec.core.mvna;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.app.AppDriver;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.actorviews.NotificationsListActorView;
import com.garnetec.core.mvna.actorviews.NotificationsPageActorView;
import com.garnetec.core.mvna.actorviews.adapters.NotificationsListAdapter;
import com.garnetec.core.mvna.navigationactors.EventsCatalogActor;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.garnetec.core.mvna.navigationactors.SocialPostPageActor;
import com.garnetec.core.mvna.navigationactors.TabActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The notifications list (actor 34) and page from the start against the stand-in back end, with
 * its seven notifications of data/notifications.json, one per type; and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private RecyclerView openList() throws Exception {
        app.open("actor:34");
        NotificationsListActorView view = app.view(NotificationsListActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_notifications_view);
        // The seven of the data, and those that an earlier test of the class sent to its server.
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 7);
        return list;
    }

    private String rowText(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        app.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        List<String> texts = new ArrayList<>();
        collectTexts(list.findViewHolderForAdapterPosition(position).itemView, texts);
        return String.join(" | ", texts);
    }

    /**
     * Waits until the row of that notification shows the text: an author's name shows once the
     * profile has come.
     */
    private void assertRowShows(RecyclerView list, String id, String text) throws Exception {
        app.waitOnMain(() -> rowText(list, position(list, id)).contains(text));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private int position(RecyclerView list, String id) {
        List<NotificationItem> items = ((NotificationsListAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * Taps a row where the user does: on its content, which holds the click handler.
     */
    private void tap(RecyclerView list, String id) throws Exception {
        int position = position(list, id);
        rowText(list, position);
        ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
    }

    /**
     * The back button, back to the list.
     */
    private void back(RecyclerView list) throws Exception {
        app.activity.onBackPressed();
        app.waitOnMain(list::isShown);
    }

    @Test
    public void listShowsEachTypeMarksAllReadAndOpensTargets() throws Exception {
        RecyclerView list = openList();
        // Newest first; the authors' names come from their profiles.
        assertRowShows(list, "nt7", "You received 5 points");
        assertRowShows(list, "nt6", "David Evans commented on your post");
        assertRowShows(list, "nt5", "Ben Clark likes your post");
        assertRowShows(list, "nt4", "Anna Berg likes your post");
        assertRowShows(list, "nt3", "Clara Diaz added your post to favourites");
        assertRowShows(list, "nt2", "Ben Clark likes your profile");
        assertRowShows(list, "nt1", "Summer party");

        // Shown means read, on the server too: the unread badge goes to zero.
        app.waitUntil(() -> {
            NotificationsManager.getInstance().updateUnreadNotificationsCount();
            return BadgesManager.getInstance().getBadgeValue(NotificationsManager.BADGE_ID) == 0;
        });

        // A post like opens the post; a comment its deep link; a campaign the notification page.
        tap(list, "nt4");
        app.viewOf(SocialPostPageActor.class);
        back(list);
        tap(list, "nt6");
        app.viewOf(NewsPageActor.class);
        back(list);
        tap(list, "nt1");
        NotificationsPageActorView page = app.view(NotificationsPageActorView.class);
        assertEquals("Summer party", page.getNavigationActor().getTitle());
        assertEquals("Join us on Friday at 6 pm in the garden.",
                ((TextView) page.getView().findViewById(R.id.text_notification_message)).getText().toString());
    }

    /**
     * A list in a segment that is not shown, in a page of the drawer (no bottom bar or top tabs
     * above it), neither loads nor marks the notifications as read until its segment is tapped.
     */
    @Test
    public void listInSegmentThatIsNotShownLoadsOnlyWhenItsSegmentIsTapped() throws Exception {
        ToolbarUtils.getDrawerLayout().openDrawer(GravityCompat.START, false);
        AppDriver.clickText("Events");
        ToolbarUtils.getDrawerLayout().closeDrawer(GravityCompat.START, false);
        app.viewOf(EventsCatalogActor.class);
        app.open("actor:SegmentedNavigationActor?params=" + Uri.encode(
                "{\"segments\":[{\"actorId\":42,\"title\":\"Page\"},{\"actorId\":34,\"title\":\"Notifications\"}]}"));
        RecyclerView list = app.view(NotificationsListActorView.class).getView().findViewById(R.id.recycler_notifications_view);
        AppDriver.idle(2000);
        assertNull(list.getAdapter());

        AppDriver.clickText("Notifications");
        app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 7);
    }

    @Test
    public void pushReloadsListOpensItsLinkAndSetsLauncherBadge() throws Exception {
        RecyclerView list = openList();
        int before = list.getAdapter().getItemCount();
        JsonPost.post(app.server.getBaseUrl() + "notifications", "{\"userId\":" + AuthenticationManager.getInstance().getUserId()
                + ",\"type\":\"campaign\",\"title\":\"Canteen closed\",\"body\":\"Today only.\"}");
        Map<String, String> data = new HashMap<>();
        data.put(FirebaseMessageService.NOTIFICATION_LINK_KEY, "actor:42");
        messagingService().onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Canteen closed", "Today only."), data));
        app.waitUntil(() -> list.getAdapter().getItemCount() == before + 1);

        tapNotification("Canteen closed");
        app.viewOf(TabActor.class);

        // A data-only push carries the launcher count to the device's home screen: a launcher
        // that ShortcutBadger's default badger serves, with a receiver of its broadcast.
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher("Home"));
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher("BadgeReceiver"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        messagingService().onMessageReceived(new RemoteMessage(null, Collections.singletonMap("badge", "3")));
        List<Intent> broadcasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(intent -> intent.getIntExtra("badge_count", -1) == 3));
    }

    @Test
    public void tapOnOlderOfTwoPushesOpensItsOwnLink() throws Exception {
        messagingService().onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Canteen closed", "Today only."),
                Collections.singletonMap(FirebaseMessageService.NOTIFICATION_LINK_KEY, "actor:42")));
        messagingService().onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("House rules", "Read them."),
                Collections.singletonMap(FirebaseMessageService.NOTIFICATION_LINK_KEY, "html:?schemaId=htmlPages&objectId=h1")));
        tapNotification("Canteen closed");
        app.viewOf(TabActor.class);
    }

    /**
     * A tap on the system notification of that title starts the launcher with its link; the
     * running app (singleTask) gets it as a new intent and opens the linked screen.
     */
    private void tapNotification(String title) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
            }
        }
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(app.activity, opened);
    }

    /**
     * The service that the app's manifest registers for Firebase's push messages, created as the
     * host creates it.
     */
    private static FirebaseMessagingService messagingService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        return Robolectric.setupService(Class.forName(service.serviceInfo.name).asSubclass(FirebaseMessagingService.class));
    }

    /**
     * A component of a home-screen app that ShortcutBadger's DefaultBadger lists as supported.
     */
    private static ResolveInfo launcher(String component) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "fr.neamar.kiss";
        info.activityInfo.name = "fr.neamar.kiss." + component;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "fr.neamar.kiss";
        return info;
    }

    /**
     * A call of another service of the back end (as likes and comments send notifications).
     */
    static final class JsonPost {
        static String post(String url, String json) throws Exception {
            return new OkHttpClient().newCall(new Request.Builder().url(url)
                    .header("X-Garnetec-Session-Token", AuthenticationManager.getInstance().getSessionId())
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        }
    }
}
