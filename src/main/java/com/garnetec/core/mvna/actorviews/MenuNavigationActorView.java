/*
 * Shows a drawer menu whose picked item's actor view fills the content frame. onCreateView fills
 * the drawer from the actor's sections, installs a drawer toggle with a badge drawable, registers
 * it in the shared ToolbarUtils, then registers the closures. Tapping a row closes the drawer and
 * calls selectItem; the actor answers through selectItemClosure, which posts showItem to the main
 * thread. showItem hides the other child fragments and shows or adds the picked actor's view,
 * which is created once and cached, then redraws the drawer to move the highlight. onDestroyView
 * removes the closures and badge listener, and clears the ToolbarUtils entries only while they
 * still hold this drawer.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.controls.BadgeDrawerArrowDrawable;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The drawer menu: the picked item's actor fills the screen, the drawer lists the sections
 * (header, items) and the footer. The toolbar's home button opens the drawer through the
 * BadgeDrawerArrowDrawable toggle kept in ToolbarUtils.
 */
public class MenuNavigationActorView extends BaseNavigationActorView<MenuNavigationActor> {

    /**
     * Every closure and badge update is posted through this handler, so the views are touched only
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Caches each actor's view for this fragment's lifetime, so adding a fragment again reuses the
     * same view object.
     */
    private final Map<BaseNavigationActor, NavigationActorView> itemViews = new HashMap<>();
    private DrawerLayout drawerLayout;
    private LinearLayout itemsLayout;
    /**
     * Kept so it can be removed before it is replaced and in onDestroyView.
     */
    private UpdateBadgeListener drawerBadgeListener;

