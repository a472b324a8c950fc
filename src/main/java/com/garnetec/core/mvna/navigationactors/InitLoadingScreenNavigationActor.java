/*
 * Runs the app's start on the thread that calls onNavigatedTo, blocking on latches, a semaphore
 * and a queue while the back end and the view answer. The configuration is downloaded first if
 * none is stored, a language is chosen, possibly through the view's picker, and the configuration
 * is then updated again in that language. The welcome tour is prepared and signalled to the view,
 * and the thread waits for the view to release it before signing in or restarting the managers of
 * a kept session. Progress is published through completeStep and propertyChangedClosure; a failure
 * the start cannot pass shows an error whose button runs finishAppClosure.
 */
package com.garnetec.core.mvna.navigationactors;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.UpdateResultListener;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.badges.ShortcutBadgerManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The first screen: picks the language, updates the server configuration, shows the welcome tour,
 * signs in through AuthenticationManager, starts the managers and then asks the host to show the
 * configured root actor. The steps run on the background thread of onNavigatedTo and wait for
 * the view through the closures it sets.
 */
public class InitLoadingScreenNavigationActor extends BaseNavigationActor {
    private static final String TAG = InitLoadingScreenNavigationActor.class.getSimpleName();
    private static final String WELCOME_TOUR_SERVICE = "welcomeTour";
    /**
     * Preference flag stored once the tour has been passed, so prepareWelcomeTour finds no slides
     * on later starts.
     */
    private static final String WELCOME_TOUR_SHOWN_KEY = "WelcomeTourShown";

    /**
     * getStepsCount is the number of values, 2, so after the language step the view can show 1 of
     * 2, and 2 of 2 after the update.
     */
    public enum Steps {
        SET_LANGUAGE(1), UPDATE_CONFIGURATION(2);

        private final int stepNum;

        Steps(int stepNum) {
            this.stepNum = stepNum;
        }

        public int getStepNum() {
            return stepNum;
        }
    }

    /**
     * One welcome-tour page, from the "slides" of the welcomeTour service: {"portrait","landscape"}.
     */
    public static class WelcomeTourSlide {
        private final String portraitImageUri;
        private final String landscapeImageUri;

        public WelcomeTourSlide(@Nullable String portraitImageUri, @Nullable String landscapeImageUri) {
            this.portraitImageUri = portraitImageUri;
            // A slide without a landscape image reuses the portrait one; both may be null.
            this.landscapeImageUri = landscapeImageUri != null ? landscapeImageUri : portraitImageUri;
        }

        public String getPortraitImageUri() {
            return portraitImageUri;
        }

        public String getLandscapeImageUri() {
            return landscapeImageUri;
        }
    }

    /**
     * 0 until the first step ends; volatile because it is written on the start thread and may be
     * read through getCompleteStep from another thread.
     */
    private volatile int completeStep = 0;
    /**
     * Replaced in selectLanguage with the offered list, or an empty one.
     */
    private List<Language> availableLanguages = new LinkedList<>();
    private List<WelcomeTourSlide> welcomeTourSlides = new LinkedList<>();
    /**
     * Set by prepareWelcomeTour, true only when slides were found; it decides whether the shown
     * flag is stored after the start is released.
     */
    private volatile boolean welcomeTourMode;
    /**
     * No permit until the tour is prepared; the view takes it before it shows the start button.
     */
    private final Semaphore prepareWelcomeTourSemaphore = new Semaphore(0);
    /**
     * Count of one: the first setAwaitStartAuthStep(false) releases the start, and later calls
     * change nothing.
     */
    private final CountDownLatch startAuthStepLatch = new CountDownLatch(1);
    /**
     * Created afresh before each picker prompt; while it is null, setUserSelectedLanguage only
     * stores the code.
     */
    private volatile CountDownLatch languageLatch;
    private volatile String userSelectedLanguage;

    private ExecuteOnViewClosure languagePickerClosure;
    private ExecuteWithParamOnViewClosure<String> showErrorClosure;
    private ExecuteOnViewClosure propertyChangedClosure;
    private ExecuteOnViewClosure changeStatusBarColorClosure;
    private ExecuteOnViewClosure finishAppClosure;

    @Override
    public void onNavigatedTo() {
        // Any exception, interruption included, ends the start with the fatal error dialog.
        try {
            runStartSequence();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            showFatalError(e.getLocalizedMessage());
        }
    }

