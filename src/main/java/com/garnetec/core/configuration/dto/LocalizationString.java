/*
 * Stores one persisted localization key and value, and reports the key to
 * ConfigurationDataBaseItem as a String primary key named "key".
 */
package com.garnetec.core.configuration.dto;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;

public class LocalizationString extends RealmObject implements ConfigurationDataBaseItem<String> {

    @PrimaryKey
    @Getter
    private String key;

    @Getter
    private String value;

    public LocalizationString() {
        key = "";
        value = "";
    }


    @Override
    public String getPrimaryKeyValue() {
        return getKey();
    }

    @Override
    public Class<String> getKeyType() {
        return String.class;
    }

    @Override
    public String getPrimaryKeyName() {
        // Has to match the name of the key field declared above.
        return "key";
    }
}
