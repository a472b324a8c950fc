/*
 * Keeps a named service's parameters as a persisted JSON string. postProcess serialises the
 * unpersisted JsonObject into that string when it is set. getParamsMap parses the string into a
 * map and reuses that map until it is null or empty.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.utilities.gson.GsonPostProcessable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import lombok.Getter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ServiceParams extends RealmObject implements Serializable, GsonPostProcessable {

    @Getter
    private String name;

    private String paramsString;

    @Ignore
    private Map<String, Object> paramsMap;

    @Ignore
    private JsonObject params;

    public ServiceParams() {
        name = "";
        paramsString = "";
        paramsMap = new HashMap<>();
    }

    public Map<String, Object> getParamsMap() {
        if (paramsMap == null || paramsMap.size() == 0) {
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            Gson gson = new Gson();
            // With a Map<String, Object> type, Gson turns JSON numbers into Double and nested
            // objects into maps. An empty paramsString yields null, so the next call parses again.
            paramsMap = gson.fromJson(paramsString, mapType);
        }
        return paramsMap;
    }

    @Nullable
    public String getParamsString() {
        return paramsString;
    }

    @Override
    public void postProcess() {
        if (params != null) {
            paramsString = params.toString();
        }
    }

}