    private void runStartSequence() throws InterruptedException {
        AppConfigurationManager manager = AppConfigurationManager.getInstance();
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        // SET_LANGUAGE: the offered languages come with the configuration, so a first start
        // downloads it once in the device language.
        String updateError = null;
        // Only a first start, with no stored configuration, downloads it before the language is
        // known.
        if (manager.getCurrentConfiguration() == null) {
            updateError = updateConfiguration();
        }
        AppConfiguration configuration = manager.getCurrentConfiguration();
        if (configuration == null) {
            showFatalError(updateError);
            return;
        }
        String previousLanguage = manager.getSelectedLanguage();
        String language = selectLanguage(configuration.getAvailableLanguages(), previousLanguage);
        // A null result, with no languages offered and no earlier choice, leaves the language as
        // it is.
        if (language != null && !language.equals(previousLanguage)) {
            manager.changeLanguage(language);
        }
        setCompleteStep(Steps.SET_LANGUAGE);

        // UPDATE_CONFIGURATION: a failed update keeps the stored configuration and says so.
        updateError = updateConfiguration();
        // The second update runs in the chosen language; its failure is fatal only if no
        // configuration is stored, otherwise the view is told and the start goes on.
        if (updateError != null) {
            if (manager.getCurrentConfiguration() == null) {
                showFatalError(updateError);
                return;
            }
            if (showErrorClosure != null) {
                showErrorClosure.execute(updateError);
            }
        }
        if (changeStatusBarColorClosure != null) {
            changeStatusBarColorClosure.execute();
        }
        prepareWelcomeTour(manager.getCurrentConfiguration());
        // One permit, released only after the slides and welcomeTourMode are set, so a view that
        // takes it sees the prepared tour.
        prepareWelcomeTourSemaphore.release();
        // Step 2 is reported only after the tour permit is released.
        setCompleteStep(Steps.UPDATE_CONFIGURATION);

        // The view lets the start go on at once, or after the tap on "start" in the tour.
        startAuthStepLatch.await();
        // The flag is stored only after the view releases the start, so a start stopped before
        // then shows the tour again.
        if (welcomeTourMode) {
            getPreferences().edit().putBoolean(WELCOME_TOUR_SHOWN_KEY, true).apply();
        }

        // A sign-in after the configuration is stored starts the managers itself; a session kept
        // from an earlier run has them started here.
        if (AuthenticationManager.getInstance().userAuthenticated()) {
            AuthenticationManager.getInstance().updateManagers();
            ShortcutBadgerManager.getInstance().updateFromApi();
            NotificationsManager.getInstance().updateUnreadNotificationsCount();
            EventMembershipsManager.getInstance().init();
            CollectionManager.preloadCollections();
        } else {
            // A queue, because the login callback can report each try made on the login page, not
            // only the first.
            final LinkedBlockingQueue<AuthenticationResultClosure.AuthenticationResult> loginResults = new LinkedBlockingQueue<>();
            AuthenticationManager.getInstance().login(new AuthenticationResultClosure() {
                @Override
                public void authenticationResult(@Nonnull AuthenticationResult result) {
                    loginResults.add(result);
                }
            });
            AuthenticationResultClosure.AuthenticationResult loginResult = loginResults.take();
            // The login page stays up after a refused sign-in, shows its error and reports the
            // user's next try.
            String authForm = manager.getCurrentConfiguration().getAuthForm();
            // With a login form configured, refusals are skipped until a success; without one, the
            // first refusal is fatal.
            while (!loginResult.isAuthenticationSuccess() && authForm != null && !authForm.isEmpty()) {
                loginResult = loginResults.take();
            }
            if (!loginResult.isAuthenticationSuccess()) {
                showFatalError(loginResult.getError());
                return;
            }
        }

        // Called only after sign-in succeeded or a kept session restarted the managers.
        lifecycleManager.showConfigurationRootActor(null);
    }

    /**
     * The stored choice while it is still offered, else the device language if offered, else the
     * only language, else the user's pick.
     */
    @Nullable
    private String selectLanguage(@Nullable List<Language> languages, @Nullable String selected) throws InterruptedException {
        // A null list becomes empty, so the loop and getAvailableLanguages never see null.
        availableLanguages = languages != null ? languages : new LinkedList<Language>();
        String systemLanguage = Locale.getDefault().getLanguage();
        String deviceMatch = null;
        // The stored choice wins wherever it stands: with [en, de] offered, stored de and device
        // en, the loop records en and then returns de.
        for (Language language : availableLanguages) {
            if (language.getCode().equals(selected)) {
                return selected;
            }
            if (language.getCode().equals(systemLanguage)) {
                deviceMatch = systemLanguage;
            }
        }
        if (deviceMatch != null) {
            return deviceMatch;
        }
        if (availableLanguages.size() == 1) {
            return availableLanguages.get(0).getCode();
        }
        // With no languages or no picker, the earlier choice is kept, which may be null.
        if (availableLanguages.isEmpty() || languagePickerClosure == null) {
            return selected;
        }
        // The latch exists before the picker runs, so an answer from setUserSelectedLanguage
        // always finds it.
        languageLatch = new CountDownLatch(1);
        languagePickerClosure.execute();
        languageLatch.await();
        // The user's pick may be null, and then runStartSequence keeps the language unchanged.
        return userSelectedLanguage;
    }

