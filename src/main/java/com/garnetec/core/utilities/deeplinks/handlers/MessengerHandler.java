package com.garnetec.core.utilities.deeplinks.handlers;

import android.net.Uri;

import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * Opens the chat of "messenger:?roomId=<id>" links, which MessengerManager gives its in-app
 * notifications. MessengerRoomManager builds the chat actor; openTargetActor places it, so a
 * bottom bar puts it into its messenger tab.
 */
public class MessengerHandler extends BaseHandler {

    @Override
    public void handleUrl(@Nonnull String scheme, @Nonnull final String url, final boolean shouldPresentModal, final boolean asRoot) throws Exception {
        String roomId = Uri.parse("messenger://room" + url).getQueryParameter("roomId");
        if (roomId == null || roomId.isEmpty()) {
            return;
        }
        MessengerRoomManager.getInstance().openRoom(new NavigationController() {
            @Override
            public void navigateTo(@Nonnull BaseNavigationActor actor) {
                openTargetActor(actor, shouldPresentModal, asRoot);
            }

            @Override
            public void navigateTo(@Nonnull BaseNavigationActor actor, boolean full) {
                openTargetActor(actor, shouldPresentModal, full);
            }

            @Override
            public void navigateBack() {
            }

            @Override
            public int getStackSize() {
                return 0;
            }
        }, roomId);
    }
}
