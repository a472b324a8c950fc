/*
 * Exercises the onboarding plan screens as a signed-in trainee who is also a mentor, against one
 * back end that serves the whole class. setUp clears the task list cache, stored profiles and the
 * current profile, so the screens load from this test's back end. tearDown sends requests that
 * undo what the tests change before it stops the app. Helpers open the plan or a task page by deep
 * link and wait for their data, read rows and dialog views, and fire a binding's click callback.
 * Tests then assert on views, actor state and records stored through DataBaseManager.
 */
package com.garnetec.core.mvna;

import android.app.Dialog;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.ContactsPageActorView;
import com.garnetec.core.mvna.actorviews.OnboardingApprenticeSelectActorView;
import com.garnetec.core.mvna.actorviews.OnboardingApprenticesListActorView;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.OnboardingTaskPageActorView;
import com.garnetec.core.mvna.actorviews.WebBrowserActorView;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseOnboardingTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RestServiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The onboarding jobs from the program's start against the stand-in back end, whose
 * data/onboarding.json makes the signed-in user (1001, Max) a trainee of plan p1 (a deleted block b0 first;
 * b1 "First day": t1 byPerformer, t2 byForm optional; b2 "First week": t3 byMentor, t4 byAdministrator), with
 * Clara (u3) as mentor, and a mentor of David (u4, same plan); Ben (u2) is an onboarding user
 * without a mentor.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Id of the signed-in user. It is passed as userId in task requests and deep links, and it
     * appears in stored compound keys such as "t1@1001@b1".
     */
    private static final int ME = 1001;
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        OnboardingTaskListActor.clearCacheOnCreate();
        // Profiles stored by an earlier test are deleted before the app starts, so names and roles
        // are fetched again.
        DataBaseManager.getInstance().deleteAll(UserProfileItem.class);
        // Max signs in on the login page: a guest has no profile and no plan.
        app = new RunningApp(AppDriver.MAX);
        // The cached profile outlives a test (singleton): read it again from this test's back end.
        UserProfileManager.getInstance().clearCurrentUserProfile();
    }

    @After
    public void tearDown() throws Exception {
        // One back end serves the whole class: hand the next test the mentorships and plan of the data file.
        for (RestServiceRequest request : Arrays.asList(GarnetecServiceClient.getOnboardingRemoveTraineeRequest(2),
                GarnetecServiceClient.getOnboardingAddTraineeRequest(4),
                GarnetecServiceClient.getOnboardingCompleteTaskRequest("t1", "b1", ME, false),
                GarnetecServiceClient.getOnboardingCompleteTaskRequest("t1", "b1", 4, false))) {
            // Each request gets its own flag. The send is issued inside waitUntil, whose lambda
            // returns true at once, so it runs a single time through the helper. The second wait
            // then blocks until the callback fires. This way the four requests run one after
            // another and all are answered before stop.
            AtomicBoolean answered = new AtomicBoolean();
            app.waitUntil(() -> {
                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, (name, result) -> answered.set(true));
                return true;
            });
            // The callback sets the flag whatever the result, so a request that fails still lets
            // the next one go.
            app.waitUntil(answered::get);
        }
        app.stop();
    }

    /**
     * Opens the plan and waits for two rows: the two live blocks, collapsed, while the deleted
     * block gets no row.
     */
    private OnboardingTaskListActorView openPlan() throws Exception {
        app.open("actor:OnboardingTaskListActor?params=" + Uri.encode("{\"title\":\"Plan\"}"));
        OnboardingTaskListActorView view = app.view(OnboardingTaskListActorView.class);
        app.waitUntil(() -> adapter(view).getItemCount() == 2);
        return view;
    }

    /**
     * The task list recycler's adapter, read fresh from the view each time because polling lambdas
     * call this repeatedly.
     */
    private static BaseOnboardingTaskListAdapter adapter(OnboardingTaskListActorView view) {
        return (BaseOnboardingTaskListAdapter) ((RecyclerView) view.getView().findViewById(R.id.recycler_task_view)).getAdapter();
    }

    /**
     * A view holder exists only once the row is laid out, so the helper polls for it before
     * returning its view.
     */
    private View row(RecyclerView list, int position) throws Exception {
        app.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of a child TextView; the cast fails if the id belongs to another kind of
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The userId is put in quotes, so the page gets it as a JSON string rather than a number.
     */
    private OnboardingTaskPageActorView openTask(String taskId, String blockId, int userId) throws Exception {
        app.open("actor:OnboardingTaskPageActor?params=" + Uri.encode(
                "{\"taskId\":\"" + taskId + "\",\"blockId\":\"" + blockId + "\",\"userId\":\"" + userId + "\"}"));
        // The newest task page is the last one; an earlier page may still be in the stack.
        OnboardingTaskPageActorView[] page = new OnboardingTaskPageActorView[1];
        // A one-element array lets the lambda hand back the page it found. Each poll reads the
        // latest page view again, until it is the page for the requested task and its item has
        // loaded.
        app.waitOnMain(() -> {
            page[0] = app.view(OnboardingTaskPageActorView.class);
            return page[0].getNavigationActor().getTaskItem() != null
                    && page[0].getNavigationActor().getTaskItem().getOnboardingTaskItem().getId().equals(taskId);
        });
        return page[0];
    }

    /**
     * Dialogs open after asynchronous updates, so this waits until the newest dialog is showing
     * and holds the button before clicking it.
     */
    private void clickInDialog(int id) throws Exception {
        app.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void traineeExpandsBlocksOpensAndCompletesTaskAndSeesBlockCompleted() throws Exception {
        OnboardingTaskListActorView view = openPlan();
        View root = view.getView();
        // The title together with 0% shows that the plan has loaded and no task is completed yet.
        app.waitUntil(() -> text(root, R.id.text_view_title).equals("Welcome plan")
                && text(root, R.id.text_progress_total).equals("0%"));
        RecyclerView tasks = root.findViewById(R.id.recycler_task_view);

        // Tapping block row 0 expands it: four rows means two blocks plus b1's two tasks, with
        // t1's title in row 1. A second tap collapses it back to two rows.
        row(tasks, 0).performClick();
        app.waitUntil(() -> adapter(view).getItemCount() == 4);
        assertEquals("Meet the team", ((OnboardingTaskListItem) adapter(view).getItems().get(1)).getTaskTitle());
        row(tasks, 0).performClick();
        app.waitUntil(() -> adapter(view).getItemCount() == 2);

        // Expanded again, so row 1 is the first task, whose tap opens its task page.
        row(tasks, 0).performClick();
        row(tasks, 1).performClick();
        OnboardingTaskPageActorView page = app.view(OnboardingTaskPageActorView.class);
        app.waitUntil(() -> page.getView().findViewById(R.id.relative_task_button).getVisibility() == View.VISIBLE);
        TextView complete = page.getView().findViewById(R.id.text_task_complete_button);
        complete.performClick();
        // The completed label comes from the actor's localized strings, so the comparison does not
        // depend on the device language.
        String completed = page.getNavigationActor().getActorLocalizedString("CompletedTitle");
        // Leave once the page shows the completed task and the points that the back end granted.
        app.waitOnMain(() -> complete.getText().toString().equals(completed) && !page.getNavigationActor().isTaskStateUpdating()
                && Integer.valueOf(10).equals(page.getNavigationActor().getTaskItem().getOnboardingTaskItem().getEarnedRatingPointsCount()));

        // Navigating back inside waitUntil with a lambda that returns true runs it once through
        // the helper.
        app.waitUntil(() -> { page.getNavigationActor().getNavigationController().navigateBack(); return true; });
        // Back on the list, the update completes block 1: its dialog shows and the progress moves.
        clickInDialog(R.id.text_block_completed_stage_button);
        // 25% matches one of the plan's four tasks done. The block counts as completed although t2
        // is still open, as t2 is optional.
        app.waitUntil(() -> text(root, R.id.text_progress_total).equals("25%"));
        assertTrue(((OnboardingBlockListItem) adapter(view).getItems().get(0)).getOnboardingBlockItem().isCompleted());
    }

    @Test
    public void traineeSeesBlocksAfterDeletedBlock() throws Exception {
        app.open("actor:OnboardingTaskListActor?params=" + Uri.encode("{\"title\":\"Plan\"}"));
        View root = app.view(OnboardingTaskListActorView.class).getView();
        RecyclerView tasks = root.findViewById(R.id.recycler_task_view);
        // The list shows once the plan's blocks are laid out.
        app.waitUntil(() -> text(root, R.id.text_view_title).equals("Welcome plan") && tasks.getAlpha() == 1f);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            headers.add(text(tasks.getChildAt(i), R.id.text_task_title));
        }
        // Only two headers show, so the deleted first block is skipped and the later blocks still
        // appear.
        assertEquals(Arrays.asList("First day", "First week"), headers);
    }

    @Test
    public void taskPageFollowsConfirmationType() throws Exception {
        openPlan();
        // t2 is confirmed by form, so its complete button opens the web browser on the form's URL
        // instead of completing the task.
        OnboardingTaskPageActorView form = openTask("t2", "b1", ME);
        app.waitUntil(() -> form.getView().findViewById(R.id.relative_task_button).getVisibility() == View.VISIBLE);
        form.getView().findViewById(R.id.text_task_complete_button).performClick();
        WebBrowserActorView browser = app.view(WebBrowserActorView.class);
        assertTrue(((WebBrowserActor) browser.getNavigationActor()).getUrl().endsWith("?formId=f1"));
        // The form shares the session; a third-party page that a link leads to does not get it.
        WebView web = browser.getView().findViewById(R.id.web_browser_view);
        app.waitUntil(() -> Shadows.shadowOf(web).getWebViewClient() != null);
        // The shadow's WebViewClient is called directly to report a finished load, first of a
        // foreign URL and then of the form's own URL, with no real loading.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "https://other.example/");
        assertNull(Shadows.shadowOf(web).getLastEvaluatedJavascript());
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, ((WebBrowserActor) browser.getNavigationActor()).getUrl());
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().startsWith("sessionFromNative("));

        // byMentor: no complete button; the mentor card (Clara) opens her profile.
        OnboardingTaskPageActorView mentor = openTask("t3", "b2", ME);
        // For a task confirmed by the mentor, the page shows the mentor card in place of the
        // complete button.
        View card = mentor.getView().findViewById(R.id.relative_mentor_info);
        app.waitUntil(() -> card.getVisibility() == View.VISIBLE);
        // The card shows the mentor's full name taken from her profile.
        assertEquals("Clara Diaz", text(card, R.id.user_profile_names));
        assertEquals(View.GONE, mentor.getView().findViewById(R.id.relative_task_button).getVisibility());
        card.performClick();
        app.view(ContactsPageActorView.class);
    }

    @Test
    public void mentorPicksTraineeAndChangesTaskState() throws Exception {
        OnboardingTaskListActorView view = openPlan();
        RecyclerView trainees = view.getView().findViewById(R.id.recycler_trainee_view);
        app.waitUntil(() -> ((OnboardingTraineeListAdapter) trainees.getAdapter()).getItemCount() == 2);
        // Row 1 of the trainee strip is user 4. The wait checks that the selection changed and
        // also that the blocks were reloaded for that user.
        row(trainees, 1).performClick();
        app.waitUntil(() -> view.getSelectedUserId() == 4 && adapter(view).getItemCount() == 2
                && ((OnboardingBlockListItem) adapter(view).getItems().get(0)).getOnboardingBlockItem().getUserId() == 4);

        // The mentor opens t1 of user 4 and sees state info rather than a complete button.
        // Choosing the complete state closes the selector and marks the task complete. tearDown
        // marks it incomplete again.
        OnboardingTaskPageActorView page = openTask("t1", "b1", 4);
        View root = page.getView();
        app.waitUntil(() -> root.findViewById(R.id.relative_task_state_info).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.text_task_select_state_button).performClick();
        root.findViewById(R.id.relative_state_selector_complete).performClick();
        app.waitUntil(() -> root.findViewById(R.id.frame_state_selector).getVisibility() == View.GONE
                && page.getNavigationActor().getTaskItem().isComplete());
    }

    @Test
    public void apprenticesListRemovesOpensAndAdds() throws Exception {
        OnboardingTaskListActorView plan = openPlan();
        // The row of apprentices shows before their profiles load: wait for the one trainee beside the mentor.
        RecyclerView trainees = plan.getView().findViewById(R.id.recycler_trainee_view);
        app.waitUntil(() -> plan.getView().findViewById(R.id.relative_apprentice_view).getVisibility() == View.VISIBLE
                && trainees.getAdapter().getItemCount() == 2);
        // The apprentices link opens their list, which holds one row for the single trainee.
        plan.getView().findViewById(R.id.text_all_apprentice).performClick();
        OnboardingApprenticesListActorView list = app.view(OnboardingApprenticesListActorView.class);
        RecyclerView rows = list.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> RunningApp.rows(rows).size() == 1);

        // Callback id 2 of the row opens the trainee's profile, and the test then returns to the
        // list.
        invokeClick(rows, 0, 2);
        app.view(ContactsPageActorView.class);
        app.waitUntil(() -> { list.getNavigationActor().getNavigationController().navigateBack(); return true; });

        // Callback id 3 removes the trainee after the confirmation dialog. Both the list rows and
        // the plan actor's trainee list must empty, and tearDown adds user 4 back.
        invokeClick(rows, 0, 3);
        clickInDialog(R.id.relative_user_profile_logout_dialog_positive_button);
        app.waitUntil(() -> RunningApp.rows(rows).isEmpty() && plan.getNavigationActor().getTraineeList().isEmpty());

        ((android.view.ViewGroup) list.getView().findViewById(R.id.frame_add_apprentice_button)).getChildAt(0).performClick();
        app.view(OnboardingApprenticeSelectActorView.class);
    }

    @Test
    public void pickedApprenticeIsAddedAfterConfirmation() throws Exception {
        OnboardingTaskListActorView plan = openPlan();
        // addApprentice is run on the UI thread via runOnUiThread, and the lambda returns true so
        // it is posted once.
        app.waitUntil(() -> { plan.getCurrentActivity().runOnUiThread(plan::addApprentice); return true; });
        OnboardingApprenticeSelectActorView select = app.view(OnboardingApprenticeSelectActorView.class);
        RecyclerView rows = select.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> RunningApp.rows(rows).size() == 1);
        // Only u2 is offered, the onboarding user who has no mentor yet.
        assertEquals("u2", ((UserProfileItem) RunningApp.rows(rows).get(0)).getId());

        invokeClick(rows, 0, 1);
        // After confirmation the trainee strip grows from two to three items, and tearDown removes
        // trainee 2 again.
        clickInDialog(R.id.text_positive_button);
        RecyclerView trainees = plan.getView().findViewById(R.id.recycler_trainee_view);
        app.waitUntil(() -> trainees.getAdapter().getItemCount() == 3 && plan.getNavigationActor().getTraineeProfilesIds().contains("u2"));
    }

    @Test
    public void updatesMergeIntoStoredPlan() throws Exception {
        // Completes t1 through a direct request instead of the page, then reloads the plan and
        // checks how the update merged into the stored records.
        OnboardingTaskListActorView view = openPlan();
        OnboardingTaskListActor actor = view.getNavigationActor();
        AtomicBoolean done = new AtomicBoolean();
        app.waitUntil(() -> {
            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(
                    GarnetecServiceClient.getOnboardingCompleteTaskRequest("t1", "b1", ME, true), (name, result) -> done.set(result.getSuccess()));
            return true;
        });
        app.waitUntil(done::get);
        List<OnboardingTaskItem> changed = new ArrayList<>();
        // The closure collects the tasks that the reload reports. The cast is unchecked because
        // the closure receives them untyped.
        actor.setOnDataLoadedClosure((tasks, blocks) -> changed.addAll((List<OnboardingTaskItem>) tasks));
        // loadData(true, ME) is started once inside waitUntil. The next wait ends only when
        // loading has stopped and changed tasks were reported.
        app.waitUntil(() -> { actor.loadData(true, ME); return true; });
        app.waitUntil(() -> !actor.isDataLoading() && !changed.isEmpty());

        // Stored task keys join task, user and block as "t1@1001@b1", and block keys join block
        // and user as "b2@1001".
        OnboardingTaskItem t1 = DataBaseManager.getInstance().getObject(OnboardingTaskItem.class, "compoundKey", "t1@1001@b1");
        assertTrue(t1.isCompleted());
        assertEquals(Integer.valueOf(10), t1.getEarnedRatingPointsCount());
        // The subtitle survives the update, so the update merges into the stored task rather than
        // replacing it.
        assertEquals("Meet the team", t1.getSubtitle());
        assertFalse(DataBaseManager.getInstance().getObject(OnboardingTaskItem.class, "compoundKey", "t3@1001@b2").isDeleted());
        OnboardingBlockItem b2 = DataBaseManager.getInstance().getObject(OnboardingBlockItem.class, "compoundKey", "b2@1001");
        assertTrue(b2.isActive());
        assertEquals("t1", changed.get(0).getId());
    }

    /**
     * A tap on the view of a row's binding that carries that callback id, as its listener makes it.
     */
    private void invokeClick(RecyclerView list, int position, int callbackId) throws Exception {
        // Waiting for the row first makes sure its view holder and binding exist before reflection
        // uses them.
        View view = row(list, position);
        ViewDataBinding binding = ((BindingHolder<?>) list.findViewHolderForAdapterPosition(position)).getBinding();
        // The binding's concrete class is not known here, so its generated
        // _internalCallbackOnClick is looked up by reflection and passed the row view.
        binding.getClass().getMethod("_internalCallbackOnClick", int.class, View.class).invoke(binding, callbackId, view);
    }
}
