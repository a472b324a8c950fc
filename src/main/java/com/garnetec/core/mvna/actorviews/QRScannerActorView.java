/*
 * Shows a camera barcode scanner for a navigation actor, either alone or above a WebView page. In
 * scanner-only mode the first decoded text goes to the actor and the fragment dismisses itself. In
 * WebView mode each decoded text is pushed into the page through qrCodeFromNative, and scanning is
 * re-armed after the actor's delay. The page comes either from HTML built out of actor collection
 * data (HPA mode) or from the actor's URL, and after it loads the session JSON is pushed through
 * sessionFromNative. The page calls back through postMessage and reloadPage, which can open the
 * scanner with a height animation, refresh the session or reload the page.
 */
package com.garnetec.core.mvna.actorviews;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

public class QRScannerActorView extends BaseNavigationActorView<QRScannerActor> {
	private static final String TAG = QRScannerActorView.class.getSimpleName();
	/**
	 * Localization key for the explanatory text passed along with the camera permission request.
	 */
	private static final String LOCALIZATION_CAMERA_MESSAGE_KEY = "Attachments.Camera.Message";

	private static final int PERMISSION_CAMERA_REQUEST_CODE = 696;

	/**
	 * These view references are filled by getUiVariables during onCreateView, and the methods
	 * below dereference them without null checks.
	 */
	private DecoratedBarcodeView barcodeView;
	private WebView webHtmlView;
	private ImageView hideScannerViewButton;
	private RelativeLayout relativeContentView;

	/**
	 * Has one fair permit, taken by requestPermission before it asks and given back in the
	 * permission callback; while it is taken, availablePermits() is 0 and further requests are
	 * skipped.
	 */
	private final Semaphore qrScannerSemaphore = new Semaphore(1, true);

	/**
	 * True makes the WebView-mode layout keep the scanner gone and the WebView at full height. It
	 * starts true, so the page opens with the scanner hidden until it posts "scan", and only
	 * startBarcodeAnimation changes it.
	 */
	private boolean barcodeHided = true;
	/**
	 * Kept so that starting a new height animation can cancel one that is still running.
	 */
	private ValueAnimator barcodeAnimation;
	/**
	 * Set once a permission request starts. It is cleared only by onPause (when no request is
	 * pending) and by a "scan" message, so onResume asks again only after one of those.
	 */
	private boolean requestPermissionLocked;

	/**
	 * Replaced by a fresh instance on a URL-mode reload and set to null in onDestroy.
	 */
	private ExtendedWebViewClient webViewClient = createWebViewClient();

