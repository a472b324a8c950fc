/*
 * Keeps toolbar and drawer state in static fields, mostly read and written through accessors that
 * lock on the class, and recolors a toolbar's icons, title and overflow button.
 * setToolbarForegroundColor tints navigation buttons at once, posts the menu item tints to their
 * views, and has a background thread wait until every posted tint has applied before running the
 * finish closure. A class-wide counter keeps the process flag raised across overlapping recolor
 * calls until the last one completes. clearToolbarValues resets the drawer, shadow, toolbar and
 * status bar state.
 */
package com.garnetec.core.utilities;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garnetec.core.controls.BadgeDrawerArrowDrawable;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;

public class ToolbarUtils {
    private static final String TAG = ToolbarUtils.class.getSimpleName();

    /**
     * Integer rather than int, so null means no owner; clearToolbarValues sets it back to null.
     */
    private static Integer toolbarOwnerId;
    private static ActionBarDrawerToggle drawerToggle;

    private static DrawerLayout drawerLayout;

    private static BadgeDrawerArrowDrawable drawerToggleBadgeDrawable;

    private static ImageView currentToolbarShadow;

    private static Toolbar currentInternalToolbar;

    private static int currentPanelBackgroundColor;

    /**
     * Starts true and clearToolbarValues restores true, unlike the other flags that method resets
     * to false.
     */
    private static boolean isStatusBarColorChanged = true;
    private static boolean isStatusBarTranslucent;
    private static boolean isDrawerToggleArrow;

    private static boolean needResetDrawerToggle;
    private static boolean needRestoreCurrentShadow;
    private static boolean lockToolbarChange;

    private static ExecuteOnViewClosure onToolbarLongClickClosure;
    private static ExecuteOnViewClosure onFinishChangeForegroundColorClosure;
    private static ExecuteOnViewClosure onStartChangeForegroundColorClosure;
    /**
     * Volatile so the unsynchronized getter sees the value written by the background waiter
     * thread.
     */
    private static volatile boolean changeMenuIconsColorProcessActive;
    /**
     * Number of recolor calls whose background wait has not finished; changed only under the class
     * lock, the same lock the synchronized accessors take.
     */
    private static int changeMenuIconsColorProcessCount;

