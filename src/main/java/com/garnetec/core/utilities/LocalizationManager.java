/*
 * Holds one static table of localized strings loaded from a JSON asset and answers lookups by
 * dotted key. init must run before lookups, since the table starts empty and every key would then
 * give the not-found text; calling it again replaces the whole table. Keys are built by joining
 * parts with dots, optionally prefixed with "Core" or a class's simple name, and a key that is
 * missing is retried with the current platform appended. The overloads taking stringArgs pass the
 * found text through String.format.
 */
package com.garnetec.core.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

public class LocalizationManager {
    private final static String TAG = LocalizationManager.class.getSimpleName();

    /**
     * Flat map from full dotted key to text; loadStringsFromFile replaces it wholesale and never
     * merges into it.
     */
    private static Map<String, String> localizedStrings = new HashMap<>();
    private static final String CORE_KEY = "Core";

    /**
     * Reads the language file once; a later language change takes effect only when init runs
     * again.
     */
    public static void init(@Nonnull Context context) {
        loadStringsFromFile(context);
    }

    @Nonnull
    public static String getCoreLocalizedString(@Nonnull String... parts) {
        // For parts {"Login", "Title"} the key is "Core.Login.Title".
        String fullKey = CORE_KEY + "." + TextUtils.join(".", parts);
        return getLocalizedString(fullKey);
    }

    @Nonnull
    public static String getCoreLocalizedString(@Nonnull String[] parts, @Nullable String[] stringArgs) {
        String fullKey = CORE_KEY + "." + TextUtils.join(".", parts);
        return getLocalizedString(fullKey, stringArgs);
    }

    @Nonnull
    public static String getClassLocalizedString(@Nonnull Class source, @Nonnull String... parts) {
        // Uses the simple name, so two classes with the same simple name in different packages
        // share keys.
        String fullKey = source.getSimpleName() + "." + TextUtils.join(".", parts);
        return getLocalizedString(fullKey);
    }

    @Nonnull
    public static String getClassLocalizedString(@Nonnull Class source,
                                                 @Nonnull String[] parts,
                                                 @Nullable String[] stringArgs) {
        String fullKey = source.getSimpleName() + "." + TextUtils.join(".", parts);
        return getLocalizedString(fullKey, stringArgs);
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String[] parts, @Nullable String[] stringArgs) {
        return getLocalizedString(TextUtils.join(".", parts), stringArgs);
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String... parts) {
        return getLocalizedString(TextUtils.join(".", parts));
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String key) {
        // Returned when neither the key nor its platform variant is in the table.
        String result = "STRING NOT FOUND!";

        if (localizedStrings.containsKey(key)) {
            result = localizedStrings.get(key);
        } else {
            // "Core.Login.Title" is retried as "Core.Login.Title.<platform>"; because the plain
            // key is checked first, it takes precedence over its platform variant.
            String platformKey = key + "." + AppConfigurationManager.getInstance().getPlatform();

            if (localizedStrings.containsKey(platformKey)) {
                result = localizedStrings.get(platformKey);
            }
        }

        return result;
    }

    @Nonnull
    public static String getLocalizedString(@Nonnull String key, @Nullable String[] stringArgs) {
        String localizedString = getLocalizedString(key);

        try {
            // The array is passed as the varargs, so "%s of %s" with {"2", "5"} gives "2 of 5"; a
            // format error such as too few arguments is logged and the unformatted text returned.
            return String.format(localizedString, stringArgs);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return localizedString;
        }
    }

    /**
     * Loads the selected language's file, or the device language's file, such as "en.json"; for a
     * language the app bundles no file of (a device language that the configuration may not offer,
     * before the user has chosen one) the English file stands in. A missing or invalid file leaves
     * the current map as it is.
     */
    private static void loadStringsFromFile(@Nonnull Context context) {
        String fileName;
        if (AppConfigurationManager.getInstance().getSelectedLanguage() != null &&
                !AppConfigurationManager.getInstance().getSelectedLanguage().isEmpty()) {
            fileName = AppConfigurationManager.getInstance().getSelectedLanguage() + ".json";
        } else {
            // With no selected language and a device language of French, this asks for "fr.json".
            fileName = Locale.getDefault().getLanguage() + ".json";
        }

        JSONObject json = JsonUtilities.getJsonFromAssetsFile(fileName, context.getAssets());
        if (json == null) {
            json = JsonUtilities.getJsonFromAssetsFile("en.json", context.getAssets());
        }

        if (json != null) {
            try {
                Gson gson = new Gson();
                String localizedJson = json.toString();
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // The file must be a flat object whose values Gson can read as strings; a nested
                // object value makes fromJson throw, which is caught below.
                localizedStrings = gson.fromJson(localizedJson, mapType);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }
}
