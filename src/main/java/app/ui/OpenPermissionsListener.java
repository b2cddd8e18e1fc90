/*
 * Preference click handler that opens the system's application-details settings for this package,
 * using the fragment's context. Returning true marks the click as handled.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;

/**
 * Opens this app's page in the system settings, where its permissions are changed.
 */
public final class OpenPermissionsListener implements Preference.OnPreferenceClickListener
{
	public OpenPermissionsListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		// A "package" scheme URI holding the package name selects this app's page rather than a
		// general settings list.
		fragment.context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
			Uri.fromParts("package", fragment.context.getPackageName(), null)));
		return true;
	}

	public final SettingsFragment fragment;
}
