/*
 * Converts the back end's item data into stored items, either from JSON through the deserializer
 * or from a map of text values. Both paths look up each incoming key among the class's fields,
 * which getFields gathers by JSON name. They set the fields that match and collect the other keys
 * into one JSON object. finishItem then merges those keys into the item's extern params text and
 * rebuilds the extern params map. It also fills each lower-case "<field>Normalized" copy and
 * generates the compound key last, so every path must end with it. Fields are written through
 * their setters where one exists.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.utilities.gson.GsonPostProcessing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import io.realm.RealmObject;

/**
 * Turns back-end items into stored items. An item keeps the fields its class declares; every other
 * field of the back end's item goes into its "extern params" (a JSON object text), so screens can
 * read project-specific fields. Searchable text fields get a lower-case copy in "<field>Normalized",
 * which local "like" queries search.
 */
public class DataBaseItemsUtils {

    private static final String TAG = "DataBaseItemsUtils";
    private static final String NORMALIZED_SUFFIX = "Normalized";
    private static final String EXTERN_PARAMS_FIELD = "externParams";
    private static final String COMPOUND_KEY_SEPARATOR = "@";

    /** The primary key of an item that is stored once per collection (or per owner). */
    @Nonnull
    public static String getCompoundKeyValue(@Nullable String id, @Nullable String collectionName) {
        // Null parts become the text "null" through string concatenation; for example, id "42" in
        // collection "news" gives "42@news".
        return id + COMPOUND_KEY_SEPARATOR + collectionName;
    }

    @Nonnull
    public static String getNormalizedFieldName(@Nonnull String fieldName) {
        // finishItem pairs fields by this name, e.g. "title" with "titleNormalized".
        return fieldName + NORMALIZED_SUFFIX;
    }

