/*
 * Builds and runs a bottom tab bar from actor configuration. initParams reads a start actor id,
 * five colors and a JSON "tabs" array from jsonDictionary, turns each tab into a TabInfoTuple with
 * a child actor, and keeps only tabs the user's groups allow. The view layer supplies closures for
 * selecting a tab and for refreshing, and the actor calls them on navigation, configuration
 * updates and requests to open another actor. Back presses and back-navigation go to the selected
 * tab's navigation controller actor. Badge counts from the shared BadgesManager are passed to
 * listeners registered here per badge id.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.BottomNavigationActorObjects;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Tab state lives in childTabActors, whose order defines tab positions; the current selection is
 * whatever the view last stored through setSelectedActorId.
 */
public class BottomNavigationActor extends BaseNavigationActor implements BackPressedHandler, UrlOpenController {
    private static final String TAG = TabsNavigationActor.class.getSimpleName();
    /**
     * Keys read from each object of the "tabs" array; the group and id keys are public so other
     * code can read the same configuration.
     */
    public static final String JSON_TABS_KEY = "tabs";
    public static final String JSON_TAB_ALLOWED_GROUPS_KEY = "allowedGroups";
    public static final String JSON_TAB_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    public static final String JSON_TAB_ACTOR_ID_KEY = "actorId";
    public static final String JSON_TAB_BADGE_ID_KEY = "badgeId";
    private static final String JSON_START_ACTOR_KEY = "startActorId";
    private static final String JSON_FOREGROUND_COLOR_KEY = "foregroundColor";
    private static final String JSON_BACKGROUND_COLOR_KEY = "backgroundColor";
    private static final String JSON_ACTIVE_FOREGROUND_COLOR_KEY = "activeItemForegroundColor";
    private static final String JSON_BADGE_BACKGROUND_COLOR_KEY = "badgeBackgroundColor";
    private static final String JSON_BADGE_FOREGROUND_COLOR_KEY = "badgeForegroundColor";
    private static final String JSON_TAB_ACTOR_TITLE_KEY = "title";
    private static final String JSON_TAB_ACTOR_ICON_SECTION_KEY = "icon";
    private static final String JSON_TAB_ACTOR_ICON_KEY = "android";

    /**
     * Defaults used when a color key is missing or empty; they are parsed with ColorUtils in
     * initParams, and the active-item default comes from getAccentColor instead.
     */
    private static final String DEFAULT_FOREGROUND_COLOR = "#8E8E93";
    private static final String DEFAULT_BACKGROUND_COLOR = "#FFFFFF";
    private static final String DEFAULT_BADGE_BACKGROUND_COLOR = "#FFFF5252";
    private static final String DEFAULT_BADGE_FOREGROUND_COLOR = "#FFFFFFFF";

    /**
     * Bounds on how many tabs may remain after group filtering, both inclusive; a count outside
     * 2..5 makes initParams return false.
     */
    private static final int MINIMUM_TAB_COUNT = 2;
    private static final int MAXIMUM_TAB_COUNT = 5;

    /**
     * Null until configured; getStartActorId replaces null with 0.
     */
    private Integer startActorId;
    /**
     * Null until the view reports a selection; while null, onNavigatedTo selects the start actor
     * instead.
     */
    private Integer selectedActorId;
    private int foregroundColor;
    private int backgroundColor;
    private int activeForegroundColor;
    private int badgeForegroundColor;
    private int badgeBackgroundColor;
    /**
     * Becomes true once any tab reached in the parse loop lacks a title; initParams never sets it
     * back to false.
     */
    private boolean noTitleMode;
    /**
     * Holds a messenger chat actor that must open inside the messenger tab before that tab's
     * controller exists; it is read back through getRequiredActorAfterOpenTab.
     */
    private BaseNavigationActor requiredActorAfterOpenTab;
    private ExecuteWithParamOnViewClosure<Integer> selectTabByActorIdClosure;
    private ExecuteOnViewClosure refreshViewClosure;
    /**
     * Listeners grouped by badge id; the BadgesManager listener forwards only ids that appear
     * here.
     */
    private LinkedBlockingMap<String, LinkedBlockingQueue<UpdateBadgeListener>> updateBadgeListeners = new LinkedBlockingMap<>();

