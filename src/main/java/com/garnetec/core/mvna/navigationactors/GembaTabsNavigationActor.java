/*
 * Presents a feed split into month tabs. Its parameters give a schema id, a JSON list of month
 * numbers and an optional title. For each month it builds a child feed actor for that schema and
 * month, labelled with the localized month name. onNavigatedTo passes this actor's navigation
 * controller down to the children and asks the view, through selectedTabClosure, to select the
 * current month's tab. Refreshing is delegated to the view through refreshViewClosure.
 */
package com.garnetec.core.mvna.navigationactors;

import android.support.annotation.Nullable;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class GembaTabsNavigationActor extends BaseNavigationActor {
    private static final String TAG = GembaTabsNavigationActor.class.getSimpleName();

    private static final String JSON_SCHEMA_ID_KEY = "schemaId";
    private static final String JSON_MONTH_KEY = "months";
    private static final String JSON_ACTOR_TITLE_KEY = "title";

    //region property private variables
    private String schemaId;
    /**
     * Month numbers are 1-based, as given in the configuration; their order is the tab order.
     */
    private List<Integer> months;
    /**
     * onNavigatedTo declares a local variable with the same name, so it never changes this field.
     */
    private Integer selectedMonthIndex = 0;
    private String title;
    /**
     * Filled by createChildActors with one TabInfoTuple per month, in month order; other methods
     * cast entries to TabInfoTuple. The list is never cleared, so running initParams twice would
     * add a second set of tabs.
     */
    protected List<TabsNavigationActorObjects.ActorInfoTuple> childActors = new LinkedList<>();

    /**
     * Must be set before tryUpdate(true) is called.
     */
    private ExecuteOnViewClosure refreshViewClosure;
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure;
    //endregion

    @Override
    protected boolean initParams() {
        super.initParams();
        boolean result = false;
        // Init succeeds only with a schema id and a non-empty month list; without a months key,
        // the result stays false.
        boolean schemaIdLoaded = false;

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            try {
                setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
                schemaIdLoaded = true;
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_MONTH_KEY)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Integer>>() {
                }.getType();
                // Gson turns text such as "[1,2,12]" into a List<Integer>; malformed JSON throws,
                // is logged and gives false.
                setMonths((List<Integer>) gson.fromJson(jsonDictionary.get(JSON_MONTH_KEY), type));

                if (getMonths() != null && getMonths().size() != 0) {
                    // Child actors are built even if the schema id was missing; in that case they
                    // get a null schema and init still reports failure.
                    createChildActors();
                    result = schemaIdLoaded;
                } else {
                    result = false;
                }
            } catch (Exception ex) {
                result = false;
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_ACTOR_TITLE_KEY)) {
            setTitle(jsonDictionary.get(JSON_ACTOR_TITLE_KEY));
        }

        return result;
    }

    @Override
    public void onNavigatedTo() {
        //updating navigation controller in internal child actors
        for (int i = 0; i < childActors.size(); i++) {
            NavigationActorUtils.ActorViewTuple viewTuple = ((TabsNavigationActorObjects.TabInfoTuple) childActors.get(i)).getActorViewTuple();
            if (viewTuple != null) {
                viewTuple.getActor().setNavigationController(getNavigationController());
            }
        }
        //scroll to month with current month number
        if (selectedTabClosure != null) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            Date currentDate = new Date();
            calendar.setTime(currentDate);
            // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, which matches the 1-based
            // month list.
            final int currentMonthNumber = calendar.get(Calendar.MONTH) + 1;
            // Index of the first matching month, or -1 when the current month is not configured;
            // in that case no tab is selected.
            int selectedMonthIndex = IterableUtils.indexOf(getMonths(), new Predicate<Integer>() {
                @Override
                public boolean evaluate(Integer object) {
                    return (object.equals(currentMonthNumber));
                }
            });

            if (selectedMonthIndex >= 0) {
                selectedTabClosure.execute(selectedMonthIndex);
            }
        }
    }

    private void createChildActors() {
        for (int month : getMonths()) {
            String tabTitle = "";

            Calendar cal = Calendar.getInstance();
            // Setting day 1 before the month keeps a date such as the 31st from rolling February
            // over into March.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month - 1);
            // "LLLL" is the full standalone month name in the default locale; for example month 3
            // gives "March" in English.
            SimpleDateFormat monthDate = new SimpleDateFormat("LLLL");
            tabTitle = monthDate.format(cal.getTime());

            TabsNavigationActorObjects.TabInfoTuple infoTupleTab =
                    new TabsNavigationActorObjects.TabInfoTuple(
                            null,
                            tabTitle,
                            null,
                            null,
                            null);

            // If building the child fails, the tab is still added but with no actor view tuple;
            // onNavigatedTo skips such tabs.
            try {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(JSON_SCHEMA_ID_KEY, getSchemaId());
                configurationParamsJson.addProperty("month", month);

                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(GembaFeedActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                navigationActor.setParent(this);

                // The child is told it is being navigated to when it is created, not when its tab
                // is shown.
                navigationActor.onNavigatingTo();

                NavigationActorUtils.ActorViewTuple viewTuple = new NavigationActorUtils.ActorViewTuple(navigationActor, null);
                infoTupleTab.setActorViewTuple(viewTuple);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
            childActors.add(infoTupleTab);
        }
    }

    @Override
    public boolean tryUpdate(boolean forceRefresh) {
        if (forceRefresh) {
            // Always returns true; a forced refresh needs refreshViewClosure to be set.
            refreshViewClosure.execute();
        }

        return true;
    }

    /**
     * Drops only the views and keeps the child actors, so the tabs can be rebuilt with the same
     * actors.
     */
    public void clearChildActorViews() {
        for (int i = 0; i < childActors.size(); i++) {
            TabsNavigationActorObjects.TabInfoTuple infoTupleTab =
                    (TabsNavigationActorObjects.TabInfoTuple) childActors.get(i);
            if (infoTupleTab.getActorViewTuple() != null && infoTupleTab.getActorViewTuple().getActorView() != null) {
                infoTupleTab.getActorViewTuple().setActorView(null);
            }
        }
    }


    //region property getters/setters
    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    public List<Integer> getMonths() {
        return months;
    }

    public void setMonths(List<Integer> months) {
        this.months = months;
    }

    public void setSelectedMonthIndex(int selectedMonthIndex) {
        this.selectedMonthIndex = selectedMonthIndex;
    }

    public int getSelectedMonthIndex() {
        return selectedMonthIndex;
    }

    @Nonnull
    public List<TabsNavigationActorObjects.ActorInfoTuple> getChildActors() {
        return childActors;
    }

    public void setRefreshViewClosure(ExecuteOnViewClosure refreshViewClosure) {
        this.refreshViewClosure = refreshViewClosure;
    }

    public void setSelectedTabClosure(ExecuteWithParamOnViewClosure<Integer> selectedTabClosure) {
        this.selectedTabClosure = selectedTabClosure;
    }

    public ExecuteWithParamOnViewClosure<Integer> getSelectedTabClosure() {
        return selectedTabClosure;
    }
    //endregion

}
