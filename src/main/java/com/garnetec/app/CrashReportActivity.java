/*
 * Shows one localized error dialog and closes the activity when the user dismisses it, either with
 * the close button or by cancelling. Configuration and localization are set up first because the
 * dialog's texts come from LocalizationManager.
 */
package com.garnetec.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.utilities.LocalizationManager;

public class CrashReportActivity extends AppCompatActivity {
	public static final String LOCALIZATION_ALERT_KEY = "Alert";
	public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
	public static final String LOCALIZATION_MESSAGE_KEY = "Message";
	public static final String LOCALIZATION_MISC_ERROR_KEY = "MiscError";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Configuration is set up here only when it was not set up earlier in the process, so this
		// screen does not depend on another one having run first.
		if (!AppConfigurationManager.isInitialized()) {
			AppConfigurationManager.setupConfiguration(getApplicationContext());
		}
        LocalizationManager.init(getApplicationContext());
        // The theme must be set before super.onCreate and setContentView, so the layout and the
        // dialog are created with it.
        setTheme(R.style.GarnetecBaseTheme);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash_report);

		final AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
		// The message and the button label are each looked up by a pair of keys, using the
		// constants declared above.
		errorBuilder.setMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_MISC_ERROR_KEY, LOCALIZATION_MESSAGE_KEY));
		errorBuilder.setPositiveButton(LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY,
				LOCALIZATION_CLOSE_BUTTON_KEY), new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		CrashReportActivity.this.finish();
        	}
		});

		errorBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CrashReportActivity.this.finish();
			}
		});

		// onCreate already runs on the UI thread, so runOnUiThread runs this at once instead of
		// posting it. The dialog is shown after the content view is set.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				errorBuilder.create();
				errorBuilder.show();
			}
		});
	}
}