    /**
     * Runs the configuration update and waits for its result; returns the error text, or null
     * on success.
     */
    @Nullable
    private String updateConfiguration() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] error = new String[1];
        UpdateResultListener listener = new UpdateResultListener() {
            @Override
            public void requestResult(@Nonnull boolean result, @Nullable String message) {
                // A failure without a message becomes an empty string, so the result is still
                // non-null; showFatalError replaces an empty text with the generic message.
                error[0] = result ? null : (message != null ? message : "");
                latch.countDown();
            }
        };
        AppConfigurationManager.getInstance().updateConfiguration(listener);
        latch.await();
        return error[0];
    }

    /**
     * The tour is shown once, when the configuration has a welcomeTour service with slides.
     */
    private void prepareWelcomeTour(@Nullable AppConfiguration configuration) {
        // Reset on each call, so slides from an earlier run are dropped.
        welcomeTourSlides = new LinkedList<>();
        if (configuration == null || configuration.getServicesParams() == null
                || getPreferences().getBoolean(WELCOME_TOUR_SHOWN_KEY, false)) {
            return;
        }
        for (ServiceParams service : configuration.getServicesParams()) {
            // Every service named welcomeTour adds its slides, in order, to the same list.
            if (WELCOME_TOUR_SERVICE.equals(service.getName()) && service.getParamsString() != null) {
                JsonObject params = new JsonParser().parse(service.getParamsString()).getAsJsonObject();
                JsonArray slides = params.has("slides") ? params.getAsJsonArray("slides") : new JsonArray();
                for (JsonElement slide : slides) {
                    JsonObject slideObject = slide.getAsJsonObject();
                    welcomeTourSlides.add(new WelcomeTourSlide(
                            slideObject.has("portrait") ? slideObject.get("portrait").getAsString() : null,
                            slideObject.has("landscape") ? slideObject.get("landscape").getAsString() : null));
                }
            }
        }
        welcomeTourMode = !welcomeTourSlides.isEmpty();
    }

    /**
     * An error the start cannot go past: its only button closes the app.
     */
    private void showFatalError(@Nullable String message) {
        ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        lifecycleManager.showError(getCoreLocalizedString("MiscError", "Title"),
                message != null && !message.isEmpty() ? message : getCoreLocalizedString("MiscError", "Message"),
                getCoreLocalizedString("Alert", "CloseButton"), null, true, true, new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        if (finishAppClosure != null) {
                            finishAppClosure.execute();
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    private void setCompleteStep(@Nonnull Steps step) {
        // The value is stored before the view is told, so the closure reads the new step.
        completeStep = step.getStepNum();
        if (propertyChangedClosure != null) {
            propertyChangedClosure.execute();
        }
    }

    private SharedPreferences getPreferences() {
        // A private preferences file named after TAG holds the tour flag.
        return GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity()
                .getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public int getStepsCount() {
        return Steps.values().length;
    }

    public int getCompleteStep() {
        return completeStep;
    }

    @Nonnull
    public List<Language> getAvailableLanguages() {
        return availableLanguages;
    }

    public void setUserSelectedLanguage(@Nullable String code) {
        userSelectedLanguage = code;
        // Releases a waiting picker prompt; with none pending, the code is only stored.
        if (languageLatch != null) {
            languageLatch.countDown();
        }
    }

    @Nonnull
    public String getLocalisedLoadingString() {
        return getActorLocalizedString("Loading");
    }

    @Nonnull
    public String getLocalisedStartString() {
        return getActorLocalizedString("Start");
    }

    public boolean isWelcomeTourMode() {
        return welcomeTourMode;
    }

    @Nonnull
    public List<WelcomeTourSlide> getWelcomeTourSlides() {
        return welcomeTourSlides;
    }

    @Nonnull
    public Semaphore getPrepareWelcomeTourSemaphore() {
        return prepareWelcomeTourSemaphore;
    }

    /**
     * False lets the start go on to the sign-in.
     */
    public void setAwaitStartAuthStep(boolean awaitStartAuthStep) {
        // True does nothing; only false releases the start.
        if (!awaitStartAuthStep) {
            startAuthStepLatch.countDown();
        }
    }

    public void setLanguagePickerClosure(@Nullable ExecuteOnViewClosure languagePickerClosure) {
        this.languagePickerClosure = languagePickerClosure;
    }

    public void setShowErrorClosure(@Nullable ExecuteWithParamOnViewClosure<String> showErrorClosure) {
        this.showErrorClosure = showErrorClosure;
    }

    public void setPropertyChangedClosure(@Nullable ExecuteOnViewClosure propertyChangedClosure) {
        this.propertyChangedClosure = propertyChangedClosure;
    }

    public void setChangeStatusBarColorClosure(@Nullable ExecuteOnViewClosure changeStatusBarColorClosure) {
        this.changeStatusBarColorClosure = changeStatusBarColorClosure;
    }

    public void setFinishAppClosure(@Nullable ExecuteOnViewClosure finishAppClosure) {
        this.finishAppClosure = finishAppClosure;
    }
}
