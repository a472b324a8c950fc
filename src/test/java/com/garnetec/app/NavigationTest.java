/*
 * Each test starts the app with AppDriver, waits for the root and the "News" text, then taps texts
 * and presses back while reading the actor tree from the root MenuNavigationActor to check which
 * actor is selected or on top of a stack. The helpers all start from the drawer's selected item,
 * so what they return depends on which drawer entry the test has picked last. tearDown stops the
 * driver after every test, so no test depends on the screens another one left.
 */
package com.garnetec.app;

import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.RunningApp;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EventsCatalogActor;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Moving around the configured screens (drawer → bottom bar → top tabs, list menu), deep links
 * and back, and the toolbar on the way, from the launcher against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private AppDriver driver;
    private MenuNavigationActor menu;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The null is the start link: the app opens on its configured first page, where StartTest
        // passes "actor:42" to open a link on start.
        driver.start(null);
        driver.awaitRoot();
        // Read only after awaitRoot has returned; the cast relies on the configured root being a
        // MenuNavigationActor and throws ClassCastException otherwise.
        menu = (MenuNavigationActor) GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor();
        // Tests begin only once the first bottom tab's content is on screen, so their first tap
        // finds its text.
        AppDriver.waitForText("News");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Valid while a drawer entry that hosts the bottom bar is selected, as at start or after
     * picking "Home"; otherwise the cast throws.
     */
    private BottomNavigationActor bottomBar() {
        return (BottomNavigationActor) menu.getSelectedItem().getActor();
    }

    /**
     * Casts the same selected actor as bottomBar, so it fits only after pickInDrawer chose a page
     * that runs in its own stack.
     */
    private StackNavigationActor drawerStack() {
        return (StackNavigationActor) menu.getSelectedItem().getActor();
    }

    /**
     * The position indexes the bottom bar's child tabs: these tests use 0 for the tab that links
     * are pushed onto and 3 for the tab holding the More list.
     */
    private StackNavigationActor tabStack(int position) {
        return (StackNavigationActor) bottomBar().getChildTabActors().get(position).getNavigationControllerTuple().getActor();
    }

    /**
     * Taps a drawer item. The drawer opens and closes without animation: its slide runs from
     * computeScroll() while drawing, and Robolectric draws no frames.
     */
    private static void pickInDrawer(String title) {
        // Passing false makes the drawer open at once instead of animating.
        ToolbarUtils.getDrawerLayout().openDrawer(GravityCompat.START, false);
        AppDriver.clickText(title);
        // Closed after the tap so later taps and checks reach the page rather than the drawer.
        ToolbarUtils.getDrawerLayout().closeDrawer(GravityCompat.START, false);
    }

    @Test
    public void bottomAndTopTabsSwitch() {
        AppDriver.clickText("Catalog");
        AppDriver.waitForText("Tiles");
        // Integer.valueOf keeps both sides as objects for assertEquals, comparing against the id
        // getSelectedActorId returns.
        assertEquals(Integer.valueOf(11), bottomBar().getSelectedActorId());
        AppDriver.clickText("Contacts");
        // Child tab 1 is the Catalog tab, whose actor holds the top tabs; it is read once and
        // polled below.
        TabsNavigationActor tabs = (TabsNavigationActor) bottomBar().getChildTabActors().get(1).getActor();
        // equals is called on the constant, so a null id while the tabs switch yields false and
        // waitFor keeps polling instead of throwing.
        AppDriver.waitFor(() -> Integer.valueOf(22).equals(tabs.getSelectedActorId()));
    }

    /**
     * A page picked in the drawer runs in its own stack: a tapped event opens over the catalog,
     * back returns to it.
     */
    @Test
    public void drawerAndListMenuOpenScreens() {
        pickInDrawer("Events");
        // Size 1 together with the top's type proves the catalog is the stack's only page.
        AppDriver.waitFor(() -> drawerStack().getStackSize() == 1 && drawerStack().getTopActor() instanceof EventsCatalogActor);
        AppDriver.clickText("Kick-off");
        AppDriver.waitFor(() -> drawerStack().getStackSize() == 2 && drawerStack().getTopActor() instanceof EventsPageActor);
        // Back pops the event page off the drawer stack instead of leaving the screen, so the size
        // returns to 1.
        driver.activity.onBackPressed();
        AppDriver.waitFor(() -> drawerStack().getStackSize() == 1 && drawerStack().getTopActor() instanceof EventsCatalogActor);

        // Picking "Home" brings back the bottom bar, so tabStack below can cast again.
        pickInDrawer("Home");
        AppDriver.clickText("More");
        AppDriver.clickText("Social feed");
        // Size 2 means the More list stays under the feed in the same tab stack.
        AppDriver.waitFor(() -> tabStack(3).getTopActor() instanceof SocialFeedActor && tabStack(3).getStackSize() == 2);
    }

    /**
     * The toolbar shows the shown screen's own title and items, whichever way the user came to it:
     * bottom tabs, a page pushed and popped, a top tab, the drawer's modal page and its close.
     */
    @Test
    public void eachShownScreenHasItsOwnTitleAndItems() {
        // Each expected string gives the title before the colon and the toolbar items after it:
        // "Filter" here, nothing on "More:".
        RunningApp.waitForToolbar("News: Filter");
        AppDriver.clickText("More");
        RunningApp.waitForToolbar("More:");
        AppDriver.clickText("Social feed");
        RunningApp.waitForToolbar("Social feed:");
        driver.activity.onBackPressed();
        RunningApp.waitForToolbar("More:");
        AppDriver.clickText("Profile");
        // Profile shows neither a title nor items, leaving only the colon.
        RunningApp.waitForToolbar(":");
        AppDriver.clickText("More");
        RunningApp.waitForToolbar("More:");

        AppDriver.clickText("Catalog");
        RunningApp.waitForToolbar("Catalog:");
        AppDriver.clickText("Contacts");
        RunningApp.waitForToolbar("Contacts: Filter");

        // The drawer's footer, below its fold, opens its page modally: a toolbar of its own, closed by its button.
        ToolbarUtils.getDrawerLayout().openDrawer(GravityCompat.START, false);
        ScrollView drawer = ToolbarUtils.getDrawerLayout().findViewById(R.id.scroll_menu_navigation_drawer);
        // Scrolls by the full height of the scroll view's content so the footer entry is on screen
        // before clickText looks for it.
        drawer.scrollTo(0, drawer.getChildAt(0).getHeight());
        AppDriver.clickText("App diagnostic");
        ToolbarUtils.getDrawerLayout().closeDrawer(GravityCompat.START, false);
        RunningApp.waitForToolbar("App Diagnostic:");
        Toolbar modal = RunningApp.shownToolbar();
        // Clicks every ImageButton child of the modal's toolbar; the close button is expected to
        // be among them.
        for (int i = 0; i < modal.getChildCount(); i++) {
            if (modal.getChildAt(i) instanceof ImageButton) {
                modal.getChildAt(i).performClick();
            }
        }
        // Closing the modal brings back the screen under it, with its own title and item again.
        RunningApp.waitForToolbar("Contacts: Filter");
    }

    /**
     * Each entry of the bottom bar, the More list and the drawer has its icon; the drawer's footer
     * opens the diagnostics, which name the app's build.
     */
    @Test
    public void menusShowAnIconPerEntryAndDiagnosticsTheBuild() throws Exception {
        // Each bottom menu item must carry an icon; the item's title is the failure message.
        Menu tabs = ((BottomNavigationView) driver.activity.findViewById(R.id.bottom_navigation_view)).getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            assertNotNull(tabs.getItem(i).getTitle().toString(), tabs.getItem(i).getIcon());
        }
        AppDriver.clickText("More");
        // Waits until the More list is on top before reading its rows.
        AppDriver.waitFor(() -> tabStack(3).getTopActor() instanceof MenuListActor);
        for (BaseMenuListItem row : ((MenuListActor) tabStack(3).getTopActor()).getMenuItems()) {
            // Only MenuListItem rows carry a platform icon; other BaseMenuListItem rows are
            // skipped.
            if (row instanceof MenuListActorObjects.MenuListItem) {
                String icon = ((MenuListActorObjects.MenuListItem) row).getPlatformIcon();
                // openInputStream throws if the icon's Uri cannot be opened, and the test declares
                // throws Exception, so a broken icon fails the test.
                assertNotNull(icon, driver.activity.getContentResolver().openInputStream(Uri.parse(icon)));
            }
        }

        ToolbarUtils.getDrawerLayout().openDrawer(GravityCompat.START, false);
        ViewGroup rows = driver.activity.findViewById(R.id.linear_menu_navigation_items);
        // After the profile header: the items, then the footer.
        for (int i = 1; i < rows.getChildCount(); i++) {
            // Index 0 of getCompoundDrawables is the drawable on the text's left.
            assertNotNull(((TextView) rows.getChildAt(i)).getText().toString(), ((TextView) rows.getChildAt(i)).getCompoundDrawables()[0]);
        }
        ((View) rows.getParent()).scrollTo(0, rows.getHeight());
        AppDriver.clickText("App diagnostic");
        // The "\n" makes the build line the first line of a longer text, not the whole of it.
        AppDriver.waitFor(() -> AppDriver.visibleTexts().stream().anyMatch(text -> text.startsWith("Build: 1.0 (1)\n")));
    }

    @Test
    public void deepLinksOpenScreensAndBackReturns() throws Exception {
        // Size 2 means the linked TabActor sits over the first tab's existing page.
        UrlResolver.openUrl("actor:42");
        AppDriver.waitFor(() -> tabStack(0).getStackSize() == 2 && tabStack(0).getTopActor() instanceof TabActor);
        AppDriver.waitForText("Tab");

        // The JSON is URL-encoded so its braces and quotes survive in the query; its "title" names
        // the page.
        UrlResolver.openUrl("actor:TabActor?params=" + URLEncoder.encode("{\"title\":\"Linked page\"}", "UTF-8"));
        AppDriver.waitForText("Linked page");
        RunningApp.waitForToolbar("Linked page:");
        // Checked directly, since waitForToolbar has already waited for the pushed page.
        assertEquals(3, tabStack(0).getStackSize());

        // Back pops only the linked page, leaving the earlier TabActor on top.
        driver.activity.onBackPressed();
        AppDriver.waitFor(() -> tabStack(0).getStackSize() == 2);
        AppDriver.waitFor(() -> !AppDriver.visibleTexts().contains("Linked page"));
        assertTrue(AppDriver.visibleTexts().contains("Tab"));
        RunningApp.waitForToolbar("Tab:");
        // The activity must stay open, so back only popped the stack.
        assertFalse(driver.activity.isFinishing());
    }
}
