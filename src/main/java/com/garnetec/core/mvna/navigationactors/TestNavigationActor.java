/*
 * Test actor that drives a stack navigation controller: nextPressed either jumps to the actor with
 * id 1 or pushes another instance of itself, backPressed goes back, and getActorContent reports
 * the stack depth.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.ObservableField;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;

import java.util.UUID;

public class TestNavigationActor extends BaseNavigationActor {

    public void nextPressed() {
        if (getNavigationController() != null) {
            // Casts the controller to StackNavigationActor; with two or more entries on the stack
            // it navigates to actor 1 instead of pushing a new test actor.
            if (((StackNavigationActor) getNavigationController()).getStack().size() >= 2) {
                BaseNavigationActor nextActor = null;
                try {
                    nextActor = NavigationActorUtils.getNavigationActor(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getNavigationController().navigateTo(nextActor);
            }
            else {
                TestNavigationActor actor = new TestNavigationActor();
                // The random UUID gives each pushed instance different parameters.
                actor.init(String.format("{\"test\":\"%s\"}", UUID.randomUUID().toString()));
                getNavigationController().navigateTo(actor);
            }
        }
    }

    public void backPressed() {
        if (getNavigationController() != null) {
            getNavigationController().navigateBack();
        }
    }

    private ObservableField<String> actorContent;
    /**
     * Shows the stack size when a controller is set, otherwise the actor hash.
     */
    public String getActorContent() {
        if (getNavigationController() != null) {
            return String.valueOf(((StackNavigationActor) getNavigationController()).getStack().size());
        }
        return getActorHash();
    }
}
