package app.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * abstract listener responsible for silencing continuous clicks
 */
public abstract class DebouncedClickListener implements View.OnClickListener
{
	/**
	 * The window in milliseconds, kept by each listener.
	 */
	public long debounceMillis = 1500;
	public volatile long lastClickTime = 0;
	public DebouncedClickListener()
	{

	}

	public DebouncedClickListener(final int threshold)
	{
		debounceMillis = 2000;
	}

	@Override
	public final void onClick(View view)
	{
		final long nowMillis = SystemClock.elapsedRealtime();
		// With 1500, a tap exactly 1500 ms after the last accepted one is dropped.
		if (nowMillis - lastClickTime <= debounceMillis) {
			return;
		}
		lastClickTime = nowMillis;
		onDebouncedClick();
	}

	public abstract void onDebouncedClick();
}
