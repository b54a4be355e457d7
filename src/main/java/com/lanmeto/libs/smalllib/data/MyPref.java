/*
 * Wraps one private SharedPreferences file and reads and writes single values of type String,
 * Integer, Float, Boolean or Long, choosing the typed accessor from the runtime class of the value
 * or default passed in. getSetting writes a missing key's non-null default back through
 * addOrUpdateSetting, so the first read of a key also persists it. Writes go through apply, so
 * they are queued rather than confirmed before returning.
 */
package com.lanmeto.libs.smalllib.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class MyPref {

    private final SharedPreferences prefs;

    public MyPref(Context activity) {
        // The file name is the package name plus ".settings".
        this.prefs = activity.getSharedPreferences(activity.getPackageName() + ".settings", Context.MODE_PRIVATE);
    }

    public final SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * The instanceof checks are independent, so a value of any other class, or null, puts nothing,
     * and apply still runs on the empty editor. An empty key throws NullPointerException; a null
     * key fails earlier on key.length().
     */
    public final <T> void addOrUpdateSetting(String key, T value) {
        if (key.length() != 0) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor editor = preferences.edit();

            if (value instanceof String)
                editor.putString(key, (String) value);

            if (value instanceof Integer)
                editor.putInt(key, (int) value);

            if (value instanceof Float)
                editor.putFloat(key, (float) value);

            if (value instanceof Boolean)
                editor.putBoolean(key, (boolean) value);

            if (value instanceof Long)
                editor.putLong(key, (long) value);

            editor.apply();
        }
        else
            throw new NullPointerException("addOrUpdateSetting: key");
    }

    public final <T> T getSetting(String key, T defValue) {
        if (key.length() != 0) {
            SharedPreferences preferences = getPreferences();
            if (!preferences.contains(key)) {
                if (defValue != null)
                    addOrUpdateSetting(key, defValue);
                return defValue;
            } else {

                try {

                    // The default's class picks the getter. If the stored entry has another type,
                    // the store throws ClassCastException, which is caught below, so reading key
                    // "x" with default 5 while "x" holds "abc" returns 5.
                    if (defValue instanceof Integer)
                        return (T) (Integer) preferences.getInt(key, (int) defValue);

                    if (defValue instanceof Float)
                        return (T) (Float) preferences.getFloat(key, (float) defValue);

                    if (defValue instanceof Long)
                        return (T) (Long) preferences.getLong(key, (long) defValue);

                    if (defValue instanceof Boolean)
                        return (T) (Boolean) preferences.getBoolean(key, (boolean) defValue);

                    if (defValue instanceof String)
                        return (T) preferences.getString(key, (String) defValue);
                } catch (Exception e) {
                    return defValue;
                }
                // Reached only when the key exists and defValue is null or of a class not handled
                // above.
                return (T) preferences.getString(key, "");
            }
        }
        else
            throw new NullPointerException("getSetting: key");
    }

    public final void removeSetting(String key) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