    private final ExecuteWithParamOnViewClosure<MenuNavigationActorObjects.MenuItem> selectItemClosure = new ExecuteWithParamOnViewClosure<MenuNavigationActorObjects.MenuItem>() {
        @Override
        public void execute(final MenuNavigationActorObjects.MenuItem item) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showItem(item);
                }
            });
        }
    };

    /**
     * The pages of the menu show the drawer's button.
     */
    private final ExecuteOnViewClosure navigationButtonClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    StackNavigationActorView.showNavigationButton(getActivity(), false);
                }
            });
        }
    };

    private final ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Before onCreateView has run there is no drawer, so the refresh is skipped;
                    // onCreateView fills the drawer itself.
                    if (itemsLayout != null) {
                        fillDrawer();
                        if (navigationActor.getSelectedItem() != null) {
                            showItem(navigationActor.getSelectedItem());
                        }
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_navigation, container, false);
        getUiVariables(view);
        fillDrawer();
        setDrawerToggle();
        setNavigationActorClosures();
        setToolbar();
        return view;
    }

    @Override
    public void onDestroyView() {
        removeNavigationActorClosures();
        if (drawerBadgeListener != null) {
            BadgesManager.getInstance().removeBadgesListener(drawerBadgeListener);
        }
        // ToolbarUtils is shared. Its entries are cleared only if they still hold this drawer, so
        // a newer menu view's registration is not wiped.
        if (ToolbarUtils.getDrawerLayout() == drawerLayout) {
            ToolbarUtils.setDrawerLayout(null);
            ToolbarUtils.setDrawerToggle(null);
            ToolbarUtils.setDrawerToggleBadgeDrawable(null);
        }
        super.onDestroyView();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        drawerLayout = view.findViewById(R.id.drawer_layout_menu_navigation);
        itemsLayout = view.findViewById(R.id.linear_menu_navigation_items);
    }

    private void setDrawerToggle() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                android.R.string.untitled, android.R.string.untitled);
        BadgeDrawerArrowDrawable badgeDrawable = new BadgeDrawerArrowDrawable(getContext(), navigationActor.getAccentColor(),
                navigationActor.getPanelBackgroundColor(), navigationActor.getPanelBackgroundColor());
        badgeDrawable.setColor(navigationActor.getPanelForegroundColor());
        toggle.setDrawerArrowDrawable(badgeDrawable);
        // As a drawer listener, the toggle's arrow follows the drawer's slide.
        drawerLayout.addDrawerListener(toggle);
        ToolbarUtils.setDrawerLayout(drawerLayout);
        ToolbarUtils.setDrawerToggle(toggle);
        ToolbarUtils.setDrawerToggleBadgeDrawable(badgeDrawable);
        followDrawerBadge(badgeDrawable);
    }

    /**
     * The toggle shows the sum of the badges of the menu's items.
     */
    private void followDrawerBadge(@Nonnull final BadgeDrawerArrowDrawable badgeDrawable) {
        // Any previous listener is removed first, so two listeners never update the same drawable.
        if (drawerBadgeListener != null) {
            BadgesManager.getInstance().removeBadgesListener(drawerBadgeListener);
        }
        drawerBadgeListener = new UpdateBadgeListener() {
            @Override
            public void badgeUpdated(@Nonnull String badgeId, int badgeCount) {
                // The badgeId and count passed in are ignored and the whole sum is recomputed, so
                // any badge change updates it: items with badges 2, 0 and 3 show 5.
                int sum = 0;
                for (MenuNavigationActorObjects.Section section : navigationActor.getSections()) {
                    // Sections without child items add nothing.
                    if (section.getChildItems() == null) {
                        continue;
                    }
                    for (MenuNavigationActorObjects.MenuItem item : section.getChildItems()) {
                        sum += BadgesManager.getInstance().getBadgeValue(item.getBadgeId());
                    }
                }
                final int count = sum;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        badgeDrawable.setBadgesCount(count);
                    }
                });
            }
        };
        BadgesManager.getInstance().addBadgesListener(drawerBadgeListener);
        // This first call shows the current sum straight away; its arguments are unused by the
        // listener.
        drawerBadgeListener.badgeUpdated("", 0);
    }

    /**
     * Rows in the section's colours: a header, then the items; the picked item is highlighted.
     */
    private void fillDrawer() {
        // The drawer is rebuilt from scratch each time, so the highlight follows the actor's
        // current selection.
        itemsLayout.removeAllViews();
        for (MenuNavigationActorObjects.Section section : navigationActor.getSections()) {
            if (section.getHeader() != null) {
                MenuNavigationActorObjects.MenuItem header = section.getHeader();
                String title = header instanceof MenuNavigationActorObjects.ProfileHeader
                        ? ((MenuNavigationActorObjects.ProfileHeader) header).getTitle() : header.getTitle();
                TextView headerView = createRow(title, section.getTextColor(), null);
                // Header rows use 20sp text; item rows keep the default size.
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                itemsLayout.addView(headerView);
            }
            for (final MenuNavigationActorObjects.MenuItem item : section.getChildItems()) {
                // Selection is matched by identity, so the actor must return the same MenuItem
                // object that is in its sections.
                boolean selected = item == navigationActor.getSelectedItem();
                TextView row = createRow(item.getTitle(), selected ? section.getActiveItemTextColor() : section.getTextColor(),
                        item.getIcon());
                if (selected) {
                    row.setBackgroundColor(ColorUtils.parseColor(section.getActiveItemBackgroundColor()));
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        // The view does not switch by itself; it changes when the actor calls
                        // selectItemClosure.
                        navigationActor.selectItem(item);
                    }
                });
                itemsLayout.addView(row);
            }
        }
        // The footer is added only when it has an actor. Its text is black and comes from that
        // actor's localized "Title".
        if (navigationActor.getFooter() != null && navigationActor.getFooter().getActor() != null) {
            TextView footer = createRow(navigationActor.getFooter().getActor().getActorLocalizedString("Title"), "#FF000000",
                    navigationActor.getFooter().getLogo());
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // openFooter runs on a background thread, off the UI thread.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationActor.openFooter();
                        }
                    });
                }
            });
            itemsLayout.addView(footer);
        }
    }

    /**
     * A row with its icon, a drawable named by the configuration, before the text.
     */
    @Nonnull
    private TextView createRow(@Nullable String text, @Nonnull String color, @Nullable String icon) {
        TextView row = new TextView(getContext());
        // 16dp converted to pixels (32 px at density 2), used both for padding and for the gap
        // between icon and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        // The icon name is resolved as a drawable in the app's package. A null or unknown name
        // gives 0, which sets no icon.
        int iconId = icon != null ? getResources().getIdentifier(icon, "drawable", getContext().getPackageName()) : 0;
        row.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        row.setTextColor(ColorUtils.parseColor(color));
        return row;
    }

    /**
     * The item's actor view is made on first use and kept; the others are hidden.
     */
    private void showItem(@Nonnull MenuNavigationActorObjects.MenuItem item) {
        // The fragment may be detached by the time the posted call runs.
        if (!isAdded()) {
            return;
        }
        final BaseNavigationActor actor = item.getActor();
        actor.navigationButtonClosure = navigationButtonClosure;
        // The actor's hash is used as the fragment tag, which is how its fragment is found again.
        String tag = actor.getActorHash();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Every other visible fragment that has a tag is hidden; untagged fragments are left
            // alone.
            if (fragment != null && fragment.getTag() != null && !fragment.getTag().equals(tag) && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // When no fragment carries the tag, the cached view is reused, or a new one is resolved.
        // Each time it resumes, the actor's onNavigatedTo runs on a background thread.
        if (fragment == null) {
            NavigationActorView view = itemViews.get(actor);
            if (view == null) {
                view = DependencyResolver.resolve(actor);
                view.addResumeListener(new ViewResumeListener() {
                    @Override
                    public boolean onResume() {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                actor.onNavigatedTo();
                            }
                        });
                        return true;
                    }
                });
                itemViews.put(actor, view);
            }
            transaction.add(R.id.frame_menu_navigation_content, (Fragment) view, tag);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        // An item shown again takes back the toolbar (BaseNavigationActorView.onHiddenChanged).
        transaction.commitNowAllowingStateLoss();
        // The drawer is redrawn so the highlight moves to the newly shown item.
        fillDrawer();
    }

    @Nullable
    @Override
    protected BaseNavigationActorView getShownChildView() {
        MenuNavigationActorObjects.MenuItem item = navigationActor.getSelectedItem();
        // Null when nothing is selected or the selected actor's view has not been created yet.
        return item != null ? (BaseNavigationActorView) itemViews.get(item.getActor()) : null;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setSelectItemClosure(selectItemClosure);
        navigationActor.setRefreshViewClosure(refreshViewClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setSelectItemClosure(null);
        navigationActor.setRefreshViewClosure(null);
    }
}
