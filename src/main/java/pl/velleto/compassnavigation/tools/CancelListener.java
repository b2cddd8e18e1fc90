/*
 * Dialog cancel callback that calls onConfirm on the held ConfirmListener, but only when that
 * listener is not null.
 */
package pl.velleto.compassnavigation.tools;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final MessageDialogs.ConfirmListener listener = null;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MessageDialogs.ConfirmListener confirmListener = this.listener;
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
