package app.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the app's store page.
 */
public final class RateAppListener implements Preference.d_2
{
	public RateAppListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final void a(final Preference preference)
	{
		// The market: scheme is handled by an installed store app; the package id is fixed here.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
			"market://details?id=com.example.compassnavigation"));
		fragment.context.startActivity(myIntent);
	}

	public final SettingsFragment fragment;
}
