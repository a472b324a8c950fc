/*
 * Shows HTML content in a WebView and passes data from native code into the page's JavaScript.
 * onViewCreated shows the loading frame unless setShowLoadProgressOnCreate(false) was called, then
 * hands off to the subclass's loadCollectionData. setWebViewContent wraps the body and CSS through
 * createHtmlPage and loads the result against a base URL built from the actor hash.
 * sessionFromNative, messageFromNative and activateFromNative each call the page function of the
 * same name. They use evaluateJavascript on KitKat and newer, and a javascript: URL on older
 * versions.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garnetec.core.R;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseHtmlActorView<ActorType extends BaseNavigationActor> extends BaseNavigationActorView<ActorType>
{
    /**
     * Константа для логирования.
     */
    private static final String TAG = "BaseHtmlActorView";

    /**
     * Вебвью для отображения контента.
     */
    protected WebView webHtmlView;

    /**
     * Переменная, указывающая, вызывать ли обратную связь "activateFromNative" из нативного кода.
     */
    private boolean callActivateFromNative = true;

    /**
     * Семафор для защиты переменной callActivateFromNative от одновременного доступа из разных потоков.
     */
    private Semaphore callActivateFromNativeSemaphore = new Semaphore(1, true);

    /**
     * Переменная, указывающая, показывать ли диалог загрузки при создании View.
     */
    private boolean showLoadProgressOnCreate = true;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (showLoadProgressOnCreate)
        {
            // The frame is hidden again only by setWebViewContent, and only when it is called with
            // isHideEmpty and an empty body.
            loadingProgressFrame.setVisibility(View.VISIBLE);
        }
        loadCollectionData();
    }

    /**
     * Метод для загрузки коллекций и установки контента в WebView.
     */
    protected abstract void loadCollectionData();

    /**
     * Метод для инициализации переменных View.
     */
    @Override
    protected void getUiVariables(@Nonnull View view)
    {
        super.getUiVariables(view);
        // webHtmlView stays null until this runs, so prepareWebView and the JavaScript calls below
        // must come after it.
        webHtmlView = (WebView)view.findViewById(R.id.web_html_view);
    }

    /**
     * Метод для подготовки WebView к использованию.
     */
    protected void prepareWebView()
    {
        webHtmlView.setWebChromeClient(new ExtendedWebChromeClient(getContext()));
        // The subclass installs its own client here; the chrome client is set first.
        setWebViewClient();
        // DOM storage and database support are switched on so the page's storage APIs work.
        webHtmlView.getSettings().setDomStorageEnabled(true);
        webHtmlView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            // Below KitKat the path is set by hand inside the app's data folder; for a package
            // "a.b" this gives "/data/data/a.b/databases/".
            String databasePath = "/data/data/" + webHtmlView.getContext().getPackageName() + "/databases/";
            webHtmlView.getSettings().setDatabasePath(databasePath);
        }
    }

    /**
     * Метод для установки основного WebViewClient-а для WebView.
     */
    protected abstract void setWebViewClient();

    /**
     * Экранирует строку для подстановки в JavaScript-литерал в одинарных кавычках.
     */
    @Nullable
    private static String escapeJsString(@Nullable String value)
    {
        if (value == null)
        {
            // A null value comes back as null, and string concatenation then puts the four
            // characters null into the literal.
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example it's becomes it\'s. U+2028 and U+2029 end a line
        // inside older JavaScript string literals, so they are escaped as well.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Метод для передачи сессии в веб контент.
     * @param session
     */
    protected void sessionFromNative(@Nonnull String session)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webHtmlView.evaluateJavascript("sessionFromNative('" + escapeJsString(session) + "');", null);
        }
        else
        {
            webHtmlView.loadUrl("javascript:sessionFromNative('" + escapeJsString(session) + "');");
        }
    }

    /**
     * Метод для передачи JSON сообщения в веб контент.
     * @param json
     */
    protected void messageFromNative(@Nullable String json)
    {
        // A null message sends nothing and logs nothing.
        if (json != null)
        {
            GarnetecLogger.logInfo(TAG, "call messageFromNative");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                webHtmlView.evaluateJavascript("messageFromNative('" + escapeJsString(json) + "');", null);
            }
            else
            {
                webHtmlView.loadUrl("javascript:messageFromNative('" + escapeJsString(json) + "');");
            }
        }

    }

    /**
     * Метод для отправки сообщения "activateFromNative" в веб контент.
     */
    protected void activateFromNative()
    {
        // The work runs on a background thread so that waiting for the semaphore never blocks the
        // UI thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // There is a single fair permit. If the wait is interrupted, the error is
                    // logged and the run goes on without the permit.
                    callActivateFromNativeSemaphore.acquire();
                }
                catch (InterruptedException e)
                {
                    GarnetecLogger.logError(TAG, e);
                }

                // Checking and clearing the flag while holding the permit means that several calls
                // close together deliver one activation.
                if (isCallActivateFromNative())
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            {
                                webHtmlView.evaluateJavascript("activateFromNative();", null);
                            }
                            else
                            {
                                webHtmlView.loadUrl("javascript:activateFromNative();");
                            }
                        }
                    });
                    // The flag is cleared as soon as the script is posted, before it actually runs
                    // on the UI thread.
                    setCallActivateFromNative(false);
                }

                // The permit is released only when none is free, so the count never rises above
                // one.
                if (callActivateFromNativeSemaphore.availablePermits() == 0)
                {
                    callActivateFromNativeSemaphore.release();
                }
            }
        });
    }

    /**
     * Метод для установки контента в WebView.
     * @param htmlBody
     * @param css
     */
    protected void setWebViewContent(@Nullable String htmlBody, @Nullable String css)
    {
        // Passes isHideEmpty as false, so an empty body still loads a bare page.
        setWebViewContent(htmlBody, css, false);
    }

    /**
     * Метод для установки контента в WebView; при пустом контенте и isHideEmpty скрывает индикатор загрузки.
     * @param htmlBody
     * @param css
     * @param isHideEmpty
     */
    protected void setWebViewContent(@Nullable String htmlBody, @Nullable String css, boolean isHideEmpty)
    {
        String data = createHtmlPage(htmlBody, css);
        // Example: with isHideEmpty true and htmlBody "", nothing is loaded and the loading frame
        // is hidden instead.
        if (!isHideEmpty || (htmlBody != null && !htmlBody.isEmpty()))
        {
            // Relative links in the page resolve under the app's assets, in a path named by the
            // actor hash.
            String om = "file:///android_asset/" + navigationActor.getActorHash();
            webHtmlView.loadDataWithBaseURL(om, data, "text/html", "UTF-8", null);
        }
        else if (isHideEmpty)
        {
            loadingProgressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Метод для формирования контента.
     * @param htmlBody
     * @param css
     * @return
     */
    @Nonnull
    public static String createHtmlPage(@Nullable String htmlBody, @Nullable String css)
    {
        String html = "";
        // CSS is added only when the body is not empty. Body "<p>x</p>" with css "p{}" gives
        // "<HTML><HEAD><style>p{}</style></HEAD>\n<p>x</p></HTML>", and an empty body gives
        // "<HTML></HTML>".
        if (htmlBody == null || htmlBody.isEmpty())
        {
            htmlBody = "";
        }
        else if (css != null && !css.isEmpty())
        {
            html = html.concat("<HEAD><style>").concat(css).concat("</style></HEAD>\n");
        }

        return "".concat("<HTML>").concat(html).concat(htmlBody).concat("</HTML>");
    }

    public boolean isCallActivateFromNative()
    {
        return callActivateFromNative;
    }

    /**
     * Setting the flag to true again lets the next activateFromNative call reach the page once
     * more.
     */
    public void setCallActivateFromNative(boolean callActivateFromNative)
    {
        this.callActivateFromNative = callActivateFromNative;
    }

    /**
     * Takes effect only if called before onViewCreated runs.
     */
    public void setShowLoadProgressOnCreate(boolean showLoadProgressOnCreate)
    {
        this.showLoadProgressOnCreate = showLoadProgressOnCreate;
    }

    public boolean getShowLoadProgressOnCreate()
    {
        return showLoadProgressOnCreate;
    }
}
