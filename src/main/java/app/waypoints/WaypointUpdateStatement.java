package app.waypoints;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import q1.o_2;

public final class WaypointUpdateStatement extends o_2 {
    public WaypointUpdateStatement(WaypointsDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // Altitude, data and timestamps stay as stored; every row sharing the uid changes.
        return "UPDATE waypoints_table SET name = ?, latitude = ?, longitude = ? WHERE uid =?";
    }
}
