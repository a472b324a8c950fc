package com.garnetec.core.mvna.actorviews;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.navigationactors.VideoCatalogActor;

/**
 * Catalog of videos: one card per video, which opens the YouTube or the native player.
 */
public class VideoCatalogActorView extends BaseCatalogActorView<VideoCatalogItem, VideoCatalogActor> {

    @Override
    protected void setRecyclerAdapter() {
        // The cards call the actor to open the player, so the actor is their parent.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(VideoCatalogItem.class, R.layout.partial_video_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }
}
