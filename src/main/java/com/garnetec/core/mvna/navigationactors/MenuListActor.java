/*
 * Reads a JSON list of sections into section and item objects, then flattens them into rows for a
 * list adapter: an optional profile header row, then each section row followed by its item rows.
 * initParams must succeed first, because getMenuItems only walks the sections it stored. Sections
 * and items are filtered by the user's groups each time the rows are built, and items with a badge
 * id get a badge listener on the way. Tapping a row looks up the target actor on a background
 * thread and opens it in this actor's navigation controller, or presents it modally on the root
 * actor when there is no controller.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A menu shown as a list (often a bottom tab): an optional profile header, then each section's
 * title and items. Sections and items the user's groups may not see are left out. JSON keys:
 * "title", "showProfileHeader", "sections":[{"title","allowedGroups","forbiddenGroups",
 * "menuItems":[{"actorId","title","icon":{"android"},"badgeId","allowedGroups","forbiddenGroups"}]}].
 */
public class MenuListActor extends BaseNavigationActor {
    private static final String TAG = MenuListActor.class.getSimpleName();
    private static final String JSON_TITLE_KEY = "title";
    private static final String JSON_SECTIONS_KEY = "sections";
    private static final String JSON_SHOW_PROFILE_HEADER_KEY = "showProfileHeader";

    private String title;
    private boolean showProfileHeader;
    /**
     * Starts empty, so getMenuItems returns at most the profile header row if initParams never
     * stored a parsed list.
     */
    private List<MenuListActorObjects.Section> sections = new LinkedList<>();

    @Override
    protected boolean initParams() {
        super.initParams();
        title = jsonDictionary.get(JSON_TITLE_KEY);
        // Boolean.parseBoolean gives false for a missing key or any text other than "true", so the
        // header is hidden by default.
        showProfileHeader = Boolean.parseBoolean(jsonDictionary.get(JSON_SHOW_PROFILE_HEADER_KEY));
        // Title and header flag are already set when a missing sections key fails initialisation.
        if (!jsonDictionary.containsKey(JSON_SECTIONS_KEY)) {
            return false;
        }
        try {
            // Section and MenuListItem are inner classes, so Gson gets them from an enclosing
            // instance.
            final MenuListActorObjects objects = new MenuListActorObjects();
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(MenuListActorObjects.Section.class, new InstanceCreator<MenuListActorObjects.Section>() {
                        @Override
                        public MenuListActorObjects.Section createInstance(Type type) {
                            return objects.new Section();
                        }
                    })
                    .registerTypeAdapter(MenuListActorObjects.MenuListItem.class, new InstanceCreator<MenuListActorObjects.MenuListItem>() {
                        @Override
                        public MenuListActorObjects.MenuListItem createInstance(Type type) {
                            return objects.new MenuListItem();
                        }
                    }).create();
            List<MenuListActorObjects.Section> parsed = gson.fromJson(jsonDictionary.get(JSON_SECTIONS_KEY),
                    new TypeToken<List<MenuListActorObjects.Section>>() {
                    }.getType());
            // Gson returns null for an empty or "null" value; an empty list is stored instead, so
            // getMenuItems can always iterate.
            sections = parsed != null ? parsed : new LinkedList<MenuListActorObjects.Section>();
            return true;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return false;
        }
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * Rows for the list adapter: the profile header, then every visible section followed by its
     * visible items.
     */
    @Nonnull
    public List<BaseMenuListItem> getMenuItems() {
        // Rebuilt on every call, so a change in the user's groups shows up the next time the
        // adapter asks.
        List<BaseMenuListItem> result = new LinkedList<>();
        if (showProfileHeader) {
            result.add(new MenuListActorObjects.ProfileHeaderMenuItem());
        }
        AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
        for (MenuListActorObjects.Section section : sections) {
            // A hidden section is skipped together with all of its items, whatever the items' own
            // groups say.
            if (!authenticationManager.checkAccessByGroup(section.getAllowedGroups(), section.getForbiddenGroups())) {
                continue;
            }
            // The section row is added even if every one of its items turns out to be hidden.
            result.add(section);
            if (section.getMenuItems() == null) {
                continue;
            }
            for (MenuListActorObjects.MenuListItem item : section.getMenuItems()) {
                if (authenticationManager.checkAccessByGroup(item.getAllowedGroups(), item.getForbiddenGroups())) {
                    // Runs on each rebuild; followBadge registers a listener only once per item
                    // but refreshes the shown count every time.
                    followBadge(item);
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * An item with a badge id shows that badge's count (none for zero) and follows it.
     */
    private static void followBadge(@Nonnull final MenuListActorObjects.MenuListItem item) {
        // A null or empty badge id means the item has no badge and gets no listener.
        if (item.getBadgeId() == null || item.getBadgeId().isEmpty()) {
            return;
        }
        // Registering only when the item has no listener keeps repeated getMenuItems calls from
        // adding duplicate listeners to BadgesManager.
        if (item.getUpdateBadgeListener() == null) {
            item.setUpdateBadgeListener(new UpdateBadgeListener() {
                @Override
                public void badgeUpdated(@Nonnull String badgeId, int badgeCount) {
                    // The listener hears about every badge id, so it ignores updates for other
                    // badges.
                    if (badgeId.equals(item.getBadgeId())) {
                        // A count of 3 shows "3"; zero or a negative count clears the text to
                        // null.
                        item.setItemBadgeText(badgeCount > 0 ? String.valueOf(badgeCount) : null);
                    }
                }
            });
            BadgesManager.getInstance().addBadgesListener(item.getUpdateBadgeListener());
        }
        // Pushes the current value at once, so the row shows its count without waiting for the
        // next badge change.
        item.getUpdateBadgeListener().badgeUpdated(item.getBadgeId(), BadgesManager.getInstance().getBadgeValue(item.getBadgeId()));
    }

    public void navigateTo(@Nonnull final MenuListActorObjects.MenuListItem menuItem) {
        // Items without an actor id are not navigable and are ignored.
        if (menuItem.getActorId() == null) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                open(NavigationActorUtils.getNavigationActor(menuItem.getActorId()));
            }
        });
    }

    /**
     * The profile header opens the user's profile, where an anonymous user finds the sign-in.
     */
    public void navigateTo(@Nonnull MenuListActorObjects.ProfileHeaderMenuItem profileHeader) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // An anonymous ActorConfiguration subclass names the profile actor and gives it an
                // empty JSON parameter object.
                open(NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(UserProfileActor.class.getSimpleName());
                    setParamsString("{}");
                }}));
            }
        });
    }

    private void open(@Nonnull BaseNavigationActor actor) {
        if (getNavigationController() != null) {
            getNavigationController().navigateTo(actor);
        } else {
            // With no navigation controller, for example when this actor is the root, the page is
            // presented modally on the root actor.
            GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
        }
    }
}
