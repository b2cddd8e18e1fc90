/*
 * Preference click handler that opens the app's store listing through a market URI, using the
 * fragment's context. It returns true, which marks the click as handled.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the app's store page.
 */
public final class RateAppListener implements Preference.OnPreferenceClickListener
{
	public RateAppListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
			"market://details?id=com.example.compassnavigation"));
		fragment.context.startActivity(intent);
		return true;
	}

	public final SettingsFragment fragment;
}
