package app.waypoints;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import q1.o_2;

public final class WaypointDeleteStatement extends o_2 {
    public WaypointDeleteStatement(WaypointsDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // A NULL uid never equals anything in SQL, so such rows are never deleted here.
        return "DELETE FROM waypoints_table WHERE uid = ?";
    }
}
