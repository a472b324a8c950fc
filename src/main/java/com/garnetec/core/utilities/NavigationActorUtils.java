/*
 * Builds and refreshes navigation actors from ActorConfiguration records stored in the database. A
 * configuration's name is resolved through GarnetecIoC tags to a class, instantiated by reflection
 * and initialised with the configuration's JSON parameter string; an unknown name, a failed
 * instantiation or a failed init each end in a FallbackActor, so the builders return an actor
 * rather than null. initActor stamps each actor with an MD5 hash of its class name and sorted
 * parameters, which isActorConfigurationChanged later compares against a hash recomputed from the
 * stored configuration. ActorViewTuple pairs an actor with its view.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public final class NavigationActorUtils {
    private final static String TAG = NavigationActorUtils.class.getSimpleName();

    @Nullable
    public static Integer getActorIdByName(String actorName) {
        Integer result = null;
        List<ActorConfiguration> actors = DataBaseManager.getInstance().getItems(ActorConfiguration.class);
        List<ActorConfiguration> actorsFiltered = ListUtils.select(actors, new Predicate<ActorConfiguration>() {
            @Override
            public boolean evaluate(ActorConfiguration actorConfiguration) {
                return actorConfiguration.getName().equals(actorName);
            }
        });

        if (actorsFiltered != null && actorsFiltered.size() > 0) {
            result = actorsFiltered.get(0).getKey();
        }

        return result;
    }

    @Nonnull
    public static BaseNavigationActor getNavigationActor(int key) {
        // Never null: a missing key yields a configuration named after FallbackActor with empty
        // params.
        ActorConfiguration actorConfiguration = getActorConfiguration(key);
        BaseNavigationActor actor = getActorInstance(actorConfiguration.getName());

        if (actor == null) {
            GarnetecLogger.logError(TAG, "Actor instance is null");
            actor = new FallbackActor();
        }

        // The database key becomes the actor id; initActor may still swap in a FallbackActor if
        // init rejects the params.
        return initActor(key, actor, actorConfiguration.getParamsString());
    }

    @Nonnull
    public static BaseNavigationActor getNavigationActor(ActorConfiguration actorConfiguration) {
        BaseNavigationActor actor = getActorInstance(actorConfiguration.getName());

        if (actor == null) {
            GarnetecLogger.logError(TAG, "Actor instance is null");
            actor = new FallbackActor();
        }

        // Passing null means no id is set on the actor, since no database key is used here.
        return initActor(null, actor, actorConfiguration.getParamsString());
    }

    public static boolean isActorClassChanged(BaseNavigationActor navigationActor) {
        // A configuration missing from the database reads as FallbackActor, so a FallbackActor
        // then reports no change while any other actor reports a change.
        ActorConfiguration actorConfiguration = getActorConfiguration(navigationActor.getActorId());
        return !navigationActor.getClass().getSimpleName().equals(actorConfiguration.getName());
    }

    public static boolean isActorConfigurationChanged(BaseNavigationActor navigationActor) {
        if (navigationActor == null) {
            return false;
        }

        ActorConfiguration actorConfiguration = getActorConfiguration(navigationActor.getActorId());
        String oldActorHash = navigationActor.getActorHash();
        String newActorHash = NavigationActorUtils.generateNavigationActorHash(navigationActor.getClass().getName(),
                NavigationActorUtils.generateNavigationActorDictionary(actorConfiguration.getParamsString()));

        // An actor never stamped with a hash reports false; the new hash uses the actor's own
        // class rather than the configured name, so only a parameter change shows here, and
        // isActorClassChanged covers the class.
        return oldActorHash != null && !oldActorHash.equals(newActorHash);
    }

    /**
     * Re-initialises the same instance with the current stored params and keeps its id; the caller
     * must use the returned actor, which is a new FallbackActor when init fails.
     */
    public static BaseNavigationActor updateActorParams(BaseNavigationActor navigationActor) {
        ActorConfiguration actorConfiguration = getActorConfiguration(navigationActor.getActorId());

        if (actorConfiguration == null) {
            GarnetecLogger.logError(TAG, "Actor not found");
            actorConfiguration = new ActorConfiguration() {{
                setName(FallbackActor.class.getSimpleName());
                setParamsString("");
            }};
        }

        return initActor(navigationActor.getActorId(), navigationActor, actorConfiguration.getParamsString());
    }

    @Nonnull
    public static BaseNavigationActor initActor(@Nullable Integer actorId,
                                                @Nonnull BaseNavigationActor navigationActor,
                                                @Nonnull String jsonParams) {
        // A null id leaves whatever id the actor already has.
        if (actorId != null) {
            navigationActor.setActorId(actorId);
        }

        boolean result = false;

        try {
            // init returning false and init throwing are handled the same way below.
            result = navigationActor.init(jsonParams);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, "Actor initialise exception");
        }

        if (!result) {
            // The fallback keeps the same id and is initialised with an empty string; its own init
            // result is not checked.
            navigationActor = new FallbackActor();

            if (actorId != null) {
                navigationActor.setActorId(actorId);
            }

            navigationActor.init("");
        }

        // The hash is taken after any swap, so it covers the class actually returned and its
        // dictionary.
        navigationActor.setActorHash(NavigationActorUtils.generateNavigationActorHash(
                navigationActor.getClass().getName(),
                navigationActor.getJsonDictionary()));

        return navigationActor;
    }

    @Nullable
    private static BaseNavigationActor getActorInstance(@Nonnull String actorName) {
        String actorClassName = null;

        List<String> allActorsTags = GarnetecIoC.getAllTags(actorName);

        if (allActorsTags != null && allActorsTags.size() > 0) {
            // A tag matches when its last dot-separated segment equals the actor name
            for (String tag : allActorsTags) {
                String[] temp = tag.split("\\.");
                String typeFromTag = temp[temp.length - 1];

                // For actorName "MenuActor", tag "app.actors.MenuActor" matches and
                // "app.actors.MenuActorV2" does not; the first match wins.
                if (typeFromTag.equals(actorName)) {
                    actorClassName = tag;
                    break;
                }
            }
        }

        if (actorClassName != null && !actorClassName.isEmpty()) {
            try {
                // Class.forName plus newInstance needs a public no-argument constructor; a
                // reflective failure or a class that is not a BaseNavigationActor is logged and
                // gives null.
                Class c = Class.forName(actorClassName);
                return (BaseNavigationActor) c.newInstance();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            GarnetecLogger.logError(TAG, "Actor not registered");
        }

        return null;
    }

    @Nonnull
    public static ActorConfiguration getActorConfiguration(int key) {
        // Loads all configurations on every call and takes the first whose key equals the given
        // key.
        List<ActorConfiguration> actorConfigurations = DataBaseManager.getInstance().getItems(ActorConfiguration.class);

        ActorConfiguration result = IterableUtils.find(actorConfigurations, new Predicate<ActorConfiguration>() {
            @Override
            public boolean evaluate(ActorConfiguration object) {
                return object.getKey() == key;
            }
        });

        if (result == null) {
            GarnetecLogger.logError(TAG, "Actor not found");
            // Anonymous subclass so name and params are set inline: FallbackActor's simple name
            // with empty params.
            result = new ActorConfiguration() {{
                setName(FallbackActor.class.getSimpleName());
                setParamsString("");
            }};
        }

        return result;
    }

    @Nonnull
    public static String generateNavigationActorHash(@Nonnull String actorClassName, @Nullable Map<String, String> dictionary) {
        StringBuilder temp = new StringBuilder();
        temp.append(actorClassName);

        if (dictionary != null) {
            // TreeMap sorts keys so the hash does not depend on map iteration order, and skipping
            // isUseInheritance means toggling it alone keeps the same hash. Entries are joined
            // without separators, so {"ab":"c"} and {"a":"bc"} feed the same text.
            for (Map.Entry<String, String> entry : new TreeMap<>(dictionary).entrySet()) {
                if (!entry.getKey().equals("isUseInheritance")) {
                    temp.append(entry.getKey());
                    temp.append(entry.getValue());
                }
            }
        }

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            GarnetecLogger.logError(TAG, e);
            // Without MD5 a random UUID is returned, so two hashes of the same input differ and
            // compare as changed.
            return UUID.randomUUID().toString();
        }

        digest.reset();
        // getBytes uses the platform default charset.
        digest.update(temp.toString().getBytes());
        byte[] result = digest.digest();
        // BigInteger drops leading zeros: a digest starting with byte 0x0a prints as 31 hex
        // digits, and the loop pads it back to 32.
        String hash = new BigInteger(1, result).toString(16);

        while (hash.length() < 32) {
            hash = "0" + hash;
        }

        return hash;
    }

    @Nonnull
    public static Map<String, String> generateNavigationActorDictionary(@Nonnull String navigationActorJsonParams) {
        // This String adapter keeps nested values as text: {"a":1,"b":[1,2]} becomes a="1" and
        // b="[1,2]" instead of Gson failing on the array.
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new JsonDeserializer<String>() {
            @Override
            public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                if (json.isJsonArray() || json.isJsonObject()) {
                    return json.toString();
                } else {
                    return json.getAsString();
                }
            }
        }).create();

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        Map<String, String> params = gson.fromJson(navigationActorJsonParams, type);

        // Gson returns null for empty input such as "", which becomes an empty map here, so the
        // result is never null.
        if (params == null) {
            params = new HashMap<>();
        }

        return params;
    }

    /**
     * Each value is written as a JSON string, so after generateNavigationActorDictionary an array
     * value b="[1,2]" comes out as "b":"[1,2]", a quoted string.
     */
    public static String getJsonParamsFromNavigationActorDictionary(Map<String, String> params) {
        return new Gson().toJson(params);
    }

    /**
     * The actor is fixed at construction, while the view may start null and be set later.
     */
    public final static class ActorViewTuple {
        private BaseNavigationActor actor;
        private NavigationActorView actorView;

        public ActorViewTuple(BaseNavigationActor actor, NavigationActorView actorView) {
            this.actor = actor;
            this.actorView = actorView;
        }

        public BaseNavigationActor getActor() {
            return actor;
        }

        @Nullable
        public NavigationActorView getActorView() {
            return actorView;
        }

        public void setActorView(NavigationActorView actorView) {
            this.actorView = actorView;
        }
    }
}
