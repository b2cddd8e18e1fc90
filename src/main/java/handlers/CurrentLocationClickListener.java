/*
 * Click handler that refreshes the fragment's last known location, then writes its latitude and
 * longitude into the fragment's two inputs. With no fix it shows an info dialog instead and leaves
 * the inputs as they were.
 */
package handlers;

import android.view.View;

import app.ui.WaypointsFragment;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.tools.MessageDialogs;

/**
 * Fills the waypoint dialog's coordinates from the last known fix.
 */
public final class CurrentLocationClickListener implements View.OnClickListener {
    public final WaypointsFragment fragment;

    public CurrentLocationClickListener(WaypointsFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Runs before the null check so that lastFix reflects the newest location available.
        fragment.updateLastKnownLocation();
        if (fragment.lastFix == null) {
            MessageDialogs.showInfoDialog(fragment.context, fragment.context.getString(R.string.coordinates_not_available));
            return;
        }
        // Double.toString writes the full stored value, with no rounding to a fixed number of
        // decimals.
        fragment.latitudeInput.setText(Double.toString(fragment.lastFix.latitude));
        fragment.longitudeInput.setText(Double.toString(fragment.lastFix.longitude));
    }
}
