/*
 * Routes network failures to the user through a shared retry dialog, throttled toasts, a
 * login-required dialog and an e-mail report of a failed request. Dialog requests run as
 * background tasks from ThreadExecutorManager and are serialised by a fair one-permit semaphore.
 * While a retry dialog is pending, further failures only queue their ErrorDialogButtonClosure, and
 * a Repeat or Close press hands that same answer to every queued closure and clears the pending
 * flag. Toast requests share a second semaphore and suppress repeats inside a five-second window.
 * The report address comes from the configuration's errorReport service parameters, which
 * updateService reads when the singleton is created and again on each later call.
 */
package com.garnetec.core.utilities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ErrorDialogWithReportButtonClosure;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class NetworkErrorHandlingUtils {
    private static final String TAG = NetworkErrorHandlingUtils.class.getSimpleName();

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static NetworkErrorHandlingUtils instance;
    /**
     * Closures from every request that failed while a retry dialog was pending; each is called
     * once and removed when the user presses that dialog's positive or negative button.
     */
    private LinkedBlockingDeque<ErrorDialogButtonClosure> networkErrorButtonClosures = new LinkedBlockingDeque<>();
    /**
     * True from the moment a retry dialog is built until its queued closures are dispatched; read
     * and written with networkErrorSemaphore held.
     */
    private boolean showNetworkError;
    private final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
    /**
     * Used as a lock around the retry-dialog flag and queue: one permit, so one task at a time
     * checks the flag and enqueues, and fairness lets waiting tasks proceed in arrival order.
     */
    private static final Semaphore networkErrorSemaphore = new Semaphore(1, true);
    /**
     * Separate one-permit lock for the toast timestamps, so toast throttling never waits behind a
     * pending dialog.
     */
    private static final Semaphore networkToastErrorSemaphore = new Semaphore(1, true);
    /**
     * Epoch milliseconds of the latest request for each distinct toast message, recorded whether
     * or not the toast was shown.
     */
    private static final LinkedBlockingMap<String, Long> networkToastErrors = new LinkedBlockingMap<>();
    /**
     * Epoch milliseconds of the latest generic toast request; zero means none yet, which lets the
     * first toast through.
     */
    private static long networkToastErrorLastTime;
    /**
     * Address for error reports; while null or empty, no report button label is passed to the
     * dialogs.
     */
    private String reportEmail;

    /**
     * Quiet window in milliseconds, compared against Date.getTime values.
     */
    private static final int NETWORK_SHOW_TOAST_ERROR_TIMEOUT = 5000;

    // localized strings
    public static final String LOCALIZATION_MESSAGE_KEY = "Message";
    /**
     * Keys are used in pairs: the first argument of getCoreLocalizedString names a group such as
     * NetworkCriticalError or Alert, the second an entry such as Title or CloseButton. The two
     * ErrorReport.Mail keys go to getLocalizedString on their own.
     */
    public static final String LOCALIZATION_TITLE_KEY = "Title";
    public static final String LOCALIZATION_BUTTON_KEY = "Button";
    public static final String LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY = "LogInRequiredError";
    public static final String LOCALIZATION_NETWORK_OFFLINE_MODE_KEY = "OfflineMode";
    public static final String LOCALIZATION_REPEAT_BUTTON_KEY = "RepeatButton";
    public static final String LOCALIZATION_NETWORK_FORBIDDEN_ERROR_KEY = "NetworkForbiddenError";
    public static final String LOCALIZATION_REPORT_BUTTON_KEY = "ReportButton";
    public static final String LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY = "NetworkCriticalError";
    public static final String LOCALIZATION_REPORT_MAIL_SUBJECT_KEY = "ErrorReport.Mail.Subject";
    public static final String LOCALIZATION_REPORT_TEXT_KEY = "ReportText";
    public static final String LOCALIZATION_REPORT_MAIL_ALERT_KEY = "ErrorReport.Mail.AlertTitle";
    public static final String LOCALIZATION_MAIL_ALERT_TITLE_KEY = "ErrorTitle";
    public static final String LOCALIZATION_NETWORK_IGNORABLE_ERROR_KEY = "NetworkIgnorableError";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public static final String LOCALIZATION_ALERT_KEY = "Alert";

    // service keys
    public static final String JSON_SERVICE_KEY = "errorReport";
    /**
     * JSON_SERVICE_KEY matches the name of a ServiceParams entry in the current configuration;
     * JSON_SERVICE_EMAIL_KEY is the field read from that entry's JSON parameter string.
     */
    public static final String JSON_SERVICE_EMAIL_KEY = "email";

    private NetworkErrorHandlingUtils() {
    }

    /**
     * updateService runs only when the instance is created; if configuration is not initialised
     * yet, the report address stays null until updateService is called again.
     */
    public static NetworkErrorHandlingUtils getInstance() {
        if (instance == null) {
            instance = new NetworkErrorHandlingUtils();
            instance.updateService();
        }
        return instance;
    }

    /**
     * Each early return leaves a previously stored address untouched, so a call can only replace
     * it with a newly found value.
     */
    public void updateService() {
        if (!AppConfigurationManager.isInitialized()) {
            return;
        }
        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (configuration == null || configuration.getServicesParams() == null) {
            return;
        }
        // First entry whose name is errorReport, or null when there is none.
        ServiceParams reportError = IterableUtils.find(configuration.getServicesParams(), new Predicate<ServiceParams>() {
            @Override
            public boolean evaluate(ServiceParams serviceParams) {
                return serviceParams.getName().equals(JSON_SERVICE_KEY);
            }
        });
        // A parameter string such as {"email": "x"} stores x. One without the field keeps the old
        // address; one that fails to parse as a JSON object also keeps it, and only logs the
        // exception.
        if (reportError != null && reportError.getParamsString() != null && !reportError.getParamsString().isEmpty()) {
            try {
                JsonObject reportErrorParams = new JsonParser().parse(reportError.getParamsString()).getAsJsonObject();
                if (reportErrorParams.has(JSON_SERVICE_EMAIL_KEY)) {
                    setReportEmail(reportErrorParams.get(JSON_SERVICE_EMAIL_KEY).getAsString());
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    /**
     * Posts a login-required dialog from a background task, outside the semaphore and the closure
     * queue; only its positive button acts, by logging the user out.
     */
    public void showTokenError() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                lifecycleManager.showError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                        LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY, LOCALIZATION_MESSAGE_KEY),
                        LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY, LOCALIZATION_BUTTON_KEY),
                        null,
                        new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                AuthenticationManager.getInstance().logout();
                            }

                            @Override
                            public void onNegative() {
                                // ignore
                            }
                        }
                );
            }
        });
    }

    /**
     * Shows the given message with only a close button, on the caller's thread; its closure
     * ignores both buttons, and neither the retry queue nor the flag is touched.
     */
    public void showModalNetworkError(@Nonnull final String message) {
        lifecycleManager.showError(
                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                message,
                null,
                LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
                true,
                true,
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                }
        );
    }

    /**
     * Shorthand with both buttons shown and the forbidden-report dialog enabled.
     */
    public void showNetworkErrorWithRetry(ErrorDialogButtonClosure errorDialogButtonClosure, RestServiceRequest request, @Nullable RestServiceRequestResult result) {
        showNetworkErrorWithRetry(errorDialogButtonClosure, true, true, request, result, true);
    }

    /**
     * Only a failure arriving while no dialog is pending builds one; every call appends its
     * closure, so one user answer is later given to all requests that failed meanwhile. The choice
     * is offline when NetworkUtils sees no connection, forbidden when reportOnForbidden is set and
     * the code is 403, and otherwise the critical-error dialog with a repeat button.
     */
    public void showNetworkErrorWithRetry(final ErrorDialogButtonClosure errorDialogButtonClosure, final boolean showPositiveButton, final boolean showNegativeButton, final RestServiceRequest request, @Nullable final RestServiceRequestResult requestResult, final boolean reportOnForbidden) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GarnetecLogger.logInfo(TAG, "acquire networkErrorSemaphore");
                    // If this wait is interrupted the task goes on without a permit; the guarded
                    // release below keeps the count from rising above one.
                    networkErrorSemaphore.acquire();
                    GarnetecLogger.logInfo(TAG, "Start showNetworkErrorWithRetry");
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
                // The flag stays true until a button dispatches the queue, so later failures skip
                // straight to enqueuing.
                if (!isShowNetworkError()) {
                    GarnetecLogger.logInfo(TAG, "Show error");
                    setShowNetworkError(true);
                    // Offline case: no report label is passed and its report callback does
                    // nothing, while Repeat and Close dispatch the queue.
                    if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                        lifecycleManager.showNetworkError(
                                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_OFFLINE_MODE_KEY, LOCALIZATION_TITLE_KEY),
                                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_OFFLINE_MODE_KEY, LOCALIZATION_MESSAGE_KEY),
                                null,
                                showPositiveButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_OFFLINE_MODE_KEY, LOCALIZATION_REPEAT_BUTTON_KEY) : null,
                                showNegativeButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY) : null,
                                new ErrorDialogWithReportButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.positive);
                                    }

                                    @Override
                                    public void onNegative() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.negative);
                                    }

                                    @Override
                                    public void onReport() {
                                    }
                                }
                        );
                    } else {
                        // HTTP 403 case: the positive slot carries the report label and sends the
                        // mail, and that label is present only when an address is configured; only
                        // Close dispatches the queued closures.
                        if (reportOnForbidden && requestResult != null && requestResult.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                            String buttonText = null;
                            if (getReportEmail() != null && !getReportEmail().isEmpty()) {
                                buttonText = LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_REPORT_BUTTON_KEY);
                            }
                            lifecycleManager.showError(
                                    LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_FORBIDDEN_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                                    LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_FORBIDDEN_ERROR_KEY, LOCALIZATION_MESSAGE_KEY),
                                    buttonText,
                                    showNegativeButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY) : null,
                                    false,
                                    true,
                                    new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            sendErrorEmailReport(request, requestResult);
                                        }

                                        @Override
                                        public void onNegative() {
                                            executeNetworkErrorButtonClosures(networkErrorButtonAction.negative);
                                        }
                                    }
                            );
                        } else {
                            // Generic failure: the report label again depends on the address, and
                            // Repeat and Close map to onPositive and onNegative of every queued
                            // closure.
                            String buttonText = null;
                            if (getReportEmail() != null && !getReportEmail().isEmpty()) {
                                buttonText = LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_REPORT_TEXT_KEY);
                            }
                            lifecycleManager.showNetworkError(
                                    LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                                    LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_MESSAGE_KEY),
                                    buttonText,
                                    showPositiveButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_REPEAT_BUTTON_KEY) : null,
                                    showNegativeButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY) : null,
                                    new ErrorDialogWithReportButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            executeNetworkErrorButtonClosures(networkErrorButtonAction.positive);
                                        }

                                        @Override
                                        public void onNegative() {
                                            executeNetworkErrorButtonClosures(networkErrorButtonAction.negative);
                                        }

                                        @Override
                                        public void onReport() {
                                            sendErrorEmailReport(request, requestResult);
                                        }
                                    }
                            );
                        }
                    }

                }

                // Enqueued while the permit is still held, and executeNetworkErrorButtonClosures
                // must take the same permit, so a button press cannot dispatch the queue before
                // this closure is in it, including the closure of the request that opened the
                // dialog.
                networkErrorButtonClosures.add(errorDialogButtonClosure);

                // Releases only when no permit is free, so the total stays at one even after an
                // interrupted acquire.
                if (networkErrorSemaphore.availablePermits() == 0) {
                    networkErrorSemaphore.release();
                    GarnetecLogger.logInfo(TAG, "release networkErrorSemaphore");
                }
            }
        });
    }

    /**
     * Builds a mailto intent to the configured address. The body lists app, platform, OS, version
     * and user details, then the request URL and body and the response code and body when those
     * objects are given. Fields whose manager is not initialised print empty. Example: SDK 30 with
     * release "11" prints "OS Version: 30 (11)".
     */
    private void sendErrorEmailReport(RestServiceRequest request, RestServiceRequestResult requestResult) {
        ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getReportEmail(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, LocalizationManager.getLocalizedString(LOCALIZATION_REPORT_MAIL_SUBJECT_KEY));

        String appVersionName = "";
        try {
            // Installed versionName from the package manager; stays empty if the package cannot be
            // found.
            appVersionName = lifecycleManager.getActivity().getPackageManager().getPackageInfo(lifecycleManager.getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GarnetecLogger.logError(TAG, e);
        }
        StringBuilder requestBuilder = new StringBuilder();

        requestBuilder.append("\n")
                .append("---------------\n")
                .append("App Id: ").append(lifecycleManager.getActivity().getPackageName()).append("\n")
                .append("Platform: ").append((AppConfigurationManager.isInitialized() ? AppConfigurationManager.getInstance().getPlatform() : "")).append("\n")
                .append("OS Version: ").append(Build.VERSION.SDK_INT).append(" (").append(Build.VERSION.RELEASE).append(")").append("\n")
                .append("Version: ").append(AppConfigurationManager.isInitialized() ? AppConfigurationManager.getInstance().getAppVersion() : "").append("\n")
                .append("App version: ").append(appVersionName).append("\n")
                .append("User Id: ").append(AuthenticationManager.isInitialized() ? (Object) AuthenticationManager.getInstance().getUserId() : "").append("\n");
        if (request != null) {
            requestBuilder.append("Request Url: ").append(request.getRequestFullUrl()).append("\n")
                    .append("Request Body: ").append(request.getRequestBody()).append("\n");
        }
        if (requestResult != null) {
            requestBuilder.append("Response Code: ").append(requestResult.getResponseCode()).append("\n")
                    .append("Response Body: ").append(requestResult.getResponse()).append("\n");
            // Only a negative response code also appends the result's web exception.
            if (requestResult.getResponseCode() < 0) {
                requestBuilder.append("Response Message: ").append(requestResult.getWebException()).append("\n");
            }
        }

        intent.putExtra(Intent.EXTRA_TEXT, requestBuilder.toString());

        // Starts the intent only when some activity can handle it; otherwise shows an alert built
        // from the mail alert keys, with a close button.
        if (lifecycleManager.resolveActivity(intent) != null) {
            lifecycleManager.startIntent(intent, "Select E-mail client");
        } else {
            lifecycleManager.showError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_MAIL_ALERT_TITLE_KEY), LocalizationManager.getLocalizedString(LOCALIZATION_REPORT_MAIL_ALERT_KEY), null, LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), null);
        }
    }

    /**
     * Generic toast, throttled across all calls rather than per message.
     */
    public void showNetworkError() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Time is taken before waiting on the semaphore, so a queueing delay does not
                // shift the timestamp.
                long currentTime = new Date().getTime();
                try {
                    networkToastErrorSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
                // Shows when the previous request is more than 5000 ms old. Example: a first call,
                // then calls 3000 and 7000 ms later, shows only the first toast, since each call
                // moves the timestamp (3000 + 5000 = 8000 is not below 7000). A steady stream of
                // failures therefore keeps the toast silent.
                if (networkToastErrorLastTime == 0 || new Date(networkToastErrorLastTime + NETWORK_SHOW_TOAST_ERROR_TIMEOUT).getTime() < currentTime) {
                    lifecycleManager.showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_IGNORABLE_ERROR_KEY, LOCALIZATION_TITLE_KEY));
                }
                // Updated even when the toast was suppressed, which is what makes the window
                // slide.
                networkToastErrorLastTime = currentTime;
                if (networkToastErrorSemaphore.availablePermits() == 0) {
                    networkToastErrorSemaphore.release();
                }
            }
        });
    }

    /**
     * Same sliding window as the generic toast, but the timestamp is kept per distinct message
     * text, so different messages do not suppress each other.
     */
    public void showNetworkError(@Nonnull final String message) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                long currentTime = new Date().getTime();
                try {
                    networkToastErrorSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
                // A message absent from the map, or last requested more than 5000 ms ago, shows
                // the toast.
                if (!networkToastErrors.containsKey(message) || (networkToastErrors.get(message) + NETWORK_SHOW_TOAST_ERROR_TIMEOUT) < currentTime) {
                    lifecycleManager.showToastMessage(message);
                }
                // Every request refreshes the stored time; entries are never removed from the map.
                networkToastErrors.put(message, currentTime);
                if (networkToastErrorSemaphore.availablePermits() == 0) {
                    networkToastErrorSemaphore.release();
                }
            }
        });
    }

    private void setShowNetworkError(boolean showNetworkError) {
        this.showNetworkError = showNetworkError;
    }

    private boolean isShowNetworkError() {
        return showNetworkError;
    }

    /**
     * Which retry-dialog button was pressed; selects the callback given to each queued closure.
     */
    private enum networkErrorButtonAction {
        positive,
        negative
    }

    /**
     * Takes the permit so no task can enqueue or read the flag meanwhile. Each closure is handed
     * to its own background task calling onPositive or onNegative, so this method does not wait
     * for the callbacks. Clearing the flag before the release lets the next failure open a new
     * dialog.
     */
    private void executeNetworkErrorButtonClosures(@Nonnull networkErrorButtonAction buttonAction) {
        // The iterator of LinkedBlockingDeque is weakly consistent, so removing entries while
        // looping does not throw; the permit is held so no closure is added meanwhile.
        networkErrorSemaphore.acquireUninterruptibly();
        for (final ErrorDialogButtonClosure buttonClosure : networkErrorButtonClosures) {
            switch (buttonAction) {
                case positive:
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonClosure.onPositive();
                        }
                    });
                    break;
                case negative:
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonClosure.onNegative();
                        }
                    });
                    break;
            }
            // Each closure leaves the queue as it is dispatched, so the next dialog starts from an
            // empty queue.
            networkErrorButtonClosures.remove(buttonClosure);
        }
        setShowNetworkError(false);
        networkErrorSemaphore.release();
    }

    @Nullable
    private String getReportEmail() {
        return reportEmail;
    }

    private void setReportEmail(String reportEmail) {
        this.reportEmail = reportEmail;
    }
}
