/*
 * Lists photo catalog items from a collection and opens a chosen one in a modal photo viewer. The
 * list shows only top-level items that have an image file. It is narrowed by the base catalog's
 * group and field filters and, when a search string is set, by title or subtitle matches.
 * getItemChildCount counts an item together with its image children. navigateTo passes the item's
 * id and collection name to PhotoViewerActor, which loads that same parent and its children.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

public class PhotoCatalogActor extends BaseCatalogActor<PhotoCatalogItem> {

    /**
     * Each entry pairs a field with a boolean direction flag: orderIndex first, then publishedAt,
     * then title.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"publishedAt\":false}, {\"title\":true}]";

    public PhotoCatalogActor() {
        super(PhotoCatalogItem.class);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // The group filter is attached to both the title and the subtitle alternative, so
            // neither match escapes it.
            return query.like(PhotoCatalogItem.TITLE_FIELD, getSearchString()).and(getGroupsFilterCondition()).or()
                    .like(PhotoCatalogItem.SUBTITLE_FIELD, getSearchString()).and(getGroupsFilterCondition());
        } else {
            return query.and(getGroupsFilterCondition());
        }
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Requiring no parentId keeps child photos out of this list; they appear only inside the
        // viewer.
        WhereQuery globalCondition = new WhereQuery().exists(PhotoCatalogItem.IMAGE_FILE_ID_FIELD).notExists(PhotoCatalogItem.PARENT_ID_FIELD);
        // Called for its effect on globalCondition; its return value is ignored.
        getFieldFilterCondition(globalCondition);
        return query.setGlobalCondition(globalCondition);
    }

    public int getItemChildCount(@Nonnull PhotoCatalogItem item) {
        Class<PhotoCatalogItem> itemClass = PhotoCatalogItem.class;
        String schemaId = getSchemaId();
        WhereQuery query = new WhereQuery()
                .exists(PhotoCatalogItem.IMAGE_FILE_ID_FIELD)
                .equals(PhotoCatalogItem.PARENT_ID_FIELD, item.getId());
        // Adds one so the item itself is counted, e.g. two image children give 3.
        return CollectionManager.getItemsCount(itemClass, schemaId, query) + 1;
    }

    public void navigateTo(PhotoCatalogItem item) {
        final JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty(PhotoViewerActor.JSON_OBJECT_ID_KEY, item.getId());
        paramsJson.addProperty(PhotoViewerActor.JSON_SCHEMA_ID_KEY, item.getCollectionName());

        // Double-brace initialization creates an anonymous ActorConfiguration subclass that names
        // PhotoViewerActor and carries these params.
        ActorConfiguration config = new ActorConfiguration() {{
            setName(PhotoViewerActor.class.getSimpleName());
            setParamsString(paramsJson.toString());
        }};

        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(config);

        GarnetecIoC.resolve(ApplicationLifecycleManager.class)
                .getRootActor().presentModalActor(actor);
    }

    public boolean itemHasNoText(PhotoCatalogItem item) {
        return (item.getTitle().isEmpty() && item.getSubtitle().isEmpty() && item.getPublishedAtDate() == null);
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
