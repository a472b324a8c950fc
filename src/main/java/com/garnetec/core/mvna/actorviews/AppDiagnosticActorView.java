/*
 * Fragment view for AppDiagnosticActor that shows build, server, project, installation, user and
 * config.json details in one text block, and offers a button that wipes the app's user data.
 * onCreateView inflates the layout, records dialog mode, binds the widgets, fills the text, wires
 * the button and then sets up the toolbar. Widget binding has to come before the filling and
 * wiring steps.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.AppDiagnosticActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AppDiagnosticActorView extends BaseNavigationActorView<AppDiagnosticActor>
{
	private TextView textAppInfo;
	private Button buttonClearCache;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_app_diagnostic_actor, container, false);

		// getDialog is non-null only when the fragment is being shown as a dialog.
		setIsDialogMode(getDialog() != null);

		// Must run before setUiValues and setUiEventHandlers, which dereference the fields
		// assigned here.
		getUiVariables(view);

		setUiValues();

		setUiEventHandlers();

		setToolbar();
		setToolbarTitle();

		return view;
	}

	@Override
	protected void getUiVariables(@Nonnull View view)
	{
		// Lets the base class bind its own views before this class binds its two.
		super.getUiVariables(view);

		textAppInfo = (TextView) view.findViewById(R.id.text_app_info);
		buttonClearCache = (Button) view.findViewById(R.id.button_clear_cache);
	}

	private void setUiValues()
	{
		String buildInfo = AppConfigurationManager.getInstance().getBuildInfo();
		String serverBaseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
		String projectName = AppConfigurationManager.getInstance().getProjectName();
		String installationId = AppConfigurationManager.getInstance().getInstallationId();
		String userId = String.valueOf(AuthenticationManager.getInstance().getUserId());
		String configInfo = AppConfigurationManager.getInstance().getConfigInfo();

		// Each value follows its label on its own line, with blank lines between sections;
		// buildInfo leads without a label.
		textAppInfo.setText(buildInfo
				+ "\n\nBase Url:\n" + serverBaseUrl
				+ "\n\nProject Name:\n" + projectName
				+ "\n\nInstallation Id:\n" + installationId
				+ "\n\nUser Id:\n" + userId
				+ "\n\nFile config.json:\n" + configInfo
				+ "\n\n");
	}

	private void setUiEventHandlers()
	{
		buttonClearCache.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Runs off the UI thread. clearApplicationUserData erases all of the app's data
				// and kills the process.
				ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
				{
					@Override
					public void run()
					{
						((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE))
								.clearApplicationUserData();
					}
				});
			}
		});
	}

	@Override
	@Nullable
	protected String getToolbarTitle()
	{
		return "App Diagnostic";
	}

	@Override
	protected void setNavigationActorClosures()
	{

	}

	@Override
	protected void removeNavigationActorClosures()
	{

	}
}
