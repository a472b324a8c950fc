/*
 * Drives the event screens in a running app with native graphics and real draw traversals. It
 * covers the searchable catalog with pull to refresh, the date-tabbed catalog, the calendar, and
 * the event page with its membership button. The helpers reduce a list to event ids, with title
 * standing for every other row, fetch a row's binding after scrolling to it, and open an event
 * page and wait until its item and info block show. Each test opens a screen by actor address,
 * waits on list contents or texts, then taps rows, callbacks or buttons and checks the state they
 * change.
 */
package com.garnetec.core.mvna;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.databinding.PartialEventCalendarItemBinding;
import com.garnetec.core.databinding.PartialEventCatalogItemBinding;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.actorviews.EventsCalendarActorView;
import com.garnetec.core.mvna.actorviews.EventsCatalogActorView;
import com.garnetec.core.mvna.actorviews.EventsPageActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.mvna.navigationactors.EventsCatalogActor;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The event screens from the start against the stand-in back end: the catalog (actor 30, date
 * tabs), the calendar (actor 31) and the event page with registration. Native graphics draw the
 * frames, as a device does (the event page holds them until its description has a height).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        // The host then draws the frames, as a device does, so that a pull to refresh starts the
        // refresh (see RunningApp.pullToRefresh).
        ShadowView.setUseRealDrawTraversals(true);
        // Real draw traversals are switched on before RunningApp is built, so the first screen is
        // drawn as well.
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static List<String> eventIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object row : RunningApp.rows(list)) {
            // Every row that is not an EventCatalogItem, such as a date title, becomes "title".
            // [title, e2] therefore means one title row followed by e2.
            ids.add(row instanceof EventCatalogItem ? ((EventCatalogItem) row).getId() : "title");
        }
        return ids;
    }

    private <B> B rowBinding(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        app.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The binding type comes from the caller's variable, so this cast is unchecked and a wrong
        // type fails only where the result is used.
        return (B) ((BindingHolder) list.findViewHolderForAdapterPosition(position)).getBinding();
    }

    private EventsPageActorView openEventPage(String objectId) throws Exception {
        // The params JSON is URL-encoded to fit in the query string of the actor address.
        app.open("actor:EventsPageActor?params=" + URLEncoder.encode("{\"schemaId\":\"events\",\"objectId\":\"" + objectId + "\"}", "UTF-8"));
        EventsPageActorView page = app.view(EventsPageActorView.class);
        // Waiting for both the loaded item and the visible info block lets callers read the page's
        // views at once.
        app.waitUntil(() -> page.getNavigationActor().getEventItem() != null
                && page.getView().findViewById(R.id.relative_event_info).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * A pull to refresh whose reload finds nothing, since the only match was renamed on the
     * server: the old rows go and the no-results text shows.
     */
    @Test
    public void pullToRefreshThatFindsNothingEmptiesTheList() throws Exception {
        app.open("actor:EventsCatalogActor?params=" + URLEncoder.encode(
                "{\"title\":\"Agenda\",\"schemaId\":\"events\",\"isSearchEnabled\":true,\"isPullToRefreshEnabled\":true}", "UTF-8"));
        RunningApp.waitForToolbar("Agenda: Search");
        View page = app.view(EventsCatalogActorView.class).getView();
        RecyclerView list = page.findViewById(R.id.recycler_catalog_view);
        app.search("kick");
        // Searching for kick yields one date title followed by e3.
        app.waitUntil(() -> eventIds(list).equals(Arrays.asList("title", "e3")));

        // Renaming e3 on the backend leaves no event matching kick, so the refresh has nothing to
        // show.
        app.callBackend("PUT", "collections/events/items/e3", "{\"title\":\"Start\",\"description\":\"<p>Start</p>\"}");
        RunningApp.pullToRefresh(page.findViewById(R.id.swipe_catalog_refresh_layout));
        // The no-results text quotes the search string in typographic quotes.
        AppDriver.waitForText("No results for \u201ckick\u201d");
        assertTrue(eventIds(list).isEmpty());
        // Restores e3's title and description after the check.
        app.callBackend("PUT", "collections/events/items/e3", "{\"title\":\"Kick-off\",\"description\":\"<p>Kick-off</p>\"}");
    }

    @Test
    public void catalogShowsDateTabsSingleGroupSearchFavouriteAndOpensEvent() throws Exception {
        app.open("actor:30");
        EventsCatalogActorView view = app.view(EventsCatalogActorView.class);
        EventsCatalogActor actor = view.getNavigationActor();
        TabLayout tabs = view.getView().findViewById(R.id.tab_layout_events_catalog);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        // One tab per date, in the order of the events' beginning.
        app.waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.relative_tabs_layout).getVisibility());

        // Events of a single date make a plain list under one title.
        EventCatalogItem[] party = new EventCatalogItem[1];
        // The array lets the lambda keep the fetched item. Polling goes on until CollectionManager
        // returns e1.
        app.waitUntil(() -> (party[0] = CollectionManager.getItem(EventCatalogItem.class, "events", "e1")) != null);
        // Preloaded items are shown in place of a load: the single e1 gives one title and e1, and
        // the list turns visible.
        actor.setPreloadedItems(Collections.singletonList(party[0]));
        actor.loadItems(true);
        app.waitUntil(() -> eventIds(list).equals(Arrays.asList("title", "e1")) && list.getVisibility() == View.VISIBLE);

        // The preloaded items are cleared so the next load uses the search string; town matches
        // only e2.
        actor.setPreloadedItems(null);
        actor.setSearchString("town");
        actor.loadItems(true);
        app.waitUntil(() -> eventIds(list).equals(Arrays.asList("title", "e2")));

        PartialEventCatalogItemBinding row = rowBinding(list, 1);
        // The favourites poll that follows shows that this callback stars e2 under events.
        row._internalCallbackOnClick(2, row.getRoot());
        app.waitUntil(() -> FavoritesManager.getInstance().getItemFavorite("events", "e2") != null);
        // The event page opens without delay, so its objectId is asserted without waiting.
        row._internalCallbackOnClick(1, row.getRoot());
        assertEquals("e2", app.view(EventsPageActorView.class).getNavigationActor().getObjectId());
    }

    /**
     * The page of a tapped event holds its frames until its description has a height; under the
     * graphics that draw it must still draw, and show the event.
     */
    @Test
    public void tappedEventPageDrawsItsTexts() throws Exception {
        app.open("actor:30");
        AppDriver.clickText("Kick-off");
        app.view(EventsPageActorView.class);
        // The texts are read on the main thread. They must include the event title, its area and
        // its status, which proves the page drew.
        app.waitOnMain(() -> AppDriver.visibleTexts().containsAll(Arrays.asList("Kick-off", "Main hall", "Finished")));
    }

    @Test
    public void calendarShowsComingEventsByDateWithLikeCommentsAndOpensEvent() throws Exception {
        app.open("actor:31");
        EventsCalendarActorView view = app.view(EventsCalendarActorView.class);
        RecyclerView list = view.getView().findViewById(R.id.recycler_catalog_view);
        // The past event e3 is left out; each date has its title.
        app.waitUntil(() -> eventIds(list).equals(Arrays.asList("title", "e2", "title", "e1")));
        assertTrue(((EventsCatalogTitleItem) RunningApp.rows(list).get(0)).getTitle().contains("2030"));

        PartialEventCalendarItemBinding row = rowBinding(list, 1);
        // The rating poll that follows shows that this callback on a calendar row likes e2.
        row._internalCallbackOnClick(2, row.getRoot());
        app.waitUntil(() -> RatingsManager.getInstance().getRating("events", "e2", false) != null
                && Integer.valueOf(1).equals(RatingsManager.getInstance().getRating("events", "e2", false).getRating()));

        // The assertions below show that this callback opens e2's page with
        // getScrollToCommentOnOpen set.
        row._internalCallbackOnClick(3, row.getRoot());
        EventsPageActor page = app.view(EventsPageActorView.class).getNavigationActor();
        assertEquals("e2", page.getObjectId());
        assertTrue(page.getScrollToCommentOnOpen());
    }

    @Test
    public void eventPageShowsDetailsParticipantsAndRegistersWithConfirmation() throws Exception {
        EventsPageActorView page = openEventPage("e1");
        EventsPageActor actor = page.getNavigationActor();
        View root = page.getView();
        // The time text is polled on the main thread until it ends with the event's range.
        app.waitOnMain(() -> ((TextView) root.findViewById(R.id.text_event_time)).getText().toString().endsWith("17:00–22:00"));
        assertEquals("Roof terrace", ((TextView) root.findViewById(R.id.text_event_area)).getText().toString());
        // Participants: the confirmed and the appointed member, not the pending one.
        RecyclerView participants = root.findViewById(R.id.recycler_event_contacts_container);
        // Of e1's memberships, the confirmed and the appointed ones are listed, which gives 2
        // rows.
        assertEquals(2, participants.getAdapter().getItemCount());

        TextView status = root.findViewById(R.id.text_status_button);
        // Expected texts come from the actor's localized strings, so the checks follow the
        // configured wording.
        assertEquals(actor.getActorLocalizedString("ActionButton", "Participate"), status.getText().toString());
        status.performClick();
        // A tap with status none registers; the membership turns confirmed, and then the button
        // text changes.
        app.waitUntil(() -> actor.getUserMembership().getStatusType() == EventMemberships.StatusType.confirmed);
        app.waitUntil(() -> status.getText().toString().equals(actor.getActorLocalizedString("Status", "Participating")));

        // Unsubscribing asks first.
        status.performClick();
        // A second tap on a confirmed membership opens a confirmation dialog. Its positive button,
        // found by id in the latest dialog, carries out the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_user_profile_logout_dialog_positive_button).performClick();
        app.waitUntil(() -> actor.getUserMembership().getStatusType() == EventMemberships.StatusType.none);
        app.waitUntil(() -> status.getText().toString().equals(actor.getActorLocalizedString("ActionButton", "Participate")));

        root.findViewById(R.id.linear_event_area).performClick();
        // Tapping the area row opens the page of area a2.
        assertEquals("a2", ((AreasPageActor) app.viewOf(AreasPageActor.class).getNavigationActor()).getObjectId());
    }

    /**
     * Only a membership with status none offers registration; only a confirmed one can be
     * cancelled; the other statuses are shown as text.
     */
    @Test
    public void onlyStatusNoneOffersRegistration() throws Exception {
        EventsPageActorView page = openEventPage("e1");
        EventsPageActor actor = page.getNavigationActor();
        TextView status = page.getView().findViewById(R.id.text_status_button);
        for (EventMemberships.StatusType type : EventMemberships.StatusType.values()) {
            // Each status is set directly, and running the status-changed closure redraws the
            // button.
            actor.setUserMembership(new EventMemberships("e1", 1001, type));
            actor.getOnStatusChangedClosure().execute();
            app.waitUntil(() -> status.getVisibility() == View.VISIBLE);
            // The type name labels the failing status. Only none and confirmed get a click
            // listener.
            assertEquals(type.name(), type == EventMemberships.StatusType.none || type == EventMemberships.StatusType.confirmed,
                    status.hasOnClickListeners());
            if (type == EventMemberships.StatusType.none) {
                assertEquals(actor.getActorLocalizedString("ActionButton", "Participate"), status.getText().toString());
            }
        }
        // The loop ends on the last StatusType value, which is expected to show the Denied status
        // text.
        assertEquals(actor.getActorLocalizedString("Status", "Denied"), status.getText().toString());
    }
}
