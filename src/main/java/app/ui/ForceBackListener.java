package app.ui;

import android.content.Intent;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.ui.NavigationFragment;

/**
 * Sends a broadcast asking to go back to the previous screen.
 */
public final class ForceBackListener extends DebouncedClickListener
{
	public ForceBackListener(final NavigationFragment _fragment)
	{
		fragment = _fragment;
	}

	/**
	 * Debounced, so a double tap within the window sends only one back request.
	 */
	@Override
	public final void onDebouncedClick()
	{
		App.broadcastManager.sendBroadcast(new Intent("force_back_to_prev_screen"));
	}

	public final NavigationFragment fragment;
}