	/**
	 * Builds the page client; its load callbacks push the session into the page, and its URL hook
	 * hands special schemes to UrlResolver.
	 */
	private ExtendedWebViewClient createWebViewClient() {
		return new ExtendedWebViewClient() {

		@Override
		protected void onPageLoadingStarted(WebView view, String url) {

		}

		@Override
		protected void onPageLoadingFinished(WebView view, String url) {
			// WebView calls must run on the UI thread, so the session push is posted to it.
			if(!pageLoadingError) {
				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sessionFromNative(navigationActor.getSessionFromNativeJson());
					}
				});
			} else {
				GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError"
						+ " url:" + url
						+ " pageErrorDescription:" + pageErrorDescription);
				// Error code -555 only re-attaches the current client. Any other error still
				// pushes the session, but only if pageLoadingFinished is set.
				if (pageErrorCode == -555) {
					setWebViewClient();
				} else if (pageLoadingFinished) {
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sessionFromNative(navigationActor.getSessionFromNativeJson());
						}
					});
				}
			}
			// The progress frame is hidden after every finish, whether it had an error or not.
			loadingProgressFrame.setVisibility(View.GONE);
		}

		@Override
		protected boolean onOverrideUrlLoading(WebView view, String url) {
			// Registered, intent and market schemes are handed to UrlResolver and return false;
			// any other URL returns true, and the meaning of that flag is up to
			// ExtendedWebViewClient.
			if (UrlResolver.getRegisteredProtocol(url) != null){
				UrlResolver.openUrl(url);
				return false;
			} else if (UrlResolver.isIntentProtocol(url)) {
				UrlResolver.openRequiredIntent(url);
				return false;
			} else if (UrlResolver.isMarketProtocol(url)){
				UrlResolver.openRequiredMarket(url);
				return false;
			} else {
				return true;
			}
		}
		};
	}

	/**
	 * decodeSingle delivers at most one result per call, so WebView mode must re-arm it after
	 * every scan.
	 */
	private BarcodeCallback callback = new BarcodeCallback() {
		@Override
		public void barcodeResult(final BarcodeResult result) {
			// Returns without calling decodeSingle again, so nothing more is decoded until
			// something re-arms it.
			if(result.getText() == null) {
				return;
			}
			// The text goes to the page at once. After getDelayAfterScan milliseconds the timer
			// re-arms this same callback on the UI thread, which turns the single decode into a
			// loop. The timer cancels itself inside its task so its thread ends after one run.
			// isAdded stops the re-arm once the fragment is detached.
			if (navigationActor.isShowWebviewMode()) {
				qrCodeFromNative(result.getText());
				final Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						if (isAdded()) {
							getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									barcodeView.decodeSingle(callback);
								}
							});
						}
					}
				};
				timer.schedule(timerTask, navigationActor.getDelayAfterScan());
			} else {
				// onDismiss later reports an empty string to the actor as well.
				navigationActor.barCodeDetected(result.getText());
				dismiss();
			}
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {

		}
	};

	/**
	 * HPA mode marks the client as reloading and rebuilds the HTML from actor data. URL mode
	 * detaches the old client before destroying it, so the WebView never calls into a destroyed
	 * client. It then attaches a new one and reloads only when a network is connected.
	 */
	private ExecuteOnViewClosure reloadWebViewClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (navigationActor.isWebviewHpaMode()) {
						webViewClient.setReloading(true);
						setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss());
					} else {
						webHtmlView.setWebViewClient(null);
						webViewClient.destroy();
						webViewClient = createWebViewClient();
						setWebViewClient();
						if (isNetworkAvailable(getCurrentActivity())) {
							webHtmlView.loadUrl(navigationActor.getUrl());
						}
					}
				}
			});
		}
	};

	/**
	 * Registered with the actor in setNavigationActorClosures; in HPA mode it runs after
	 * loadCollectionData, which loads the HTML and lays out the page.
	 */
	private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss());
					showPageContent();
				}
			});
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qr_scanner_actor, container, false);

		// Dialog mode is taken from whether the fragment is hosted in a dialog.
		setIsDialogMode(getDialog() != null);

		// Must run first, because the setup calls after it use barcodeView.
		getUiVariables(view);
		setUiEventHandlers();
		setUiValues();
		setToolbar();
		setNavigationActorClosures();

		return view;
	}

	@Nullable
	@Override
	protected String getToolbarTitle() {
		return navigationActor.getTitle();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (isDialogMode()) {
			setToolbarColor(internalToolbar);
		} else {
			setToolbarColor();
		}
		setToolbarTitle();
		// Scanner-only mode lays out at once. WebView mode attaches the client before any load
		// starts. HPA mode then waits for onCollectionLoadedClosure to lay out, while URL mode
		// loads and lays out here.
		if(navigationActor.isShowWebviewMode() == false) {
			showPageContent();
		} else {
			loadingProgressFrame.setVisibility(View.VISIBLE);
			prepareWebView();
			setWebViewClient();
			if (navigationActor.isWebviewHpaMode()) {
				navigationActor.loadCollectionData();
			} else {
				webHtmlView.loadUrl(navigationActor.getUrl());
				showPageContent();
			}
		}
	}

	@Override
	protected void removeNavigationActorClosures() {
		navigationActor.setOnCollectionLoadedClosure(null);
	}

	@Override
	protected void setNavigationActorClosures() {
		navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; requestPermission decides whether a request is actually made.
		requestPermission();
	}

	private void requestPermission() {
		// Runs off the UI thread because acquire() may block. The result callback resumes the
		// camera when access is allowed. When it is denied, the callback pauses the camera and
		// dismisses the fragment if it is in dialog mode.
		ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
			@Override
			public void run() {
				if (qrScannerSemaphore.availablePermits() != 0
						&& !requestPermissionLocked) {
					try {
						qrScannerSemaphore.acquire();
					} catch (InterruptedException e) {
						GarnetecLogger.logError(TAG, e);
					}
					requestPermissionLocked = true;
					GarnetecIoC.resolve(ApplicationLifecycleManager.class)
							.requestPermission(
									LocalizationManager.getCoreLocalizedString(LOCALIZATION_CAMERA_MESSAGE_KEY),
									Manifest.permission.CAMERA, PERMISSION_CAMERA_REQUEST_CODE,
									new ExecuteWithParamOnViewClosure<Boolean>() {
										@Override
										public void execute(@Nullable Boolean isAllowed) {
											if (isAllowed) {
												getCurrentActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														barcodeView.resume();
													}
												});
											} else {
												getCurrentActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														barcodeView.pause();
														if (isDialogMode()) {
															dismissAllowingStateLoss();
														}
													}
												});
											}
											// Releases only while no permit is free, so the count
											// never rises above one.
											if (qrScannerSemaphore.availablePermits() == 0) {
												qrScannerSemaphore.release();
											}
										}
									});
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The permit is still held while a permission dialog is open. Keeping the lock set then
		// stops the resume that follows the dialog from asking a second time.
		barcodeView.pause();
		if (qrScannerSemaphore.availablePermits() != 0) {
			requestPermissionLocked = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isDialogMode()) {
			dismiss();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Tells the actor the scanner closed; an empty string is the value reported here.
		navigationActor.barCodeDetected("");
	}

	@Override
	public void onDestroy() {
		// Order matters: the client is detached before it is destroyed, the chrome client is
		// removed, and the WebView is destroyed before super.onDestroy().
		webHtmlView.setWebViewClient(null);
		webViewClient.destroy();
		webViewClient = null;
		webHtmlView.setWebChromeClient(null);
		webHtmlView.destroy();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Measured heights are stale after a rotation, so showPageContent(true) waits for the next
		// layout pass before sizing.
		if (newConfig.orientation != getLastOrientation()) {
			if (navigationActor.isShowWebviewMode()) {
				showPageContent(true);
			}
		}
	}

	@Override
	protected void getUiVariables(@Nonnull View view) {
		super.getUiVariables(view);
		barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.barcode_scanner_view);
		webHtmlView = (WebView) view.findViewById(R.id.web_html_view);
		hideScannerViewButton = (ImageView) view.findViewById(R.id.image_hide_scanner_view);
		relativeContentView = (RelativeLayout) view.findViewById(R.id.relative_content_view);
	}

	private void setUiEventHandlers() {
		// Arms a single decode; later decodes are re-armed by the callback itself.
		barcodeView.decodeSingle(callback);
	}

	private void setUiValues() {
		List<BarcodeFormat> formats = Arrays.asList(
				BarcodeFormat.QR_CODE,
				BarcodeFormat.CODE_39
		);
		// Only QR and Code 39 symbols are decoded.
		barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
		barcodeView.setStatusText("");
	}

	/**
	 * The page calls this from a WebView thread; the work moves to a background thread, and the
	 * closure then posts it to the UI thread.
	 */
	@JavascriptInterface
	public void reloadPage() {
		ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
			@Override
			public void run() {
				reloadWebViewClosure.execute();
			}
		});
	}

	@JavascriptInterface
	public void postMessage(final String message) {
		ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
			@Override
			public void run() {
				// "scan" in portrait clears the lock, asks for the camera again and animates the
				// scanner open. In landscape nothing happens, because showPageContent already
				// shows the scanner there.
				if (message.equals("scan")) {
					if (!isLandscapeScreenOrientation()) {
						requestPermissionLocked = false;
						requestPermission();
						getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startBarcodeAnimation(false);
							}
						});
					}
				} else {
					// Any other message refreshes the session. The stored session JSON is cleared
					// first, and the new one is pushed on success. On failure a token error is
					// shown unless a logout is in progress.
					if (!AuthenticationManager.isInitialized()) {
						return;
					}
					navigationActor.clearSessionFromNativeJson();
					AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
						@Override
						public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
							if (authenticationResult.isAuthenticationSuccess()) {
								getCurrentActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sessionFromNative(navigationActor.getSessionFromNativeJson());
									}
								});
							} else if (!AuthenticationManager.getInstance().isLogoutProcess()){
								NetworkErrorHandlingUtils.getInstance().showTokenError();
							}
						}
					});
				}
			}
		});
	}

	protected void prepareWebView() {
		webHtmlView.setWebChromeClient(new ExtendedWebChromeClient(getContext()));
		//scripts
		webHtmlView.addJavascriptInterface(this, "qrScanner");
		webHtmlView.addJavascriptInterface(this, "garnetec");
		webHtmlView.addJavascriptInterface(this, "session");
		//settings
		webHtmlView.getSettings().setJavaScriptEnabled(true);
		webHtmlView.getSettings().setUseWideViewPort(false);
		webHtmlView.getSettings().setSupportZoom(false);
		webHtmlView.getSettings().setBuiltInZoomControls(false);
		webHtmlView.getSettings().setDisplayZoomControls(false);
		webHtmlView.getSettings().setDomStorageEnabled(true);
		webHtmlView.getSettings().setDatabaseEnabled(true);
		// A database path is set only on versions before KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webHtmlView.getSettings().setDatabasePath("/data/data/"
					+ webHtmlView.getContext().getPackageName() + "/databases/");
		}
	}

	protected void setWebViewClient() {
		webHtmlView.setWebViewClient(webViewClient);
	}

	private void showPageContent() {
		showPageContent(false);
	}

	/**
	 * If the content view has no height yet, or after a rotation, a global layout listener defers
	 * the work. It calls back with isRotated false once the height is non-zero, then removes
	 * itself. It also removes itself if the view has been detached.
	 */
	private void showPageContent(boolean isRotated) {
		if (navigationActor.isShowWebviewMode()) {
			if (relativeContentView.getMeasuredHeight() == 0 || isRotated) {
				final ViewTreeObserver observer = relativeContentView.getViewTreeObserver();
				if (observer != null && observer.isAlive()) {
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (relativeContentView.isAttachedToWindow()) {
								if (relativeContentView.getMeasuredHeight() != 0) {
									showPageContent();
									relativeContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}
							} else {
								relativeContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				return;
			}
			// Zero means landscape, because getAvailableHeight returns 0 there and an unmeasured
			// view already returned above; in that case the scanner and a full-height WebView are
			// both shown with the camera running.
			int height = calculateBarcodeHeight();
			if (height == 0) { // isLandscapeScreenOrientation
				hideScannerViewButton.setVisibility(View.GONE);
				barcodeView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
				webViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				webHtmlView.setLayoutParams(webViewLayoutParams);
				barcodeView.resume();
			} else if (barcodeHided) {
				hideScannerViewButton.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)barcodeView.getLayoutParams();
				params.height = height;
				barcodeView.setLayoutParams(params);
				barcodeView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
				webViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				webHtmlView.setLayoutParams(webViewLayoutParams);
				barcodeView.pause();
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)barcodeView.getLayoutParams();
				params.height = height;
				barcodeView.setLayoutParams(params);

				hideScannerViewButton.setVisibility(View.VISIBLE);
				hideScannerViewButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideScannerViewButton.setVisibility(View.GONE);
						hideScannerViewButton.setOnClickListener(null);
						qrCodeFromNative("");
						startBarcodeAnimation(true);
					}
				});
				int webviewHeight = calculateWebviewHeight();
				RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
				webViewLayoutParams.height = webviewHeight;
				webHtmlView.setLayoutParams(webViewLayoutParams);
				barcodeView.resume();
				barcodeView.setVisibility(View.VISIBLE);
			}
			webHtmlView.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)barcodeView.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			barcodeView.setLayoutParams(params);
			webHtmlView.setVisibility(View.GONE);
			hideScannerViewButton.setVisibility(View.GONE);
			barcodeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Animates the WebView height from its measured value to a target. For hiding, the target is
	 * the full available height. For showing, the target is the remainder, and the scanner is made
	 * visible but paused first; showPageContent resumes it once the animation ends.
	 */
	private void startBarcodeAnimation(final boolean hideBarcode) {
		if (barcodeAnimation != null && barcodeAnimation.isRunning()) {
			// cancel() also fires the end listeners, so the state of the old animation is applied
			// before the new one starts.
			barcodeAnimation.cancel();
		}
		int fromBarcodeHeight = webHtmlView.getMeasuredHeight();
		int toBarcodeHeight;
		if (hideBarcode) {
			toBarcodeHeight = getAvailableHeight();
		} else {
			barcodeView.setVisibility(View.VISIBLE);
			barcodeView.pause();
			toBarcodeHeight = calculateWebviewHeight();
		}
		barcodeAnimation = ValueAnimator.ofInt(fromBarcodeHeight, toBarcodeHeight);
		barcodeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
				webViewLayoutParams.height = value;
				webHtmlView.setLayoutParams(webViewLayoutParams);
			}
		});
		// Both end overloads apply the same state, covering platform versions that call either
		// one. Each sets barcodeHided and then lays out again.
		barcodeAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation, boolean isReverse) {
				if (hideBarcode) {
					barcodeHided = true;
					showPageContent();
				} else {
					barcodeHided = false;
					showPageContent();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (hideBarcode) {
					barcodeHided = true;
					showPageContent();
				} else {
					barcodeHided = false;
					showPageContent();
				}
			}
		});
		barcodeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// With an available height of 1000, showing moves the WebView from 1000 to 650 over one
		// second.
		barcodeAnimation.setDuration(1000);
		barcodeAnimation.start();
	}

	private int calculateBarcodeHeight() {
		int availableHeight = getAvailableHeight();
		if (availableHeight == 0) {
			return 0;
		} else {
			// 35% of the available height, rounded; for example, 1283 / 100 × 35 = 449.05, which
			// gives 449.
			return Math.round(availableHeight / (float)100 * 35);
		}
	}

	private int calculateWebviewHeight() {
		int availableHeight = getAvailableHeight();
		if (availableHeight == 0) {
			// Landscape or unmeasured views get MATCH_PARENT. Otherwise the WebView gets the
			// remainder, for example 1283 − 449 = 834.
			return RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			int barcodeHeight = Math.round(availableHeight / (float)100 * 35);
			return availableHeight - barcodeHeight;
		}
	}

	private int getAvailableHeight() {
		int availableHeight = relativeContentView.getMeasuredHeight();
		// Returns 0 in landscape whatever was measured, and callers use that 0 as the landscape
		// signal.
		if (isLandscapeScreenOrientation()) {
			return 0;
		} else {
			return availableHeight;
		}
	}

	public boolean isLandscapeScreenOrientation() {
		Display rotation = ((WindowManager) getCurrentActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Landscape here means the default display is rotated 90 or 270 degrees.
		return (rotation.getOrientation() == Surface.ROTATION_270 || rotation.getOrientation() == Surface.ROTATION_90);
	}

	private void sessionFromNative(@Nonnull String sessionJSON) {
		// In URL mode the session is pushed only while the loaded page has the same origin as the
		// actor's URL; HPA pages always receive it.
		if (!navigationActor.isWebviewHpaMode() && !UrlResolver.isSameOrigin(webHtmlView.getUrl(), navigationActor.getUrl())) {
			return;
		}
		// JSONObject.quote makes the JSON a valid JavaScript string literal. evaluateJavascript is
		// used from KitKat on, and a javascript: URL before that.
		String quotedSession = JSONObject.quote(sessionJSON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webHtmlView.evaluateJavascript("sessionFromNative(" + quotedSession + ");", null);
		} else {
			webHtmlView.loadUrl("javascript:sessionFromNative(" + quotedSession + ");");
		}
	}

	private void qrCodeFromNative(String qrCode) {
			// An empty string is sent to clear the page's current code when the scanner is hidden.
			String quotedQrCode = JSONObject.quote(qrCode);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webHtmlView.evaluateJavascript("qrCodeFromNative(" + quotedQrCode + ");", null);
			} else {
				webHtmlView.loadUrl("javascript:qrCodeFromNative(" + quotedQrCode + ");");
			}
	}

	protected void setWebViewContent(@Nullable String htmlBody, @Nullable String cssRootClass) {
		// An empty page is not loaded. The base URL points into the app assets, under the actor
		// hash, so relative references in the HTML resolve there.
		String content = BaseHtmlActorView.createHtmlPage(htmlBody, cssRootClass);
		if(!content.isEmpty()) {
			webHtmlView.loadDataWithBaseURL("file:///android_asset/" + navigationActor.getActorHash(), content, "text/html", "UTF-8", null);
		}
	}

	private static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no connectivity service or no active network, and otherwise
		// reports whether the active network is connected.
		NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
		return networkInfo != null && networkInfo.isConnected();
	}
}
