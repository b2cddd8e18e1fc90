/*
 * Click listener that sets the license fragment's title view to GONE, so it is hidden and also
 * stops taking layout space.
 */
package app.ui;

import android.view.View;

import pl.velleto.compassnavigation.ui.LicenseFragment;

/**
 * Hides a view of the license screen.
 */
public final class HideViewListener implements View.OnClickListener
{
	public HideViewListener(final LicenseFragment _fragment)
	{
		fragment = _fragment;
	}
	@Override
	public final void onClick(final View v)
	{
		fragment.binding.titleView.setVisibility(View.GONE);
	}

	public final LicenseFragment fragment;
}
