/*
 * Builds a tab container actor from its JSON parameters: initParams parses the tabs array, drops
 * tabs the current user's groups may not see, creates each remaining child actor through
 * NavigationActorUtils and derives a header type from which tabs carry titles and icons. The view
 * layer registers closures for redrawing, selecting a tab, refreshing the pager and changing tab
 * visibility, and the actor calls them back when navigated to, when updated or on request.
 * onNavigatedTo hands this actor's navigation controller to every child, and tryUpdate either
 * redraws the whole view or replaces children whose class or configuration changed. childActors is
 * the list all these paths read and write.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TabsNavigationActor extends BaseNavigationActor {
    private static final String TAG = TabsNavigationActor.class.getSimpleName();

    private static final String JSON_START_ACTOR_KEY = "startActorId";
    private static final String JSON_TAB_ACTOR_ID_KEY = "actorId";
    private static final String JSON_TAB_ACTOR_TITLE_KEY = "title";
    private static final String JSON_TAB_ACTOR_ICON_KEY = "android";
    private static final String JSON_TAB_ACTOR_ICON_SECTION_KEY = "icon";
    private static final String JSON_TAB_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    private static final String JSON_TAB_ALLOWED_GROUPS_KEY = "allowedGroups";
    private static final String JSON_TABS_KEY = "tabs";
    private static final String JSON_ACTOR_TITLE_KEY = "title";
    private static final String JSON_ACCENT_COLOR_KEY = "accent";
    private static final String JSON_IS_SWIPE_ENABLED_KEY = "isSwipeEnabled";

    /**
     * Tab actor id to select while no tab has been selected yet; null when the parameters give
     * none.
     */
    private Integer startActorId;

    @Nullable
    public Integer getStartActorId() {
        return startActorId;
    }

    public void setStartActorId(@Nullable Integer value) {
        this.startActorId = value;
    }

    /**
     * Holds only tabs that passed the access check and whose actor was created, in JSON order;
     * every entry is a TabInfoTuple, which the casts in the other methods rely on.
     */
    protected List<TabsNavigationActorObjects.ActorInfoTuple> childActors = new LinkedList<TabsNavigationActorObjects.ActorInfoTuple>();

    /**
     * Assigned at the end of a successful tabs parse; until then it is null.
     */
    private TabsNavigationActorObjects.HeaderType headerType;

    /**
     * Defaults to true; the isSwipeEnabled parameter can override it.
     */
    private Boolean isSwipeEnabled = true;

    @Nonnull
    public List<TabsNavigationActorObjects.ActorInfoTuple> getChildActors() {
        return childActors;
    }

    /**
     * Passes this actor's navigation controller to each child actor, then tells the view which tab
     * to select.
     */
    @Override
    public void onNavigatedTo() {
        // Set navigation controller for all nested actors
        for (int i = 0; i < childActors.size(); i++) {
            ((TabsNavigationActorObjects.TabInfoTuple) childActors.get(i)).getActorViewTuple().getActor()
                    .setNavigationController(getNavigationController());
        }
        // The start actor id is used only while nothing is selected; once a tab has been selected,
        // that id wins on later navigations. With no closure, or with neither id set, no tab is
        // chosen here.
        if (selectedTabClosure != null && getStartActorId() != null && getSelectedActorId() == null) {
            selectedTabClosure.execute(getStartActorId());
        } else if (selectedTabClosure != null && getSelectedActorId() != null) {
            selectedTabClosure.execute(getSelectedActorId());
        }
    }

    /**
     * Returns true only when the tabs array is present and parses without an exception; start
     * actor, title and swipe flag are read independently, and a failure in one of them is only
     * logged.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        boolean isInited = false;

        // Cleared first so a repeated init rebuilds the tab list instead of appending to it.
        childActors.clear();

        // Read start actor
        if (jsonDictionary.containsKey(JSON_START_ACTOR_KEY)) {
            try {
                // A non-numeric value throws and is logged, leaving the previous startActorId in
                // place.
                setStartActorId(Integer.parseInt(jsonDictionary.get(JSON_START_ACTOR_KEY)));
            }
            catch (Exception E) {
                GarnetecLogger.logError(TAG, E);
            }
        }

        if (jsonDictionary.containsKey(TabsNavigationActor.JSON_ACTOR_TITLE_KEY)) {
            this.title = jsonDictionary.get(TabsNavigationActor.JSON_ACTOR_TITLE_KEY);
        }

        if (jsonDictionary.containsKey(TabsNavigationActor.JSON_IS_SWIPE_ENABLED_KEY)) {
            try {
                // Boolean.parseBoolean does not throw; any value other than a case-insensitive
                // true turns swiping off.
                setSwipeEnabled(Boolean.parseBoolean(jsonDictionary.get(TabsNavigationActor.JSON_IS_SWIPE_ENABLED_KEY)));
            }
            catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(TabsNavigationActor.JSON_TABS_KEY)) {
            try {
                JsonParser parser = new JsonParser();
                // The parameter holds the tabs as a JSON string; anything that is not an array
                // throws and is caught below, leaving isInited false.
                JsonArray jsonArray = parser.parse(jsonDictionary.get(TabsNavigationActor.JSON_TABS_KEY)).getAsJsonArray();

                // Values using for computing header type
                int fullTabsCount = 0;
                int iconTabsCount = 0;

                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject tab = jsonArray.get(i).getAsJsonObject();

                    Integer actorId = tab.has(JSON_TAB_ACTOR_ID_KEY) ? tab.get(JSON_TAB_ACTOR_ID_KEY).getAsInt() : null;
                    String title = tab.has(JSON_TAB_ACTOR_TITLE_KEY) ? tab.get(JSON_TAB_ACTOR_TITLE_KEY).getAsString() : null;
                    JsonObject iconObject = tab.has(JSON_TAB_ACTOR_ICON_SECTION_KEY) ? tab.get(JSON_TAB_ACTOR_ICON_SECTION_KEY).getAsJsonObject() : null;
                    // An icon section without the platform key makes get return null and
                    // getAsString throw, which ends the whole parse in the catch below with
                    // isInited false and only the tabs pushed so far in childActors.
                    String iconStringValue = (iconObject != null) ? iconObject.get(JSON_TAB_ACTOR_ICON_KEY).getAsString() : null;
                    // Group lists stay null when the tab gives none and are passed to the access
                    // check as they are.
                    List<String> allowedGroups = tab.has(JSON_TAB_ALLOWED_GROUPS_KEY) ?
                            (List<String>)(new Gson())
                                    .fromJson(tab.get(JSON_TAB_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>(){}.getType()) :
                            null;
                    List<String> forbiddenGroups = tab.has(JSON_TAB_FORBIDDEN_GROUPS_KEY) ?
                            (List<String>)(new Gson())
                                    .fromJson(tab.get(JSON_TAB_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>(){}.getType()) :
                            null;

                    // A tab without an id gets its negated index: the tab at index 3 gets -3, and
                    // the first tab gets 0.
                    if (actorId == null) {
                        actorId = i * -1;
                    }

                    TabsNavigationActorObjects.TabInfoTuple tabTuple = new TabsNavigationActorObjects.TabInfoTuple(actorId, title, iconStringValue, allowedGroups, forbiddenGroups);

                    //Check if tab access is allowed
                    if (isItemAccessible(tabTuple.getAllowedGroups(), tabTuple.getForbiddenGroups())) {
                        // pushActor adds nothing when creating the actor fails, so comparing the
                        // list size before and after skips such a tab before it is counted for the
                        // header type.
                        int pushedCount = childActors.size();
                        pushActor(tabTuple);
                        if (childActors.size() == pushedCount) {
                            continue;
                        }

                        // A tab counts as full only with both a non-empty title and a non-empty
                        // icon; the icon count includes full tabs as well.
                        if (title != null && !title.isEmpty() && iconStringValue != null && !iconStringValue.isEmpty()) {
                            fullTabsCount += 1;
                        }
                        if (iconStringValue != null && !iconStringValue.isEmpty()) {
                            iconTabsCount += 1;
                        }
                    }
                }
                // Calculating header type for tabs
                if (fullTabsCount == childActors.size()) {
                    headerType = TabsNavigationActorObjects.HeaderType.ICONTEXT;
                } else if (iconTabsCount == childActors.size()) {
                    headerType = TabsNavigationActorObjects.HeaderType.ICON;
                } else {
                    headerType = TabsNavigationActorObjects.HeaderType.TEXT;
                }
                isInited = true;
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        return isInited;
    }

    /**
     * A forced update only asks the view to redraw through refreshViewClosure. Otherwise each
     * child is checked: a changed actor class gets a freshly created actor from its id, and a
     * changed configuration updates nested tab or bottom containers and forces an update on the
     * child, recreating it from its id when that update returns false. The pager refresh follows
     * the loop, and the method always returns true.
     */
    @Override
    public boolean tryUpdate(boolean isForceUpdate) {
        if (isForceUpdate) {
            if (refreshViewClosure != null) {
                refreshViewClosure.execute();
            }
        } else {
            for (int i = 0; i < childActors.size(); i++) {
                TabsNavigationActorObjects.TabInfoTuple actorInfoTuple = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(i);
                BaseNavigationActor baseNavigationActor = actorInfoTuple.getActorViewTuple().getActor();
                if (NavigationActorUtils.isActorClassChanged(baseNavigationActor)) {
                    BaseNavigationActor newActor = NavigationActorUtils.getNavigationActor(baseNavigationActor.getActorId());
                    NavigationActorUtils.ActorViewTuple newActorViewTuple = getActorViewTuple(newActor);
                    actorInfoTuple.setActorViewTuple(newActorViewTuple);
                    childActors.set(i, actorInfoTuple);
                }
                // Update configuration
                else if(NavigationActorUtils.isActorConfigurationChanged(baseNavigationActor)) {
                    if (baseNavigationActor instanceof TabsNavigationActor ||
                            baseNavigationActor instanceof BottomNavigationActor) {
                        BaseNavigationActor newActor = NavigationActorUtils.updateActorParams(baseNavigationActor);
                        // A nested container whose update yields another container keeps its
                        // current tuple; only a result of a different kind is wrapped in a new
                        // view tuple.
                        if (!(newActor instanceof TabsNavigationActor) &&
                                !(newActor instanceof BottomNavigationActor)) {
                            NavigationActorUtils.ActorViewTuple newActorViewTuple = getActorViewTuple(newActor);
                            actorInfoTuple.setActorViewTuple(newActorViewTuple);
                            childActors.set(i, actorInfoTuple);
                        }
                    }
                    if (!baseNavigationActor.tryUpdate(true)) {
                        BaseNavigationActor newActor = NavigationActorUtils.getNavigationActor(baseNavigationActor.getActorId());
                        NavigationActorUtils.ActorViewTuple newActorViewTuple = getActorViewTuple(newActor);
                        actorInfoTuple.setActorViewTuple(newActorViewTuple);
                        childActors.set(i, actorInfoTuple);
                    }
                }
            }
            if(refreshPagerClosure != null) {
                refreshPagerClosure.execute();
            }
        }
        return true;
    }

    /**
     * Creates the child actor from the tab's id through NavigationActorUtils and prepares it with
     * getActorViewTuple; on an exception the log entry is the only trace of the tab.
     */
    protected void pushActor(@Nonnull TabsNavigationActorObjects.TabInfoTuple actorInfoTuple) {
        try {
            final BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorInfoTuple.getActorId());
            NavigationActorUtils.ActorViewTuple actorViewTuple = getActorViewTuple(actor);
            actorInfoTuple.setActorViewTuple(actorViewTuple);
        }
        catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return;
        }
        // The tuple is added only when creating the actor succeeds, so every tab carries a view
        // tuple.
        childActors.add(actorInfoTuple);
    }

    @Nonnull
    private NavigationActorUtils.ActorViewTuple getActorViewTuple(BaseNavigationActor actor) {
        actor.setParent(this);
        actor.onNavigatingTo();
        return new NavigationActorUtils.ActorViewTuple(actor, null);
    }

    /**
     * Drops every child's view reference while keeping the actors and their tuples.
     */
    public void clearChildActorViews() {
        for (int i = 0; i < childActors.size(); i++) {
            TabsNavigationActorObjects.TabInfoTuple tabTuple = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(i);
            if (tabTuple.getActorViewTuple().getActorView() != null) {
                tabTuple.getActorViewTuple().setActorView(null);
            }
        }
    }

    /**
     * Delegates to the group check of the AuthenticationManager singleton.
     */
    protected boolean isItemAccessible(@Nonnull List<String> allowedGroups, @Nonnull List<String> forbiddenGroups) {
        return AuthenticationManager.getInstance().checkAccessByGroup(allowedGroups, forbiddenGroups);
    }

    @Nonnull
    public TabsNavigationActorObjects.HeaderType getHeaderType() {
        return headerType;
    }

    private String title;

    public String getTitle() { return this.title; }
    public void setRefreshViewClosure(ExecuteOnViewClosure refreshViewClosure) { this.refreshViewClosure = refreshViewClosure; }
    protected ExecuteOnViewClosure refreshViewClosure;
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure;

    public void setSelectedTabClosure(ExecuteWithParamOnViewClosure<Integer>
                                              selectedTabClosure) {
        this.selectedTabClosure = selectedTabClosure;
    }

    private  Integer selectedActorId;
    /**
     * The index refers to childActors, which holds only accessible, successfully created tabs; an
     * index outside it makes the list throw IndexOutOfBoundsException.
     */
    public void setSelectedActorIdByPosition(int _index) {
        selectedActorId = childActors.get(_index).getActorId();
    }
    public Integer getSelectedActorId() {
        return selectedActorId;
    }

    private int selectedActorPosition;

    public Boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(Boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    private ExecuteWithParamOnViewClosure<Integer> changeTabsVisibilityClosure;
    public void setChangeTabsVisibilityClosure(@Nullable ExecuteWithParamOnViewClosure<Integer> changeTabsVisibilityClosure) {
        this.changeTabsVisibilityClosure = changeTabsVisibilityClosure;
    }

    /**
     * Forwards the tab index to the view closure; without a registered closure the call does
     * nothing.
     */
    public void changeTabsVisibility(@Nonnull Integer indexTab) {
        if(changeTabsVisibilityClosure != null) {
            changeTabsVisibilityClosure.execute(indexTab);
        }
    }

    private ExecuteOnViewClosure refreshPagerClosure;

    public void setRefreshPagerClosure(ExecuteOnViewClosure refreshPagerClosure) {
        this.refreshPagerClosure = refreshPagerClosure;
    }

    public void setSelectedActorPosition(int selectedActorPosition) {
        this.selectedActorPosition = selectedActorPosition;
    }
}
