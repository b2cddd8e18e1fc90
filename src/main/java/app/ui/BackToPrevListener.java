package app.ui;

import android.content.Intent;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.ui.NavigationFragment;

/**
 * Asks to go back to the previous screen and to start the purchase.
 */
public final class BackToPrevListener extends DebouncedClickListener
{
	public BackToPrevListener(final NavigationFragment _fragment) {
		fragment = _fragment;
	}

	/**
	 * Sends the back request first, then the purchase request; repeat taps inside the debounce
	 * window are dropped.
	 */
	@Override
	public final void onDebouncedClick()
	{
		App.broadcastManager.sendBroadcast(new Intent("force_back_to_prev_screen"));
		App.broadcastManager.sendBroadcast(new Intent("ACTION_PURCHASE"));
	}

	public final NavigationFragment fragment;
}
