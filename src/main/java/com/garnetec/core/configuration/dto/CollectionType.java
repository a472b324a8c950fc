/*
 * Maps each collection type name used in the server configuration to the Realm class that holds
 * its items, and can create an empty item of that class by reflection.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.dal.dto.VideoCatalogItem;

import io.realm.RealmObject;

import javax.annotation.Nonnull;

/**
 * The kind of items a collection holds, named as the server configuration names it, with the
 * class that stores them.
 */
public enum CollectionType {
    /**
     * DataSettings turns the stored type name back into a constant with Enum.valueOf, so each
     * constant's name must match the configuration text exactly; if a constant is renamed, a
     * collection still sent with the old name reads its type as null.
     */
    generalCatalogItem(GeneralCatalogItem.class),
    newsCatalogItem(NewsCatalogItem.class),
    newsBannerItem(NewsBannerItem.class),
    eventCatalogItem(EventCatalogItem.class),
    areaCatalogItem(AreaCatalogItem.class),
    photoCatalogItem(PhotoCatalogItem.class),
    videoCatalogItem(VideoCatalogItem.class),
    htmlPageItem(HtmlPageItem.class),
    tagItem(TagItem.class),
    socialFeedPostItem(SocialFeedPostItem.class),
    gembaFeedPostItem(GembaFeedPostItem.class),
    userProfile(UserProfileItem.class);

    private final Class<? extends RealmObject> objectType;

    CollectionType(Class<? extends RealmObject> objectType) {
        this.objectType = objectType;
    }

    @Nonnull
    public Class<? extends RealmObject> getObjectType() {
        return objectType;
    }

    /**
     * A new empty item of the type, e.g. to stand for a deleted id.
     */
    @Nonnull
    public static DataBaseItem getObjectInstance(@Nonnull CollectionType collectionType) {
        try {
            // Each listed class needs an accessible no-argument constructor, and the cast holds
            // only for classes that are DataBaseItem subtypes.
            return (DataBaseItem) collectionType.getObjectType().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures come back unchecked, so callers have no checked exception to
            // handle.
            throw new IllegalStateException(e);
        }
    }
}