    /**
     * One entry per accepted tab, in configuration order; indexes here are the positions used by
     * getPositionByActorId and getTabInfoTupleByPosition.
     */
    private List<BottomNavigationActorObjects.TabInfoTuple> childTabActors = new LinkedList<>();
    /**
     * Reassigned for each menu tab without its own badge id, so only the last such manager stays
     * referenced in this field.
     */
    private MenuListActorBadgesManager menuListActorBadgesManager;
    /**
     * Registered with BadgesManager on the first onNavigatedTo and reused after, so the singleton
     * receives only one listener from this actor.
     */
    private UpdateBadgeListener badgesManagerListener;

    @Override
    public void onNavigatedTo() {
        // getStartActorId never returns null, so the first branch applies whenever no tab is
        // selected yet. Example: start id 7 and no selection selects tab 7, while a later call
        // with selection 12 reselects 12.
        if (getStartActorId() != null && getSelectedActorId() == null && selectTabByActorIdClosure != null) {
            selectTabByActorIdClosure.execute(getStartActorId());
        } else if (getSelectedActorId() != null && selectTabByActorIdClosure != null) {
            selectTabByActorIdClosure.execute(getSelectedActorId());
        }
        // The anonymous listener ignores badge ids with no local listener, so updates for
        // unrelated badges never reach notifyBadgesListeners.
        if (badgesManagerListener == null) {
            badgesManagerListener = new UpdateBadgeListener() {
                @Override
                public void badgeUpdated(@Nonnull String badgeId, int badgeCount) {
                    if (updateBadgeListeners.containsKey(badgeId)) {
                        notifyBadgesListeners(badgeId, badgeCount);
                    }
                }
            };
            BadgesManager.getInstance().addBadgesListener(badgesManagerListener);
        }
        // Pushes the current non-zero counts right away, so badges show without waiting for the
        // next BadgesManager update.
        updateExistBadges();
    }

