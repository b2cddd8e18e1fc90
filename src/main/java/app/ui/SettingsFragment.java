package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.prefs.PreferenceXmlInflater;
import pl.velleto.compassnavigation.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    public Context context;

    /**
     * Builds the settings screen from R.xml.app_preferences, optionally rooted at the sub-screen
     * named by rootKey, then attaches click handlers. Throws if no PreferenceManager is set yet.
     */
    @Override
    public final void o(String rootKey) {
        PreferenceManager preferenceManager = this.b;
        if (preferenceManager != null) {
            Context context = this.requireContext();
            preferenceManager.e = true;
            PreferenceXmlInflater inflater = new PreferenceXmlInflater(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.app_preferences);

            PreferenceGroup group;
            try {
                group = inflater.inflate(parser);
            } finally {
                parser.close();
            }

            // The cast assumes the XML root is a PreferenceScreen; any other root throws
            // ClassCastException.
            PreferenceScreen inflatedScreen = (PreferenceScreen) group;
            Preference screen = inflatedScreen;
            screen.onAttachedToHierarchy(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }

            boolean result = true;
            preferenceManager.e = false;

            // Whatever w returns for rootKey must be a PreferenceScreen. Anything else, including
            // null, throws.
            if (rootKey != null) {
                screen = inflatedScreen.w(rootKey);
                if (!(screen instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }

            PreferenceScreen preferenceScreen = (PreferenceScreen) screen;
            PreferenceManager manager = this.b;
            PreferenceGroup oldRoot = manager.g;
            // Replacing the root detaches the previous one. Setting the same screen again leaves
            // result false, so the step below is skipped.
            if (preferenceScreen != oldRoot) {
                if (oldRoot != null) {
                    oldRoot.onDetached();
                }

                manager.g = preferenceScreen;
            } else {
                result = false;
            }

            if (result && preferenceScreen != null) {
                this.d = true;
                if (this.e && !this.g.hasMessages(1)) {
                    this.g.obtainMessage(1).sendToTarget();
                }
            }

            // A lookup returns null when the key is not in the XML, so handlers are attached only
            // to entries that exist.
            Preference pref = this.d("key_settings_permissions");
            if (pref != null)
                pref.setOnPreferenceClickListener(new OpenPermissionsListener(this));

            pref = this.d("key_support_sendEmail");
            if (pref != null)
                pref.setOnPreferenceClickListener(new SendFeedbackPreferenceListener(this));

            pref = this.d("key_support_faqhelp");
            if (pref != null)
                pref.setOnPreferenceClickListener(new OpenGuideListener(this));

            pref = this.d("key_support_privacypolicy");
            if (pref != null)
                pref.setOnPreferenceClickListener(new OpenPrivacyPolicyListener(this));

            pref = this.d("key_support_sendBugsRepoerByEmail");
            if (pref != null) {
                // make the entry visible and let the adapter refresh its rows
                if (!pref.x) {
                    pref.x = true;
                    Preference.OnPreferenceChangeInternalListener listener = pref.H;
                    if (listener != null) {
                        PreferenceGroupAdapter helper = (PreferenceGroupAdapter) listener;
                        helper.g.removeCallbacks(helper.h_3);
                        helper.g.post(helper.h_3);
                    }
                }
                pref.setOnPreferenceClickListener(new SendBugReportListener(this));
            }

            this.d("key_settings_listen_for_harmonyos_watches");
            this.d("key_settings_listen_for_garmin_watches");
            this.d("key_garmin_category");
            this.d("key_settings_listen_for_fitbit_watches");

            var prefRateApp = this.d("key_support_rateApp");
            if(prefRateApp != null)
                prefRateApp.setOnPreferenceClickListener(new RateAppListener(this));

        } else {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }
}