    /**
     * Reads one item of the collection into its class (the collection type's), with the collection
     * name, extern params, normalized fields and compound key set.
     */
    @Nonnull
    public static JsonDeserializer<DataBaseItem> getDeserializer(@Nonnull final CollectionType collectionType, @Nullable final String collectionName) {
        return new JsonDeserializer<DataBaseItem>() {
            @Override
            public DataBaseItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Class<? extends RealmObject> itemClass = collectionType.getObjectType();
                // The field map is built again by walking the class hierarchy for every item read.
                Map<String, Field> fields = getFields(itemClass);
                JsonObject known = new JsonObject();
                JsonObject extern = new JsonObject();
                // Keys without a field go to extern params. A String field given an object or
                // array receives its JSON text, unless the field has its own JsonAdapter. Every
                // other value passes to Gson unchanged.
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    Field field = fields.get(entry.getKey());
                    JsonElement value = entry.getValue();
                    if (field == null) {
                        extern.add(entry.getKey(), value);
                    } else if (field.getType() == String.class && !value.isJsonNull() && !value.isJsonPrimitive()
                            && field.getAnnotation(com.google.gson.annotations.JsonAdapter.class) == null) {
                        // Objects and arrays are kept as their JSON text.
                        known.add(entry.getKey(), new JsonPrimitive(value.toString()));
                    } else {
                        known.add(entry.getKey(), value);
                    }
                }
                // Gson reads only the matched keys, so unknown keys never reach the item class.
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonPostProcessing()).create();
                // The cast requires the collection type's object class to extend DataBaseItem.
                DataBaseItem item = (DataBaseItem) gson.fromJson(known, itemClass);
                // Without a collection name, the item keeps whatever collection name Gson read or
                // the field's default.
                if (collectionName != null) {
                    item.setCollectionName(collectionName);
                }
                finishItem(item, fields, extern);
                return item;
            }
        };
    }

    /**
     * Sets the item's fields from the values (as text) of a back-end answer; the rest become extern
     * params. The compound key is built again.
     */
    public static void initializeDataBaseItem(@Nonnull DataBaseItem item, @Nonnull Map<String, String> values) {
        Map<String, Field> fields = getFields(item.getClass());
        JsonObject extern = new JsonObject();
        // A key without a field becomes a text extern param. A failed conversion is logged and
        // leaves only that field unchanged; the other keys are still applied.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Field field = fields.get(entry.getKey());
            if (field == null) {
                extern.addProperty(entry.getKey(), entry.getValue());
                continue;
            }
            try {
                setValue(item, field, convert(entry.getValue(), field.getType()));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        finishItem(item, fields, extern);
    }

    /** Rebuilds the item's map of extern params from its JSON text. */
    public static void updateExternParamsMap(@Nonnull DataBaseItem item) {
        // The map is always replaced; it is empty when the text is missing, empty, or toMap
        // returns null.
        HashMap<String, String> map = new HashMap<>();
        String externParams = item.getExternParams();
        if (externParams != null && !externParams.isEmpty()) {
            Map<String, String> parsed = JsonUtilities.toMap(externParams);
            if (parsed != null) {
                map.putAll(parsed);
            }
        }
        item.setExternParamsMap(map);
    }

    private static void finishItem(@Nonnull DataBaseItem item, @Nonnull Map<String, Field> fields, @Nonnull JsonObject extern) {
        // Extern keys are kept only when the class has a field whose JSON name is "externParams";
        // otherwise they are dropped. New keys overwrite stored keys of the same name: stored
        // {"a":1} plus new {"a":2,"b":3} gives {"a":2,"b":3}.
        if (extern.size() > 0 && fields.containsKey(EXTERN_PARAMS_FIELD)) {
            JsonObject merged = new JsonObject();
            String current = item.getExternParams();
            if (current != null && !current.isEmpty()) {
                try {
                    merged = new JsonParser().parse(current).getAsJsonObject();
                } catch (Exception e) {
                    // If the stored text is not a JSON object, the error is logged and the new
                    // keys replace it.
                    GarnetecLogger.logError(TAG, e);
                }
            }
            for (Map.Entry<String, JsonElement> entry : extern.entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
            item.setExternParams(merged.toString());
        }
        // Runs even when nothing was merged, so the map matches whatever text the item now holds.
        updateExternParamsMap(item);
        // Each String field with a String "<name>Normalized" partner gets a copy lower-cased with
        // Locale.ROOT, so the result does not depend on the device language; null stays null.
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            Field normalized = fields.get(getNormalizedFieldName(entry.getKey()));
            if (normalized == null || entry.getValue().getType() != String.class || normalized.getType() != String.class) {
                continue;
            }
            try {
                String value = (String) getValue(item, entry.getValue());
                setValue(item, normalized, value == null ? null : value.toLowerCase(Locale.ROOT));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        // Runs after every field and the collection name are set, so the key is built from the
        // final values.
        item.generateCompoundKey();
    }

    /** Fields by their JSON name, from the class up to (not including) RealmObject. */
    @Nonnull
    private static Map<String, Field> getFields(@Nonnull Class<?> itemClass) {
        Map<String, Field> fields = new LinkedHashMap<>();
        // Subclass fields are visited first, so they hide superclass fields with the same JSON
        // name. The LinkedHashMap keeps declaration order.
        for (Class<?> type = itemClass; type != null && type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String name = serializedName != null ? serializedName.value() : field.getName();
                if (!fields.containsKey(name)) {
                    // This lets the field.get and field.set fallbacks reach private fields.
                    field.setAccessible(true);
                    fields.put(name, field);
                }
            }
        }
        return fields;
    }

    /** Through the setter where there is one, so a stored (managed) object records the change. */
    private static void setValue(@Nonnull Object item, @Nonnull Field field, @Nullable Object value) throws Exception {
        // The setter is found by the Java field name, not the JSON name, with the field's exact
        // type: field "title" of String looks for setTitle(String). getMethod sees only public
        // methods, including inherited ones.
        Method setter = findMethod(item.getClass(), "set" + capitalize(field.getName()), field.getType());
        if (setter != null) {
            setter.invoke(item, value);
        } else {
            field.set(item, value);
        }
    }

    @Nullable
    private static Object getValue(@Nonnull Object item, @Nonnull Field field) throws Exception {
        Method getter = findMethod(item.getClass(), "get" + capitalize(field.getName()));
        // A getter is used only when its return type equals the field type exactly; otherwise the
        // field is read directly.
        return getter != null && getter.getReturnType() == field.getType() ? getter.invoke(item) : field.get(item);
    }

    @Nullable
    private static Method findMethod(@Nonnull Class<?> type, @Nonnull String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Nonnull
    private static String capitalize(@Nonnull String name) {
        // Empty names are returned as they are, because charAt(0) would throw on them.
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Nullable
    private static Object convert(@Nullable String value, @Nonnull Class<?> type) {
        // String fields take the text unchanged, including null and "null".
        if (type == String.class) {
            return value;
        }
        // Missing text, "" or "null" gives null for wrapper types and Date. Primitives are
        // converted from "0" instead, which gives 0 for numbers and false for boolean.
        if (value == null || value.isEmpty() || value.equals("null")) {
            return type.isPrimitive() ? convert("0", type) : null;
        }
        // Integers and longs are parsed as a double and then truncated, so "3.9" gives 3 and "1e3"
        // gives 1000.
        if (type == Integer.class || type == int.class) {
            return (int) Double.parseDouble(value);
        } else if (type == Long.class || type == long.class) {
            return (long) Double.parseDouble(value);
        } else if (type == Double.class || type == double.class) {
            return Double.parseDouble(value);
        } else if (type == Float.class || type == float.class) {
            return Float.parseFloat(value);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == Date.class) {
            // Unreadable dates give null rather than an exception.
            return DateUtils.parseDate(value);
        }
        // initializeDataBaseItem catches this exception and logs it.
        throw new IllegalArgumentException("Can't set " + type.getName() + " from text");
    }
}
