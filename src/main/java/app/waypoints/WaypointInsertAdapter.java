/*
 * Binds a Waypoint into Room's insertion adapter for waypoints_table; WaypointDaoImpl.insert calls
 * it inside a transaction. Conflicting rows are dropped by INSERT OR IGNORE instead of raising an
 * error.
 */
package app.waypoints;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

public final class WaypointInsertAdapter extends EntityInsertionAdapter {
    public WaypointInsertAdapter(WaypointsDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL and any other id as given, so an id of 0 becomes
        // NULL and an id of 7 stays 7.
        return "INSERT OR IGNORE INTO `waypoints_table` (`id`,`uid`,`name`,`data`,`latitude`,`longitude`,`altitude`,`timestampCreated`,`timestampLastUsed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        // Placeholders 1 to 9 are bound in the same order as the column list, and each null string
        // is bound as NULL.
        Waypoint waypoint = (Waypoint)object;
        statement.bindLong(1, waypoint.id);
        String uid = waypoint.uid;
        if(uid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, uid);
        }

        String name = waypoint.name;
        if(name == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, name);
        }

        String data = waypoint.data;
        if(data == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, data);
        }

        statement.bindDouble(5, waypoint.latitude);
        statement.bindDouble(6, waypoint.longitude);
        statement.bindDouble(7, waypoint.altitude);
        statement.bindLong(8, waypoint.timestampCreated);
        statement.bindLong(9, waypoint.timestampLastUsed);
    }
}
