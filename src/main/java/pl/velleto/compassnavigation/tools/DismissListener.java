/*
 * Dialog dismiss callback that calls onConfirm on the held ConfirmListener whenever that field is
 * not null at dismissal time.
 */
package pl.velleto.compassnavigation.tools;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final MessageDialogs.ConfirmListener listener = null;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MessageDialogs.ConfirmListener confirmListener = this.listener;
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
