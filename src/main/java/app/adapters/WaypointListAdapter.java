/*
 * Binds Waypoint rows into row_waypoint for a ListView, reusing the row view when one is given.
 * Every bind rewrites the name, distance text, background, button visibility and all five click
 * listeners, so a reused row never keeps the previous waypoint's state. The caller sets
 * actionListener before rows are clicked and fills checkedItems by position to highlight rows.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import app.callbacks.WaypointActionListener;
import app.model.Waypoint;
import pl.velleto.compassnavigation.R;

/**
 * Rows with name, distance text and the actions of actionListener; checked rows are highlighted.
 */
public final class WaypointListAdapter extends ArrayAdapter<Waypoint> {
    /**
     * Each button's click listener calls this directly, so it must be set before any row button
     * can be pressed.
     */
    public WaypointActionListener actionListener;
    /**
     * Keyed by list position, not by waypoint, so it must be updated when rows are inserted or
     * removed. A missing key reads as false, which gives a transparent background.
     */
    public android.util.SparseBooleanArray checkedItems = new android.util.SparseBooleanArray();

    public WaypointListAdapter(Context context, List<Waypoint> waypoints) {
        super(context, R.layout.row_waypoint, waypoints);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_waypoint, parent, false);
        }
        // The click lambdas below capture this final reference, so each button acts on the
        // waypoint of this bind, not on a later reuse of the row.
        final Waypoint waypoint = getItem(position);
        ((TextView) row.findViewById(R.id.txWaypointName)).setText(waypoint.name);
        ((TextView) row.findViewById(R.id.txWaypointDistance)).setText(waypoint.distanceText);
        row.setBackgroundColor(checkedItems.get(position) ? ContextCompat.getColor(getContext(), R.color.wp_row_checked) : Color.TRANSPARENT);
        // capitals can't be edited or deleted
        int editable = waypoint.detailed ? View.GONE : View.VISIBLE;
        row.findViewById(R.id.btWaypointEdit).setVisibility(editable);
        row.findViewById(R.id.btWaypointDelete).setVisibility(editable);
        row.findViewById(R.id.btWaypointInfo).setOnClickListener(v -> actionListener.onWaypointInfo(waypoint));
        row.findViewById(R.id.btWaypointMap).setOnClickListener(v -> actionListener.openInMap(waypoint));
        row.findViewById(R.id.btWaypointShare).setOnClickListener(v -> actionListener.shareWaypoint(waypoint));
        row.findViewById(R.id.btWaypointEdit).setOnClickListener(v -> actionListener.onEditWaypoint(waypoint));
        row.findViewById(R.id.btWaypointDelete).setOnClickListener(v -> actionListener.onConfirmDelete(waypoint));
        return row;
    }
}
