/*
 * Builds a drawer menu from JSON on top of the tabs actor, reusing its inherited childActors list
 * and selected position. initParams parses the sections as a JSON tree, drops sections and items
 * the user's groups may not see, and creates each item's actor at once. It also registers each
 * item both in its section and in childActors, and succeeds only when at least one item remains.
 * onNavigatedTo hands the navigation controller to every child, then reselects the previous item,
 * the start actor or the first item. selectItem keeps selectedItem, the inherited selected
 * position and the view closure in step. Back presses go to the shown page, the footer opens as a
 * page over the menu, and tryUpdate rebuilds children whose class or configuration changed.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The drawer menu: sections of menu items, each item an actor shown as the content when picked.
 * Children keep this actor as parent and use its navigation controller, so pages opened from them
 * go over the whole drawer. JSON keys: "startActorId", "sections":[{section colours, "template",
 * "allowedGroups", "forbiddenGroups", "header":{"type":"profile"|"logo"|"subtitle", "title",
 * "logo", "foregroundColor", "backgroundColor"}, "items":[{"actorId","title","icon":{"android"},
 * "badgeId","allowedGroups","forbiddenGroups"}]}], "footer":{"actorId","logo","backgroundColor"}.
 */
public class MenuNavigationActor extends TabsNavigationActor implements BackPressedHandler {
    private static final String TAG = MenuNavigationActor.class.getSimpleName();
    private static final String JSON_SECTIONS_KEY = "sections";
    private static final String JSON_FOOTER_KEY = "footer";

    private List<MenuNavigationActorObjects.Section> sections = new LinkedList<>();
    private MenuNavigationActorObjects.MenuFooter footer;
    /**
     * Null until the first selectItem; afterwards it always points at an object held in
     * childActors.
     */
    private MenuNavigationActorObjects.MenuItem selectedItem;
    private ExecuteWithParamOnViewClosure<MenuNavigationActorObjects.MenuItem> selectItemClosure;

    @Override
    protected boolean initParams() {
        // The tabs part reads title and startActorId; this menu has no "tabs" of its own.
        super.initParams();
        // Only menu items belong in the inherited list, so whatever the tabs part put there is
        // dropped, and a repeated initParams starts from nothing.
        childActors.clear();
        sections = new LinkedList<>();
        if (!jsonDictionary.containsKey(JSON_SECTIONS_KEY)) {
            return false;
        }
        try {
            Gson gson = createGson();
            // Parsed as a tree rather than straight into objects, so each header can be mapped by
            // its "type" and each item checked on its own.
            JsonArray sectionsJson = new JsonParser().parse(jsonDictionary.get(JSON_SECTIONS_KEY)).getAsJsonArray();
            for (JsonElement sectionElement : sectionsJson) {
                JsonObject sectionJson = sectionElement.getAsJsonObject();
                MenuNavigationActorObjects.Section section = gson.fromJson(sectionJson, MenuNavigationActorObjects.Section.class);
                // A section the user may not see is dropped before any of its items' actors are
                // created.
                if (!isItemAccessible(section.getAllowedGroups(), section.getForbiddenGroups())) {
                    continue;
                }
                if (sectionJson.has("header")) {
                    section.setHeader(parseHeader(gson, sectionJson.getAsJsonObject("header")));
                }
                // A section without "items" gets an empty array and is still added below, showing
                // only its header.
                JsonArray itemsJson = sectionJson.has("items") ? sectionJson.getAsJsonArray("items") : new JsonArray();
                for (JsonElement itemElement : itemsJson) {
                    MenuNavigationActorObjects.MenuItem item = gson.fromJson(itemElement, MenuNavigationActorObjects.MenuItem.class);
                    // Items without an actor id, or hidden by groups, are skipped before an actor
                    // is made for them.
                    if (item.getActorId() == null || !isItemAccessible(item.getAllowedGroups(), item.getForbiddenGroups())) {
                        continue;
                    }
                    // Child actors are created during parsing, not on first selection, so each one
                    // exists as soon as initialisation succeeds.
                    item.setActor(createChild(item.getActorId()));
                    item.setParentSection(section);
                    section.getChildItems().add(item);
                    // The same object goes into the section and into childActors; selectItem
                    // relies on this when it finds the position with indexOf.
                    childActors.add(item);
                }
                sections.add(section);
            }
            if (jsonDictionary.containsKey(JSON_FOOTER_KEY)) {
                footer = gson.fromJson(jsonDictionary.get(JSON_FOOTER_KEY), MenuNavigationActorObjects.MenuFooter.class);
                // The footer can be shown without an actor; openFooter then does nothing.
                if (footer.getActorId() != null) {
                    footer.setActor(createChild(footer.getActorId()));
                }
            }
            // Requires at least one item, which onNavigatedTo depends on when it falls back to
            // childActors.get(0).
            return !childActors.isEmpty();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return false;
        }
    }

