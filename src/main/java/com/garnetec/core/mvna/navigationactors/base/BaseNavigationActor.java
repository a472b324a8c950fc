/*
 * Base of every navigation actor. It holds parameters parsed from a JSON string, links to a parent
 * actor and a navigation controller, theme resolution, modal presentation, deep-link opening and
 * three queues of view lifecycle listeners. init parses the JSON into jsonDictionary, lets
 * initParams read the override keys, then calls the afterInit hook. Common CSS and color scheme
 * come from the actor's own overrides, or by walking up to the parent or stack controller, with
 * the app configuration as the last fallback. Panel and accent colors are parsed from that scheme
 * on first read and then cached.
 */
package com.garnetec.core.mvna.navigationactors.base;

import android.databinding.BaseObservable;
import android.os.Bundle;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.UpdateResultListener;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ShowModalViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDestroyListener;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseNavigationActor extends BaseObservable {

    /**
     * Keys that initParams looks up in the parsed parameter dictionary; absent keys leave the
     * matching field at its default.
     */
    public static final String JSON_USE_INHERITANCE_KEY = "isUseInheritance";
    public static final String JSON_OVERRIDE_COMMON_CSS_KEY = "overridedCommonCss";
    public static final String JSON_OVERRIDE_COLOR_SCHEME_KEY = "overridedColorScheme";
    /**
     * Closures set from outside and null-checked before use: setNavigationButton runs the first,
     * actualizeActorData the second, and presentModalActor the third.
     */
    public ExecuteOnViewClosure navigationButtonClosure;
    public ExecuteOnViewClosure showRefreshPanelClosure;
    public ShowModalViewClosure showModalViewClosure;
    private NavigationController navigationController;
    private BaseNavigationActor parent;
    private String navigationUrl;

    // common css stuff
    private String overrideCommonCss;
    /**
     * When true, getCurrentCommonCSS and getCurrentColorScheme pass allTree=true, so values are
     * inherited from the parent or stack controller.
     */
    private boolean useInheritance = true;

    private String overrideColorScheme;

    /**
     * Colors are null until their getter first parses them from the current scheme. Nothing in
     * this class clears them, so the first value read stays.
     */
    private Integer panelAccentColor;
    private Integer panelForegroundColor;
    private Integer panelBackgroundColor;
    private Integer accentColor;
    private Integer accentSecondaryColor;
    /**
     * Stays -1 until one of the setActorId overloads runs; init logs whatever value is set at that
     * moment.
     */
    private int actorId = -1;

    private boolean isShowAsDialog = false;
    private String actorHash;

    protected Map<String, String> jsonDictionary = new HashMap<>();
    /**
     * Concurrent queues, so listeners can be added from another thread while a notify loop runs;
     * their iterators support the remove calls in the notify methods.
     */
    private LinkedBlockingQueue<ViewDestroyListener> viewDestroyListeners = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<ViewDismissListener> viewDismissListeners = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<ViewResumeListener> viewResumeListeners = new LinkedBlockingQueue<>();

    /**
     * Set by presentModalActor and cleared to null by the dismiss listener it registers on that
     * view.
     */
    private NavigationActorView presentedModalActorView;

    private boolean hasOptionsMenu = true;
    /**
     * When true, actualizeActorData reloads the data instead of checking for changes.
     */
    private boolean actorCollectionDataNotLoaded = false;
    private boolean isLoadingData = false;
    /**
     * The listener that onResume registers with the configuration manager, kept so that the next
     * onResume can unregister it first.
     */
    private UpdateResultListener configurationUpdateResultListener;

    /**
     * The order matters: the dictionary must be filled before initParams reads it. afterInit runs
     * whether initParams returns true or false, and that result is what init returns.
     */
    public final boolean init(@Nonnull String jsonParameters) {
        Bundle bundle = new Bundle();
        bundle.putString("actor_name", getClass().getSimpleName());
        bundle.putInt("actor_id", getActorId());
        bundle.putString("actor_parameters", jsonParameters);
        GarnetecLogger.logEvent("actor_initialization", bundle);
        this.jsonDictionary = NavigationActorUtils.generateNavigationActorDictionary(jsonParameters);
        boolean initParams = initParams();
        afterInit();
        return initParams;
    }

    /**
     * Hook for subclasses, run after initParams; empty by default.
     */
    protected void afterInit() {
    }

    /**
     * Marks the child as a dialog, resolves its view and calls onNavigatingTo synchronously before
     * the view is shown. The resume listener runs onNavigatedTo on a background thread and returns
     * true, so it fires only on the first resume. On dismiss, the child's and then the root
     * actor's dismiss listeners are notified, the dialog flag is reset, and this actor's
     * presented-view field is cleared. If showModalViewClosure is null, the view is still resolved
     * and stored but not shown. The cast requires the resolved view to be a
     * BaseNavigationActorView.
     */
    public void presentModalActor(@Nonnull final BaseNavigationActor navigationActor) {
        navigationActor.setShowAsDialog(true);
        final NavigationActorView view = DependencyResolver.resolve(navigationActor);
        navigationActor.onNavigatingTo();
        view.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationActor.onNavigatedTo();
                    }
                });
                return true;
            }
        });
        view.addDismissListener(new ViewDismissListener() {
            @Override
            public boolean onDismiss() {
                navigationActor.notifyViewDismissListeners();
                ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                if (manager.getRootActor() != null) {
                    manager.getRootActor().notifyViewDismissListeners();
                }
                navigationActor.setShowAsDialog(false);
                BaseNavigationActor.this.setPresentedModalActorView(null);
                return true;
            }
        });
        setPresentedModalActorView(view);
        if (showModalViewClosure != null) {
            showModalViewClosure.showModalView((BaseNavigationActorView) view);
        }
    }

    /**
     * Does nothing when no modal view is stored.
     */
    public void closePresentedModalActor() {
        if (getPresentedModalActorView() != null) {
            getPresentedModalActorView().dismissAllowingStateLoss();
        }
    }

    /**
     * Only keys that are present change state. useInheritance uses Boolean.parseBoolean, so only
     * "true" in any letter case gives true; for example "yes" or "1" gives false. Overrides that
     * don't call super skip all three keys.
     */
    protected boolean initParams() {
        if (jsonDictionary.containsKey(JSON_OVERRIDE_COLOR_SCHEME_KEY)) {
            setOverrideColorScheme(jsonDictionary.get(JSON_OVERRIDE_COLOR_SCHEME_KEY));
        }
        if (jsonDictionary.containsKey(JSON_OVERRIDE_COMMON_CSS_KEY)) {
            setOverrideCommonCss(jsonDictionary.get(JSON_OVERRIDE_COMMON_CSS_KEY));
        }
        if (jsonDictionary.containsKey(JSON_USE_INHERITANCE_KEY)) {
            setUseInheritance(Boolean.parseBoolean(jsonDictionary.get(JSON_USE_INHERITANCE_KEY)));
        }
        return true;
    }

    /**
     * Hook run before the view is shown; presentModalActor calls it on the calling thread.
     */
    public void onNavigatingTo() {

    }

    /**
     * Hook run after the view resumes; presentModalActor calls it on a background thread.
     */
    public void onNavigatedTo() {

    }

    /**
     * Coming back to this actor checks its data again on a background thread.
     */
    public void onNavigatedBackTo() {
        actualizeActorData();
    }

    /**
     * Each call removes the previously stored listener, then registers a new one in its place. A
     * listener removes itself after its first result, opening the requested link only if a root
     * actor exists by then.
     */
    public void onResume() {
        if (this.configurationUpdateResultListener != null) {
            AppConfigurationManager.getInstance().removeUpdateResultListener(this.configurationUpdateResultListener);
        }
        this.configurationUpdateResultListener = new UpdateResultListener() {
            @Override
            public void requestResult(@Nonnull boolean result, @Nullable String message) {
                // The lifecycle manager is null-checked because resolve may return null here.
                // Without a root actor, the pending link is not opened, yet the listener still
                // unregisters itself.
                ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                if (manager != null && manager.getRootActor() != null) {
                    openRequestedLink();
                }
                AppConfigurationManager.getInstance().removeUpdateResultListener(this);
            }
        };
        AppConfigurationManager.getInstance().addUpdateResultListener(this.configurationUpdateResultListener);
        // Runs after the configuration listener is registered; resume listeners that return true
        // are removed and don't fire again.
        notifyViewResumeListeners();
    }

    // region Update local db data

    /**
     * When returning back to this View, check  whether content has been changed
     */
    protected boolean isActorCollectionDataChanged() {
        // Default false, so unless a subclass overrides this, the refresh panel is never shown.
        return false;
    }

    public void actualizeActorData() {
        // Runs off the calling thread, so showRefreshPanelClosure is also executed on a background
        // thread. Unfinished loading takes precedence: a reload happens and the change check is
        // skipped.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                //In case navigating back to actor when model data operation didn't finished
                //will return not fully loaded data
                if (isActorCollectionDataNotLoaded()) {
                    reloadCollectionData();
                } else if (isActorCollectionDataChanged() && showRefreshPanelClosure != null) {
                    showRefreshPanelClosure.execute();
                }
            }
        });
    }

    /**
     * Hook for subclasses, called by actualizeActorData when the data was not fully loaded; empty
     * by default.
     */
    public void reloadCollectionData() {
    }
