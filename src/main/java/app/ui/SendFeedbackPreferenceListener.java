/*
 * Preference click handler that opens a question e-mail draft addressed to the support address.
 * Its subject is built from a localized format string filled with the app name, version, device
 * name, SDK level, premium flag and device name, and no body is attached.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.preference.Preference;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.models.Device;
import pl.velleto.compassnavigation.tools.GeoUtils;

/**
 * Sends a pre-filled question e-mail to the support address.
 */
public final class SendFeedbackPreferenceListener implements Preference.OnPreferenceClickListener
{
	public SendFeedbackPreferenceListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		final String reason = fragment.getString(R.string.email_subject_question2developer);
		final Device device = App.device;
		// The resource string must hold placeholders for all seven arguments in this order; the
		// sixth argument is always "-".
		final String subject = String.format(reason, "Compass Navigation",
				"1.2.3",
				GeoUtils.getDeviceName(), Build.VERSION.SDK_INT,
				App.isPremium(),
				"-",
				device != null ? device.dn : App.context.getString(R.string.no_data)
		);
		Context context = fragment.getContext();
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// With no mail app installed, nothing opens, yet the click is still reported as handled.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
		return true;
	}

	public final SettingsFragment fragment;

}
