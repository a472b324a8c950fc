/*
 * Shared tab types: ActorInfoTuple gives any object a nullable actor id, and the menu items and
 * footer in MenuNavigationActorObjects build on it. TabInfoTuple describes one tab with a title,
 * an icon, group filters and an actor view tuple attached later. Getters put defaults in place on
 * first read and keep them.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import com.garnetec.core.utilities.NavigationActorUtils;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public  class TabsNavigationActorObjects {
    public enum HeaderType {
        TEXT,
        ICON,
        ICONTEXT
    }

    /**
     * Abstract base whose only state is the actor id. MenuItem and MenuFooter extend it as well as
     * TabInfoTuple.
     */
    public abstract static class ActorInfoTuple {
        private Integer actorId;

        @Nullable
        public Integer getActorId() {
            return actorId;
        }

        public void setActorId(@Nullable Integer actorId) {
            this.actorId = actorId;
        }
    }

    public static class TabInfoTuple extends ActorInfoTuple {
        /**
         * The title used when none is given. It is static and not final, so it is shared by every
         * tab.
         */
        private static String DEFAULT_TAB_TITLE = "No title!";
        private NavigationActorUtils.ActorViewTuple actorViewTuple;
        private String tabTitle;
        private String tabIcon;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        /**
         * Unlike the bottom-navigation tuple, the actor id may be null here, and it is stored as
         * given.
         */
        public TabInfoTuple(@Nullable Integer actorId, @Nullable String tabTitle, @Nullable String tabIcon,
                            @Nullable List<String> allowedGroups, @Nullable List<String> forbiddenGroups) {
            this.tabTitle = tabTitle;
            this.tabIcon = tabIcon;
            this.allowedGroups = allowedGroups;
            this.forbiddenGroups = forbiddenGroups;
            setActorId(actorId);
        }

        @Nonnull
        public String getTabTitle() {
            // Both null and "" become "No title!", and that value is stored back into the field.
            if (this.tabTitle == null || this.tabTitle.isEmpty())
                this.tabTitle = DEFAULT_TAB_TITLE;
            return this.tabTitle;
        }

        @Nullable
        public String getTabIcon() {
            return tabIcon;
        }

        @Nonnull
        public NavigationActorUtils.ActorViewTuple getActorViewTuple() {
            // Returns null until setActorViewTuple is called, because the constructor does not set
            // it.
            return actorViewTuple;
        }

        public void setActorViewTuple(@Nonnull NavigationActorUtils.ActorViewTuple actorViewTuple) {
            this.actorViewTuple = actorViewTuple;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            // The list is created lazily and stored, so additions made through the returned list
            // persist. A list passed to the constructor is returned itself, not a copy.
            if (this.allowedGroups == null)
                this.allowedGroups = new LinkedList<>();
            return this.allowedGroups;
        }

        @Nonnull
        public List<String> getForbiddenGroups() {
            if (this.forbiddenGroups == null)
                this.forbiddenGroups = new LinkedList<>();
            return this.forbiddenGroups;
        }
    }

}
