/*
 * Drives the page of area a1 in a running app. It waits for the child-area list to be bound, then
 * checks that the events list holds only e2 and reads the area's title. It then taps the first
 * event row and the first child-area row, and checks that each opens the page of the matching id.
 * A fresh RunningApp is built before each test and stopped after it.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.databinding.PartialApaEventCatalogItemBinding;
import com.garnetec.core.databinding.PartialAreaCatalogItemBinding;
import com.garnetec.core.mvna.actorviews.AreasPageActorView;
import com.garnetec.core.mvna.actorviews.EventsPageActorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The area page: the area's current events (old ones left out) and its child
 * areas.
 */
@RunWith(RobolectricTestRunner.class)
public class AreasPageTest {
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        app = new RunningApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void areaShowsCurrentEventsAndChildAreas() throws Exception {
        app.open("actor:AreasPageActor?params=" + Uri.encode("{\"schemaId\":\"areas\",\"objectId\":\"a1\"}"));
        AreasPageActorView page = app.view(AreasPageActorView.class);
        RecyclerView events = page.getView().findViewById(R.id.recycler_area_events);
        RecyclerView children = page.getView().findViewById(R.id.recycler_area_children);
        // Only the child list's adapter is polled for. The events assertion that follows is not
        // retried, so it holds only if the events are already in place by then.
        app.waitUntil(() -> children.getAdapter() != null);
        // ContactsTest.ids keeps only EventCatalogItem rows for this type, so date titles or other
        // rows in the list do not count.
        assertEquals(Collections.singletonList("e2"), ContactsTest.ids(events, EventCatalogItem.class));
        assertEquals("Main hall", page.getNavigationActor().getAreaItem().getTitle());

        assertEquals("a3", ((AreaCatalogItem) RunningApp.rows(children).get(0)).getId());
        // Rows open their pages through the page's actor and its navigation controller.
        int eventPosition = 0;
        // The events list can hold rows that are not events, so the loop steps to the first
        // EventCatalogItem. With e2 asserted above, it stops at that row.
        while (!(RunningApp.rows(events).get(eventPosition) instanceof EventCatalogItem)) {
            eventPosition++;
        }
        // The event row binding nests the event item binding. Its click callback is called
        // directly instead of through a view click.
        PartialApaEventCatalogItemBinding eventRow = (PartialApaEventCatalogItemBinding) ContactsTest.row(app, events, eventPosition);
        eventRow.partialEventCatalogItem._internalCallbackOnClick(1, eventRow.getRoot());
        assertEquals("e2", app.view(EventsPageActorView.class).getNavigationActor().getObjectId());

        PartialAreaCatalogItemBinding childRow = (PartialAreaCatalogItemBinding) ContactsTest.row(app, children, 0);
        childRow._internalCallbackOnClick(1, childRow.getRoot());
        // The child-area open is polled on the main thread until the newest area page has objectId
        // a3, whereas the event page above is asserted at once.
        app.waitOnMain(() -> "a3".equals(app.view(AreasPageActorView.class).getNavigationActor().getObjectId()));
    }
}
