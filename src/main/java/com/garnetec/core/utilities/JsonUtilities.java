/*
 * Converts between JSON text, org.json objects and Java maps, and reads JSON files from the
 * Android assets. Each entry point that parses catches its exceptions, logs them through
 * GarnetecLogger and returns null, so callers must check for null rather than catch.
 * mapJsonToJsonString and toJsonMap form a pair: the first writes each nested object as a string
 * value, and the second parses each string value back into an object. Asset files are read whole
 * by getAssetsFileAsString and decoded as UTF-8 before any parsing.
 */
package com.garnetec.core.utilities;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtilities {
    private final static String TAG = JsonUtilities.class.getSimpleName();

    public static String toJsonString(@Nonnull Map<String, String> map) {
        return (new JSONObject(map)).toString();
    }

    /**
     * Values come back as strings and JSON nulls stay as null entries; malformed text is logged
     * and gives null, not an empty map.
     */
    public static Map<String, String> toMap(@Nonnull String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            return jsonToMap(jObject);
        } catch (JSONException e) {
            GarnetecLogger.logError(TAG, "JsonToMap exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * Unlike toMap, this keeps value types as Gson reads them into Object (by Gson's default,
     * numbers as Double and nested objects as maps); any exception, including Gson's parse errors,
     * is logged and gives null.
     */
    public static Map<String, Object> toObjectMap(@Nonnull String jsonString) {
        try {
            return jsonToMap(jsonString);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, "JsonToMap exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * String overload of jsonToMap; the anonymous TypeToken subclass carries the generic
     * Map<String, Object> type that Gson needs at run time.
     */
    private static Map<String, Object> jsonToMap(String jsonString) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    /**
     * Each value is stored as its text, so {"a": {"x":1}} becomes {"a":"{\"x\":1}"}, which
     * toJsonMap turns back into objects; a put that throws is logged and only that key is skipped.
     */
    public static String mapJsonToJsonString(@Nonnull Map<String, JSONObject> map) {
        JSONObject json = new JSONObject();

        for (Map.Entry<String, JSONObject> pair : map.entrySet()) {
            try {
                json.put(pair.getKey(), pair.getValue().toString());
            } catch (JSONException e) {
                GarnetecLogger.logError(TAG, "Map to Json string exception: " + e.getMessage());
            }
        }

        return json.toString();
    }

    public static String mapStringToJsonString(@Nonnull Map<String, String> map) {
        JSONObject json = new JSONObject();

        for (Map.Entry<String, String> pair : map.entrySet()) {
            try {
                json.put(pair.getKey(), pair.getValue());
            } catch (JSONException e) {
                GarnetecLogger.logError(TAG, "Map to Json string exception: " + e.getMessage());
            }
        }

        return json.toString();
    }

    /**
     * A JSONObject.NULL argument gives an empty map; isNull is checked first so a JSON null is
     * stored as a null value instead of being read by getString.
     */
    private static Map<String, String> jsonToMap(@Nonnull JSONObject json) throws JSONException {
        Map<String, String> retMap = new HashMap<>();

        if(json != JSONObject.NULL) {
            for (Iterator<String> keysIterator = json.keys(); keysIterator.hasNext(); ) {
                String key = keysIterator.next();
                retMap.put(key, json.isNull(key) ? null : json.getString(key));
            }
        }

        return retMap;
    }

    public static Map<String, JSONObject> toJsonMap(@Nonnull String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            return jsonToJsonMap(jObject);
        } catch (JSONException e) {
            GarnetecLogger.logError(TAG, "JsonToMap exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * Every value must be text that parses as a JSON object, as mapJsonToJsonString writes it; one
     * bad value throws JSONException out of the whole call, so no partial map is returned.
     */
    public static Map<String, JSONObject> jsonToJsonMap(@Nonnull JSONObject json) throws JSONException {
        Map<String, JSONObject> retMap = new HashMap<>();

        if(json != JSONObject.NULL) {
            for (Iterator<String> keysIterator = json.keys(); keysIterator.hasNext(); ) {
                String key = keysIterator.next();
                retMap.put(key, new JSONObject(json.getString(key)));
            }
        }

        return retMap;
    }

    /**
     * Any failure, whether reading the asset or parsing it, is logged and gives null;
     * LocalizationManager relies on that null to try another file.
     */
    @Nullable
    public static JSONObject getJsonFromAssetsFile(String fileName, AssetManager assetManager) {
        try {
            return new JSONObject(getAssetsFileAsString(fileName, assetManager));
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    /**
     * Reads the asset into one buffer sized by available() and decodes it as UTF-8; an exception
     * such as a missing file is logged and gives null.
     */
    @Nullable
    public static String getAssetsFileAsString(String fileName, AssetManager assetManager) {
        try {
            String json;
            InputStream inputStream = assetManager.open(fileName);

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");

            return json;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }
}