    @Nonnull
    private BaseNavigationActor createChild(int actorId) {
        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorId);
        actor.setParent(this);
        actor.onNavigatingTo();
        return actor;
    }

    @Nullable
    private MenuNavigationActorObjects.MenuItem parseHeader(@Nonnull Gson gson, @Nonnull JsonObject headerJson) {
        // A missing "type" becomes "" and reaches the default branch, so the section gets a null
        // header; for example "type":"logo" yields a LogoHeader, while an unknown value also
        // yields null.
        String type = headerJson.has("type") ? headerJson.get("type").getAsString() : "";
        switch (type) {
            case "profile":
                return gson.fromJson(headerJson, MenuNavigationActorObjects.ProfileHeader.class);
            case "logo":
                return gson.fromJson(headerJson, MenuNavigationActorObjects.LogoHeader.class);
            case "subtitle":
                return gson.fromJson(headerJson, MenuNavigationActorObjects.SubtitleHeader.class);
            default:
                return null;
        }
    }

    /**
     * The DTOs are inner classes, so Gson gets them from one enclosing instance.
     */
    @Nonnull
    private Gson createGson() {
        // All six inner DTO types are created from this one enclosing instance.
        final MenuNavigationActorObjects objects = new MenuNavigationActorObjects();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(MenuNavigationActorObjects.Section.class, new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return objects.new Section();
            }
        });
        builder.registerTypeAdapter(MenuNavigationActorObjects.MenuItem.class, new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return objects.new MenuItem();
            }
        });
        builder.registerTypeAdapter(MenuNavigationActorObjects.ProfileHeader.class, new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return objects.new ProfileHeader();
            }
        });
        builder.registerTypeAdapter(MenuNavigationActorObjects.LogoHeader.class, new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return objects.new LogoHeader();
            }
        });
        builder.registerTypeAdapter(MenuNavigationActorObjects.SubtitleHeader.class, new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return objects.new SubtitleHeader();
            }
        });
        builder.registerTypeAdapter(MenuNavigationActorObjects.MenuFooter.class, new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return objects.new MenuFooter();
            }
        });
        return builder.create();
    }

    /**
     * Children open their pages in this actor's controller. The item picked before (else the start
     * actor, else the first item) is shown again.
     */
    @Override
    public void onNavigatedTo() {
        for (TabsNavigationActorObjects.ActorInfoTuple item : childActors) {
            // The cast holds because initParams clears childActors and then adds only MenuItem
            // objects.
            BaseNavigationActor actor = ((MenuNavigationActorObjects.MenuItem) item).getActor();
            // Without a controller the children keep whatever controller they had before.
            if (getNavigationController() != null) {
                actor.setNavigationController(getNavigationController());
            }
        }
        if (footer != null && footer.getActor() != null && getNavigationController() != null) {
            footer.getActor().setNavigationController(getNavigationController());
        }
        // Choice order is previous selection, then the item whose actor id equals the start actor
        // id, then the first item; for example, with start actor id 5 and items for ids 3 and 5,
        // the second item is shown.
        MenuNavigationActorObjects.MenuItem item = selectedItem;
        if (item == null) {
            item = (MenuNavigationActorObjects.MenuItem) childActors.get(0);
            for (TabsNavigationActorObjects.ActorInfoTuple tuple : childActors) {
                if (tuple.getActorId() != null && tuple.getActorId().equals(getStartActorId())) {
                    item = (MenuNavigationActorObjects.MenuItem) tuple;
                    break;
                }
            }
        }
        selectItem(item);
    }

    public void selectItem(@Nonnull MenuNavigationActorObjects.MenuItem item) {
        selectedItem = item;
        // The position is the item's index in childActors, which matches the order the items were
        // parsed across all sections.
        setSelectedActorIdByPosition(childActors.indexOf(item));
        if (selectItemClosure != null) {
            selectItemClosure.execute(item);
        }
    }

    /**
     * The shown page handles the press; true, as for a stack, leaves it to the caller.
     */
    @Override
    public boolean onBackPressed() {
        BaseNavigationActor actor = selectedItem != null ? selectedItem.getActor() : null;
        // With nothing shown, or a page that is not a BackPressedHandler, true is returned;
        // otherwise the page's own answer is returned.
        return !(actor instanceof BackPressedHandler) || ((BackPressedHandler) actor).onBackPressed();
    }

    /**
     * The footer's actor is opened as a page over the menu: in the menu's controller, else (the
     * menu is the root) presented in a stack of its own, so the pages it opens have a controller.
     */
    public void openFooter() {
        if (footer == null || footer.getActor() == null) {
            return;
        }
        if (getNavigationController() != null) {
            getNavigationController().navigateTo(footer.getActor());
        } else {
            // The stack's hash is the stack class hash followed by the footer actor's hash.
            StackNavigationActor stack = new StackNavigationActor(footer.getActor());
            stack.setActorHash(NavigationActorUtils.generateNavigationActorHash(StackNavigationActor.class.getName(), null)
                    + footer.getActor().getActorHash());
            GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(stack);
        }
    }

    /**
     * Children whose class or configuration changed are rebuilt; the view then redraws the menu.
     */
    @Override
    public boolean tryUpdate(boolean isForceUpdate) {
        // A forced update skips the rebuild and only redraws.
        if (!isForceUpdate) {
            for (TabsNavigationActorObjects.ActorInfoTuple tuple : childActors) {
                MenuNavigationActorObjects.MenuItem item = (MenuNavigationActorObjects.MenuItem) tuple;
                if (NavigationActorUtils.isActorClassChanged(item.getActor())
                        || NavigationActorUtils.isActorConfigurationChanged(item.getActor())) {
                    // createChild gives the new actor its parent and onNavigatingTo call again.
                    item.setActor(createChild(item.getActorId()));
                    // The replacement needs the controller here because onNavigatedTo does not run
                    // again for it; the value may be null when there is no controller.
                    item.getActor().setNavigationController(getNavigationController());
                }
            }
        }
        if (refreshViewClosure != null) {
            refreshViewClosure.execute();
        }
        // Always reports success, whether or not anything was rebuilt.
        return true;
    }

    @Override
    public void clearChildActorViews() {
    }

    @Nonnull
    public List<MenuNavigationActorObjects.Section> getSections() {
        return sections;
    }

    @Nullable
    public MenuNavigationActorObjects.MenuFooter getFooter() {
        return footer;
    }

    @Nullable
    public MenuNavigationActorObjects.MenuItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectItemClosure(@Nullable ExecuteWithParamOnViewClosure<MenuNavigationActorObjects.MenuItem> selectItemClosure) {
        this.selectItemClosure = selectItemClosure;
    }
}
