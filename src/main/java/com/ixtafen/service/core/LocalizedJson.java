/*
 * Picks one value from a JSON object keyed by language code, according to the default Locale.
 * Chinese is split by country: CN reads "zh" and any other country reads "zh-Hant", each falling
 * back to "en". Other languages take the first key whose Locale language equals the system
 * language, then "en". The object and string getters wrap the same lookup.
 */
package com.ixtafen.service.core;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用化的多语言JSON取值工具
 * 该工具会根据当前系统语言，从对应的 key-value 中取 value，然后返回。
 * 如果没有取到，则返回 "en" 的 value。
 * 因此，作者应提供 "en" 的默认值，以防万一找不到对应的语言
 */
@SuppressWarnings("unused")
public class LocalizedJson {

    @Nullable
    public static JSONObject getEnglish(JSONObject models) {
        try {
            // When "en" is missing or not an object, the exception is logged and null is returned.
            return models.getJSONObject("en");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static JSONObject getLocalizedObject(JSONObject data) {
        Object localized = pickLocalized(data);
        if (localized == null) return null;
        // The cast throws ClassCastException when the chosen value is not a JSONObject, for
        // example a plain string.
        return (JSONObject) localized;
    }

    @Nullable
    public static Object pickLocalized(JSONObject data) {
        if(data == null || data.length() == 0) return null;

        String lang = Locale.getDefault().getLanguage();
        if("zh".equalsIgnoreCase(lang)) {
            if(Locale.getDefault().getCountry().equalsIgnoreCase("cn")) {
                try {
                    // If neither key exists, get throws; the error is logged and control falls
                    // through to the key loop and the final "en" lookup.
                    return data.has("zh") ? data.get("zh") : data.get("en");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    return data.has("zh-Hant") ? data.get("zh-Hant") : data.get("en");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if(key.equals("en") ) continue;
            // new Locale(key) takes the whole key as a bare language code, so a key such as
            // "pt-BR" does not match the language "pt".
            Locale locale = new Locale(key);
            if (!lang.equals(locale.getLanguage())) continue;
            try {
                // has(key) holds here because the key came from keys().
                return data.has(key) ? data.get(key) : data.get("en");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            return data.get("en");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static String getLocalizedString(JSONObject data) {
        Object localized = pickLocalized(data);
        if (localized == null) return null;
        // String.valueOf gives the text form of a number or nested object as well as of a string.
        return String.valueOf(localized);
    }

}
