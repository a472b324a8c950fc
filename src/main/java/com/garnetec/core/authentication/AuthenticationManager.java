/*
 * Keeps the signed-in user's session (session token, refresh token, user id and anonymous flag)
 * both in memory and in a private SharedPreferences file, and runs sign-in, sign-out and token
 * refresh for the app. Sign-in goes through a web form shown modally or through an anonymous
 * request keyed by the installation id. On success it stores the session and starts background
 * refreshes of other managers. Authenticated requests pass through sendRequestWithGarnetecSession,
 * which adds the session header and, on a 401, either retries with a newer session or joins a
 * single shared refresh. Sign-out runs on a background thread that blocks on a shared monitor
 * while the server logout, a language choice and the follow-up sign-in finish; init must be called
 * once before getInstance.
 */
package com.garnetec.core.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.BottomNavigationActorBadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.badges.ShortcutBadgerManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.exceptions.ManagerNotInitException;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Process-wide singleton: init creates the instance and onDestroy drops it, after which init may
 * be called again.
 */
public class AuthenticationManager {

    private final static String TAG = AuthenticationManager.class.getSimpleName();

    private static AuthenticationManager instance = null;

    /**
     * Static lock around the check-and-set of reloginRequested on the failed-refresh path, so
     * requests failing at the same time show the token error once.
     */
    private final static Object reloginRequestMonitor = new Object();

    /**
     * Keys for the four session values in the "authenticationManager" preferences file.
     */
    private final String AUTHENTICATION_SESSION_ID_KEY = "AuthenticationSessionId";
    private final String AUTHENTICATION_REFRESH_TOKEN_KEY = "AuthenticationRefreshToken";
    private final String AUTHENTICATION_USER_ID_KEY = "AuthenticationUserId";
    private final String AUTHENTICATION_IS_ANONYMOUS_KEY = "AuthenticationIsAnonymous";
    /**
     * Field names read from the JSON bodies of the anonymous-login and refresh responses.
     */
    private final static String JSON_PARAM_SESSION_ID = "sessionId";
    private final static String JSON_PARAM_REFRESH_TOKEN = "refreshToken";
    private final static String JSON_PARAM_USER_ID = "userId";
    private final static String JSON_PARAM_IS_ANONIMOUS = "isAnonymous";

    /**
     * Cached anonymous flag; null means it has not been read yet, and isAnonymous() then loads it
     * from preferences.
     */
    private Boolean isAnonymous;
    /**
     * A null or empty value makes getSessionId re-read preferences on its next call.
     */
    private String sessionId = null;
    private String refreshToken = null;
    /**
     * A null or -1 value makes getUserId re-read preferences; -1 is also the default when no id is
     * stored.
     */
    private Integer userId = null;

    /**
     * Retries made by loginWithAnonymous when a successful response yields a null token or id. It
     * is reset to 0 after a stored login, and with the limit of 3 one call chain sends at most
     * four requests.
     */
    private int loginRetryCount = 0;

    private SharedPreferences sharedPrefs;

    private JsonParser jsonParser = new JsonParser();

    /**
     * True from the start of logout until the follow-up login or configuration reset ends. While
     * it is set, a second logout call does nothing and the 401 handling in
     * sendRequestWithGarnetecSession is skipped.
     */
    private boolean logoutProcess;

    /**
     * Wait condition shared by the three blocking steps in logout and clearLanguage. A step sets
     * it true before starting async work, the callback clears it under lockMonitor and calls
     * notifyAll, and the waiting thread loops on wait() until it is false.
     */
    private boolean awaitLockMonitor = false;
    private final static Object lockMonitor = new Object();

    /**
     * Set once a refresh has failed and the token error has been shown; logout clears it. Together
     * with logoutProcess it makes sendRequestWithGarnetecSession answer with a local 401 without
     * sending.
     */
    private boolean reloginRequested;

    /**
     * True while one refresh request is in flight; it is read and written only while holding this
     * object's lock.
     */
    private boolean isRefreshingSession;

    /**
     * Callers waiting on the refresh in flight; they are all drained together and get its one
     * result.
     */
    private LinkedBlockingDeque<AuthenticationResultClosure> refreshSessionClosures = new LinkedBlockingDeque<>();