// endregion

    public boolean tryUpdate(boolean required) {
        // Default: no update is done, and false is returned whatever the argument.
        return false;
    }

// region ColorScheme && CommonCSS getters

    @Nullable
    public String getCommonCSS(boolean allTree) {
        // The actor's own override wins whatever allTree is. Otherwise, with allTree, a stack
        // controller is asked first and the parent only if there is none; the parent is always
        // searched with allTree=true. Example: no override, controller is not a stack, parent
        // overrides with "a", so the result is "a".
        String result = null;
        BaseNavigationActor baseNavigationActor = this;
        if (baseNavigationActor.getOverrideCommonCss() != null) {
            result = baseNavigationActor.getOverrideCommonCss();
        } else if (allTree) {
            if (baseNavigationActor.getNavigationController() != null
                    && baseNavigationActor.getNavigationController() instanceof StackNavigationActor) {
                result = ((StackNavigationActor) baseNavigationActor.getNavigationController()).getFirstCommonCSSFromStack();
            } else if (baseNavigationActor.parent != null) {
                result = baseNavigationActor.parent.getCommonCSS(true);
            }
        }
        return result;
    }

    @Nullable
    public String getCurrentCommonCSS() {
        // Prefixes the configuration's base CSS to the actor's CSS. For example, actor "x" with
        // base "b" gives "bx"; actor null with base "b" gives "b"; actor "x" with base null gives
        // "x"; actor null with base "" gives null.
        String commonCSS = getCommonCSS(isUseInheritance());
        AppConfiguration config = null;
        if (AppConfigurationManager.isInitialized()) {
            config = AppConfigurationManager.getInstance().getCurrentConfiguration();
        }

        String commonBaseCss = config != null ? config.getCommonCss() : null;

        if (commonCSS != null && commonBaseCss != null) {
            commonCSS = commonBaseCss + commonCSS;
        } else if (commonBaseCss != null && !commonBaseCss.isEmpty()) {
            commonCSS = commonBaseCss;
        }

        return commonCSS;
    }

    @Nullable
    public Map<String, String> getColorScheme(boolean allTree) {
        // The parent checks come before the actor's own override. A tabs parent that is not a
        // menu, or a bottom-navigation parent, supplies the scheme even when allTree is false. The
        // same holds for a stack controller whose parent is bottom-navigation, so a child under
        // bottom navigation takes its scheme from the tree.
        if (parent != null && parent instanceof TabsNavigationActor && !(parent instanceof MenuNavigationActor)) {
            return parent.getColorScheme(true);
        } else if (parent != null && parent instanceof BottomNavigationActor) {
            return parent.getColorScheme(true);
        } else if (navigationController != null
                && navigationController instanceof StackNavigationActor
                && ((StackNavigationActor) navigationController).getParent() != null
                && ((StackNavigationActor) navigationController).getParent() instanceof BottomNavigationActor) {
            return ((StackNavigationActor) navigationController).getColorScheme(true);
        } else if (getOverrideColorScheme() != null) {
            // Reached only when none of the cases above matched; the actor's own override string
            // is parsed into a map on every call.
            return ColorSchemeUtils.getInstance().parseColorSchemeMap(getOverrideColorScheme());
        } else if (allTree) {
            if (navigationController != null
                    && navigationController instanceof StackNavigationActor) {
                return ((StackNavigationActor) navigationController).getFirstColorSchemeFromStack();
            } else if (parent != null) {
                return parent.getColorScheme(true);
            }
        }
        return null;
    }

    @Nonnull
    public Map<String, String> getCurrentColorScheme() {
        // Falls back to the configured scheme map when configuration is available, and otherwise
        // to the default map, so a scheme is returned even before configuration loads.
        Map<String, String> colorScheme = getColorScheme(isUseInheritance());
        if (colorScheme == null) {
            AppConfiguration config = null;
            if (AppConfigurationManager.isInitialized()) {
                config = AppConfigurationManager.getInstance().getCurrentConfiguration();
            }
            if (config != null) {
                colorScheme = ColorSchemeUtils.getInstance().getColorSchemeMap();
            } else {
                colorScheme = ColorSchemeUtils.getInstance().getDefaultColorSchemeMap();
            }
        }
        return colorScheme;
    }
