/*
 * Groups a map view, a floating button, a toolbar and a caption view, each assigned once by the
 * constructor and read directly afterwards.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.osmdroid.views.MapView;

public final class MapLayoutBinding {
    public final MapView mapView;
    public final FloatingActionButton fab;
    public final Toolbar toolbar;
    public final TextView caption;
    /**
     * Parameter and field names differ: okButton is stored as fab, map as mapView, bar as toolbar
     * and text as caption.
     */
    public MapLayoutBinding(CoordinatorLayout root, FloatingActionButton okButton, MapView map, Toolbar bar, TextView text) {
        fab=okButton; mapView=map; toolbar=bar; caption=text;
    }
}
