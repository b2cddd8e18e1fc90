/*
 * Inflates activity_map by hand and wraps its views in MapLayoutBinding before setting it as the
 * content. The start point also serves as the selection, so pressing the button before any tap
 * returns the start point. MapTapOverlay reports taps to onPointSelected, which shows the
 * coordinates in the caption. The map view's resume and pause follow the activity's.
 */
package pl.velleto.compassnavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;

import java.util.Locale;

import app.ui.binding.MapLayoutBinding;

/**
 * Picks a point on an osmdroid map: opens centred on the "lat"/"lNG" extras, a tap selects a
 * point, the floating button returns it as RESULT_OK with "lat" and "lNG".
 */
public class MapActivity extends AppCompatActivity {
    public MapLayoutBinding binding;
    public IGeoPoint selectedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the map view is created, so the map's tile requests carry this package's name
        // as their user agent.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        View root = getLayoutInflater().inflate(R.layout.activity_map, null);
        binding = new MapLayoutBinding((CoordinatorLayout) root, root.findViewById(R.id.fabMapOk), root.findViewById(R.id.mapView),
                root.findViewById(R.id.mapToolbar), root.findViewById(R.id.txMapCaption));
        setContentView(root);
        setSupportActionBar(binding.toolbar);

        // Missing extras default to 0, which opens the map at latitude 0, longitude 0.
        selectedPoint = new GeoPoint(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lNG", 0));
        binding.mapView.setMultiTouchControls(true);
        binding.mapView.getController().setZoom(12.0);
        binding.mapView.getController().setCenter(selectedPoint);
        binding.mapView.getOverlays().add(new MapTapOverlay(this));
        binding.fab.setOnClickListener(v -> {
            // The result uses the same keys as the input extras, "lat" and "lNG", so the caller
            // reads them back the same way it sent them.
            setResult(RESULT_OK, new Intent().putExtra("lat", selectedPoint.getLatitude()).putExtra("lNG", selectedPoint.getLongitude()));
            finish();
        });
    }

    public void onPointSelected(IGeoPoint point) {
        // Locale.US keeps a dot as the decimal separator, and six decimals are shown: 52.2297 is
        // written as 52.229700.
        binding.caption.setText(String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // osmdroid's map view needs these lifecycle calls to start and stop its work together with
        // the activity.
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }
}