// endregion

    @Nonnull
    public int getPanelBackgroundColor() {
        if (panelBackgroundColor == null) {
            // Cached after the first call, so later changes to the scheme don't reach this value;
            // the other four color getters follow the same pattern.
            panelBackgroundColor = ColorUtils.parseColor(getCurrentColorScheme().get("panel_background"));
        }
        return panelBackgroundColor;
    }

    @Nonnull
    public int getPanelForegroundColor() {
        if (panelForegroundColor == null) {
            panelForegroundColor = ColorUtils.parseColor(getCurrentColorScheme().get("panel_foreground"));
        }
        return panelForegroundColor;
    }

    @Nonnull
    public int getPanelAccentColor() {
        if (panelAccentColor == null) {
            panelAccentColor = ColorUtils.parseColor(getCurrentColorScheme().get("panel_accent"));
        }
        return panelAccentColor;
    }

    @Nonnull
    public int getAccentColor() {
        if (accentColor == null) {
            accentColor = ColorUtils.parseColor(getCurrentColorScheme().get("accent"));
        }
        return accentColor;
    }

    @Nonnull
    public int getAccentSecondaryColor() {
        if (accentSecondaryColor == null) {
            accentSecondaryColor = ColorUtils.parseColor(getCurrentColorScheme().get("accent_secondary"));
        }
        return accentSecondaryColor;
    }

    @Nullable
    public NavigationController getNavigationController() {
        return navigationController;
    }

    /**
     * A null id leaves the current value unchanged. An Integer argument selects this overload and
     * an int argument selects the primitive one below.
     */
    public void setActorId(@Nullable Integer id) {
        if (id != null) {
            this.actorId = id;
        }
    }

    public void setNavigationController(@Nonnull NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    public String getActorHash() {
        return actorHash;
    }

    public int getActorId() {
        return actorId;
    }

    public void setActorId(@Nonnull int actorId) {
        this.actorId = actorId;
    }

    @Nonnull
    public Map<String, String> getJsonDictionary() {
        return jsonDictionary;
    }

    @Nullable
    public BaseNavigationActor getParent() {
        return parent;
    }

    public void setParent(@Nullable BaseNavigationActor parent) {
        this.parent = parent;
    }

    /**
     * Stores a pending link; openRequestedLink opens it once and then clears it.
     */
    public final void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public void openRequestedLink() {
        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        // The link is opened only when it is non-empty and UrlResolver knows its protocol. The
        // field is cleared afterwards either way, so a rejected link is dropped rather than
        // retried.
        if (navigationUrl != null && !navigationUrl.isEmpty() && UrlResolver.getRegisteredProtocol(navigationUrl) != null) {
            UrlResolver.openUrl(navigationUrl, false, true);
        }
        navigationUrl = null;
        if (manager != null) {
            manager.clearRequestedLink();
        }
    }

    /**
     * The parameter shadows the field, so the pending navigationUrl is left untouched. The flags
     * passed to openUrl differ from those used in openRequestedLink.
     */
    public void openLink(String navigationUrl) {
        if (UrlResolver.getRegisteredProtocol(navigationUrl) != null) {
            UrlResolver.openUrl(navigationUrl, true, false);
        }
    }

    public void setNavigationButton() {
        if (navigationButtonClosure != null) {
            navigationButtonClosure.execute();
        }
    }

    /**
     * Checks whether the given type is the ancestor's class or a subclass of it, not whether the
     * ancestor is an instance of the type. Example: a StackNavigationActor parent with
     * BaseNavigationActor.class gives false at that level. The check repeats up to the root.
     */
    public boolean anyParentIsAssignableFrom(Class type) {
        if (getParent() != null) {
            if (getParent().getClass().isAssignableFrom(type)) {
                return true;
            }
            return getParent().anyParentIsAssignableFrom(type);
        }
        return false;
    }

    public void addViewDismissListener(@Nonnull ViewDismissListener viewDismissListener) {
        viewDismissListeners.add(viewDismissListener);
    }

    /**
     * Removes one equal instance; does nothing if the listener is absent.
     */
    public void removeViewDismissListener(@Nonnull ViewDismissListener viewDismissListener) {
        if (viewDismissListeners.contains(viewDismissListener)) {
            viewDismissListeners.remove(viewDismissListener);
        }
    }

    /**
     * Listeners that return true are removed after firing, and those returning false stay for the
     * next dismiss. Within this class it is called only from the dismiss listener that
     * presentModalActor registers, on the child and on the root actor.
     */
    private void notifyViewDismissListeners() {
        Iterator<ViewDismissListener> listeners = viewDismissListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().onDismiss()) {
                listeners.remove();
            }
        }
    }

    public void addViewDestroyListener(@Nonnull ViewDestroyListener viewDestroyListener) {
        viewDestroyListeners.add(viewDestroyListener);
    }

    public void removeViewDestroyListener(@Nonnull ViewDestroyListener viewDestroyListener) {
        if (viewDestroyListeners.contains(viewDestroyListener)) {
            viewDestroyListeners.remove(viewDestroyListener);
        }
    }

    /**
     * Same rule as dismiss: a listener that returns true is dropped after this call.
     */
    public void notifyViewDestroyListeners() {
        Iterator<ViewDestroyListener> listeners = viewDestroyListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().onDestroy()) {
                listeners.remove();
            }
        }
    }

    public void addViewResumeListener(@Nonnull ViewResumeListener viewResumeListener) {
        viewResumeListeners.add(viewResumeListener);
    }

    public void removeViewResumeListener(@Nonnull ViewResumeListener viewResumeListener) {
        if (viewResumeListeners.contains(viewResumeListener)) {
            viewResumeListeners.remove(viewResumeListener);
        }
    }

    /**
     * Called from onResume; listeners that return true fire only once.
     */
    private void notifyViewResumeListeners() {
        Iterator<ViewResumeListener> listeners = viewResumeListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().onResume()) {
                listeners.remove();
            }
        }
    }

    public boolean isChildRootSNA() {
        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        // Matches by actor id, so it is true when the parent is a stack actor whose id equals the
        // root's id. For example, root id 3 and stack parent id 3 give true. Two actors still at
        // the default -1 also match.
        return manager != null
                && manager.getRootActor() != null
                && getParent() != null
                && getParent() instanceof StackNavigationActor
                && (manager.getRootActor().getActorId() == getParent().getActorId());
    }

    public boolean isShowAsDialog() {
        return isShowAsDialog;
    }

    /**
     * Set to true by presentModalActor and back to false when that modal is dismissed.
     */
    public void setShowAsDialog(boolean showAsDialog) {
        isShowAsDialog = showAsDialog;
    }

    public void setActorHash(String actorHash) {
        this.actorHash = actorHash;
    }

    @Nonnull
    public String getCoreLocalizedString(@Nonnull String... keys) {
        return LocalizationManager.getCoreLocalizedString(keys);
    }

    @Nonnull
    public String getCoreLocalizedString(@Nonnull final String[] keys, @Nullable final String[] values) {
        return LocalizationManager.getCoreLocalizedString(keys, values);
    }

    @Nonnull
    public String getClassLocalizedString(@Nonnull Class type, @Nonnull String... keys) {
        return LocalizationManager.getClassLocalizedString(type, keys);
    }

    @Nonnull
    public String getClassLocalizedString(@Nonnull Class type, @Nonnull String key, @Nullable String[] values) {
        return LocalizationManager.getClassLocalizedString(type, new String[]{key}, values);
    }

    @Nonnull
    public String getClassLocalizedString(@Nonnull Class type, @Nonnull String[] keys, @Nullable String[] values) {
        return LocalizationManager.getClassLocalizedString(type, keys, values);
    }

    @Nonnull
    public String getLocalizedString(@Nonnull final String[] keys, @Nullable final String[] values) {
        return LocalizationManager.getLocalizedString(keys, values);
    }

    @Nonnull
    public String getLocalizedString(@Nonnull String... keys) {
        return LocalizationManager.getLocalizedString(keys);
    }

    @Nonnull
    public String getActorLocalizedString(@Nonnull String... keys) { // default localization
        // Uses the runtime class, so a subclass looks up strings under its own class rather than
        // under this base class.
        return getClassLocalizedString(getClass(), keys);
    }

    @Nonnull
    public String getActorLocalizedString(@Nonnull String[] keys, @Nullable String[] values) {
        return getClassLocalizedString(getClass(), keys, values);
    }

    @Nullable
    private String getOverrideCommonCss() {
        return overrideCommonCss;
    }

    private boolean isUseInheritance() {
        return useInheritance;
    }

    private void setUseInheritance(boolean useInheritance) {
        this.useInheritance = useInheritance;
    }

    private void setOverrideCommonCss(String overrideCommonCss) {
        this.overrideCommonCss = overrideCommonCss;
    }

    @Nullable
    private String getOverrideColorScheme() {
        return overrideColorScheme;
    }

    private void setOverrideColorScheme(String overrideColorScheme) {
        this.overrideColorScheme = overrideColorScheme;
    }

    /**
     * Default true until a caller turns it off.
     */
    public boolean isHasOptionsMenu() {
        return hasOptionsMenu;
    }

    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        this.hasOptionsMenu = hasOptionsMenu;
    }

    protected boolean isActorCollectionDataNotLoaded() {
        return actorCollectionDataNotLoaded;
    }

    /**
     * Read by actualizeActorData to decide between reloading the data and checking it for changes.
     */
    public void setActorCollectionDataNotLoaded(boolean actorCollectionDataNotLoaded) {
        this.actorCollectionDataNotLoaded = actorCollectionDataNotLoaded;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    protected void setIsLoadingData(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    public void setPresentedModalActorView(NavigationActorView presentedModalActorView) {
        this.presentedModalActorView = presentedModalActorView;
    }

    public NavigationActorView getPresentedModalActorView() {
        return presentedModalActorView;
    }

    public UpdateResultListener getConfigurationUpdateResultListener() {
        return configurationUpdateResultListener;
    }

    /**
     * onResume unregisters whatever listener this field holds before registering a new one, so a
     * listener set here is the one it removes.
     */
    public void setConfigurationUpdateResultListener(UpdateResultListener configurationUpdateResultListener) {
        this.configurationUpdateResultListener = configurationUpdateResultListener;
    }
}
