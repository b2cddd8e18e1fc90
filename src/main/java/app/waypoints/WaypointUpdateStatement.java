/*
 * Holds the SQL that rewrites the name and coordinates of rows matching a uid, for reuse through
 * Room's shared statement; update binds name, latitude, longitude, then uid.
 */
package app.waypoints;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import androidx.room.SharedSQLiteStatement;

public final class WaypointUpdateStatement extends SharedSQLiteStatement {
    public WaypointUpdateStatement(WaypointsDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE waypoints_table SET name = ?, latitude = ?, longitude = ? WHERE uid =?";
    }
}
