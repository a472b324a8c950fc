/*
 * Robolectric tests of the signed-in user's screens, run through an AppDriver started on a copied
 * data directory whose configuration setUp edits before the app starts. Each test signs in with
 * signIn, which also waits for the push channels, and then opens screens by clicking text or by
 * resolving an address on a background thread. It finds the shown fragment with find and polls
 * with AppDriver.waitFor until the asynchronous result appears. Several tests then check the test
 * server's stored data by posting a query to it. tearDown resets the profile singleton, because
 * the tests sign in as different users.
 */
package com.garnetec.core.mvna;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.actorviews.AppDiagnosticActorView;
import com.garnetec.core.mvna.actorviews.BottomNavigationActorView;
import com.garnetec.core.mvna.actorviews.FeedbackFormActorView;
import com.garnetec.core.mvna.actorviews.UserProfileActorView;
import com.garnetec.core.mvna.actorviews.UserProfileEditActorView;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.BottomNavigationActorObjects;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The signed-in user's screens from the start, signed in on the login page: a configuration copy
 * with a badge on the notifications entry of the "More" menu. Max (1001) has a profile in the
 * data, Zoe (1002) has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Created in setUp on the edited data copy; the tests read its activity and server.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // The configuration is edited inside the directory copyData returns, and the driver is
        // later started on that same directory.
        Path data = AppDriver.copyData();
        Path configuration = data.resolve("configuration.json");
        JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(configuration), StandardCharsets.UTF_8)).getAsJsonObject();
        // Visits the sections of the actor whose key is 13 and gives each menu item with actorId
        // 34 the notifications badge id. Items that already have a badgeId are overwritten by
        // addProperty.
        for (JsonElement actor : json.getAsJsonArray("actors")) {
            if (actor.getAsJsonObject().get("key").getAsInt() == 13) {
                for (JsonElement section : actor.getAsJsonObject().getAsJsonObject("params").getAsJsonArray("sections")) {
                    for (JsonElement item : section.getAsJsonObject().getAsJsonArray("menuItems")) {
                        if (item.getAsJsonObject().get("actorId").getAsInt() == 34) {
                            item.getAsJsonObject().addProperty("badgeId", NotificationsManager.BADGE_ID);
                        }
                    }
                }
            }
        }
        // The file is written back before the driver is created, so the app starts on the edited
        // configuration.
        Files.write(configuration, json.toString().getBytes(StandardCharsets.UTF_8));
        driver = new AppDriver(data.toFile());
        // Only starts the app; each test signs in by itself.
        driver.start(null);
    }

    @After
    public void tearDown() {
        // The app's singletons outlive a test: the next one signs in as another user.
        UserProfileManager.getInstance().clearCurrentUserProfile();
        // The current profile is cleared before the singleton is destroyed, so the next test's
        // user does not inherit this one.
        UserProfileManager.destroy();
        driver.stop();
    }

    @Test
    public void profileWithLanguagePushChannelsDiagnosticsAndLogout() throws Exception {
        signIn(AppDriver.MAX);
        AppDriver.clickText("Profile");
        // The fragment exists before its content is shown, so the wait also requires the profile
        // layout to be visible.
        AppDriver.waitFor(() -> find(UserProfileActorView.class) != null
                && find(UserProfileActorView.class).getView().findViewById(R.id.relative_user_profile_layout).getVisibility() == View.VISIBLE);
        UserProfileActorView profile = find(UserProfileActorView.class);
        assertEquals("Max Novak", text(profile, R.id.text_title_user_profile));
        assertEquals("Garnetec, Trainee and mentor", text(profile, R.id.text_subtitle_user_profile));

        // Channels the server lets the user switch; a switch goes to the server.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.relative_user_profile_quizzes_container).getVisibility());
        // Max's likes channel starts switched on in this data.
        Switch likes = profile.getView().findViewById(R.id.switch_like_user_profile);
        assertTrue(likes.isChecked());
        likes.performClick();
        AppDriver.waitFor(() -> !PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.likes));
        // The service is reloaded and the check is repeated, so the test passes only if the
        // switched-off state holds after that reload, not just in the local flag.
        PushChannelsManager.getInstance().updateService();
        assertFalse(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.likes));

        // Language: picked, confirmed.
        ((Spinner) profile.getView().findViewById(R.id.spinner_user_profile_lang)).setSelection(1);
        // Choosing a language does not apply it; dialogView returns null until the confirmation
        // dialog is showing.
        AppDriver.waitFor(() -> dialogView(R.id.relative_user_profile_change_language_dialog_positive_button) != null);
        dialogView(R.id.relative_user_profile_change_language_dialog_positive_button).performClick();
        // In this data, spinner position 1 is German, so the selected language becomes "de".
        AppDriver.waitFor(() -> "de".equals(AppConfigurationManager.getInstance().getSelectedLanguage()));

        // Five quick taps on the photo open the diagnostics.
        View photo = profile.getView().findViewById(R.id.image_user_profile_icon);
        // The five clicks run back to back on the test thread, so they count as quick taps.
        for (int i = 0; i < 5; i++) {
            photo.performClick();
        }
        AppDriver.waitFor(() -> find(AppDiagnosticActorView.class) != null);

        // Log out after the confirmation: the login page comes back, with no error, and signs in again.
        String session = AuthenticationManager.getInstance().getSessionId();
        profile.getView().findViewById(R.id.button_user_logout).performClick();
        AppDriver.waitFor(() -> dialogView(R.id.relative_user_profile_logout_dialog_positive_button) != null);
        dialogView(R.id.relative_user_profile_logout_dialog_positive_button).performClick();
        AppDriver.waitFor(() -> driver.loginPage() != null);
        assertFalse(AuthenticationManager.getInstance().userAuthenticated());
        List<View> windows = AppDriver.windows();
        // The last window in AppDriver.windows is the top one. It must be the login dialog's own
        // window, so no other dialog is open above it.
        assertEquals(driver.loginPage().getDialog().getWindow().getDecorView(), windows.get(windows.size() - 1));
        signIn(AppDriver.MAX);
        // Signing in again must issue a different session id, and the user must not be anonymous.
        assertFalse(session.equals(AuthenticationManager.getInstance().getSessionId()));
        assertFalse(AuthenticationManager.getInstance().isAnonymousUser());
    }

    @Test
    public void newProfileIsEditedWithRequiredNamesAndPhoto() throws Exception {
        signIn("zoe:garnet-zoe");
        // Zoe has no profile yet, so opening the profile actor shows the edit form, which has six
        // inputs.
        open("actor:14");
        // No profile yet: the edit form opens to create one.
        AppDriver.waitFor(() -> find(UserProfileEditActorView.class) != null && editInputs().size() == 6);
        UserProfileEditActorView edit = find(UserProfileEditActorView.class);
        List<EditText> inputs = editInputs();
        inputs.get(0).setText("Young");
        inputs.get(4).setText("+49 30 5550");
        inputs.get(5).setText("zoe@example.com");
        // Field 1 is left empty, so the save is refused: the field shows an error and the form
        // stays added.
        save(edit);
        assertNotNull(inputs.get(1).getError());
        assertTrue(edit.isAdded());

        inputs.get(1).setText("Zoe");
        // The photo tap starts a picker activity for a result; pickPhoto answers it.
        edit.getView().findViewById(R.id.image_user_profile_edit_photo).performClick();
        pickPhoto();
        // The test waits for the decoded bitmap, so the next save includes the photo.
        AppDriver.waitFor(() -> edit.getNavigationActor().getSavingUserIconBitmap() != null);
        save(edit);
        // A save that succeeds removes the edit form, which leaves the profile screen in front.
        AppDriver.waitFor(() -> !edit.isAdded());

        UserProfileActorView profile = find(UserProfileActorView.class);
        // The title combines field 1 and field 0, giving "Zoe Young".
        AppDriver.waitFor(() -> "Zoe Young".equals(text(profile, R.id.text_title_user_profile)));
        List<String> fields = new ArrayList<>();
        ViewGroup fieldsLayout = profile.getView().findViewById(R.id.linear_user_profile_fields);
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            fields.add(((TextView) fieldsLayout.getChildAt(i).findViewById(R.id.text_user_profile_field_value)).getText().toString());
        }
        assertTrue(fields.contains("zoe@example.com"));
        // Exactly two field rows are shown, and one of them holds the email.
        assertEquals(2, fields.size());
        assertNotNull(UserProfileManager.getInstance().getCurrentUserProfile(true).getPhotoFileId());
    }

    @Test
    public void phoneEditedBeforeARefusedSaveIsSentByTheNextSave() throws Exception {
        signIn(AppDriver.MAX);
        AppDriver.clickText("Profile");
        // The edit item appears in the toolbar only once the profile screen has built its menu.
        AppDriver.waitFor(() -> RunningApp.shownToolbar().getMenu().findItem(R.id.menu_user_profile_edit) != null);
        RunningApp.shownToolbar().getMenu().performIdentifierAction(R.id.menu_user_profile_edit, 0);
        AppDriver.waitFor(() -> find(UserProfileEditActorView.class) != null && editInputs().size() == 6);
        UserProfileEditActorView edit = find(UserProfileEditActorView.class);
        List<EditText> inputs = editInputs();
        inputs.get(4).setText("+49 30 5551");
        // Clearing the required field 1 makes the first save fail after the phone was already
        // changed.
        inputs.get(1).setText("");
        save(edit);
        assertNotNull(inputs.get(1).getError());

        inputs.get(1).setText("Max");
        save(edit);
        AppDriver.waitFor(() -> !edit.isAdded());
        String stored = NotificationsTest.JsonPost.post(driver.server.getBaseUrl() + "collections/userProfiles/query", "{\"where\":{\"userId\":1001}}");
        // The stored phone keeps only the digits: "+49 30 5551" becomes "49305551". That proves
        // the second save sent the edit made before the refused one.
        assertEquals(new JsonPrimitive("49305551"), new JsonParser().parse(stored).getAsJsonArray().get(0).getAsJsonObject().get("phoneNumber"));
    }

    @Test
    public void feedbackFormIsPrefilledRefusesEmptyRequiredFieldAndSends() throws Exception {
        signIn(AppDriver.MAX);
        // The form parameters are JSON, URL-encoded into the address; message and email are
        // required and the contact fields are editable.
        open("actor:FeedbackFormActor?params=" + Uri.encode("{\"schemaId\":\"feedback\",\"title\":\"Feedback\","
                + "\"formMessage\":\"Tell us\",\"requiredFields\":[\"message\",\"email\"],\"isContactsEditable\":true}"));
        // The form is prefilled from Max's profile; the wait lasts until the first input holds
        // "Max".
        AppDriver.waitFor(() -> find(FeedbackFormActorView.class) != null && feedbackInputs().size() == 5
                && "Max".equals(feedbackInputs().get(0).getText().toString()));
        List<EditText> inputs = feedbackInputs();
        assertEquals("Novak", inputs.get(1).getText().toString());
        FeedbackFormActorView form = find(FeedbackFormActorView.class);
        View send = form.getView().findViewById(R.id.button_feedback_form_send);
        inputs.get(4).setText("The canteen is great");
        // The email (input 2) is still empty, so sending is refused with an error on it.
        send.performClick();
        assertNotNull(inputs.get(2).getError());

        inputs.get(2).setText("max@example.com");
        send.performClick();
        // A send that succeeds clears the message input, which is the signal that the feedback was
        // stored.
        AppDriver.waitFor(() -> inputs.get(4).getText().length() == 0);
        String stored = NotificationsTest.JsonPost.post(driver.server.getBaseUrl() + "collections/feedback/query", "{}");
        JsonObject feedback = new JsonParser().parse(stored).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("The canteen is great", feedback.get("message").getAsString());
        assertEquals("max@example.com", feedback.get("email").getAsString());
        // The stored feedback carries the signed-in user's id.
        assertEquals(AuthenticationManager.getInstance().getUserId().intValue(), feedback.get("userId").getAsInt());
    }

    @Test
    public void tabBadgeOfTheMenuFollowsTheServerCount() throws Exception {
        signIn(AppDriver.MAX);
        AppDriver.waitFor(() -> find(BottomNavigationActorView.class) != null);
        BottomNavigationActor bottom = find(BottomNavigationActorView.class).getNavigationActor();
        String moreBadge = null;
        // The tab whose actorId is 13 holds the "More" menu; its badge id must exist, because
        // setUp put a badge on one of its items.
        for (BottomNavigationActorObjects.TabInfoTuple tab : bottom.getChildTabActors()) {
            if (tab.getActorId() == 13) {
                moreBadge = tab.getBadgeId();
            }
        }
        assertNotNull(moreBadge);
        // -1 means no count has arrived yet.
        AtomicInteger shown = new AtomicInteger(-1);
        bottom.addBadgeListener(moreBadge, (badgeId, count) -> shown.set(count));
        // A count that came before the listener is the tab's count now.
        shown.compareAndSet(-1, BadgesManager.getInstance().getBadgeValue(moreBadge));
        // Seven unread notifications on the server.
        AppDriver.waitFor(() -> shown.get() == 7);
        // The tab count of 7 equals the notifications badge, so the tab shows the count of the
        // badged item.
        assertEquals(7, BadgesManager.getInstance().getBadgeValue(NotificationsManager.BADGE_ID));
        // Marking notifications as read with this timestamp runs in the background and leaves four
        // unread, so the tab listener's count falls to 4.
        ThreadExecutorManager.getInstance().submitBackgroundThread(
                () -> NotificationsManager.getInstance().markNotificationsAsRead("2024-05-03T09:00:00.000Z"));
        AppDriver.waitFor(() -> shown.get() == 4);
    }

    // region helpers

    /**
     * Signs in on the login page, then waits until the user's push channels have come.
     */
    private void signIn(String login) {
        // After the sign-in, the wait lasts until the server has said that the likes channel can
        // be switched. The profile test needs that switch.
        driver.awaitRoot(login);
        AppDriver.waitFor(() -> PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.likes));
    }

    private static void open(String url) {
        // The address is resolved on a background thread and nothing is returned, so callers wait
        // for the resulting view with find.
        ThreadExecutorManager.getInstance().submitBackgroundThread(() -> UrlResolver.openUrl(url));
    }

    private static String text(Fragment view, int id) {
        return ((TextView) view.getView().findViewById(id)).getText().toString();
    }

    private static View dialogView(int id) {
        // Only the most recent dialog is checked, and only while it is showing; otherwise the
        // result is null, which the waits above poll for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    private static void save(UserProfileEditActorView edit) {
        android.support.v7.widget.Toolbar toolbar = edit.getView().findViewById(R.id.include_internal_toolbar);
        // Saving goes through the form's own toolbar menu item, as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
    }

    private List<EditText> editInputs() {
        return inputs(find(UserProfileEditActorView.class), R.id.linear_user_profile_edit_fields);
    }

    private List<EditText> feedbackInputs() {
        return inputs(find(FeedbackFormActorView.class), R.id.linear_feedback_form_fields);
    }

    /**
     * Each child row of the layout is expected to hold one EditText with the shared value id; the
     * list follows row order, so index 0 is the first row.
     */
    private static List<EditText> inputs(Fragment view, int layoutId) {
        List<EditText> inputs = new ArrayList<>();
        ViewGroup layout = view.getView().findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            inputs.add(layout.getChildAt(i).findViewById(R.id.edit_user_profile_edit_field_value));
        }
        return inputs;
    }

    /**
     * The test waits for the picker request, builds a 40×30 PNG, serves it from a content URI
     * through the shadow ContentResolver, and answers the request with RESULT_OK and that URI.
     */
    private void pickPhoto() {
        ShadowActivity activity = Shadows.shadowOf(driver.activity);
        AppDriver.waitFor(() -> activity.peekNextStartedActivityForResult() != null);
        Intent picker = activity.getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://photos/me");
        Shadows.shadowOf(driver.activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * Fragments without a view are dropped, so only created, not destroyed, fragments count. The
     * last one collected is returned, or null when none is found, which the waits rely on.
     */
    private <T extends Fragment> T find(Class<T> type) {
        List<T> found = new ArrayList<>();
        AppDriver.collect(driver.activity.getSupportFragmentManager(), type, found);
        found.removeIf(fragment -> fragment.getView() == null);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
    // endregion
}
