package com.garnetec.core.mvna.actorviews;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;

/**
 * Catalog of photo albums: one card per album, which opens the album in the photo viewer.
 */
public class PhotoCatalogActorView extends BaseCatalogActorView<PhotoCatalogItem, PhotoCatalogActor> {

    @Override
    protected void setRecyclerAdapter() {
        // The cards call the actor (child count, navigation), so the actor is their parent.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(PhotoCatalogItem.class, R.layout.partial_photo_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }
}
