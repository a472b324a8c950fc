/*
 * Tests the generated PartialMenuListItemBinding of partial_menu_list_item under Robolectric.
 * Before each test, setUp inflates a new binding and a MenuListItem titled News. The tests bind it
 * three ways: with setVariable and an idle main looper, with setMenuItem and
 * executePendingBindings, and with setMenuListActor followed by a click on the root. titleView
 * finds the title through the view tree by position, so it depends on the layout's child order.
 */
package com.garnetec.core.databinding;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A menu row inflated through DataBindingUtil: the data binding runtime finds its views, follows
 * the item's badge and passes clicks to the actor.
 */
@RunWith(RobolectricTestRunner.class)
public class PartialMenuListItemBindingTest {

    private PartialMenuListItemBinding binding;
    private MenuListActorObjects.MenuListItem item;

    @Before
    public void setUp() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        binding = DataBindingUtil.inflate(inflater, R.layout.partial_menu_list_item, null, false);
        // MenuListItem is an inner class, so it has to be created through an enclosing
        // MenuListActorObjects instance.
        item = new MenuListActorObjects().new MenuListItem();
        item.setTitle("News");
    }

    @Test
    public void variableReachesViewsOnTheNextFrame() {
        // setVariable returns true only for a variable the layout declares, here menuItem.
        assertTrue(binding.setVariable(BR.menuItem, item));
        // The rebind is posted to the main looper, not run at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("News", titleView().getText().toString());
        // The item has no badge text, so the badge view stays hidden.
        assertEquals(View.GONE, binding.textMenuItemBadgeValue.getVisibility());
    }

    @Test
    public void badgeFollowsTheObservedItem() {
        binding.setMenuItem(item);
        binding.executePendingBindings();

        // Changing the observed item marks the binding as pending instead of rebinding at once;
        // the next executePendingBindings shows "3" and makes the badge visible.
        item.setItemBadgeText("3");
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();

        assertEquals("3", binding.textMenuItemBadgeValue.getText().toString());
        assertEquals(View.VISIBLE, binding.textMenuItemBadgeValue.getVisibility());
    }

    @Test
    public void clickOnRowReachesTheActor() {
        final List<MenuListActorObjects.MenuListItem> opened = new ArrayList<>();
        // navigateTo records each item it receives, which lets the test see what the row's click
        // passed on.
        MenuListActor actor = new MenuListActor() {
            @Override
            public int getAccentColor() {
                return 0xff0000ff;
            }

            @Override
            public void navigateTo(MenuListActorObjects.MenuListItem menuItem) {
                opened.add(menuItem);
            }
        };
        binding.setMenuItem(item);
        binding.setMenuListActor(actor);
        binding.executePendingBindings();

        // The root's click passes the bound item to the actor's navigateTo, so exactly one entry
        // is recorded and it is that same item.
        binding.getRoot().performClick();

        assertEquals(1, opened.size());
        assertSame(item, opened.get(0));
    }

    private TextView titleView() {
        // partial_menu_list_item: root > LinearLayout > (icon, title, badge)
        return (TextView) ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(0)).getChildAt(1);
    }
}
