package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.BottomNavigationActorObjects;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;

import javax.annotation.Nonnull;

/**
 * Shows the actor a link points to: modally over the root actor, or inside the configured root's
 * navigation (the root's own controller, the selected tab's stack of a bottom bar, the page picked
 * in a drawer menu, else the stack of the picked page). A page that is not asked for as modal is
 * always in a stack, so the pages it opens have a navigation controller.
 */
public abstract class BaseHandler implements UrlProtocolHandler {

    protected void openTargetActor(@Nonnull BaseNavigationActor actor, boolean shouldPresentModal, boolean asRoot) {
        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        BaseNavigationActor root = manager.getRealRootActor();
        // Under a drawer menu the picked page (a bottom bar or a stack) takes the actor.
        if (root instanceof MenuNavigationActor && ((MenuNavigationActor) root).getSelectedItem() != null) {
            root = ((MenuNavigationActor) root).getSelectedItem().getActor();
        }
        if (!shouldPresentModal && root instanceof BottomNavigationActor && !hasSelectedTabStack((BottomNavigationActor) root)) {
            // A start link comes before the bar has made its first tab's stack: the bar's view
            // opens it there once it is made.
            ((BottomNavigationActor) root).setRequiredActorAfterOpenTab(actor);
        } else if (!shouldPresentModal && root instanceof UrlOpenController) {
            ((UrlOpenController) root).openRequestedActor(actor, asRoot, true);
        } else if (!shouldPresentModal && root instanceof NavigationController) {
            ((NavigationController) root).navigateTo(actor, asRoot);
        } else if (!shouldPresentModal && root != null && root.getNavigationController() != null) {
            // A plain page: the stack that its own taps push on.
            root.getNavigationController().navigateTo(actor, asRoot);
        } else if (!shouldPresentModal) {
            // No stack to push on: the page comes in a stack of its own, so that what it opens is
            // pushed as from a tapped page.
            StackNavigationActor stack = new StackNavigationActor(actor);
            stack.setActorHash(NavigationActorUtils.generateNavigationActorHash(StackNavigationActor.class.getName(), null)
                    + actor.getActorHash());
            manager.getRootActor().presentModalActor(stack);
        } else {
            manager.getRootActor().presentModalActor(actor);
        }
    }

    private static boolean hasSelectedTabStack(@Nonnull BottomNavigationActor bar) {
        Integer selectedId = bar.getSelectedActorId();
        BottomNavigationActorObjects.TabInfoTuple tab = selectedId != null ? bar.getTabInfoTupleByPosition(bar.getPositionByActorId(selectedId)) : null;
        return tab != null && tab.getNavigationControllerTuple() != null;
    }
}
