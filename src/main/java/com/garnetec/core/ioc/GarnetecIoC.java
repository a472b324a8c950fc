package com.garnetec.core.ioc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The app's container: the host registers the services it provides (by the type callers ask for)
 * and the actor classes it offers (tagged by full class name), so the framework finds both
 * without depending on the app.
 */
public class GarnetecIoC {

    private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> taggedTypes = new ConcurrentHashMap<>();

    /** Later registrations replace earlier ones, so a new host activity takes over from the old one. */
    public static <T> void register(@Nonnull Class<T> type, @Nonnull T instance) {
        instances.put(type, instance);
    }

    /** Makes the class findable by its name; the tag is its full class name. */
    public static void register(@Nonnull Class<?> type) {
        taggedTypes.put(type.getName(), type);
    }

    /** Null when nothing is registered for the type, which several callers expect. */
    @Nullable
    public static <T> T resolve(@Nonnull Class<T> type) {
        return type.cast(instances.get(type));
    }

    /**
     * Tags whose last dot segment is the given simple name; the caller picks among them.
     */
    @Nonnull
    public static List<String> getAllTags(@Nonnull String name) {
        List<String> tags = new ArrayList<>();
        for (String tag : taggedTypes.keySet()) {
            if (tag.equals(name) || tag.endsWith("." + name)) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
