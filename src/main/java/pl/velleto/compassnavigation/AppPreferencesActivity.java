/*
 * Hosts SettingsFragment in the window's content area under the settings theme and title. The up
 * arrow simply closes the screen.
 */
package pl.velleto.compassnavigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SettingsFragment;

/**
 * The settings screen: an action bar with an up arrow over SettingsFragment.
 */
public class AppPreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the settings theme applies when the window and action bar
        // are created.
        setTheme(R.style.AppTheme_Settings);
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores SettingsFragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish returns to whatever started this screen, rather than navigating to a declared
        // parent.
        finish();
        return true;
    }
}
