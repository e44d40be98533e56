/*
 * Converts the device locale into one of the language tags defined here. getSystemLanguage builds
 * a language-country key, looks it up in a fixed table, and falls back to the bare language code
 * when the key is missing.
 */
package com.calrorex.speech;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;

public class Languages {

    /**
     * Private constructor: the class only holds constants and a static method.
     */
    private Languages() {
    }

    public static final String CHINESE_SIMPLIFIED = "zh-CN";
    public static final String CHINESE_TRADITIONAL = "zh-TW";
    public static final String CHINESE_CANTONESE = "zh-HK";

    public static final String ENGLISH = "en";
    /**
     * The private tags exist only as table keys; the values they map to are the bare codes
     * ENGLISH, FRENCH and SPANISH.
     */
    private static final String ENGLISH_US = "en-US";
    public static final String ENGLISH_GREAT_BRITAIN = "en-GB";
    public static final String ENGLISH_AUSTRALIAN = "en-AU";
    public static final String ENGLISH_CANADIAN = "en-CA";
    public static final String ENGLISH_INDIAN = "en-IN";

    public static final String FRENCH = "fr";
    private static final String FRENCH_FRANCE = "fr-FR";
    public static final String FRENCH_CANADIAN = "fr-CA";

    public static final String SPANISH = "es";
    private static final String SPANISH_SPAIN = "es-ES";
    public static final String SPANISH_LATIN_AMERICA = "es-419";

    public static final String GERMAN = "de";
    public static final String ITALIAN = "it";

    public static final String JAPANESE = "ja";
    public static final String KOREAN = "ko";

    public static final String PORTUGUESE = "pt";
    public static final String PORTUGUESE_BRAZILIAN = "pt-BR";

    public static final String RUSSIAN = "ru";
    public static final String SWEDISH = "sv";

    public static final String DANISH = "da";
    public static final String DUTCH = "nl";
    public static final String NORWEGIAN = "no";

    public static final String THAI = "th";
    public static final String UKRANIAN = "uk";
    public static final String HINDI = "hi";
    public static final String INDONESIAN = "id";

    /**
     * Regional variants map to themselves, while en-US, fr-FR and es-ES collapse to their bare
     * language codes.
     */
    private static final HashMap<String, String> LANGUAGE_MAP = new HashMap<>();

    static {
        LANGUAGE_MAP.put(CHINESE_SIMPLIFIED, CHINESE_SIMPLIFIED);
        LANGUAGE_MAP.put(CHINESE_CANTONESE, CHINESE_CANTONESE);
        LANGUAGE_MAP.put(CHINESE_TRADITIONAL, CHINESE_TRADITIONAL);
        LANGUAGE_MAP.put(ENGLISH_AUSTRALIAN, ENGLISH_AUSTRALIAN);
        LANGUAGE_MAP.put(ENGLISH_CANADIAN, ENGLISH_CANADIAN);
        LANGUAGE_MAP.put(ENGLISH_GREAT_BRITAIN, ENGLISH_GREAT_BRITAIN);
        LANGUAGE_MAP.put(ENGLISH_INDIAN, ENGLISH_INDIAN);
        LANGUAGE_MAP.put(ENGLISH_US, ENGLISH);
        LANGUAGE_MAP.put(FRENCH_CANADIAN, FRENCH_CANADIAN);
        LANGUAGE_MAP.put(FRENCH_FRANCE, FRENCH);
        LANGUAGE_MAP.put(PORTUGUESE_BRAZILIAN, PORTUGUESE_BRAZILIAN);
        LANGUAGE_MAP.put(SPANISH_LATIN_AMERICA, SPANISH_LATIN_AMERICA);
        LANGUAGE_MAP.put(SPANISH_SPAIN, SPANISH);
    }

    public static String getSystemLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;

        // For example, language en and country US give en-US, which the table maps to en; en and
        // NZ give en-NZ, which is missing, so the fallback also returns en; zh and HK give zh-HK
        // unchanged. An empty country yields a key like de-, which never matches.
        String fullLanguage = locale.getLanguage() + "-" + locale.getCountry();
        String systemLanguage = LANGUAGE_MAP.get(fullLanguage);
        // Any pair not in the table, such as pt and PT, drops the country and returns pt.
        if (systemLanguage == null) {
            // Android's getLanguage keeps the legacy code "in" for Indonesian.
            systemLanguage = "in".equals(locale.getLanguage()) ? INDONESIAN : locale.getLanguage();
        }

        return systemLanguage;
    }
}
