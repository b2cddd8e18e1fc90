package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Listener for {@link androidx.preference.Preference} that opens the guide page in the browser on {@link SettingsFragment}
 */
public final class OpenGuideListener implements Preference.OnPreferenceClickListener
{
	public OpenGuideListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		// Cached by BaseFragment in onAttach; it is null before the fragment is attached.
		final Context context = fragment.context;
		final Uri urlGuidePage = Uri.parse("http://apps.example/compass-navigator-guide/");
		// ACTION_VIEW with an http URI lets the default browser open the guide page.
		Intent browse = new Intent(Intent.ACTION_VIEW, urlGuidePage);
		context.startActivity(browse);
		return true;
	}

	public final SettingsFragment fragment;
}
