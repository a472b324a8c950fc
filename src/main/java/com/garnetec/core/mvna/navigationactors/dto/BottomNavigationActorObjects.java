/*
 * Plain data holders that describe bottom-navigation tabs: each TabInfoTuple is built with an
 * actor id, an optional badge id, title, icon and group filters, and is later given its actor, an
 * optional nested navigation-controller view tuple and a badge listener through setters. Getters
 * for the title and the group lists fill in defaults on first read and store them, so reading a
 * tuple can change its fields.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BottomNavigationActorObjects {
    public static class TabInfoTuple {
        private Integer actorId;
        private BaseNavigationActor actor;
        // actor view tuple can contains view presenter instance of nested navigation controller
        private NavigationActorUtils.ActorViewTuple navigationControllerTuple;
        private String tabTitle;
        private String tabIcon;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;
        private String badgeId;

        private UpdateBadgeListener updateBadgeListener;

        /**
         * The actor id arrives as a primitive int and is boxed on its way through setActorId, so
         * actorId is never null after construction. The nullable strings and lists are stored as
         * given, and the lists are not copied.
         */
        public TabInfoTuple(int actorId, @Nullable String badgeId, @Nullable String tabTitle, @Nullable String tabIcon,
                            @Nullable List<String> allowedGroups, @Nullable List<String> forbiddenGroups) {
            this.tabTitle = tabTitle;
            this.tabIcon = tabIcon;
            this.allowedGroups = allowedGroups;
            this.forbiddenGroups = forbiddenGroups;
            this.badgeId = badgeId;
            setActorId(actorId);
        }

        @Nonnull
        public String getTabTitle() {
            // A null title becomes "" and is kept in the field, so each later call returns that
            // same string. An empty title that was passed in is returned unchanged, with no other
            // default.
            if (this.tabTitle == null)
                this.tabTitle = "";
            return this.tabTitle;
        }

        @Nullable
        public String getBadgeId() {
            return badgeId;
        }

        @Nullable
        public String getTabIcon() {
            return tabIcon;
        }

        @Nonnull
        public List<String> getAllowedGroups() {
            // A null list is replaced by a new mutable LinkedList that is stored in the field, so
            // items a caller adds to the returned list stay on the tuple. A list passed to the
            // constructor is returned itself, so edits made through this getter also reach the
            // caller's list.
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

        @Nonnull
        public Integer getActorId() {
            return actorId;
        }

        public void setActorId(@Nonnull Integer actorId) {
            this.actorId = actorId;
        }

        /**
         * The constructor does not set the actor, so this returns null until setActor has been
         * called.
         */
        @Nonnull
        public BaseNavigationActor getActor() {
            return actor;
        }

        public void setActor(@Nonnull BaseNavigationActor actor) {
            this.actor = actor;
        }

        @Nullable
        public NavigationActorUtils.ActorViewTuple getNavigationControllerTuple() {
            return navigationControllerTuple;
        }

        /**
         * Null is accepted here and leaves the tuple with no nested navigation-controller view
         * tuple.
         */
        public void setNavigationControllerTuple(@Nullable NavigationActorUtils.ActorViewTuple navigationControllerTuple) {
            this.navigationControllerTuple = navigationControllerTuple;
        }

        /**
         * Null until setUpdateBadgeListener is called, because the constructor does not assign it.
         */
        public UpdateBadgeListener getUpdateBadgeListener() {
            return updateBadgeListener;
        }

        public void setUpdateBadgeListener(UpdateBadgeListener updateBadgeListener) {
            this.updateBadgeListener = updateBadgeListener;
        }
    }
}
