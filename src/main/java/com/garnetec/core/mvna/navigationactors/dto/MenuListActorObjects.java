/*
 * Data objects for a menu shown as a vertical list: a profile header item, menu items that each
 * point to an actor, and sections that group menu items under an optional title. The header builds
 * its title text on every call from the current authentication and profile state. Menu items
 * expose bindable badge properties for Android data binding, so setting the badge text updates
 * both the text and its visibility in bound layouts. MenuListItem and Section are inner rather
 * than static classes, so each instance needs an enclosing MenuListActorObjects instance. Their
 * transient fields are left out of Java serialization.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import android.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Menu presented as simple vertical list
 */
public class MenuListActorObjects {
    /**
     * Holds no state of its own; its title is worked out from authentication and profile managers
     * each time it is read.
     */
    public static class ProfileHeaderMenuItem extends BaseMenuListItem {

        public static final String LOCALIZATION_PROFILE_HEADER_KEY = "ProfileHeader";
        public static final String LOCALIZATION_EMPTY_NAME_KEY = "EmptyName";
        public static final String LOCALIZATION_LOGIN_BUTTON_KEY = "LoginButton";

        public String getTitle() {
            // Only an authenticated user who is not anonymous gets a name. Unauthenticated and
            // anonymous users both fall through to the login-button text.
            if (AuthenticationManager.getInstance().userAuthenticated() && !AuthenticationManager.getInstance().isAnonymousUser()) {
                UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
                // A missing profile and a profile with an empty name give the same result: the
                // EmptyName string. The strings are looked up under MenuNavigationActor's class,
                // so they are shared with ProfileHeader in MenuNavigationActorObjects, which uses
                // the same three keys.
                if (userProfileItem != null && !userProfileItem.getNameText().isEmpty()) {
                    return userProfileItem.getNameText();
                } else
                    return LocalizationManager.getClassLocalizedString(MenuNavigationActor.class, LOCALIZATION_PROFILE_HEADER_KEY, LOCALIZATION_EMPTY_NAME_KEY);
            } else {
                return LocalizationManager.getClassLocalizedString(MenuNavigationActor.class, LOCALIZATION_PROFILE_HEADER_KEY, LOCALIZATION_LOGIN_BUTTON_KEY);
            }
        }
    }

    /**
     * Menu item with information from MenuNavigationActor about presented actor
     */
    public class MenuListItem extends BaseMenuListItem {
        /**
         * The id of the actor this item stands for. It is boxed and has no default, so it is null
         * until set.
         */
        private Integer actorId;
        private String title;
        private MenuNavigationActorObjects.PlatformDependValue icon;
        private String badgeId;

        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        /**
         * updateBadgeListener - listener instance for menu item badge
         */
        private transient UpdateBadgeListener updateBadgeListener = null;

        /**
         * Text contains in badge view
         */
        private transient String itemBadgeText;

        public Integer getActorId() {
            return actorId;
        }

        public void setActorId(Integer actorId) {
            this.actorId = actorId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public MenuNavigationActorObjects.PlatformDependValue getIcon() {
            return icon;
        }

        @Nonnull
        public String getPlatformIcon() {
            // Only the Android value of the icon is used. An item with no icon gives "", and
            // getAndroidValue already turns a null stored value into "".
            return getIcon() != null ? getIcon().getAndroidValue() : "";
        }

        public void setIcon(MenuNavigationActorObjects.PlatformDependValue icon) {
            this.icon = icon;
        }

        public String getBadgeId() {
            return badgeId;
        }

        public void setBadgeId(String badgeId) {
            this.badgeId = badgeId;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            // The list is created lazily and stored, so additions made through the returned list
            // persist. Section below follows the same rule.
            if (allowedGroups == null)
                allowedGroups = new LinkedList<>();
            return allowedGroups;
        }

        public void setAllowedGroups(List<String> allowedGroups) {
            this.allowedGroups = allowedGroups;
        }

        @Nonnull
        public List<String> getForbiddenGroups() {
            if (forbiddenGroups == null)
                forbiddenGroups = new LinkedList<>();
            return forbiddenGroups;
        }

        public void setForbiddenGroups(List<String> forbiddenGroups) {
            this.forbiddenGroups = forbiddenGroups;
        }

        public UpdateBadgeListener getUpdateBadgeListener() {
            return updateBadgeListener;
        }

        public void setUpdateBadgeListener(UpdateBadgeListener updateBadgeListener) {
            this.updateBadgeListener = updateBadgeListener;
        }

        @Bindable
        public String getItemBadgeText() {
            return itemBadgeText;
        }

        /**
         * Two notifications are needed because showBadge is derived from the badge text. Without
         * the second one, bound views would show the new text but keep the old badge visibility.
         */
        public void setItemBadgeText(String itemBadgeText) {
            this.itemBadgeText = itemBadgeText;

            notifyPropertyChanged(BR.itemBadgeText);
            notifyPropertyChanged(BR.showBadge);
        }

        @Bindable
        public boolean getShowBadge() {
            // For example, null or "" gives false and hides the badge, while "3" gives true.
            return getItemBadgeText() != null && !getItemBadgeText().isEmpty();
        }
    }

    /**
     * Array of MenuListItem with section header, uses to group items
     */
    public class Section extends BaseMenuListItem {
        /**
         * Optional header text for the group. getShowTitle decides from it whether the header is
         * shown.
         */
        private String title;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;
        private List<MenuListItem> menuItems;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            if (this.allowedGroups == null)
                this.allowedGroups = new LinkedList<>();
            return allowedGroups;
        }

        public void setAllowedGroups(List<String> allowedGroups) {
            this.allowedGroups = allowedGroups;
        }

        @Nonnull
        public List<String> getForbiddenGroups() {
            if (this.forbiddenGroups == null)
                this.forbiddenGroups = new LinkedList<>();
            return forbiddenGroups;
        }

        public void setForbiddenGroups(List<String> forbiddenGroups) {
            this.forbiddenGroups = forbiddenGroups;
        }

        /**
         * Unlike the group lists, this list is not created lazily, so it stays null until
         * setMenuItems is called.
         */
        public List<MenuListItem> getMenuItems() {
            return menuItems;
        }

        public void setMenuItems(List<MenuListItem> menuItems) {
            this.menuItems = menuItems;
        }

        /**
         * False for a null or empty title, so a section without header text can hide its header.
         */
        public boolean getShowTitle() {
            return getTitle() != null && !getTitle().isEmpty();
        }
    }
}
