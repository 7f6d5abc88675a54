/*
 * Works out an upper-case country code for the device. getCountryCode checks sources in order and
 * returns the first non-empty one: a debug system property, the mobile network country, a country
 * derived from the time zone, the SIM country, and finally the configured locale's country. The
 * telephony and time-zone helpers swallow exceptions and return null so the chain continues, and
 * system properties are read by reflection on android.os.SystemProperties.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Objects;

public final class RegionResolver {
    @NonNull
    static String getLocaleCountry(@NonNull Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the locale list is used, before that the single
            // legacy locale field.
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        // Can be an empty string when the locale carries no country, and toUpperCase here uses the
        // default locale.
        return locale.getCountry().toUpperCase();
    }

    @Nullable
    static String getNetworkCountry(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            String networkCountry = telephonyManager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(networkCountry)) {
                return networkCountry.toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    static String getSimCountry(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            String simCountry = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountry)) {
                return simCountry.toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    static String getTimeZoneRegion() {
        String timeZoneId = null;
        try {
            // ZoneId is used from API 26 and ICU TimeZone from API 24; below API 24 timeZoneId
            // stays null, so the legacy Time class supplies it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                timeZoneId = ZoneId.systemDefault().getId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                timeZoneId = android.icu.util.TimeZone.getDefault().getID();
            }

            if (TextUtils.isEmpty(timeZoneId)) {
                timeZoneId = Time.getCurrentTimezone();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If the zone id maps to no country, the persisted system time-zone property is tried as a
        // second id.
        String country = TimeZoneCountries.countryOf(timeZoneId);
        if (country == null) {
            return TimeZoneCountries.countryOf(getSystemPropertyCompat("persist.sys.timezone"));
        } else {
            return country;
        }
    }

    @NonNull
    public static String getCountryCode(@NonNull Context context) {
        Objects.requireNonNull(context);

        // A non-empty value of this debug property overrides every other source.
        String debugCountryCode = getSystemProperty("debug.ixtafen.country");
        if (debugCountryCode != null && !debugCountryCode.isEmpty()) {
            return debugCountryCode.toUpperCase();
        }

        String networkCountry = getNetworkCountry(context);
        // Network country outranks time zone and SIM; each step falls through only on null or
        // empty.
        if (networkCountry != null && networkCountry.length() > 0) {
            return networkCountry;
        }

        String timeZoneRegion = getTimeZoneRegion();
        if (timeZoneRegion != null && timeZoneRegion.length() > 0) {
            return timeZoneRegion;
        }

        String simCountry = getSimCountry(context);
        if (simCountry != null && simCountry.length() > 0) {
            return simCountry;
        }

        // Last resort, reached only when every earlier source is null or empty, and it can itself
        // be empty.
        return getLocaleCountry(context);
    }

    @Nullable
    static String getSystemPropertyCompat(@Nullable String key) {
        if (key == null) {
            return null;
        }
        try {
            @SuppressWarnings("rawtypes")
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // The two-argument get is called with a null default, and only a String result is
            // returned; any failure, a missing class included, yields null.
            Object result = systemProperties.getMethod("get", String.class, String.class)
                    .invoke(systemProperties, key, null);
            if (result instanceof String) {
                return ((String) result);
            } else {
                return null;
            }
        } catch (Throwable ignored) {
            // not handle
        }
        return null;
    }

    @Nullable
    public static String getSystemProperty(String key){
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method=systemPropertiesClass.getMethod("get", String.class);
            // The method is static, so the receiver is null. Only the four reflection exceptions
            // are caught here, so other runtime exceptions reach the caller.
            Object result = method.invoke(null, key);
            if(result!=null){
                return result.toString();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

}
