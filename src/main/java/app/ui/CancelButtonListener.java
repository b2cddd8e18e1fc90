/*
 * Click handler that dismisses the dialog held in WaypointsFragment's static field, which must be
 * set.
 */
package app.ui;

import android.view.View;

public final class CancelButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        WaypointsFragment.dialog.dismiss();
    }
}
