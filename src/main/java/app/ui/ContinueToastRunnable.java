package app.ui;

import android.content.Context;

import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.tools.MessageDialogs;

/**
 * Shows a dialog telling the user to continue on the watch.
 */
public final class ContinueToastRunnable implements Runnable
{
	public ContinueToastRunnable(final BaseFragment.ToastHolder _holder)
	{
		holder = _holder;
	}
	@Override
	public final void run()
	{
		// The holder's fragment must already be attached, or attachedContext is still unset.
		final Context context = holder.outer.attachedContext;
		MessageDialogs.showInfoDialog(context, context.getString(R.string.continue_on_watch));
	}

	public final BaseFragment.ToastHolder holder;
}
