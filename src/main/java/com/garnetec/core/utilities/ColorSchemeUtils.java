/*
 * Supplies the app's color scheme as a map from five fixed keys to color strings, falling back to
 * defaults for any key that is missing or empty. Constructing the single instance overwrites the
 * static defaults with values from the configuration's stored scheme. getColorSchemeMap fills a
 * static cache on first use, or after clearColorScheme empties it, from the current configuration
 * if initialization has completed, and otherwise from the defaults. The accessor methods parse
 * single entries into color ints.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class ColorSchemeUtils {
    private static final String TAG = "ColorSchemeUtils";
    private static ColorSchemeUtils instance;

    public static final String JSON_PANEL_BACKGROUND_COLOR_KEY = "panel_background";
    public static final String JSON_PANEL_FOREGROUND_COLOR_KEY = "panel_foreground";
    public static final String JSON_PANEL_ACCENT_COLOR_KEY = "panel_accent";
    public static final String JSON_ACCENT_COLOR_KEY = "accent";
    public static final String JSON_ACCENT_SECONDARY_COLOR_KEY = "accent_secondary";

    /**
     * Defaults are mutable statics, so the constructor's overrides affect every later default
     * lookup.
     */
    private static String DEFAULT_PANEL_BACKGROUND_COLOR = "#2A56C6";
    private static String DEFAULT_PANEL_FOREGROUND_COLOR = "#FFFFFF";
    private static String DEFAULT_PANEL_ACCENT_COLOR = "#FF6A00";
    private static String DEFAULT_ACCENT_COLOR = "#2A56C6";
    /**
     * Copied once, when the class is initialized, so it stays "#2A56C6" even if the constructor
     * later replaces the panel background default.
     */
    private static String DEFAULT_ACCENT_SECONDARY_COLOR = ColorSchemeUtils.DEFAULT_PANEL_BACKGROUND_COLOR;

    /**
     * Cache shared by all callers. An empty map means it has not been loaded yet.
     */
    private static Map<String, String> colorSchemeMap = new HashMap<>();

    public static ColorSchemeUtils getInstance() {
        if (instance == null)
            instance = new ColorSchemeUtils();
        return instance;
    }

    @Nonnull
    public Map<String, String> getColorSchemeMap() {
        // Reloads whenever the cache is empty. A failed configuration read falls back to the
        // defaults, which still fill the cache, so later calls reuse that result until
        // clearColorScheme is called.
        if (colorSchemeMap.size() == 0)
            colorSchemeMap = parseColorSchemeMap();
        return colorSchemeMap;
    }

    private ColorSchemeUtils() {
        // Runs once, from getInstance. Each key from the stored scheme replaces its default only
        // when present and non-empty. A parse error is logged and leaves every default as it was.
        if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getConfigColorScheme() != null && !AppConfigurationManager.getConfigColorScheme().isEmpty()) {
            try {
                Gson gson = new Gson();
                Map<String, String> storedColorSchemeMap = gson.fromJson(AppConfigurationManager.getConfigColorScheme(), new TypeToken<Map<String, String>>() {
                }.getType());
                if (storedColorSchemeMap.containsKey(JSON_PANEL_BACKGROUND_COLOR_KEY) && storedColorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY) != null && !storedColorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY).isEmpty()) {
                    DEFAULT_PANEL_BACKGROUND_COLOR = storedColorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY);
                }
                if (storedColorSchemeMap.containsKey(JSON_PANEL_FOREGROUND_COLOR_KEY) && storedColorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY) != null && !storedColorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY).isEmpty()) {
                    DEFAULT_PANEL_FOREGROUND_COLOR = storedColorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY);
                }
                if (storedColorSchemeMap.containsKey(JSON_PANEL_ACCENT_COLOR_KEY) && storedColorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY) != null && !storedColorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY).isEmpty()) {
                    DEFAULT_PANEL_ACCENT_COLOR = storedColorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY);
                }
                if (storedColorSchemeMap.containsKey(JSON_ACCENT_COLOR_KEY) && storedColorSchemeMap.get(JSON_ACCENT_COLOR_KEY) != null && !storedColorSchemeMap.get(JSON_ACCENT_COLOR_KEY).isEmpty()) {
                    DEFAULT_ACCENT_COLOR = storedColorSchemeMap.get(JSON_ACCENT_COLOR_KEY);
                }
                if (storedColorSchemeMap.containsKey(JSON_ACCENT_SECONDARY_COLOR_KEY) && storedColorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY) != null && !storedColorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY).isEmpty()) {
                    DEFAULT_ACCENT_SECONDARY_COLOR = storedColorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

    }

    @Nonnull
    private Map<String, String> parseColorSchemeMap() {
        // Reads the current configuration only after initialization has completed; before that,
        // or when its scheme does not parse, only defaults are returned.
        if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
            AppConfiguration appConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration(true);
            if (appConfiguration != null && appConfiguration.getColorSchemeString() != null && !appConfiguration.getColorSchemeString().isEmpty()) {
                try {
                    return parseColorSchemeMap(appConfiguration.getColorSchemeString());
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return getDefaultColorSchemeMap();
    }

    @Nonnull
    public Map<String, String> parseColorSchemeMap(String colorSchemeExtras) {
        Gson gson = new Gson();
        Map<String, String> parsedColorSchemeMap = gson.fromJson(colorSchemeExtras, new TypeToken<Map<String, String>>() {
        }.getType());
        if (!parsedColorSchemeMap.containsKey(JSON_PANEL_BACKGROUND_COLOR_KEY) || parsedColorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY) == null || parsedColorSchemeMap.get(JSON_PANEL_BACKGROUND_COLOR_KEY).isEmpty()) {
            parsedColorSchemeMap.put(JSON_PANEL_BACKGROUND_COLOR_KEY, DEFAULT_PANEL_BACKGROUND_COLOR);
        }
        if (!parsedColorSchemeMap.containsKey(JSON_PANEL_FOREGROUND_COLOR_KEY) || parsedColorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY) == null || parsedColorSchemeMap.get(JSON_PANEL_FOREGROUND_COLOR_KEY).isEmpty()) {
            parsedColorSchemeMap.put(JSON_PANEL_FOREGROUND_COLOR_KEY, DEFAULT_PANEL_FOREGROUND_COLOR);
        }
        if (!parsedColorSchemeMap.containsKey(JSON_PANEL_ACCENT_COLOR_KEY) || parsedColorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY) == null || parsedColorSchemeMap.get(JSON_PANEL_ACCENT_COLOR_KEY).isEmpty()) {
            parsedColorSchemeMap.put(JSON_PANEL_ACCENT_COLOR_KEY, DEFAULT_PANEL_ACCENT_COLOR);
        }
        if (!parsedColorSchemeMap.containsKey(JSON_ACCENT_COLOR_KEY) || parsedColorSchemeMap.get(JSON_ACCENT_COLOR_KEY) == null || parsedColorSchemeMap.get(JSON_ACCENT_COLOR_KEY).isEmpty()) {
            parsedColorSchemeMap.put(JSON_ACCENT_COLOR_KEY, DEFAULT_ACCENT_COLOR);
        }
        if (!parsedColorSchemeMap.containsKey(JSON_ACCENT_SECONDARY_COLOR_KEY) || parsedColorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY) == null || parsedColorSchemeMap.get(JSON_ACCENT_SECONDARY_COLOR_KEY).isEmpty()) {
            parsedColorSchemeMap.put(JSON_ACCENT_SECONDARY_COLOR_KEY, DEFAULT_ACCENT_SECONDARY_COLOR);
        }
        return parsedColorSchemeMap;
    }

    @Nonnull
    public Map<String, String> getDefaultColorSchemeMap() {
        // Builds a new map on each call from the current defaults, so constructor overrides appear
        // here as well.
        Map<String, String> defaultMap = new HashMap<String, String>() {
            {
                put(JSON_PANEL_BACKGROUND_COLOR_KEY, DEFAULT_PANEL_BACKGROUND_COLOR);
                put(JSON_PANEL_FOREGROUND_COLOR_KEY, DEFAULT_PANEL_FOREGROUND_COLOR);
                put(JSON_PANEL_ACCENT_COLOR_KEY, DEFAULT_PANEL_ACCENT_COLOR);
                put(JSON_ACCENT_COLOR_KEY, DEFAULT_ACCENT_COLOR);
                put(JSON_ACCENT_SECONDARY_COLOR_KEY, DEFAULT_ACCENT_SECONDARY_COLOR);
            }
        };

        return defaultMap;
    }

    public int getAccentColor() {
        // Parses the cached accent entry, which the fallbacks make sure is non-empty.
        return ColorUtils.parseColor(getColorSchemeMap().get(ColorSchemeUtils.JSON_ACCENT_COLOR_KEY));
    }

    public int getPanelAccentColor() {
        return ColorUtils.parseColor(getColorSchemeMap().get(ColorSchemeUtils.JSON_PANEL_ACCENT_COLOR_KEY));
    }

    public void clearColorScheme() {
        // Empties the shared cache so that the next getColorSchemeMap call rebuilds it from the
        // configuration.
        colorSchemeMap.clear();
    }
}
