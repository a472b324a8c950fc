package com.garnetec.core.dal;

import com.garnetec.core.configuration.dto.DataSettings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Resolves the references between collections that the collection settings declare: a field of
 * one collection's items (e.g. tagsIds) holds ids of another collection's items.
 */
public class ReferencesManager {

    /**
     * The collection that refField of the collection's items points to, or null.
     */
    @Nullable
    public static String getReferencedCollectionName(@Nonnull String collectionName, @Nullable String refField) {
        DataSettings settings = DataSettingsManager.getDataSettings(collectionName);
        return settings != null ? settings.getReferencedCollectionName(refField) : null;
    }

    /**
     * The collections of items of this class that have a reference to the collection.
     */
    @Nonnull
    public static List<String> getCollectionIdsWithRef(@Nonnull String collectionName, @Nonnull Class<?> itemClass) {
        List<String> result = new ArrayList<>();
        for (DataSettings settings : DataSettingsManager.getDataSettings()) {
            if (settings.getCollectionType() != null && settings.getCollectionType().getObjectType() == itemClass
                    && settings.referencesCollection(collectionName) && !result.contains(settings.getCollectionName())) {
                result.add(settings.getCollectionName());
            }
        }
        return result;
    }
}
