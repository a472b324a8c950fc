package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;

import javax.annotation.Nonnull;

/**
 * Shows the actor a link points to: modally over the root actor, or inside the configured root's
 * navigation (the root's own controller, the selected tab's stack of a bottom bar, the page picked
 * in a drawer menu).
 */
public abstract class BaseHandler implements UrlProtocolHandler {

    protected void openTargetActor(@Nonnull BaseNavigationActor actor, boolean shouldPresentModal, boolean asRoot) {
        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        BaseNavigationActor root = manager.getRealRootActor();
        // Under a drawer menu the picked page (a bottom bar or a stack) takes the actor.
        if (root instanceof MenuNavigationActor && ((MenuNavigationActor) root).getSelectedItem() != null) {
            root = ((MenuNavigationActor) root).getSelectedItem().getActor();
        }
        if (!shouldPresentModal && root instanceof UrlOpenController) {
            ((UrlOpenController) root).openRequestedActor(actor, asRoot, true);
        } else if (!shouldPresentModal && root instanceof NavigationController) {
            ((NavigationController) root).navigateTo(actor, asRoot);
        } else {
            manager.getRootActor().presentModalActor(actor);
        }
    }
}
