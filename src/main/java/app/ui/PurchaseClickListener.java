/*
 * Click listener that sends the ACTION_PURCHASE broadcast through the app's broadcast manager.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import pl.velleto.compassnavigation.App;

/**
 * Sends the purchase broadcast.
 */
public final class PurchaseClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(final View v)
	{
		App.broadcastManager.sendBroadcast(new Intent("ACTION_PURCHASE"));
	}
}
