/*
 * Wraps a message in a Runnable so that code which only runs Runnables can show it later as a
 * toast through MessageDialogs.
 */
package pl.velleto.compassnavigation;

import pl.velleto.compassnavigation.tools.MessageDialogs;

public final class ToastRunnable implements Runnable
{
    public final String message;

    public ToastRunnable(String message)
    {
        super();
        this.message = message;
    }

    @Override
    public void run()
    {
        MessageDialogs.showToast(2, this.message);
    }
}
