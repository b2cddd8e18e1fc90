/*
 * Lists the predefined capital waypoints, each with a distance from the last known location in the
 * user's chosen unit. onCreateView builds the view. onViewCreated then gets the location manager,
 * reads the last location and builds the list. onResume rebuilds the list only when the unit
 * setting changed; otherwise it just refreshes the distance texts. Taps navigate, long presses
 * show info, and the adapter's action callbacks open maps or share text. Distances rely on lastFix
 * and unitIndex, which are inherited from LocationFragment.
 */
package app.ui;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import app.adapters.WaypointListAdapter;
import app.callbacks.WaypointActionListener;
import app.model.Waypoint;
import app.ui.binding.ListViewBinding;
import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.data.CapitalWaypoint;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.AppUtils;
import pl.velleto.compassnavigation.tools.GeoTools;
import pl.velleto.compassnavigation.tools.GeoUtils;
import pl.velleto.compassnavigation.tools.MessageDialogs;

public class WaypointsPredefinedFragment extends LocationFragment implements WaypointActionListener {
    public WaypointListAdapter adapter;
    public ListViewBinding binding;

    /**
     * Starts empty and is replaced, not mutated, by each refreshList call.
     */
    public ArrayList waypoints = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waypoints_predefined, container, false);
        // Without the listview child the layout cannot be used, so a NullPointerException that
        // names the resource is thrown.
        ListView listView = ViewBindings.findChildViewById(view, R.id.listview);
        if (listView != null) {
            FrameLayout root = (FrameLayout) view;
            this.binding = new ListViewBinding(root, listView);
            return root;
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.listview)));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The location manager must be set before updateLastKnownLocation runs. refreshList needs
        // the binding made in onCreateView and the fragment's context.
        this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        updateLastKnownLocation();
        this.refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateLastKnownLocation();

        // The unit preference is stored as a string index with default "0". A non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        int unitSetting  = Integer.parseInt(App.settings.defaultPrefs.getString("key_choose_distance_unit", "0"));
        // Example: switching the setting from 0 to 2 rebuilds the list so every label uses the new
        // unit. An unchanged setting only recomputes the texts of the existing entries.
        if (unitIndex != unitSetting){
            unitIndex = unitSetting;
            refreshList();
        }
        else {
            if (waypoints != null && waypoints.size() > 0) {
                this.updateDistanceTexts(waypoints);
                if (this.adapter != null) this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onWaypointClick(Waypoint waypoint) {
        navigateToWaypoint(waypoint);
    }

    /**
     * Adapter selection and long-click callbacks do nothing here; the list view's own long-click
     * listener, set in refreshList, handles long presses.
     */
    @Override
    public void onWaypointSelected(Waypoint waypoint) {
    }

    @Override
    public void onWaypointLongClick(Waypoint waypoint) {
    }

    @Override
    public void openInMap(Waypoint waypoint) {
        // A failure to launch a map app is logged and reported in a dialog rather than thrown.
        try {
            AppUtils.openInMaps(this.context, waypoint.json.lt, waypoint.json.ln, waypoint.name);
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialogs.showInfoDialog(context, context.getString(R.string.map_app_not_found));
        }
    }

    @Override
    public void shareWaypoint(Waypoint waypoint) {
        // The waypoint_info format receives, in order, the name, the label, the json's lt, ln and
        // a values, and the formatted distance. Its placeholders must match that order and count.
        String message = String.format(
                this.getString(R.string.waypoint_info),
                waypoint.name,
                waypoint.getLabel(),
                waypoint.json.lt,
                waypoint.json.ln,
                waypoint.json.a,
                formatDistance(waypoint.json)
        );

        AppUtils.shareText(context, "Compass Navigation: " + waypoint.name, message);
    }

    @Override
    public void onWaypointInfo(Waypoint waypoint) {
        // Predefined entries are never removed here; an info request only shows the waypoint's
        // info.
        showWaypointInfo(waypoint);
    }

    @Override
    public final String formatDistance(WaypointJSON waypoint) {
        // With no last fix the result is the no_data text.
        String text = context.getString(R.string.no_data);

        if(lastFix != null) {
            // The int cast truncates the distance to whole meters before unit conversion.
            int distance = (int) GeoUtils.distanceMeters(lastFix.latitude, lastFix.longitude, waypoint.lt, waypoint.ln);

            GeoTools.DistanceUnit unit = GeoTools.distanceUnits[unitIndex];
            String unitLabel = unit.label;
            float converted = unit.convert(distance);

            // Unit indexes 2 and 3 show a truncated whole number, and others show the float. For
            // example, a converted 1234.7 reads "1234" plus the label at index 2, and "1234.7"
            // plus the label at index 0.
            if(unitIndex == 2 || unitIndex == 3)
                text = (int) converted + " " + unitLabel;
            else
                text = converted + " " + unitLabel;
        }

        return text;
    }

    public final void refreshList() {
        ArrayList<Waypoint> list = new ArrayList<>();

        // Each capital becomes a fresh Waypoint with no_data as its starting text. The list then
        // goes to updateDistanceTexts before it is shown.
        for (CapitalWaypoint capital : App.instance.waypointsManager.capitalWaypoints) {
            Waypoint waypoint = new Waypoint(capital, context.getString(R.string.no_data));
            list.add(waypoint);
        }

        if (list.size() > 0) {
            this.updateDistanceTexts(list);
            // This notify reaches only the previous adapter, if there is one. The adapter created
            // below is the one the list view shows.
            if (this.adapter != null) this.adapter.notifyDataSetChanged();
        }

        this.waypoints = list;

        // A new adapter is built on every refresh, and this fragment becomes its action listener.
        this.adapter = new WaypointListAdapter(this.getContext(), this.waypoints);
        this.adapter.actionListener = this;
        this.binding.listView.setAdapter(this.adapter);
        this.binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Waypoint waypoint = (Waypoint) parent.getItemAtPosition(position);
                WaypointsPredefinedFragment.this.navigateToWaypoint(waypoint);
            }
        });
        this.binding.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Waypoint waypoint = (Waypoint) parent.getItemAtPosition(position);
                showWaypointInfo(waypoint);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

    }
}
