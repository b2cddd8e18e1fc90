/*
 * Callbacks a waypoint list invokes for its rows. Every list must implement the four abstract
 * methods. Edit, delete, selection and long-click have empty defaults, so a list without those
 * actions can ignore them.
 */
package app.callbacks;

import app.model.Waypoint;

/**
 * The row actions of a waypoint list; the capitals list has no edit or delete.
 */
public interface WaypointActionListener {
    void onWaypointClick(Waypoint waypoint);

    void openInMap(Waypoint waypoint);

    void shareWaypoint(Waypoint waypoint);

    /**
     * Shows the waypoint's info.
     */
    void onWaypointInfo(Waypoint waypoint);

    /**
     * WaypointListAdapter reaches this only through the edit button, which it hides for detailed
     * waypoints.
     */
    default void onEditWaypoint(Waypoint waypoint) {
    }

    default void onConfirmDelete(Waypoint waypoint) {
    }

    default void onWaypointSelected(Waypoint waypoint) {
    }

    default void onWaypointLongClick(Waypoint waypoint) {
    }
}
