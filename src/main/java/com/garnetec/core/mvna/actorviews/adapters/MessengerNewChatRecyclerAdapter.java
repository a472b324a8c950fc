package com.garnetec.core.mvna.actorviews.adapters;

import android.support.annotation.LayoutRes;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The contacts of the new-chat screen, under a "new group" and a "new channel" row when the
 * messenger's settings allow groups and channels.
 */
public class MessengerNewChatRecyclerAdapter extends BaseCatalogRecyclerAdapter<UserProfileItem, MessengerNewChatActor> {

    private MessengerNewChatActor parentModel;

    public MessengerNewChatRecyclerAdapter(@Nonnull Class<UserProfileItem> itemClass, @LayoutRes int itemLayoutId) {
        super(itemClass, itemLayoutId);
        addItemType(NewGroupRoomItem.class, R.layout.partial_messenger_new_group_room_item);
        addItemType(NewChannelRoomItem.class, R.layout.partial_messenger_new_channel_room_item);
    }

    @Override
    public void setItemsParentModel(@Nullable MessengerNewChatActor itemsParentModel) {
        super.setItemsParentModel(itemsParentModel);
        parentModel = itemsParentModel;
        setChildItems(null);
    }

    /**
     * The creation rows stay on top when the contacts are replaced.
     */
    @Override
    public void setChildItems(@Nullable List<?> childItems) {
        super.setChildItems(childItems);
        List<BaseCatalogListItem> rows = new ArrayList<>();
        if (MessengerManager.getInstance().isGroupsEnabled()) {
            rows.add(new BaseCatalogListItem(new NewGroupRoomItem(), parentModel));
        }
        if (MessengerManager.getInstance().isChannelsEnabled()) {
            rows.add(new BaseCatalogListItem(new NewChannelRoomItem(), parentModel));
        }
        if (!rows.isEmpty()) {
            items.addAll(0, rows);
            notifyDataSetChanged();
        }
    }

    /**
     * Row that opens the new-group screen.
     */
    public static class NewGroupRoomItem {
    }

    /**
     * Row that opens the new-channel screen.
     */
    public static class NewChannelRoomItem {
    }
}