    @Override
    public void onNavigatedBackTo() {
        // After the base handling, the event goes to the selected tab's controller actor; a
        // selected id not among the tabs maps to position 0 and so reaches the first tab.
        super.onNavigatedBackTo();
        if (getSelectedActorId() != null) {
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = getTabInfoTupleByPosition(getPositionByActorId(getSelectedActorId()));
            if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null) {
                tabInfoTuple.getNavigationControllerTuple().getActor().onNavigatedBackTo();
            }
        }
    }

    @Override
    protected boolean initParams() {
        super.initParams();
        // Clearing first keeps a repeated initParams call from appending the same tabs twice.
        childTabActors.clear();

        // A non-numeric start id is logged and leaves startActorId as it was, which
        // getStartActorId turns into 0 when it is still null.
        if (jsonDictionary.containsKey(JSON_START_ACTOR_KEY)) {
            try {
                setStartActorId(Integer.parseInt(jsonDictionary.get(JSON_START_ACTOR_KEY)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

        }

        // Fallbacks are computed once and passed to ColorUtils.parseColor, so a value the parser
        // cannot read falls back to them.
        int defaultForegroundColor = ColorUtils.parseColor(DEFAULT_FOREGROUND_COLOR);
        int defaultBackgroundColor = ColorUtils.parseColor(DEFAULT_BACKGROUND_COLOR);
        int defaultActiveForegroundColor = getAccentColor();

        // Each color follows the same pattern: a present, non-empty value is parsed with a
        // fallback, otherwise the default is set. If parsing throws, the error is logged and the
        // setter is skipped.
        if (jsonDictionary.containsKey(JSON_FOREGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_FOREGROUND_COLOR_KEY).isEmpty()) {
            try {
                setForegroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_FOREGROUND_COLOR_KEY), defaultForegroundColor));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            setForegroundColor(defaultForegroundColor);
        }
        if (jsonDictionary.containsKey(JSON_BACKGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_BACKGROUND_COLOR_KEY).isEmpty()) {
            try {
                setBackgroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_BACKGROUND_COLOR_KEY), defaultBackgroundColor));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            setBackgroundColor(defaultBackgroundColor);
        }
        if (jsonDictionary.containsKey(JSON_ACTIVE_FOREGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_ACTIVE_FOREGROUND_COLOR_KEY).isEmpty()) {
            try {
                setActiveForegroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_ACTIVE_FOREGROUND_COLOR_KEY), defaultActiveForegroundColor));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            setActiveForegroundColor(defaultActiveForegroundColor);
        }
        if (jsonDictionary.containsKey(JSON_BADGE_BACKGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_BADGE_BACKGROUND_COLOR_KEY).isEmpty()) {
            try {
                setBadgeBackgroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_BADGE_BACKGROUND_COLOR_KEY), ColorUtils.parseColor(DEFAULT_BADGE_BACKGROUND_COLOR)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            setBadgeBackgroundColor(ColorUtils.parseColor(DEFAULT_BADGE_BACKGROUND_COLOR));
        }
        if (jsonDictionary.containsKey(JSON_BADGE_FOREGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_BADGE_FOREGROUND_COLOR_KEY).isEmpty()) {
            try {
                setBadgeForegroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_BADGE_FOREGROUND_COLOR_KEY), ColorUtils.parseColor(DEFAULT_BADGE_FOREGROUND_COLOR)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            setBadgeForegroundColor(ColorUtils.parseColor(DEFAULT_BADGE_FOREGROUND_COLOR));
        }


        // Without a "tabs" entry the method skips to the final return false.
        if (jsonDictionary.containsKey(JSON_TABS_KEY)) {
            try {
                // The tabs value is a JSON string, so it is parsed here; a value that is not an
                // array throws and is caught below, returning false.
                JsonArray rootArray = new JsonParser().parse(jsonDictionary.get(JSON_TABS_KEY)).getAsJsonArray();
                // Cleared by the first tab without an actorId, which also ends the loop.
                boolean allTabsHaveActorId = true;
                for (int i = 0; i < rootArray.size(); i++) {
                    JsonObject rootObject = rootArray.get(i).getAsJsonObject();

                    Integer actorId = null;
                    if (rootObject.has(JSON_TAB_ACTOR_ID_KEY) && !rootObject.get(JSON_TAB_ACTOR_ID_KEY).isJsonNull()) {
                        actorId = rootObject.get(JSON_TAB_ACTOR_ID_KEY).getAsInt();
                    }

                    String badgeId = null;
                    if (rootObject.has(JSON_TAB_BADGE_ID_KEY) && !rootObject.get(JSON_TAB_BADGE_ID_KEY).isJsonNull()) {
                        badgeId = rootObject.get(JSON_TAB_BADGE_ID_KEY).getAsString();
                    }

                    String title = null;
                    if (rootObject.has(JSON_TAB_ACTOR_TITLE_KEY) && !rootObject.get(JSON_TAB_ACTOR_TITLE_KEY).isJsonNull()) {
                        title = rootObject.get(JSON_TAB_ACTOR_TITLE_KEY).getAsString();
                    }

                    JsonObject iconsection = null;
                    if (rootObject.has(JSON_TAB_ACTOR_ICON_SECTION_KEY) && !rootObject.get(JSON_TAB_ACTOR_ICON_SECTION_KEY).isJsonNull()) {
                        iconsection = rootObject.get(JSON_TAB_ACTOR_ICON_SECTION_KEY).getAsJsonObject();
                    }

                    // The icon name is the "android" string inside the tab's "icon" object, and it
                    // stays null when that object is missing.
                    String iconName = iconsection != null ? iconsection.get(JSON_TAB_ACTOR_ICON_KEY).getAsString() : null;

                    // A null list means the key was absent; both lists go to
                    // AuthenticationManager.checkAccessByGroup as they are.
                    List<String> allowedGroups = null;
                    if (rootObject.has(JSON_TAB_ALLOWED_GROUPS_KEY)) {
                        allowedGroups = new Gson().fromJson(rootObject.get(JSON_TAB_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                    }
                    List<String> forbiddenGroups = null;
                    if (rootObject.has(JSON_TAB_FORBIDDEN_GROUPS_KEY)) {
                        forbiddenGroups = new Gson().fromJson(rootObject.get(JSON_TAB_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                    }

                    // Tabs already pushed before this one stay in childTabActors, but the method
                    // can then only return false, either from the count check or from
                    // allTabsHaveActorId.
                    if (actorId == null) {
                        allTabsHaveActorId = false;
                        break;
                    }

                    // One untitled tab switches the whole bar into no-title mode.
                    if (title == null || title.isEmpty()) {
                        setNoTitleMode(true);
                    }

                    // Always true here because a null actorId ends the loop just above.
                    if (actorId != null) {
                        ActorConfiguration actorConfigurationData = NavigationActorUtils.getActorConfiguration(actorId);

                        // A menu tab without its own badge id gets a badge aggregated from its menu items
                        if (actorConfigurationData.getName().equals(MenuListActor.class.getSimpleName()) &&
                                (badgeId == null || badgeId.isEmpty())) {
                            // The menu tab then reports under the badge id created by its own
                            // MenuListActorBadgesManager.
                            menuListActorBadgesManager = MenuListActorBadgesManager.getNewInstance(actorConfigurationData);
                            badgeId = menuListActorBadgesManager.getBadgeId();
                        }

                    }

                    BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = new BottomNavigationActorObjects
                            .TabInfoTuple(actorId, badgeId, title, iconName ,allowedGroups, forbiddenGroups);

                    // Tabs the user's groups do not allow are dropped before they count toward the
                    // minimum and maximum, and pushTabItem can also drop a tab whose actor fails
                    // to build.
                    if (AuthenticationManager.getInstance().checkAccessByGroup(tabInfoTuple.getAllowedGroups(), tabInfoTuple.getForbiddenGroups())) {
                        pushTabItem(tabInfoTuple);
                    }
                }
                // Example: six tabs configured with one forbidden leaves 5 and passes; only one
                // allowed tab logs the error and returns false.
                if (childTabActors.size() < MINIMUM_TAB_COUNT || childTabActors.size() > MAXIMUM_TAB_COUNT) {
                    GarnetecLogger.logError(TAG, "Bottom tabs error, current count:" + childTabActors.size() + " min:" + MINIMUM_TAB_COUNT + " max:" + MAXIMUM_TAB_COUNT);
                    return false;
                }
                return allTabsHaveActorId;
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                return false;
            }

        }
        return false;
    }

    @Override
    public boolean tryUpdate(boolean removeViews) {
        // With removeViews true the children are left as they are and only the view refresh below
        // runs.
        if (!removeViews) {
            for (int i = 0; i < childTabActors.size(); i++) {
                BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = childTabActors.get(i);
                BaseNavigationActor oldActor = tabInfoTuple.getActor();
                // A changed class means the old instance cannot be reused, so a fresh actor is
                // built from the same id and the controller tuple is cleared for the view to
                // rebuild.
                if (NavigationActorUtils.isActorClassChanged(oldActor)) {
                    BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(oldActor.getActorId());
                    actor.setParent(this);
                    actor.setHasOptionsMenu(false);
                    tabInfoTuple.setActor(actor);
                    tabInfoTuple.setNavigationControllerTuple(null);
                    // The tuple was changed in place, so writing it back stores the same object at
                    // the same index.
                    childTabActors.set(i, tabInfoTuple);
                } else if (NavigationActorUtils.isActorConfigurationChanged(oldActor)) {
                    // For nested tab containers the parameters are reapplied; the tab's actor is
                    // replaced only when the result is no longer one of the two container types.
                    if (oldActor instanceof TabsNavigationActor || oldActor instanceof BottomNavigationActor) {
                        BaseNavigationActor actor = NavigationActorUtils.updateActorParams(oldActor);
                        if (!(actor instanceof TabsNavigationActor) && !(actor instanceof BottomNavigationActor)) {
                            actor.setParent(this);
                            actor.setHasOptionsMenu(false);
                            tabInfoTuple.setActor(actor);
                            tabInfoTuple.setNavigationControllerTuple(null);
                            childTabActors.set(i, tabInfoTuple);
                        }
                    }
                    // Whether or not it was replaced above, oldActor is asked to update itself,
                    // and when it refuses, the tab gets a freshly built actor from its id.
                    if (!oldActor.tryUpdate(true)) {
                        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(oldActor.getActorId());
                        actor.setParent(this);
                        actor.setHasOptionsMenu(false);
                        tabInfoTuple.setActor(actor);
                        tabInfoTuple.setNavigationControllerTuple(null);
                        childTabActors.set(i, tabInfoTuple);
                    }
                }
            }
        }
        // Refresh and the badge push both need the view closure, so nothing visible happens before
        // the view sets it.
        if (refreshViewClosure != null) {
            refreshViewClosure.execute();
            updateExistBadges();
        }
        // Always reports success, so callers never fall back to rebuilding this actor.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The controller actor is cast to BackPressedHandler; with no selection or no controller
        // yet the press is reported as not handled.
        if (getSelectedActorId() != null) {
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = getTabInfoTupleByPosition(getPositionByActorId(getSelectedActorId()));
            if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null) {
                return ((BackPressedHandler) tabInfoTuple.getNavigationControllerTuple().getActor()).onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void openRequestedActor(@Nonnull BaseNavigationActor actor, boolean pop, boolean checkedActor) {
        // Each tab is checked in order: with a controller, rootActor is the stack's top actor and
        // currentActor its first actor; without one, both are the tab's own actor.
        boolean actorFinded = false;
        BottomNavigationActorObjects.TabInfoTuple messengerTab = null;
        for (BottomNavigationActorObjects.TabInfoTuple tabInfoTuple : getChildTabActors()) {
            BaseNavigationActor rootActor = tabInfoTuple.getActor();
            BaseNavigationActor currentActor = tabInfoTuple.getActor();
            if (tabInfoTuple.getNavigationControllerTuple() != null) {
                rootActor = ((StackNavigationActor) tabInfoTuple.getNavigationControllerTuple().getActor()).getTopActor();
                currentActor = ((StackNavigationActor) tabInfoTuple.getNavigationControllerTuple().getActor()).getFirstActor();
            }

            if (currentActor != null) {
                // Remembers a tab whose first actor is the chat list; if several match, the last
                // one scanned before the loop ends is kept.
                if (currentActor instanceof MessengerChatListActor) {
                    messengerTab = tabInfoTuple;
                }
            }
            if (rootActor != null) {
                // A tab whose top actor has the same hash as the requested one is simply selected,
                // and the search stops.
                if (rootActor.getActorHash().equals(actor.getActorHash()) && selectTabByActorIdClosure != null) {
                    selectTabByActorIdClosure.execute(tabInfoTuple.getActorId());
                    actorFinded = true;
                    break;
                }
            }
        }
        if (!actorFinded) {
            // When no tab already shows the actor and checkedActor is set, it opens through this
            // actor's own controller unless it is a messenger chat and a messenger tab exists.
            if (checkedActor && getNavigationController() != null) {
                if (messengerTab == null || !(actor instanceof MessengerChatActor)) {
                    getNavigationController().navigateTo(actor);
                } else {
                    // With the messenger tab's controller built, the tab is selected and the chat
                    // is pushed onto its stack; otherwise the chat is stored first so it is in
                    // place when the tab is selected.
                    if (messengerTab.getNavigationControllerTuple() != null) {
                        if (selectTabByActorIdClosure != null) {
                            selectTabByActorIdClosure.execute(messengerTab.getActorId());
                            ((NavigationController) messengerTab.getNavigationControllerTuple().getActor()).navigateTo(actor);
                        }
                    } else {
                        if (selectTabByActorIdClosure != null) {
                            setRequiredActorAfterOpenTab(actor);
                            selectTabByActorIdClosure.execute(messengerTab.getActorId());
                        }
                    }
                }
            } else if (getSelectedActorId() != null) {
                BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = getTabInfoTupleByPosition(getPositionByActorId(getSelectedActorId()));
                if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null && tabInfoTuple.getNavigationControllerTuple().getActor() != null) {
                    ((NavigationController) tabInfoTuple.getNavigationControllerTuple().getActor()).navigateTo(actor);
                }
            }
        }

    }

    /**
     * Finds the index of the tab with this actor id, returning 0 when no tab matches. Example:
     * tabs with ids 3, 8 and 12 give 1 for id 8 and 0 for id 99.
     */
    public int getPositionByActorId(final int actorId) {
        int index = IterableUtils.indexOf(getChildTabActors(), new Predicate<BottomNavigationActorObjects.TabInfoTuple>() {
            @Override
            public boolean evaluate(BottomNavigationActorObjects.TabInfoTuple tabInfoTuple) {
                return tabInfoTuple.getActorId().equals(actorId);
            }
        });
        return index == -1 ? 0 : index;
    }

    @Nullable
    public BottomNavigationActorObjects.TabInfoTuple getTabInfoTupleByPosition(int position) {
        // Returns null when the position is past the end; with three tabs, position 3 gives null.
        return getChildTabActors().size() > position ? getChildTabActors().get(position) : null;
    }

    /**
     * Builds the tab's actor, marks this bar as its parent and turns off its options menu; if
     * building throws, the error is logged and the tab is not added.
     */
    private void pushTabItem(@Nonnull BottomNavigationActorObjects.TabInfoTuple tabInfoTuple) {
        try {
            BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(tabInfoTuple.getActorId());
            actor.setParent(this);
            actor.setHasOptionsMenu(false);
            tabInfoTuple.setActor(actor);
            childTabActors.add(tabInfoTuple);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    /**
     * Creates the queue on the first listener for a badge id and skips a listener already in it,
     * so each listener is notified at most once per update.
     */
    public void addBadgeListener(@Nonnull String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            if (!updateBadgeListeners.get(badgeId).contains(updateBadgeListener)) {
                updateBadgeListeners.get(badgeId).add(updateBadgeListener);
            }
        } else {
            updateBadgeListeners.put(badgeId, new LinkedBlockingQueue<UpdateBadgeListener>() {{
                add(updateBadgeListener);
            }});
        }
    }

    /**
     * Drops the badge id once its last listener is removed, so the BadgesManager listener stops
     * forwarding that id.
     */
    public void removeBadgeListener(@Nonnull String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId) && updateBadgeListeners.get(badgeId).contains(updateBadgeListener)) {
            updateBadgeListeners.get(badgeId).remove(updateBadgeListener);
            if (updateBadgeListeners.get(badgeId).size() == 0) {
                updateBadgeListeners.removeKey(badgeId);
            }
        }
    }

    /**
     * Listeners are called in the order they were added to the id's queue.
     */
    private void notifyBadgesListeners(@Nonnull String badgeId, int badgesCount) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            for (UpdateBadgeListener updateBadgeListener : updateBadgeListeners.get(badgeId)) {
                updateBadgeListener.badgeUpdated(badgeId, badgesCount);
            }
        }
    }

    /**
     * Replays stored counts from BadgesManager for every registered badge id, skipping counts of
     * zero.
     */
    private void updateExistBadges() {
        for (Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>> stringInteger : updateBadgeListeners) {
            String badgeId = stringInteger.getKey();
            int count = BadgesManager.getInstance().getBadgeValue(badgeId);
            if (count != 0) {
                notifyBadgesListeners(badgeId, count);
            }
        }
    }

    /**
     * Only the controller tuples are cleared; the tab actors stay, so the view can rebuild
     * controllers around them.
     */
    public void clearChildActorViews() {
        for (int i = 0; i < childTabActors.size(); i++) {
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = childTabActors.get(i);
            if (tabInfoTuple.getNavigationControllerTuple() != null) {
                tabInfoTuple.setNavigationControllerTuple(null);
            }
        }
    }

    public void setStartActorId(@Nonnull Integer actorId) {
        this.startActorId = actorId;
    }

    public void setForegroundColor(int color) {
        this.foregroundColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setActiveForegroundColor(int color) {
        this.activeForegroundColor = color;
    }

    /**
     * A missing start id is stored as 0 on first read, so later reads return the same non-null
     * value.
     */
    @Nonnull
    public Integer getStartActorId() {
        if (startActorId == null) {
            startActorId = 0;
        }
        return startActorId;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getActiveForegroundColor() {
        return activeForegroundColor;
    }

    /**
     * Returns the live list, so changes made by callers affect the tabs this actor uses.
     */
    @Nonnull
    public List<BottomNavigationActorObjects.TabInfoTuple> getChildTabActors() {
        return childTabActors;
    }

    @Nullable
    public Integer getSelectedActorId() {
        return selectedActorId;
    }

    public void setSelectedActorId(@Nonnull Integer selectedActorId) {
        this.selectedActorId = selectedActorId;
    }

    public void setSelectTabByActorIdClosure(@Nullable ExecuteWithParamOnViewClosure<Integer> selectTabByActorIdClosure) {
        this.selectTabByActorIdClosure = selectTabByActorIdClosure;
    }

    public void setRefreshViewClosure(@Nullable ExecuteOnViewClosure refreshViewClosure) {
        this.refreshViewClosure = refreshViewClosure;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
    }

    public void setBadgeForegroundColor(int badgeForegroundColor) {
        this.badgeForegroundColor = badgeForegroundColor;
    }

    public int getBadgeForegroundColor() {
        return badgeForegroundColor;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    public void setRequiredActorAfterOpenTab(BaseNavigationActor actor) {
        this.requiredActorAfterOpenTab = actor;
    }

    @Nullable
    public BaseNavigationActor getRequiredActorAfterOpenTab() {
        return requiredActorAfterOpenTab;
    }

    public void setNoTitleMode(boolean noTitleMode) {
        this.noTitleMode = noTitleMode;
    }

    public boolean isNoTitleMode() {
        return noTitleMode;
    }
}
