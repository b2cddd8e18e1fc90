/*
 * Invisible osmdroid overlay that turns a confirmed single tap on the map into a geographic point.
 * It stores the point in the activity's selectedPoint and passes it to onPointSelected.
 */
package pl.velleto.compassnavigation;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;

import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public final class MapTapOverlay extends Overlay {

    public final MapActivity activity;

    public MapTapOverlay(MapActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        Projection projection = mapView.getProjection();
        activity.selectedPoint = projection.fromPixels((int) event.getX(), (int) event.getY(), null, false);
        activity.onPointSelected(activity.selectedPoint);
        // Returning true consumes the tap, so it is not passed on to other overlays.
        return true;
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {

    }
}
