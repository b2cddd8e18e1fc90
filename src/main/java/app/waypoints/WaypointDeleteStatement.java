/*
 * Supplies the single-uid delete SQL to Room's shared statement holder; deleteByUid acquires it,
 * binds the uid as parameter 1 and releases it.
 */
package app.waypoints;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import androidx.room.SharedSQLiteStatement;

public final class WaypointDeleteStatement extends SharedSQLiteStatement {
    public WaypointDeleteStatement(WaypointsDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM waypoints_table WHERE uid = ?";
    }
}