    /**
     * Throws if called a second time without onDestroy in between; the constructor reads the
     * stored session and tags the logger.
     */
    public static void init(@Nonnull Context context) {
        GarnetecLogger.logDebug(TAG, "Initialize");
        if (instance != null) {
            throw new RuntimeException("AuthenticationManager already initialized");
        }
        instance = new AuthenticationManager(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Drops only the singleton; the stored preferences stay, so a later init picks up the same
     * session.
     */
    public static void onDestroy() {
        GarnetecLogger.logDebug(TAG, "Destroyed");
        if (instance != null) {
            instance = null;
        }
    }

    @Nonnull
    public static AuthenticationManager getInstance() {
        if (instance == null) {
            throw new ManagerNotInitException("Call AuthenticationManager.init before using AuthenticationManager");
        }
        return instance;
    }

    /**
     * Opens the private preferences file; when a stored session id exists, the logger is given the
     * stored user id at startup.
     */
    private AuthenticationManager(@Nonnull Context context) {
        sharedPrefs = context.getSharedPreferences("authenticationManager", Context.MODE_PRIVATE);
        if (userAuthenticated()) {
            GarnetecLogger.setUserIdentifier(getUserId());
        }
    }

    public void login(@Nonnull AuthenticationResultClosure resultClosure) {
        login(resultClosure, true);
    }

    /**
     * Chooses the flow from the current configuration: a non-empty auth form selects web-form
     * login, otherwise (no configuration, no form, or an empty form) anonymous login runs. The
     * animated flag is used only by the form actor.
     */
    public void login(@Nonnull AuthenticationResultClosure resultClosure, boolean animated) {
        if (AppConfigurationManager.getInstance().getCurrentConfiguration() != null
                && AppConfigurationManager.getInstance().getCurrentConfiguration().getAuthForm() != null
                && !AppConfigurationManager.getInstance().getCurrentConfiguration().getAuthForm().isEmpty()) {
            loginWithForm(resultClosure, animated);
        } else {
            loginWithAnonymous(resultClosure);
        }
    }

    /**
     * The synchronized keyword only covers the check-and-set of logoutProcess; the actual work is
     * queued on a background thread, so the method returns at once and later calls are ignored
     * until the flag drops.
     */
    public synchronized void logout() {
        if (!isLogoutProcess()) {
            setLogoutProcess(true);
            setReloginRequested(false);

            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                    final EmptyNavigationActor logoutActor = new EmptyNavigationActor();
                    // The empty actor becomes the root before anything is cleared; its dismiss
                    // closure is later handed to showConfigurationRootActor.
                    lifecycleManager.setRootActor(logoutActor);

                    final RestServiceRequest userLogoutRequest = GarnetecServiceClient.getUserLogoutRequest();
                    // Anonymous users skip the server logout and go straight to local clearing.
                    if (!isAnonymousUser()) {
                        // Set before sending: if it were set after, a fast callback could clear it
                        // first and the wait loop below would never end.
                        awaitLockMonitor = true;
                        // reloginRequested was just cleared, so the request is really sent, and
                        // because logoutProcess is set, a 401 goes straight to this listener
                        // instead of starting a refresh.
                        sendRequestWithGarnetecSession(userLogoutRequest, new RequestListener() {
                            @Override
                            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                                synchronized (lockMonitor) {
                                    // A failed server logout is only logged; local clearing still
                                    // runs.
                                    if (!result.getSuccess()) {
                                        GarnetecLogger.logError(TAG, result.getWebException());
                                    }
                                    awaitLockMonitor = false;
                                    lockMonitor.notifyAll();
                                }
                            }
                        });

                        // Block until the logout request has finished
                        synchronized (lockMonitor) {
                            while (awaitLockMonitor) {
                                try {
                                    lockMonitor.wait();
                                } catch (InterruptedException e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                            }
                        }
                    }

                    // Local clearing starts only after the server call has returned, so the logout
                    // request still carried the old session token.
                    GarnetecLogger.clearUserIdentifier();
                    OnboardingTaskListActor.clearCache();
                    EventMembershipsManager.getInstance().clearCache();
                    ObjectViewsManager.getInstance().clearCache();
                    BaseCatalogActor.clearSelectedFilterTagsCache();
                    MessengerManager.getInstance().appIsGoingBackground();
                    UserProfileManager.getInstance().clearCurrentUserProfile();
                    // Empty strings make userAuthenticated return false. The user id and anonymous
                    // keys are removed, so getUserId later returns -1 and isAnonymous falls back
                    // to false.
                    setSessionData("", "", null, null);
                    NotificationsManager.getInstance().clear();
                    FavoritesManager.getInstance().clear();
                    RatingsManager.getInstance().clear();
                    MessengerBadgeManager.getInstance().clear();
                    MessengerRoomManager.getInstance().clearCache();
                    MessengerManager.getInstance().clearCache();
                    MenuListActorBadgesManager.clear();
                    BottomNavigationActorBadgesManager.clear();
                    BadgesManager.getInstance().clearBadgeValues();
                    lifecycleManager.setShortcutBadgesCount(0);
                    GoogleAnalyticsUtils.getInstance().sendEvent("User", "Logout");
                    GoogleAnalyticsUtils.getInstance().refreshSession();

                    // With no init page URL and an unchanged backend, the app keeps its
                    // configuration and signs in again (form or anonymous, as login decides).
                    // Otherwise the configuration and base URL are cleared and the configuration
                    // root is shown with no new sign-in.
                    if (AppConfigurationManager.getInstance().getInitPageUrl() == null
                            && !AppConfigurationManager.getInstance().isBackendChanged()) {
                        CollectionManager.clearCache();
                        // clearLanguage may block this thread on a language picker, so the
                        // language is settled before the new login starts.
                        clearLanguage(lifecycleManager);

                        // Set before calling login so the callback cannot be missed.
                        // setLogoutProcess(false) sits in the callback, so the flag drops only
                        // once the new login has resolved, whether it succeeded or failed.
                        awaitLockMonitor = true;
                        login(new AuthenticationResultClosure() {
                            @Override
                            public void authenticationResult(@Nonnull AuthenticationResult result) {
                                synchronized (lockMonitor) {
                                    if (!result.isAuthenticationSuccess()) {
                                        GarnetecLogger.logError(TAG, result.getError());
                                    } else {
                                        // The logout actor's dismiss closure is used to bring up
                                        // the configuration root, and the new user's profile is
                                        // then requested.
                                        lifecycleManager.showConfigurationRootActor(logoutActor.getDismissClosure());
                                        UserProfileManager.getInstance().getCurrentUserProfile();
                                    }
                                    setLogoutProcess(false);
                                    awaitLockMonitor = false;
                                    lockMonitor.notifyAll();
                                }
                            }
                        });

                        // Block until the re-login has finished
                        synchronized (lockMonitor) {
                            while (awaitLockMonitor) {
                                try {
                                    lockMonitor.wait();
                                } catch (InterruptedException e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                            }
                        }
                    } else {
                        // No login follows on this path; setLogoutProcess(false) is the last step,
                        // after the configuration root is shown.
                        UserProfileManager.destroy();
                        CollectionManager.clearCache();
                        DataSettingsManager.clearDataSettings();
                        AppConfigurationManager.getInstance().clearConfiguration();
                        GarnetecServiceClient.clearBaseUrl();
                        AppConfigurationManager.getInstance().applyConfigFileChanges();
                        lifecycleManager.showConfigurationRootActor(logoutActor.getDismissClosure());
                        setLogoutProcess(false);
                    }
                }
            });
        }
    }

