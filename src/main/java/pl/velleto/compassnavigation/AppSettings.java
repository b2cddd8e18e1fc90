package pl.velleto.compassnavigation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one named private file, which the settings screen writes too.
 */
public final class AppSettings {

    public Context context;
    public SharedPreferences prefs, defaultPrefs;

    public static boolean useCompassSensorDefault;

    public SettingsFlags flags;
    public EmptyHolder emptyHolder;

    public AppSettings(Context context) {
        this.context = context;
        // The default is static, so every construction resets it for all instances.
        useCompassSensorDefault = false;
        prefs = context.getSharedPreferences("CameraOpusCompanion_AppPreferences", Context.MODE_PRIVATE);
        defaultPrefs = prefs;
        flags = new SettingsFlags();
        emptyHolder = new EmptyHolder();
    }

    public final boolean getBooleanPref(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * commit writes synchronously, so a following getBooleanPref on the same file sees the new
     * value.
     */
    public final void setBooleanPref(String key, boolean value) {
        SharedPreferences filePrefs = context.getSharedPreferences("CameraOpusCompanion_AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = filePrefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public final class SettingsFlags {

        public final boolean isUseCompassSensor() {
            return getBooleanPref("useCompassSensor", useCompassSensorDefault);
        }

        /**
         * The unit is stored as a string. "1" means feet and miles, any other number means false, and
         * a non-numeric value throws NumberFormatException.
         */
        public final boolean isImperial() {
            String unit = defaultPrefs.getString("key_choose_distance_unit", "0");
            return Integer.parseInt(unit) == 1;
        }
    }

    public final class EmptyHolder {
    }
}
