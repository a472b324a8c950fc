package com.garnetec.core.mvna;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.actorviews.EventsCatalogActorView;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The grouping that the event lists rest on: by date into tabs (groupByMonth), or one list with a
 * title per date (search, calendar, child events).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsGroupingTest {
    private final List<EventCatalogItem> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppConfigurationManager.setupConfiguration(RuntimeEnvironment.getApplication());
        // 10 Jan 2024, twice 10 Jun 2030, 1 Jul 2030 (UTC).
        for (long time : new long[]{1704877200000L, 1907316000000L, 1907337600000L, 1909155600000L}) {
            EventCatalogItem event = new EventCatalogItem();
            event.setId("e" + events.size());
            event.setBeginAt(new Date(time));
            events.add(event);
        }
    }

    @Test
    public void tabsGroupEventsByDateAndKeepYearsApart() {
        LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groups = EventsCatalogActorView.groupChildItems(events, false);
        List<String> keys = new ArrayList<>(groups.keySet());
        assertEquals(3, keys.size());
        assertEquals(Arrays.<EventsCatalogRecyclerViewItem>asList(events.get(1), events.get(2)), groups.get(keys.get(1)));
        // After the change of year the keys carry a zero-width mark, so a date of another year
        // is another tab.
        assertTrue(!keys.get(0).contains("\u200B") && keys.get(1).endsWith("\u200B") && keys.get(2).endsWith("\u200B"));
    }

    @Test
    public void listPutsOneTitlePerDateWithTheYearWhenNotCurrent() {
        List<EventsCatalogRecyclerViewItem> rows = EventsCatalogActorView.groupChildItems(events, true).get("0");
        assertEquals(7, rows.size());
        assertTrue(rows.get(0) instanceof EventsCatalogTitleItem && rows.get(2) instanceof EventsCatalogTitleItem
                && rows.get(5) instanceof EventsCatalogTitleItem);
        assertEquals(Arrays.<EventsCatalogRecyclerViewItem>asList(events.get(1), events.get(2)), rows.subList(3, 5));
        assertTrue(((EventsCatalogTitleItem) rows.get(0)).getTitle().endsWith(" 2024"));
        assertTrue(((EventsCatalogTitleItem) rows.get(2)).getTitle().endsWith(" 2030"));
    }

    /**
     * Two lists that group at once, as two screens loading together do, both get their groups: a
     * grouping started meanwhile does not drop the other's task before it has run.
     */
    @Test
    public void groupingsAtOnceBothFinish() throws Exception {
        ExecutorService screens = Executors.newFixedThreadPool(2);
        List<Future<?>> loads = new ArrayList<>();
        for (boolean searchMode : new boolean[]{true, false}) {
            loads.add(screens.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    EventsCatalogActorView.groupChildItems(events, searchMode);
                }
            }));
        }
        for (Future<?> load : loads) {
            load.get(20, TimeUnit.SECONDS);
        }
        screens.shutdown();
    }
}