    /**
     * Chooses the language applied after logout: the device language if the configuration offers
     * it, else the only offered language, else the user's pick from a picker. For example, device
     * "de" with [en, de] gives "de", [fr] gives "fr", and [en, fr] shows the picker. On the picker
     * path the calling thread blocks until the callback runs.
     */
    private void clearLanguage(ApplicationLifecycleManager manager) {
        // A one-element array lets the anonymous callback write the result, since a captured local
        // must be effectively final.
        final String[] selectedLanguage = new String[1];
        final String systemLanguage = Locale.getDefault().getLanguage();

        final List<Language> availableLanguages = AppConfigurationManager.getInstance().getCurrentConfiguration().getAvailableLanguages();
        boolean languagesContainSystemLanguage = IterableUtils.matchesAny(availableLanguages, new Predicate<Language>() {
            @Override
            public boolean evaluate(Language language) {
                // Codes are compared exactly with Locale.getLanguage(), so "en" matches "en" but
                // not "en-US".
                return language.getCode().equals(systemLanguage);
            }
        });

        if (languagesContainSystemLanguage) {
            selectedLanguage[0] = systemLanguage;
        } else if (availableLanguages.size() == 1) {
            selectedLanguage[0] = availableLanguages.get(0).getCode();
        } else {
            awaitLockMonitor = true;
            manager.showLanguagePicker(availableLanguages, new ExecuteWithParamOnViewClosure<String>() {
                @Override
                public void execute(@Nullable String param) {
                    synchronized (lockMonitor) {
                        selectedLanguage[0] = param;
                        awaitLockMonitor = false;
                        lockMonitor.notifyAll();
                    }
                }
            });

            // Block until the user has picked a language
            synchronized (lockMonitor) {
                while (awaitLockMonitor) {
                    try {
                        lockMonitor.wait();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
        }

        // Whatever the picker passed, null included, goes to changeLanguage unchanged.
        AppConfigurationManager.getInstance().changeLanguage(selectedLanguage[0]);
    }

    /**
     * Writes all four values, each with its own commit, then tags the logger; logout calls it with
     * empty strings and nulls to sign out locally.
     */
    public void setSessionData(@Nonnull String sessionId, @Nonnull String refreshToken, @Nullable Integer userId, @Nonnull Boolean isAnonymous) {
        setSessionId(sessionId);
        setRefreshToken(refreshToken);
        setUserId(userId);
        setIsAnonymous(isAnonymous);
        GarnetecLogger.setUserIdentifier(userId);
    }

    /**
     * Merges concurrent refreshes: each closure is queued, and only the caller that finds no
     * refresh in flight sends the request with the stored refresh token. For example, if three
     * requests get a 401 at once, the first sends the refresh, the other two only queue, and all
     * three closures receive the one result. This object's lock is held only while queuing and
     * starting, not while the request runs.
     */
    public synchronized void refreshSession(@Nonnull final AuthenticationResultClosure closure) {
        refreshSessionClosures.add(closure);

        if (!isRefreshingSession) {
            isRefreshingSession = true;
            GarnetecServiceClient.refreshSession(getRefreshToken())
                    .addListener(new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                            if (result.getSuccess()) {
                                // On success the session id is required. The refresh token, user
                                // id and anonymous flag are replaced only when present, so a
                                // response carrying only sessionId keeps the old refresh token;
                                // the user id is read as a string and parsed with Integer.valueOf.
                                JsonObject jsonObject = (JsonObject) jsonParser.parse(result.getResponse());
                                setSessionId(jsonObject.get(JSON_PARAM_SESSION_ID).getAsString());
                                if (jsonObject.has(JSON_PARAM_REFRESH_TOKEN)) {
                                    setRefreshToken(jsonObject.get(JSON_PARAM_REFRESH_TOKEN).getAsString());
                                }
                                if (jsonObject.has(JSON_PARAM_USER_ID)) {
                                    setUserId(Integer.valueOf(jsonObject.get(JSON_PARAM_USER_ID).getAsString()));
                                    GarnetecLogger.setUserIdentifier(getUserId());
                                }
                                if (jsonObject.has(JSON_PARAM_IS_ANONIMOUS)) {
                                    setIsAnonymous(Boolean.parseBoolean(jsonObject.get(JSON_PARAM_IS_ANONIMOUS).getAsString()));
                                }
                            }
                            // The queue is drained and the flag lowered together, so the next 401
                            // starts a new refresh. All drained closures get the same outcome.
                            List<AuthenticationResultClosure> closures = new ArrayList<>();
                            synchronized (AuthenticationManager.this) {
                                refreshSessionClosures.drainTo(closures);
                                isRefreshingSession = false;
                            }
                            // The closures are called after the lock is released, so a closure
                            // that resends its request does not hold this object's lock while
                            // doing so.
                            for (AuthenticationResultClosure closure : closures) {
                                closure.authenticationResult(new AuthenticationResultClosure.AuthenticationResult(result.getSuccess(), result.getWebException()));
                            }
                        }
                    }).send();
        }
    }

    /**
     * Signs in by installation id. On success it stores all four values with the anonymous flag
     * forced to true, starts the manager refresh in the background and reports success. A failed
     * request reports its web exception and is not retried.
     */
    public void loginWithAnonymous(@Nonnull final AuthenticationResultClosure resultClosure) {
        GarnetecServiceClient.loginAsAnonymous(AppConfigurationManager.getInstance().getInstallationId())
                .addListener(new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            JsonObject jsonObject = (JsonObject) jsonParser.parse(result.getResponse());
                            final String newSessionId = jsonObject.get(JSON_PARAM_SESSION_ID).getAsString();
                            final String newRefreshToken = jsonObject.get(JSON_PARAM_REFRESH_TOKEN).getAsString();
                            final Integer newStateId = Integer.valueOf(jsonObject.get(JSON_PARAM_USER_ID).getAsString());

                            if (newSessionId != null && newRefreshToken != null && newStateId != null) {
                                setSessionId(newSessionId);
                                setRefreshToken(newRefreshToken);
                                setUserId(newStateId);
                                GarnetecLogger.setUserIdentifier(newStateId);
                                setIsAnonymous(true);
                                // The background refresh runs only once configuration
                                // initialization has completed, and the success report below does
                                // not wait for it.
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                                            updateManagers();
                                            ShortcutBadgerManager.getInstance().updateFromApi();
                                            NotificationsManager.getInstance().updateUnreadNotificationsCount();
                                            EventMembershipsManager.getInstance().init();
                                            CollectionManager.preloadCollections();
                                        }
                                    }
                                });

