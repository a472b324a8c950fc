/*
 * Reads and clears DataSettings rows through DataBaseManager, so every row returned is an
 * unmanaged copy.
 */
package com.garnetec.core.dal;

import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads the stored collection settings (DataSettings rows, saved from the server configuration
 * and stamped by the collection sync).
 */
public class DataSettingsManager {

    @Nonnull
    public static List<DataSettings> getDataSettings() {
        return DataBaseManager.getInstance().getItems(DataSettings.class);
    }

    @Nonnull
    public static List<DataSettings> getDataSettings(@Nonnull DataCachingStrategy strategy) {
        List<DataSettings> result = new ArrayList<>();
        // Loads every row and filters in memory by reference comparison of the strategy; the list
        // is empty when none match.
        for (DataSettings settings : getDataSettings()) {
            if (strategy == settings.getDataCachingStrategy()) {
                result.add(settings);
            }
        }
        return result;
    }

    @Nullable
    public static DataSettings getDataSettings(@Nullable String collectionName) {
        // The first row with this collection name; a null name matches rows whose collection name
        // is null.
        return DataBaseManager.getInstance().getObject(DataSettings.class, DataSettings.COLLECTION_NAME_FIELD, collectionName);
    }

    public static void clearDataSettings() {
        // Removes every stored DataSettings row in one transaction.
        DataBaseManager.getInstance().deleteAll(DataSettings.class);
    }
}
