/*
 * Configuration objects for a menu navigation actor: platform-dependent string values, menu items
 * and headers, sections with colours, template and selectors, and a footer. Colours and icons are
 * held as PlatformDependValue objects, and only their Android strings are read. Most getters fill
 * in defaults on first read and write them back, so reading changes the object. Default background
 * and divider colours come from setters that must run before the matching getters, otherwise those
 * getters return "". Fields marked transient carry runtime-only state, such as parent links, child
 * lists, selectors and badge colours, and are left out of Java serialization. Every class except
 * PlatformDependValue is an inner class and needs an enclosing instance.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuNavigationActorObjects {
    /**
     * Holds one string per platform. Only the Android string has accessors here.
     */
    public static class PlatformDependValue {
        private String android;
        private String iOS;

        @Nonnull
        public String getAndroidValue() {
            // A null Android value is turned into "" and stored, so callers that check isEmpty()
            // never meet null.
            if (android == null)
                android = "";
            return android;
        }

        public void setAndroidValue(String androidValue) {
            this.android = androidValue;
        }
    }

    /**
     * The constants are lowercase so that SectionTemplate.valueOf matches the template strings
     * "list" and "tiles" exactly as written.
     */
    public enum SectionTemplate {
        list, tiles
    }

    public class ProfileHeader extends BaseHeader {

        /**
         * These are the same keys ProfileHeaderMenuItem uses. Both look them up under the
         * MenuNavigationActor class.
         */
        public static final String LOCALIZATION_PROFILE_HEADER_KEY = "ProfileHeader";
        public static final String LOCALIZATION_EMPTY_NAME_KEY = "EmptyName";
        public static final String LOCALIZATION_LOGIN_BUTTON_KEY = "LoginButton";

        private boolean userLoggedIn = false;

        @Nonnull
        public String getTitle() {
            // Computed on every call, so the title follows login, logout and profile changes with
            // no refresh.
            if (getUserLoggedIn()) {
                UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
                StringBuilder sb = new StringBuilder();
                if (userProfileItem != null) {
                    sb.append(userProfileItem.getNameText());
                }
                // A missing profile and an empty name both leave the builder empty, and both fall
                // back to the EmptyName string.
                if (!sb.toString().isEmpty()) return sb.toString();
                else
                    return LocalizationManager.getClassLocalizedString(MenuNavigationActor.class, LOCALIZATION_PROFILE_HEADER_KEY, LOCALIZATION_EMPTY_NAME_KEY);
            } else {
                return LocalizationManager.getClassLocalizedString(MenuNavigationActor.class, LOCALIZATION_PROFILE_HEADER_KEY, LOCALIZATION_LOGIN_BUTTON_KEY);
            }
        }

        /**
         * Counts as logged in only when the user is authenticated and is not anonymous.
         */
        public boolean getUserLoggedIn() {
            return AuthenticationManager.getInstance().userAuthenticated() && !AuthenticationManager.getInstance().isAnonymousUser();
        }
    }

    public class LogoHeader extends BaseHeader {
        private String logo;

        @Nonnull
        public String getIcon() {
            // Returns the logo field as is, with no fallback value.
            return logo;
        }
    }

    /**
     * Adds no members to BaseHeader; it exists as a distinct header type only.
     */
    public class SubtitleHeader extends BaseHeader {
    }

    /**
     * Extends MenuItem, so every header also carries a title, icon, actor, group filters and badge
     * id.
     */
    public class BaseHeader extends MenuItem {
        private PlatformDependValue foregroundColor;
        private PlatformDependValue backgroundColor;
        private final transient String DEFAULT_FOREGROUND_COLOR = "#FF000000";

        @Nonnull
        public String getBackgroundColor() {
            // If neither a configured colour nor a default has been set, the result is "".
            // setAndroidValue(null) is stored and getAndroidValue then turns it into "". After
            // setDefaultBackgroundColor(null) the result is "#00000000".
            if (this.backgroundColor == null) {
                this.backgroundColor = new PlatformDependValue();
                this.backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }
            if (this.backgroundColor.getAndroidValue().isEmpty())
                this.backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            return this.backgroundColor.getAndroidValue();
        }

        @Nonnull
        public String getForegroundColor() {
            // A missing or empty foreground colour becomes opaque black, "#FF000000", and is
            // written back into the field.
            if (this.foregroundColor == null) {
                this.foregroundColor = new PlatformDependValue();
                this.foregroundColor.setAndroidValue(DEFAULT_FOREGROUND_COLOR);
            }
            if (this.foregroundColor.getAndroidValue().isEmpty())
                this.foregroundColor.setAndroidValue(DEFAULT_FOREGROUND_COLOR);
            return this.foregroundColor.getAndroidValue();
        }

        /*
          default color, used when no background color is set
         */
        private transient String defaultBackgroundColor;

        public void setDefaultBackgroundColor(@Nullable String color) {
            // Null becomes fully transparent black, so once this has been called the getter below
            // never returns null.
            this.defaultBackgroundColor = (color == null) ? "#00000000" : color;
        }

        @Nonnull
        public String getDefaultBackgroundColor() {
            // Returns null if setDefaultBackgroundColor has not been called.
            return defaultBackgroundColor;
        }
    }

    /**
     * Extends ActorInfoTuple to inherit the nullable actor id that links the item to an actor.
     */
    public class MenuItem extends TabsNavigationActorObjects.ActorInfoTuple {
        private String title;
        private PlatformDependValue icon;
        private BaseNavigationActor actor;

        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        private String badgeId;

        /**
         * A back-reference to the owning section. It is transient, so it is not serialized and has
         * to be set again with setParentSection.
         */
        private transient Section parentSection;

        @Nonnull
        public String getIcon() {
            // Creates an empty PlatformDependValue when there is none, so an item with no icon
            // returns "".
            if (this.icon == null)
                this.icon = new PlatformDependValue();
            return this.icon.getAndroidValue();
        }

        @Nonnull
        public String getTitle() {
            // Returned with no default, so it is null unless a title was set.
            return title;
        }

        /**
         * Protected, so only subclasses and classes in this package can change the title.
         */
        protected void setTitle(@Nonnull String title) {
            this.title = title;
        }

        /**
         * Reuses the existing PlatformDependValue, so only its Android value is replaced.
         */
        public void setIcon(String icon) {
            if (this.icon == null)
                this.icon = new PlatformDependValue();
            this.icon.setAndroidValue(icon);
        }

        @Nullable
        public Section getParentSection() {
            return parentSection;
        }

        public void setParentSection(@Nonnull Section parentSection) {
            this.parentSection = parentSection;
        }

        public void setActor(BaseNavigationActor actor) {
            this.actor = actor;
        }

        public BaseNavigationActor getActor() {
            return this.actor;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            if (this.allowedGroups == null)
                this.allowedGroups = new LinkedList<>();
            return allowedGroups;
        }

        @Nonnull
        public List<String> getForbiddenGroups() {
            if (this.forbiddenGroups == null)
                this.forbiddenGroups = new LinkedList<>();
            return forbiddenGroups;
        }

        @Nullable
        public String getBadgeId() {
            return badgeId;
        }

        public void setBadgeId(@Nullable String badgeId) {
            this.badgeId = badgeId;
        }
    }

    public class Section {
        /**
         * Filled at runtime through the list that getChildItems returns. It is transient, so it is
         * not serialized.
         */
        private transient List<MenuItem> childItems;

        /**
         * The raw template name. getSectionTemplate parses it into the cached sectionTemplate.
         */
        private String template;
        private transient SectionTemplate sectionTemplate;

        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        /**
         * Runtime-only link to the section's header item. It is not serialized.
         */
        private transient MenuItem header;

        private PlatformDependValue backgroundColor;
        private PlatformDependValue dividerColor;
        private PlatformDependValue textColor;
        private PlatformDependValue iconsColor;
        private final transient String DEFAULT_TEXT_COLOR = "#FF000000";

        private PlatformDependValue activeItemBackgroundColor;
        private PlatformDependValue activeItemTextColor;
        private PlatformDependValue activeItemIconColor;

        /**
         * Selectors are built at runtime and stored here. None of them has a default.
         */
        private transient ColorStateList textSelector;
        private transient ColorStateList iconSelector;
        private transient Drawable backgroundSelector;

        /**
         * Defaults for the active item: white text on a black background. Plain items always get a
         * transparent background.
         */
        private final transient String DEFAULT_ACTIVE_TEXT_COLOR = "#FFFFFFFF";
        private final transient String DEFAULT_ACTIVE_BACKGROUND_COLOR = "#FF000000";
        private final transient String DEFAULT_ITEM_BACKGROUND_COLOR = "#00000000";

        /**
         * Set at runtime with no defaults, so the getters return null until the setters are
         * called.
         */
        private transient String badgeBackgroundColor;
        private transient String badgeForegroundColor;

        @Nonnull
        public String getTextColor() {
            // Same pattern as the header foreground: a missing or empty text colour becomes
            // "#FF000000" and is stored.
            if (this.textColor == null) {
                this.textColor = new PlatformDependValue();
                this.textColor.setAndroidValue(DEFAULT_TEXT_COLOR);
            }
            if (this.textColor.getAndroidValue().isEmpty())
                this.textColor.setAndroidValue(DEFAULT_TEXT_COLOR);
            return this.textColor.getAndroidValue();
        }

        @Nonnull
        public String getIconsColor() {
            // Defaults to "" rather than a colour, and an empty stored value is returned
            // unchanged.
            if (this.iconsColor == null) {
                this.iconsColor = new PlatformDependValue();
                this.iconsColor.setAndroidValue("");
            }
            return this.iconsColor.getAndroidValue();
        }

        @Nonnull
        public String getBackgroundColor() {
            // Falls back to the value from setDefaultBackgroundColor. Without that call the result
            // is "", as traced for BaseHeader.
            if (this.backgroundColor == null) {
                this.backgroundColor = new PlatformDependValue();
                this.backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }
            if (this.backgroundColor.getAndroidValue().isEmpty())
                this.backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            return this.backgroundColor.getAndroidValue();
        }

        @Nonnull
        public String getDividerColor() {
            // Falls back to setDefaultDividerColor's value. If that was never called,
            // getAndroidValue turns the stored null into "".
            if (this.dividerColor == null) {
                this.dividerColor = new PlatformDependValue();
                this.dividerColor.setAndroidValue(getDefaultDividerColor());
            }
            if (this.dividerColor.getAndroidValue().isEmpty())
                this.dividerColor.setAndroidValue(getDefaultDividerColor());
            return this.dividerColor.getAndroidValue();
        }

        @Nonnull
        public String getActiveItemTextColor() {
            if (this.activeItemTextColor == null) {
                this.activeItemTextColor = new PlatformDependValue();
                this.activeItemTextColor.setAndroidValue(DEFAULT_ACTIVE_TEXT_COLOR);
            }
            if (this.activeItemTextColor.getAndroidValue().isEmpty())
                this.activeItemTextColor.setAndroidValue(DEFAULT_ACTIVE_TEXT_COLOR);
            return this.activeItemTextColor.getAndroidValue();
        }

        @Nonnull
        public String getActiveItemIconColor() {
            // Like getIconsColor, this defaults to "" and has no colour fallback.
            if (this.activeItemIconColor == null) {
                this.activeItemIconColor = new PlatformDependValue();
                this.activeItemIconColor.setAndroidValue("");
            }
            return this.activeItemIconColor.getAndroidValue();
        }

        @Nonnull
        public String getActiveItemBackgroundColor() {
            // A missing or empty active background becomes "#FF000000".
            if (this.activeItemBackgroundColor == null) {
                this.activeItemBackgroundColor = new PlatformDependValue();
                this.activeItemBackgroundColor.setAndroidValue(DEFAULT_ACTIVE_BACKGROUND_COLOR);
            }
            if (this.activeItemBackgroundColor.getAndroidValue().isEmpty())
                this.activeItemBackgroundColor.setAndroidValue(DEFAULT_ACTIVE_BACKGROUND_COLOR);
            return this.activeItemBackgroundColor.getAndroidValue();
        }

        @Nonnull
        public SectionTemplate getSectionTemplate() {
            // Parsed once and cached. "tiles" gives tiles. Null or "" gives list. "Tiles" makes
            // valueOf throw IllegalArgumentException, which is caught, so the result stays list.
            if (this.sectionTemplate == null) {
                this.sectionTemplate = SectionTemplate.list;
                if (this.template != null && !this.template.isEmpty()) {
                    try {
                        this.sectionTemplate = SectionTemplate.valueOf(this.template);
                    } catch (Exception ignored) {
                        // unknown template name, keep the list template
                    }
                }
            }
            return this.sectionTemplate;
        }

        /**
         * Created lazily and stored, so callers add children by adding to the returned list.
         */
        public List<MenuItem> getChildItems() {
            if (this.childItems == null)
                this.childItems = new LinkedList<>();
            return this.childItems;
        }

        public void setBackgroundSelector(@Nullable Drawable backgroundSelector) {
            this.backgroundSelector = backgroundSelector;
        }

        @Nullable
        public Drawable getBackgroundSelector() {
            // Each call returns a new Drawable made from the stored drawable's constant state, so
            // each view gets its own instance. The result is null when no selector is set or the
            // drawable has no constant state.
            if (this.backgroundSelector != null && this.backgroundSelector.getConstantState() != null)
                return this.backgroundSelector.getConstantState().newDrawable();
            return null;
        }

        public void setIconSelector(ColorStateList iconSelector) {
            this.iconSelector = iconSelector;
        }

        public void setTextSelector(ColorStateList textSelector) {
            this.textSelector = textSelector;
        }

        /**
         * Returns null until setIconSelector is called. The same holds for getTextSelector.
         */
        public ColorStateList getIconSelector() {
            return iconSelector;
        }

        public ColorStateList getTextSelector() {
            return textSelector;
        }

        public MenuItem getHeader() {
            return this.header;
        }

        public void setHeader(MenuItem header) {
            this.header = header;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            if (this.allowedGroups == null)
                this.allowedGroups = new LinkedList<>();
            return allowedGroups;
        }

        @Nonnull
        public List<String> getForbiddenGroups() {
            if (this.forbiddenGroups == null)
                this.forbiddenGroups = new LinkedList<>();
            return forbiddenGroups;
        }

        /*
          default colors, used when no background or divider color is set
         */
        private transient String defaultBackgroundColor;
        private transient String defaultDividerColor;

        public void setDefaultDividerColor(@Nonnull String defaultDividerColor) {
            this.defaultDividerColor = defaultDividerColor;
        }

        @Nonnull
        public String getDefaultDividerColor() {
            return defaultDividerColor;
        }

        public void setDefaultBackgroundColor(@Nullable String color) {
            // Null becomes fully transparent, "#00000000", the same as in BaseHeader and
            // MenuFooter.
            this.defaultBackgroundColor = (color == null) ? "#00000000" : color;
        }

        @Nonnull
        public String getDefaultBackgroundColor() {
            // Returns null if setDefaultBackgroundColor was never called. getBackgroundColor then
            // returns "".
            return defaultBackgroundColor;
        }

        public void setBadgeBackgroundColor(@Nonnull String badgeBackgroundColor) {
            this.badgeBackgroundColor = badgeBackgroundColor;
        }

        public void setBadgeForegroundColor(@Nonnull String badgeForegroundColor) {
            this.badgeForegroundColor = badgeForegroundColor;
        }

        public String getBadgeBackgroundColor() {
            return badgeBackgroundColor;
        }

        public String getBadgeForegroundColor() {
            return badgeForegroundColor;
        }

        public String getItemBackgroundColor() {
            // Always the fixed transparent colour; no configured value is consulted.
            return DEFAULT_ITEM_BACKGROUND_COLOR;
        }
    }

    /**
     * Extends ActorInfoTuple, so the footer can also be tied to an actor through its id.
     */
    public class MenuFooter extends TabsNavigationActorObjects.ActorInfoTuple {
        private PlatformDependValue backgroundColor;
        private String logo;
        private BaseNavigationActor actor;

        @Nonnull
        public String getLogo() {
            // Returned with no fallback, so it may be null.
            return logo;
        }

        @Nonnull
        public String getBackgroundColor() {
            // The new PlatformDependValue starts with a null Android value, which reads as "", so
            // the isEmpty check that follows applies the default in both cases.
            if (this.backgroundColor == null)
                this.backgroundColor = new PlatformDependValue();
            if (this.backgroundColor.getAndroidValue().isEmpty())
                this.backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            return this.backgroundColor.getAndroidValue();
        }

        public void setActor(@Nonnull BaseNavigationActor actor) {
            this.actor = actor;
        }

        /**
         * Null until setActor is called.
         */
        @Nullable
        public BaseNavigationActor getActor() {
            return this.actor;
        }

        /*
          default color, used when no background color is set
         */
        private transient String defaultBackgroundColor;

        public void setDefaultBackgroundColor(@Nullable String color) {
            this.defaultBackgroundColor = (color == null) ? "#00000000" : color;
        }

        @Nonnull
        public String getDefaultBackgroundColor() {
            return defaultBackgroundColor;
        }
    }
}