                                loginRetryCount = 0;
                                resultClosure.authenticationResult(new AuthenticationResultClosure.AuthenticationResult(true));
                            } else {
                                if (loginRetryCount < 3) {
                                    loginRetryCount++;
                                    // Each retry reuses the same closure, so the caller hears only
                                    // the final outcome.
                                    loginWithAnonymous(resultClosure);
                                } else {
                                    resultClosure.authenticationResult(new AuthenticationResultClosure.AuthenticationResult(false, "Server not return token"));
                                }
                            }
                        } else {
                            resultClosure.authenticationResult(new AuthenticationResultClosure.AuthenticationResult(false, result.getWebException()));
                        }
                    }
                }).send();
    }

    /**
     * Adds the current session token as X-Garnetec-Session-Token and sends. On a 401, or on the
     * exception text "Unauthorized", outside logout and relogin, it resends if the stored session
     * has changed, and otherwise waits for refreshSession and resends on success. On refresh
     * failure the caller gets a 401 carrying the refresh error. Each resend goes through the same
     * checks again.
     */
    public void sendRequestWithGarnetecSession(@Nonnull final RestServiceRequest request, @Nonnull final RequestListener requestResultClosure) {

        // During a logout that follows a failed refresh, nothing is sent; the listener gets a
        // local 401 with an empty endpoint and exception.
        if (isLogoutProcess() && isReloginRequested()) {
            RestServiceRequestResult requestResult = new RestServiceRequestResult() {{
                setSuccess(false);
                setWebException("");
                setResponceCode(HttpURLConnection.HTTP_UNAUTHORIZED);
            }};

            requestResultClosure.requestResult("", requestResult);
            return;
        }

        // Captured so the 401 handler can tell whether the session changed after this request went
        // out. For example, if request A is sent with T1, a refresh then stores T2 and A's 401
        // arrives, T2 differs from T1, so A is resent without another refresh.
        final String requestSessionId = getSessionId();
        request.addHeaders(new HashMap<String, String>() {{
            put("X-Garnetec-Session-Token", requestSessionId);
        }});

        request.addListener(new RequestListener() {
            @Override
            public void requestResult(@Nonnull final String requestEndpoint, @Nonnull RestServiceRequestResult result) {
                if (!isReloginRequested() && !isLogoutProcess()
                        && (result.getWebException().equals("Unauthorized")
                        || result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    // A newer session may already exist; retry with it before refreshing
                    if (!getSessionId().equals(requestSessionId)) {
                        sendRequestWithGarnetecSession(request, requestResultClosure);
                    } else {
                        refreshSession(new AuthenticationResultClosure() {
                            @Override
                            public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
                                if (authenticationResult.isAuthenticationSuccess()) {
                                    sendRequestWithGarnetecSession(request, requestResultClosure);
                                } else {
                                    synchronized (reloginRequestMonitor) {
                                        // Logout endpoints, a running logout or an earlier token
                                        // error do not raise the error again; because the check
                                        // and set happen under the static monitor, concurrent
                                        // failures show one error.
                                        if (!requestEndpoint.contains("/logout") && !isLogoutProcess() && !isReloginRequested()) {
                                            setReloginRequested(true);
                                            NetworkErrorHandlingUtils.getInstance().showTokenError();
                                        }
                                    }
                                    requestResultClosure.requestResult(requestEndpoint, new RestServiceRequestResult() {{
                                        setSuccess(false);
                                        setWebException(authenticationResult.getError());
                                        setResponceCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                                    }});
                                }
                            }
                        });
                    }
                } else {
                    // Results that are not 401, and any result during logout or relogin, reach the
                    // caller unchanged.
                    requestResultClosure.requestResult(requestEndpoint, result);
                }
            }
        }).send();
    }

    /**
     * True whenever a non-empty session id is in memory or in preferences; an anonymous session
     * counts as authenticated.
     */
    public boolean userAuthenticated() {
        return !getSessionId().isEmpty();
    }

    public boolean isAnonymousUser() {
        return isAnonymous();
    }

    /**
     * Presents the web form modally over the current root actor. On success it stores the values
     * from the form result, with the user id converted by Integer.valueOf and the anonymous flag
     * taken from the form. It then starts the same background refresh as anonymous login and
     * passes the login actor back with the success result.
     */
    private void loginWithForm(@Nonnull final AuthenticationResultClosure resultClosure, boolean animated) {
        final ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        final WebFormLoginActor loginActor = new WebFormLoginActor(animated);

        loginActor.setWebFormAuthResultClosure(new WebFormAuthResultClosure() {
            @Override
            public void result(WebFormAuthResult result) {
                if (result.isAuthenticationSuccess()) {
                    final String newSessionId = result.getSessionId();
                    final String newRefreshToken = result.getRefreshToken();
                    final Integer newStateId = Integer.valueOf(result.getUserId());
                    setSessionId(newSessionId);
                    setRefreshToken(newRefreshToken);
                    setUserId(newStateId);
                    GarnetecLogger.setUserIdentifier(getUserId());
                    setIsAnonymous(result.isAnonymous());
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                                updateManagers();
                                ShortcutBadgerManager.getInstance().updateFromApi();
                                NotificationsManager.getInstance().updateUnreadNotificationsCount();
                                EventMembershipsManager.getInstance().init();
                                CollectionManager.preloadCollections();
                            }
                        }
                    });
                    resultClosure.authenticationResult(new AuthenticationResultClosure.AuthenticationResult(true, loginActor));
                } else {
                    resultClosure.authenticationResult(new AuthenticationResultClosure.AuthenticationResult(false, result.getError()));
                }
            }
        });

        manager.getRootActor().presentModalActor(loginActor);
    }

    /**
     * Queues one background task that updates or inits the listed managers in order and returns
     * before they run; the login flows call it from a background thread already.
     */
    public void updateManagers() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                FavoritesManager.getInstance().update();
                MessengerBadgeManager.getInstance().update();
                MenuListActorBadgesManager.update();
                BottomNavigationActorBadgesManager.update();
                ObjectViewsManager.getInstance().init();
                ObjectViewsBadgesManager.getInstance().init();
                CommentsManager.getInstance().init();
                PushChannelsManager.getInstance().updateService();
            }
        });
    }

    /**
     * Falls back to the stored value, an empty string when none is stored, whenever the cached
     * field is null or empty.
     */
    @Nonnull
    public String getSessionId() {
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = sharedPrefs.getString(AUTHENTICATION_SESSION_ID_KEY, "");
        }
        return sessionId;
    }

    /**
     * Returns false when not signed in. Access is granted if any rule holds: both lists null; both
     * lists empty; the user has groups, allowed is non-empty, denied is empty or null, and a group
     * is allowed; the user has groups, denied is non-empty, no group is denied, and allowed is
     * empty, null or matched; or denied is non-empty, allowed is empty or null, and the user has
     * no groups. For example, allowed [A] with user [A,B] gives true; denied [B] with user [A,B]
     * gives false.
     */
    public boolean checkAccessByGroup(@Nullable List<String> allowedGroupIds, @Nullable List<String> deniedGroupIds) {
        boolean access = false;
        boolean authenticated = userAuthenticated();
        if (!authenticated) {
            return access;
        }

        UserProfileItem currentUserProfile = UserProfileManager.getInstance().getCurrentUserProfile();
        // A signed-in, non-anonymous user whose profile is not loaded yet is checked as a member
        // of one fixed default group only. An anonymous one is checked with no groups.
        if (currentUserProfile == null) {
            currentUserProfile = new UserProfileItem();
            currentUserProfile.setGroupIds(isAnonymousUser() ? "[]" : "[\"00000000-0000-0000-0000-000000000001\"]");
        }

        if ((allowedGroupIds == null && deniedGroupIds == null) ||
                (allowedGroupIds != null && allowedGroupIds.size() > 0 &&
                        (deniedGroupIds == null || deniedGroupIds.size() == 0) &&
                        currentUserProfile.getGroupIdsList() != null && !currentUserProfile.getGroupIdsList().isEmpty() &&
                        CollectionUtils.containsAny(allowedGroupIds, currentUserProfile.getGroupIdsList()))
                        ||
                        (deniedGroupIds != null && deniedGroupIds.size() > 0 &&
                                currentUserProfile.getGroupIdsList() != null && !currentUserProfile.getGroupIdsList().isEmpty() &&
                                !CollectionUtils.containsAny(deniedGroupIds, currentUserProfile.getGroupIdsList()) &&
                                (allowedGroupIds == null || allowedGroupIds.isEmpty() ||
                                        CollectionUtils.containsAny(allowedGroupIds, currentUserProfile.getGroupIdsList())))
                        ||
                        (allowedGroupIds != null && deniedGroupIds != null &&
                                allowedGroupIds.size() == 0 && deniedGroupIds.size() == 0)
                        ||
                        (deniedGroupIds != null && deniedGroupIds.size() > 0 &&
                                (allowedGroupIds == null || allowedGroupIds.isEmpty()) &&
                                (currentUserProfile.getGroupIdsList() == null || currentUserProfile.getGroupIdsList().isEmpty()))) {
            access = true;
        }
        return access;
    }

    /**
     * Updates the field, then writes with commit(), so the value is on disk when the method
     * returns.
     */
    private void setSessionId(@Nonnull String sessionId) {
        this.sessionId = sessionId;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(AUTHENTICATION_SESSION_ID_KEY, sessionId);
        editor.commit();
    }

    @Nonnull
    public String getRefreshToken() {
        if (refreshToken == null || refreshToken.isEmpty()) {
            refreshToken = sharedPrefs.getString(AUTHENTICATION_REFRESH_TOKEN_KEY, "");
        }

        return refreshToken;
    }

    private void setRefreshToken(@Nonnull String refreshToken) {
        this.refreshToken = refreshToken;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(AUTHENTICATION_REFRESH_TOKEN_KEY, refreshToken);
        editor.commit();
    }

    @Nonnull
    private Boolean isAnonymous() {
        if (isAnonymous == null) {
            isAnonymous = sharedPrefs.getBoolean(AUTHENTICATION_IS_ANONYMOUS_KEY, false);
        }
        return isAnonymous;
    }

    /**
     * null removes the key, so the next isAnonymous() read falls back to false.
     */
    private void setIsAnonymous(@Nullable Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (isAnonymous != null) {
            editor.putBoolean(AUTHENTICATION_IS_ANONYMOUS_KEY, isAnonymous);
        } else {
            editor.remove(AUTHENTICATION_IS_ANONYMOUS_KEY);
        }
        editor.commit();
    }

    /**
     * -1 is both the "not stored" default and the reload trigger, so with no stored id each call
     * re-reads preferences and returns -1.
     */
    @Nonnull
    public Integer getUserId() {
        if (userId == null || userId == -1) {
            userId = sharedPrefs.getInt(AUTHENTICATION_USER_ID_KEY, -1);
        }
        return userId;
    }

    /**
     * null removes the key; the field then stays null until the next getUserId loads -1.
     */
    private void setUserId(@Nullable Integer userId) {
        this.userId = userId;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (userId != null) {
            editor.putInt(AUTHENTICATION_USER_ID_KEY, userId);
        } else {
            editor.remove(AUTHENTICATION_USER_ID_KEY);
        }
        editor.commit();
    }

    public void setLogoutProcess(boolean logoutProcess) {
        this.logoutProcess = logoutProcess;
    }

    public boolean isLogoutProcess() {
        return logoutProcess;
    }

    public boolean isReloginRequested() {
        return reloginRequested;
    }

    /**
     * Set to true after a failed refresh shows the token error; logout sets it back to false.
     */
    public void setReloginRequested(boolean reloginRequested) {
        this.reloginRequested = reloginRequested;
    }
}
