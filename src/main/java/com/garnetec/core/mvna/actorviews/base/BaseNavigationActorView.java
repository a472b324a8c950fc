package com.garnetec.core.mvna.actorviews.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnetec.core.R;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ShowModalViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;

/**
 * The view of a navigation actor. It is a DialogFragment so one class serves both ways an actor is
 * shown: as a page inside a container (a fragment in a layout) and modally (as a full-screen
 * dialog). It runs the actor's lifecycle (resume, destroy listeners), the shared toolbar, status
 * bar, loading frame and refresh panel, and the open-screen analytics event.
 */
public abstract class BaseNavigationActorView<ActorType extends BaseNavigationActor> extends DialogFragment
        implements NavigationActorView {

    private static final String TAG = "BaseNavigationActorView";
    private static final String DEEPLINK_PROTOCOL = "actor:";

    protected ActorType navigationActor;

    protected View loadingProgressFrame;
    protected View refreshPanelLayout;
    protected Toolbar internalToolbar;
    protected AppBarLayout appBarLayout;
    private ImageView toolbarShadow;

    private Activity currentActivity;
    private boolean isDialogMode;
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    private boolean fragmentHidden;
    private boolean visibleToUser = true;
    private boolean sendOpenScreenAfterLoad;
    private boolean actorHideShadow;
    private Integer previousStatusBarColor;

    private final LinkedBlockingQueue<ViewResumeListener> resumeListeners = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<ViewDismissListener> dismissListeners = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<ViewShowListener> showListeners = new LinkedBlockingQueue<>();

    // region Subclass contract

    /** The title of the screen; null or empty for none. */
    @Nullable
    protected abstract String getToolbarTitle();

    /** Registers the view's closures on the actor; subclasses call it once their views exist. */
    protected abstract void setNavigationActorClosures();

    /** Removes them again; called when the view is destroyed, so the actor does not hold it. */
    protected abstract void removeNavigationActorClosures();

    /** Looks up the views of the layout; subclasses call super first. */
    protected void getUiVariables(@Nonnull View view) {
        View toolbar = view.findViewById(R.id.include_internal_toolbar);
        if (toolbar instanceof Toolbar) {
            internalToolbar = (Toolbar) toolbar;
        }
        View appBar = view.findViewById(R.id.app_bar_layout);
        if (appBar instanceof AppBarLayout) {
            appBarLayout = (AppBarLayout) appBar;
        }
        View shadow = view.findViewById(R.id.image_toolbar_shadow);
        if (shadow instanceof ImageView) {
            toolbarShadow = (ImageView) shadow;
        }
        loadingProgressFrame = view.findViewById(R.id.frame_page_loading);
        refreshPanelLayout = view.findViewById(R.id.refresh_panel_layout);
        if (refreshPanelLayout != null) {
            refreshPanelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshPanelLayout.setVisibility(View.GONE);
                    navigationActor.reloadCollectionData();
                }
            });
        }
    }

    // endregion

    // region Lifecycle

    public ActorType getNavigationActor() {
        return navigationActor;
    }

    /** Set by DependencyResolver before the fragment is shown. */
    public void setNavigationActor(@Nonnull ActorType navigationActor) {
        this.navigationActor = navigationActor;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            setCurrentActivity((Activity) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (navigationActor == null) {
            // Recreated by the system without its actor (the actor is not saved): nothing to show.
            GarnetecLogger.logError(TAG, "View recreated without actor: " + getClass().getName());
            dismissAllowingStateLoss();
            return;
        }
        if (getShowsDialog()) {
            setStyle(STYLE_NO_TITLE, 0);
        }
        // A modal view shows its own toolbar. The menu is on unless the actor leaves it to its view
        // (in a tab or segment), which turns it on while the view is seen.
        setIsDialogMode(getShowsDialog());
        setHasOptionsMenu(navigationActor.isHasOptionsMenu());
        setLastOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A modal actor covers the whole screen, as a page does.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (navigationActor == null) {
            return;
        }
        navigationActor.showRefreshPanelClosure = new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshPanelLayout != null) {
                            refreshPanelLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        if (navigationActor.showModalViewClosure == null) {
            navigationActor.showModalViewClosure = new ShowModalViewClosure() {
                @Override
                public void showModalView(@Nonnull BaseNavigationActorView view) {
                    Activity activity = getCurrentActivity();
                    if (activity instanceof FragmentActivity) {
                        view.show(((FragmentActivity) activity).getSupportFragmentManager(),
                                view.getNavigationActor().getActorHash());
                    }
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (navigationActor == null) {
            return;
        }
        navigationActor.onResume();
        notifyResumeListeners();
        if (isRealyVisibleActor()) {
            notifyShowListeners();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            takeToolbar();
            notifyShowListeners();
        }
    }

    /**
     * A container hands the change on to the child it shows, since the fragment manager tells only
     * the fragment that was itself hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setFragmentHidden(hidden);
        if (!hidden && isResumed()) {
            takeToolbar();
            notifyShowListeners();
        }
        BaseNavigationActorView shownChild = getShownChildView();
        if (shownChild != null) {
            shownChild.onHiddenChanged(hidden);
        }
    }

    /** The child view a container shows now; null for a screen that holds none. */
    @Nullable
    protected BaseNavigationActorView getShownChildView() {
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Iterator<ViewDismissListener> listeners = dismissListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().onDismiss()) {
                listeners.remove();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (navigationActor != null) {
            removeNavigationActorClosures();
            navigationActor.notifyViewDestroyListeners();
        }
        super.onDestroy();
    }

    @Override
    public void addResumeListener(@Nonnull ViewResumeListener listener) {
        resumeListeners.add(listener);
    }

    @Override
    public void addDismissListener(@Nonnull ViewDismissListener listener) {
        dismissListeners.add(listener);
    }

    /** Called whenever the view comes on screen (resumed, shown again, or its pager page selected). */
    public void addViewShowListener(@Nonnull ViewShowListener listener) {
        showListeners.add(listener);
    }

    public void clearViewShowListeners() {
        showListeners.clear();
    }

    private void notifyResumeListeners() {
        Iterator<ViewResumeListener> listeners = resumeListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().onResume()) {
                listeners.remove();
            }
        }
    }

    private void notifyShowListeners() {
        Iterator<ViewShowListener> listeners = showListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().onShow()) {
                listeners.remove();
            }
        }
    }

    private void runOnUiThread(@Nonnull Runnable runnable) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    // endregion

    // region State

    /** The activity, also after the view was detached (background work finishing late posts to it). */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : getActivity();
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isDialogMode() {
        return isDialogMode;
    }

    public void setIsDialogMode(boolean isDialogMode) {
        this.isDialogMode = isDialogMode;
    }

    public int getLastOrientation() {
        return lastOrientation;
    }

    public void setLastOrientation(int lastOrientation) {
        this.lastOrientation = lastOrientation;
    }

    public boolean isFragmentHidden() {
        return fragmentHidden;
    }

    public void setFragmentHidden(boolean fragmentHidden) {
        this.fragmentHidden = fragmentHidden;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /** On screen now: added, not hidden, and the selected page where it sits in a pager. */
    public boolean isRealyVisibleActor() {
        return isAdded() && isVisibleToUser() && !isFragmentHidden();
    }

    // endregion

    // region Toolbar

    @Nullable
    public ActionBar getActivityActionBar() {
        Activity activity = getCurrentActivity();
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    public void setActivityActionBar(@Nullable Toolbar toolbar) {
        Activity activity = getCurrentActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
    }

    /** The app's shared toolbar (the top-level container's), which pages inside it use. */
    @Nullable
    public Toolbar getCurrentInternalToolbar() {
        return ToolbarUtils.getCurrentInternalToolbar();
    }

    /** The shadow under the toolbar this view uses: its own in dialog mode, else the shared one. */
    @Nullable
    public ImageView getCurrentToolbarShadow() {
        return getCurrentToolbarShadow(false);
    }

    /** @param shared true for the shared toolbar's shadow even in dialog mode */
    @Nullable
    public ImageView getCurrentToolbarShadow(boolean shared) {
        return isDialogMode() && !shared ? toolbarShadow : ToolbarUtils.getCurrentToolbarShadow();
    }

    /** The shadow of this view's own toolbar. */
    @Nullable
    public ImageView getToolbarShadow() {
        return toolbarShadow;
    }

    public void hideCurrentToolbarShadow() {
        ImageView shadow = getCurrentToolbarShadow();
        if (shadow != null) {
            shadow.setVisibility(View.GONE);
        }
    }

    /** For screens whose content continues the toolbar (tabs, headers): no shadow under it. */
    public void setActorHideShadow(boolean actorHideShadow) {
        this.actorHideShadow = actorHideShadow;
    }

    /** Only the screen on top may change the shared toolbar, and not while another screen locks it. */
    public boolean isAllowChangeToolbar() {
        return !ToolbarUtils.isLockToolbarChange() && isVisibleToUser() && !isFragmentHidden();
    }

    /**
     * In dialog mode the view's own toolbar shows, with a close button. A top-level container's
     * toolbar becomes the app's shared toolbar. A page inside a container hides its own toolbar and
     * uses the shared one.
     */
    protected void setToolbar() {
        if (isDialogMode()) {
            if (internalToolbar != null) {
                internalToolbar.setVisibility(View.VISIBLE);
                internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
                internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                setToolbarLongClick(internalToolbar);
                setToolbarColor(internalToolbar);
            }
            return;
        }
        if (internalToolbar != null && navigationActor.getParent() == null) {
            internalToolbar.setVisibility(View.VISIBLE);
            ToolbarUtils.setCurrentInternalToolbar(internalToolbar);
            ToolbarUtils.setCurrentToolbarShadow(toolbarShadow);
            setActivityActionBar(internalToolbar);
        } else if (internalToolbar != null) {
            internalToolbar.setVisibility(View.GONE);
        }
        if (isAllowChangeToolbar()) {
            ToolbarUtils.setToolbarOwnerId(navigationActor.getActorId());
            if (getCurrentInternalToolbar() != null) {
                setToolbarLongClick(getCurrentInternalToolbar());
            }
            setToolbarColor();
            setNavigationButton();
            ImageView shadow = getCurrentToolbarShadow();
            if (shadow != null) {
                shadow.setVisibility(actorHideShadow ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void setToolbarLongClick(@Nonnull Toolbar toolbar) {
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyDeeplink(navigationActor);
                return false;
            }
        });
    }

    /**
     * The view has come on screen: the toolbar takes its title and navigation button, and the
     * menu is built again from the screens now shown, so no item of a screen left stays.
     */
    public void takeToolbar() {
        setToolbarTitle();
        setNavigationButton();
        Activity activity = getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).supportInvalidateOptionsMenu();
        }
    }

    /** Lets the actor's container set the navigation button (back arrow or menu). */
    public void setNavigationButton() {
        navigationActor.setNavigationButton();
    }

    /**
     * Shows {@link #getToolbarTitle()}; null supplies no title, so the container's stays. Views that
     * keep their own title override setToolbarTitle(String) to store it and call this, so this
     * must not call that one back.
     */
    public void setToolbarTitle() {
        showToolbarTitle(getToolbarTitle());
    }

    public void setToolbarTitle(@Nullable String title) {
        showToolbarTitle(title);
    }

    /**
     * On the view's own toolbar in dialog mode, on that of the modal container it is in, else on
     * the shared one.
     */
    private void showToolbarTitle(@Nullable String title) {
        BaseNavigationActorView modalView = getModalView();
        if (title == null || modalView != this && (!isVisibleToUser() || isFragmentHidden())) {
            return;
        }
        if (modalView != null) {
            if (modalView.internalToolbar != null) {
                modalView.internalToolbar.setTitle(title);
            }
        } else if (isAllowChangeToolbar()) {
            ActionBar actionBar = getActivityActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(title);
            }
        }
    }

    /** The view shown as a dialog that holds this one: itself, or the modal container it is in. */
    @Nullable
    private BaseNavigationActorView getModalView() {
        for (Fragment view = this; view != null; view = view.getParentFragment()) {
            if (view instanceof BaseNavigationActorView && ((BaseNavigationActorView) view).isDialogMode()) {
                return (BaseNavigationActorView) view;
            }
        }
        return null;
    }

    public void clearToolbarTitle() {
        setToolbarTitle("");
    }

    public void setToolbarColor() {
        setToolbarColor(isDialogMode() ? internalToolbar : getCurrentInternalToolbar());
    }

    /** Panel colours of the actor's scheme: background, and foreground for title and icons. */
    public void setToolbarColor(@Nullable Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        int background = navigationActor.getPanelBackgroundColor();
        int foreground = navigationActor.getPanelForegroundColor();
        toolbar.setBackgroundColor(background);
        toolbar.setTitleTextColor(foreground);
        ToolbarUtils.setCurrentPanelBackgroundColor(background);
        ToolbarUtils.setToolbarForegroundColor(toolbar, foreground, getCurrentActivity());
    }

    // endregion

    // region Status bar

    @Nullable
    private Window getActivityWindow() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity.getWindow() : null;
    }

    /** The status bar takes the actor's panel colour. */
    public void setStatusBarColor() {
        setStatusBarColor(navigationActor.getPanelBackgroundColor());
    }

    public void setStatusBarColor(int color) {
        Window window = isDialogMode() && getDialog() != null ? getDialog().getWindow() : getActivityWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (previousStatusBarColor == null) {
            previousStatusBarColor = window.getStatusBarColor();
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Back to the colour before this view changed it. */
    public void restoreStatusBarColor() {
        Window window = isDialogMode() && getDialog() != null ? getDialog().getWindow() : getActivityWindow();
        if (window != null && previousStatusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(previousStatusBarColor);
            previousStatusBarColor = null;
        }
    }

    /** Content is drawn under the status bar (e.g. a header image). */
    public void setStatusBarTranslucent() {
        Window window = getActivityWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ToolbarUtils.setIsStatusBarTranslucent(true);
        }
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    // endregion

    // region Helpers

    /**
     * Makes the loading frame take the touches while it shows, so the half-loaded page below can't
     * be used.
     *
     * @deprecated layouts should make the frame clickable themselves
     */
    @Deprecated
    public void fixLoadingFrame(@Nullable View frame) {
        if (frame != null) {
            frame.setClickable(true);
            frame.setFocusable(true);
            frame.bringToFront();
        }
    }

    public void hideKeyboard() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        View focused = getView() != null ? getView().findFocus() : null;
        if (focused == null) {
            focused = activity.getCurrentFocus();
        }
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Copies the deep link of the actor ("actor:<id>", or "actor:<Name>?params=<json>" for an actor
     * made without configuration) to the clipboard, so testers and editors can link to the screen.
     */
    public void copyDeeplink(@Nonnull BaseNavigationActor actor) {
        String link;
        if (actor.getActorId() >= 0) {
            link = DEEPLINK_PROTOCOL + actor.getActorId();
        } else {
            try {
                link = DEEPLINK_PROTOCOL + actor.getClass().getSimpleName() + "?params="
                        + URLEncoder.encode(JsonUtilities.toJsonString(actor.getJsonDictionary()), "UTF-8");
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                return;
            }
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(DEEPLINK_PROTOCOL, link));
        Toast.makeText(activity, link, Toast.LENGTH_SHORT).show();
    }

    /** Underline, cursor handles and selection of the field in the given colour. */
    public void setEditTextColors(@Nonnull EditText editText, int color) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
        editText.setHighlightColor(ColorUtils.setAlpha(color, 0.4f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable handle = editText.getTextSelectHandle();
            if (handle != null) {
                handle.setTint(color);
            }
        }
    }

    /** A line of the colour at the bottom of the field, marking the field being edited. */
    @Nonnull
    public Drawable createEditTextHighlightBackground(int color, int heightPx) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        LayerDrawable background = new LayerDrawable(new Drawable[]{line});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            background.setLayerHeight(0, heightPx);
        } else {
            // Without layer gravity: an outline pushed out on three sides leaves only its bottom edge.
            line.setColor(Color.TRANSPARENT);
            line.setStroke(heightPx, color);
            background.setLayerInset(0, -heightPx, -heightPx, -heightPx, 0);
        }
        return background;
    }

    // endregion

    // region Analytics

    /** The title of the screen for analytics; subclasses name screens without a toolbar title. */
    @Nullable
    protected String getScreenTitle() {
        return getToolbarTitle();
    }

    /** The given title, else the screen's, else the actor's class name. */
    @Nonnull
    public String getAnalyticsScreenTitle(@Nullable String title) {
        if (title == null || title.isEmpty()) {
            title = getScreenTitle();
        }
        return title == null || title.isEmpty() ? navigationActor.getClass().getSimpleName() : title;
    }

    /** The open-screen event, sent only while the screen is really on screen. */
    public void analyticsSendOpenScreen() {
        if (!isRealyVisibleActor()) {
            return;
        }
        GoogleAnalyticsUtils.getInstance().sendEvent("Screen", "Open", null, null,
                navigationActor.getClass().getSimpleName(), getAnalyticsScreenTitle(null));
    }

    /** For screens that send the open event when their data is loaded (the title comes with it). */
    public boolean isSendOpenScreenAfterLoad() {
        return sendOpenScreenAfterLoad;
    }

    public void setSendOpenScreenAfterLoad(boolean sendOpenScreenAfterLoad) {
        this.sendOpenScreenAfterLoad = sendOpenScreenAfterLoad;
    }

    // endregion
}