    /**
     * The counter and flag are raised before anything else, so isChangeMenuIconsColorProcessActive
     * already reads true while the start closure runs.
     */
    public static void setToolbarForegroundColor(final Toolbar toolbar, final int iconsColor, final Activity activity) {
        synchronized (ToolbarUtils.class) {
            changeMenuIconsColorProcessCount++;
            setChangeMenuIconsColorProcessActive(true);
        }
        if (getOnStartChangeForegroundColorClosure() != null) {
            getOnStartChangeForegroundColorClosure().execute();
        }

        // SRC_IN keeps each drawable's shape from its alpha and replaces its colors with
        // iconsColor.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconsColor, PorterDuff.Mode.SRC_IN);
        final Object monitor = new Object();
        // Counts menu tints posted but not yet applied; each post raises it and each posted
        // Runnable lowers it under monitor, and all increments happen before the waiter is
        // submitted.
        final int[] awaitMonitor = new int[]{0};
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // Direct ImageButton children such as the navigation button are tinted immediately,
            // without posting or counting.
            if (v instanceof ImageButton) {
                ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
            }
            if (v instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                    final View innerView = ((ActionMenuView) v).getChildAt(j);
                    if (innerView instanceof ActionMenuItemView) {
                        int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;
                        // Example: two menu items with one non-null compound drawable each raise
                        // the counter to 2, and the waiter continues only after both posted
                        // Runnables have brought it back to 0; null slots are skipped and never
                        // counted.
                        for (int k = 0; k < drawablesCount; k++) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
                                final int finalK = k;
                                awaitMonitor[0]++;
                                innerView.post(new Runnable() {
                                    public void run() {
                                        synchronized (monitor) {
                                            ((ActionMenuItemView) innerView).getCompoundDrawables()[finalK].setColorFilter(colorFilter);
                                            awaitMonitor[0]--;
                                            monitor.notifyAll();
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
        }

        // With no menu drawables the counter is already 0, so the waiter skips waiting and runs
        // the finish closure right away.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                synchronized (monitor) {
                    while (awaitMonitor[0] > 0) {
                        try {
                            monitor.wait();
                        } catch (InterruptedException e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                    // The finish closure runs and, once no other call is pending, the process flag
                    // is cleared on the background thread while monitor is held.
                    if (getOnFinishChangeForegroundColorClosure() != null) {
                        getOnFinishChangeForegroundColorClosure().execute();
                    }
                    synchronized (ToolbarUtils.class) {
                        // Example: two overlapping calls raise the count to 2; the first waiter to
                        // finish lowers it to 1 and the flag stays set, the second lowers it to 0
                        // and clears the flag. The clamp keeps the count at 0 rather than below.
                        if (--changeMenuIconsColorProcessCount <= 0) {
                            changeMenuIconsColorProcessCount = 0;
                            ToolbarUtils.setChangeMenuIconsColorProcessActive(false);
                        }
                    }
                }
            }
        });
        // The title color and overflow tint are applied outside the counter, so the finish closure
        // does not wait for them.
        toolbar.setTitleTextColor(iconsColor);

        setOverflowButtonColor(activity, toolbar, iconsColor);
    }

    /**
     * Defers tinting to the next global layout of the window's decor view, wrapping the overflow
     * icon with DrawableCompat so setTint applies across platform versions.
     */
    private static void setOverflowButtonColor(final Activity activity, final Toolbar toolbar, final int toolbarForegroundColor) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (toolbar != null && toolbar.getOverflowIcon() != null) {
                    Drawable tintOverflowIcon = DrawableCompat.wrap(toolbar.getOverflowIcon());
                    DrawableCompat.setTint(tintOverflowIcon, toolbarForegroundColor);
                    toolbar.setOverflowIcon(tintOverflowIcon);
                }
                // The listener removes itself after its first call, even when the toolbar or its
                // icon is null, so each recolor tints the overflow icon at most once.
                removeOnGlobalLayoutListener(decorView, this);
            }
        });
    }

    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Leaves the panel background color, lockToolbarChange, the three closures and the recolor
     * counter and flag untouched.
     */
    public static void clearToolbarValues() {
        toolbarOwnerId = null;
        drawerToggle = null;
        drawerLayout = null;
        drawerToggleBadgeDrawable = null;
        currentToolbarShadow = null;
        currentInternalToolbar = null;
        isStatusBarColorChanged = true;
        isStatusBarTranslucent = false;
        isDrawerToggleArrow = false;
        needResetDrawerToggle = false;
        needRestoreCurrentShadow = false;
    }

    public static synchronized Integer getToolbarOwnerId() {
        return toolbarOwnerId;
    }

    public static synchronized void setToolbarOwnerId(Integer toolbarOwnerId) {
        ToolbarUtils.toolbarOwnerId = toolbarOwnerId;
    }

    public static synchronized ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public static synchronized void setDrawerToggle(ActionBarDrawerToggle toolbarDrawerToggle) {
        ToolbarUtils.drawerToggle = toolbarDrawerToggle;
    }

    public static synchronized DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public static synchronized void setDrawerLayout(DrawerLayout toolbarDrawerLayout) {
        ToolbarUtils.drawerLayout = toolbarDrawerLayout;
    }

    public static synchronized BadgeDrawerArrowDrawable getDrawerToggleBadgeDrawable() {
        return drawerToggleBadgeDrawable;
    }

    public static synchronized void setDrawerToggleBadgeDrawable(BadgeDrawerArrowDrawable drawerToggleBadgeDrawable) {
        ToolbarUtils.drawerToggleBadgeDrawable = drawerToggleBadgeDrawable;
    }

    public static synchronized ImageView getCurrentToolbarShadow() {
        return currentToolbarShadow;
    }

    public static synchronized void setCurrentToolbarShadow(ImageView currentToolbarShadow) {
        ToolbarUtils.currentToolbarShadow = currentToolbarShadow;
    }

    public static synchronized Toolbar getCurrentInternalToolbar() {
        return currentInternalToolbar;
    }

    public static synchronized void setCurrentInternalToolbar(Toolbar currentInternalToolbar) {
        ToolbarUtils.currentInternalToolbar = currentInternalToolbar;
    }

    public static synchronized int getCurrentPanelBackgroundColor() {
        return currentPanelBackgroundColor;
    }

    public static synchronized void setCurrentPanelBackgroundColor(int currentPanelBackgroundColor) {
        ToolbarUtils.currentPanelBackgroundColor = currentPanelBackgroundColor;
    }

    public static synchronized boolean isIsStatusBarColorChanged() {
        return isStatusBarColorChanged;
    }

    public static synchronized void setIsStatusBarColorChanged(boolean isStatusBarColorChanged) {
        ToolbarUtils.isStatusBarColorChanged = isStatusBarColorChanged;
    }

    public static synchronized boolean isIsStatusBarTranslucent() {
        return isStatusBarTranslucent;
    }

    public static synchronized void setIsStatusBarTranslucent(boolean isStatusBarTranslucent) {
        ToolbarUtils.isStatusBarTranslucent = isStatusBarTranslucent;
    }

    public static synchronized boolean isIsDrawerToggleArrow() {
        return isDrawerToggleArrow;
    }

    public static synchronized void setIsDrawerToggleArrow(boolean isDrawerToggleArrow) {
        ToolbarUtils.isDrawerToggleArrow = isDrawerToggleArrow;
    }

    public static synchronized boolean isNeedResetDrawerToggle() {
        return needResetDrawerToggle;
    }

    public static synchronized void setNeedResetDrawerToggle(boolean needResetDrawerToggle) {
        ToolbarUtils.needResetDrawerToggle = needResetDrawerToggle;
    }

    public static synchronized boolean isNeedRestoreCurrentShadow() {
        return needRestoreCurrentShadow;
    }

    public static synchronized void setNeedRestoreCurrentShadow(boolean needRestoreCurrentShadow) {
        ToolbarUtils.needRestoreCurrentShadow = needRestoreCurrentShadow;
    }

    public static synchronized boolean isLockToolbarChange() {
        return lockToolbarChange;
    }

    public static synchronized void setLockToolbarChange(boolean lockToolbarChange) {
        ToolbarUtils.lockToolbarChange = lockToolbarChange;
    }

    public static synchronized ExecuteOnViewClosure getOnToolbarLongClickClosure() {
        return onToolbarLongClickClosure;
    }

    public static synchronized void setOnToolbarLongClickClosure(ExecuteOnViewClosure onToolbarLongClickClosure) {
        ToolbarUtils.onToolbarLongClickClosure = onToolbarLongClickClosure;
    }

    /**
     * Sets a navigation click listener on the current DrawerToggle that calls onBackPressed of the activity.
     * @param currentActivity - activity to operate with.
     */
    public static void setDrawerToggleDefoultClickListener(final AppCompatActivity currentActivity) {
        // getDrawerToggle() must be non-null here, so setDrawerToggle has to run first, including
        // after clearToolbarValues.
        getDrawerToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentActivity != null) {
                    currentActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * The background waiter reads this only after all posted tints apply, so a closure set in the
     * meantime is the one that runs.
     */
    public static ExecuteOnViewClosure getOnFinishChangeForegroundColorClosure() {
        return onFinishChangeForegroundColorClosure;
    }

    public static void setOnFinishChangeForegroundColorClosure(ExecuteOnViewClosure onFinishChangeForegroundColorClosure) {
        ToolbarUtils.onFinishChangeForegroundColorClosure = onFinishChangeForegroundColorClosure;
    }

    /**
     * Read on the calling thread just after the counter is raised and before any tint is applied.
     */
    public static ExecuteOnViewClosure getOnStartChangeForegroundColorClosure() {
        return onStartChangeForegroundColorClosure;
    }

    public static void setOnStartChangeForegroundColorClosure(ExecuteOnViewClosure onStartChangeForegroundColorClosure) {
        ToolbarUtils.onStartChangeForegroundColorClosure = onStartChangeForegroundColorClosure;
    }

    /**
     * True from the start of setToolbarForegroundColor until the posted menu tints of every
     * pending call have applied and the last finish closure has run.
     */
    public static boolean isChangeMenuIconsColorProcessActive() {
        return changeMenuIconsColorProcessActive;
    }

    /**
     * Public, so callers outside the recolor path can change the flag without touching the
     * counter.
     */
    public static void setChangeMenuIconsColorProcessActive(boolean changeMenuIconsColorProcessActive) {
        ToolbarUtils.changeMenuIconsColorProcessActive = changeMenuIconsColorProcessActive;
    }
}
