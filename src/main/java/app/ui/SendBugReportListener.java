/*
 * Preference click handler that opens an e-mail draft addressed to the reports address. The
 * subject carries the app name, version, device name, SDK level, premium flag and device details,
 * and the body carries the first ten log lines.
 */
package app.ui;

import android.annotation.SuppressLint;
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
 * Listener for {@link androidx.preference.Preference} that sends a pre-filled email on {@link SettingsFragment} for bugs report.
 */
public final class SendBugReportListener implements Preference.OnPreferenceClickListener
{
	public SendBugReportListener(final SettingsFragment _fragment)
	{
		fragment = _fragment;
	}
	@SuppressLint("DefaultLocale")
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		final Device device = App.device;
		// When App.device is null, the subject shows "not_defined" for the system field and the
		// no-data string for the device name.
		final String dialogEmailSubject = String.format("Bugs report for %1$s v: (v%2$s). My device: %3$s [OS:%4$d]. Lic: %5$b, s: %6$s, ws: %7$s, wn: %8$s",
				"Compass Navigation",
				"1.2.3",
				GeoUtils.getDeviceName(), Build.VERSION.SDK_INT,
				App.isPremium(),
				"-",
				device != null ? device.sys : "not_defined",
				device != null ? device.dn : App.context.getString(R.string.no_data)
		);
		final Context context = fragment.getContext();

		// the first ten log lines, numbered
		String dialogEmailBody = "\n";
		// If logLines holds fewer than ten entries, or is null, the exception stops the loop and
		// the body keeps the lines already added.
		try {
			for (int i = 0; i < 10; ++i) {
				dialogEmailBody += (i+1) + ". " + App.logLines[i] + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@mail.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, dialogEmailSubject);
		intent.putExtra(Intent.EXTRA_TEXT, dialogEmailBody);
		// The draft starts only if some app can handle mailto. Otherwise nothing opens, and the
		// handler still returns true.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	public final SettingsFragment fragment;
}
