/*
 * Maps one actor entry of the server configuration to a Realm row keyed by its integer key. Gson
 * fills key, name and params, and postProcess then turns params into paramsString, the form that
 * is stored; the three primary-key methods report that key for generic database updates.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.utilities.gson.GsonPostProcessable;
import com.google.gson.JsonObject;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * One screen of the server configuration: {"key": 12, "name": "StackNavigationActor",
 * "params": {...}}. name is the actor's simple class name; params is stored as its JSON text.
 */
public class ActorConfiguration extends RealmObject implements ConfigurationDataBaseItem<Integer>, GsonPostProcessable {

    @PrimaryKey
    private int key;
    private String name;
    private String paramsString;

    /**
     * Realm does not store this field, so on an object read back from the database it is null and
     * only paramsString holds the settings.
     */
    @Ignore
    private JsonObject params;

    public ActorConfiguration() {
        name = "";
        paramsString = "";
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParamsString() {
        return paramsString;
    }

    public void setParamsString(String paramsString) {
        this.paramsString = paramsString;
    }

    @Override
    public void postProcess() {
        // When the JSON has no params, paramsString keeps its current value, which is "" on a
        // newly built object.
        if (params != null) {
            paramsString = params.toString();
        }
    }

    @Override
    public Integer getPrimaryKeyValue() {
        return key;
    }

    @Override
    public Class<Integer> getKeyType() {
        return Integer.class;
    }

    @Override
    public String getPrimaryKeyName() {
        // Must match the field name key, since this is the column Realm uses as the primary key.
        return "key";
    }
}
