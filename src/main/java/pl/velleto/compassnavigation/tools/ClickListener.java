/*
 * Click handler that first dismisses the shared MessageDialogs.dialog and then calls onCancel on
 * the held ConfirmListener if one is present.
 */
package pl.velleto.compassnavigation.tools;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final MessageDialogs.ConfirmListener listener = null;

    @Override
    public final void onClick(View view) {
        MessageDialogs.dialog.dismiss();
        MessageDialogs.ConfirmListener confirmListener = this.listener;
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
    }
}
