package app.waypoints;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

public final class WaypointInsertAdapter extends q1.e_2 {
    public WaypointInsertAdapter(WaypointsDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // Rows that break a constraint are skipped without error; nullif turns an id of 0 into
        // NULL so no id is forced.
        return "INSERT OR IGNORE INTO `waypoints_table` (`id`,`uid`,`name`,`data`,`latitude`,`longitude`,`altitude`,`timestampCreated`,`timestampLastUsed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    /**
     * Parameter positions 1 to 9 must follow the column list in the SQL; each nullable string
     * takes its own null branch.
     */
    @Override
    public final void d(u1.e_2 statement, Object object) {
        Waypoint waypoint = (Waypoint)object;
        statement.o(1, waypoint.id);
        String uid = waypoint.uid;
        if(uid == null) {
            statement.y(2);
        } else {
            statement.g(2, uid);
        }

        String name = waypoint.name;
        if(name == null) {
            statement.y(3);
        } else {
            statement.g(3, name);
        }

        String data = waypoint.data;
        if(data == null) {
            statement.y(4);
        } else {
            statement.g(4, data);
        }

        statement.l(5, waypoint.latitude);
        statement.l(6, waypoint.longitude);
        statement.l(7, waypoint.altitude);
        statement.o(8, waypoint.timestampCreated);
        statement.o(9, waypoint.timestampLastUsed);
    }
}
