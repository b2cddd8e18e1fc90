/*
 * Shows the app's preference screen, backed by a named SharedPreferences file. It syncs the
 * compass-sensor switch with the current setting and wires the permission, support and rate-app
 * entries to click listeners that each receive this fragment. The Context from onAttach is kept in
 * a public field.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    public Context context;

    /**
     * Builds the settings screen from R.xml.app_preferences, optionally rooted at the sub-screen
     * named by rootKey, then attaches click handlers. Settings are kept in AppSettings' file.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The file name must be set before setPreferencesFromResource, so the inflated
            // preferences read and write that file rather than the default one.
            getPreferenceManager().setSharedPreferencesName("CameraOpusCompanion_AppPreferences");
            setPreferencesFromResource(R.xml.app_preferences, rootKey);
            // The switch shows the sensor setting as read, whose default depends on the device.
            ((SwitchPreferenceCompat) findPreference("useCompassSensor")).setChecked(App.settings.flags.isUseCompassSensor());

            // Each lookup is null-checked, so a key absent from the XML or outside the rootKey
            // sub-screen is skipped instead of crashing.
            Preference pref = findPreference("key_settings_permissions");
            if (pref != null)
                pref.setOnPreferenceClickListener(new OpenPermissionsListener(this));

            pref = findPreference("key_support_sendEmail");
            if (pref != null)
                pref.setOnPreferenceClickListener(new SendFeedbackPreferenceListener(this));

            pref = findPreference("key_support_faqhelp");
            if (pref != null)
                pref.setOnPreferenceClickListener(new OpenGuideListener(this));

            pref = findPreference("key_support_privacypolicy");
            if (pref != null)
                pref.setOnPreferenceClickListener(new OpenPrivacyPolicyListener(this));

            // The key must match the XML spelling exactly. This entry is also made visible in code
            // before it gets the bug-report listener.
            pref = findPreference("key_support_sendBugsRepoerByEmail");
            if (pref != null) {
                // make the entry visible and let the adapter refresh its rows
                pref.setVisible(true);
                pref.setOnPreferenceClickListener(new SendBugReportListener(this));
            }

            findPreference("key_settings_listen_for_harmonyos_watches");
            findPreference("key_settings_listen_for_garmin_watches");
            findPreference("key_garmin_category");
            findPreference("key_settings_listen_for_fitbit_watches");

            // The rate-app entry gets the same null-checked wiring as the entries above.
            var prefRateApp = findPreference("key_support_rateApp");
            if(prefRateApp != null)
                prefRateApp.setOnPreferenceClickListener(new RateAppListener(this));

    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach runs first, so the fragment is attached before the context is stored.
        super.onAttach(context);

        // The field stays null until onAttach has run.
        this.context = context;
    }
}
