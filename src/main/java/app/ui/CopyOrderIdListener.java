/*
 * Copies the license fragment's purchase order id to the system clipboard under a localized label,
 * then shows a toast confirming the copy.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import pl.velleto.compassnavigation.ui.LicenseFragment;

/**
 * Copies the order id to the clipboard.
 */
public final class CopyOrderIdListener implements View.OnClickListener
{
	public CopyOrderIdListener(final LicenseFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final void onClick(final View v)
	{
		// The fragment must already be attached so its context is set, and its purchaseData must
		// be loaded before the click, because both are dereferenced here.
		final Context context = fragment.context;
		final String orderId = fragment.purchaseData.orderId;
		final String label = fragment.getString(R.string.order_id_label);
		((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, orderId));
		MessageDialogs.showToast(2, fragment.context.getString(R.string.coppied_to_clipboard));
	}

	public final LicenseFragment fragment;
}
