package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Listener for {@link androidx.preference.Preference} that opens the browser to go to privacy policy screen on {@link SettingsFragment}
 */
public final class OpenPrivacyPolicyListener implements Preference.OnPreferenceClickListener
{
	public OpenPrivacyPolicyListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		// Cached by BaseFragment in onAttach; it is null before the fragment is attached.
		final Context context = fragment.context;
		final Uri urlPrivacyPolicyPage = Uri.parse("http://apps.example/apps/privacy-policy/compassnavi-privacy-policy.html");
		// ACTION_VIEW with an http URI lets the default browser open the privacy policy page.
		Intent browse = new Intent(Intent.ACTION_VIEW, urlPrivacyPolicyPage);
		context.startActivity(browse);
		return true;
	}

	public final SettingsFragment fragment;
}
