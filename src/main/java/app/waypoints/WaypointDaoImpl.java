package app.waypoints;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import q1.k_2;
import q1.m_2;

public final class WaypointDaoImpl implements WaypointDao {

    public final k_2 database;
    public final WaypointInsertAdapter insertAdapter;
    public final WaypointDeleteStatement deleteStatement;
    public final WaypointUpdateStatement updateStatement;
    public WaypointDaoImpl(WaypointsDatabase database) {
        this.database = database;
        this.insertAdapter = new WaypointInsertAdapter(database);
        new AtomicBoolean(false);
        this.deleteStatement = new WaypointDeleteStatement(database);
        new AtomicBoolean(false);
        this.updateStatement = new WaypointUpdateStatement(database);
    }

    /**
     * Binding order is name, latitude, longitude, then uid, matching the placeholders in the
     * update SQL. The finally block runs whether or not execution throws.
     */
    @Override
    public final void update(String uid, String name, double latitude, double longitude) {
        this.database.b();
        u1.e_2 statement = this.updateStatement.a();
        if(name == null) {
            statement.y(1);
        } else {
            statement.g(1, name);
        }

        statement.l(2, latitude);
        statement.l(3, longitude);
        if(uid == null) {
            statement.y(4);
        } else {
            statement.g(4, uid);
        }

        this.database.c();
        try {
            statement.h();
            this.database.k();
        } finally {
            this.database.h();
            this.updateStatement.c(statement);
        }

    }

    @Override
    public final void insert(Waypoint item) {
        this.database.b();
        this.database.c();
        try {
            // Under INSERT OR IGNORE a conflicting item leaves the table unchanged without an
            // exception.
            this.insertAdapter.e(item);
            this.database.k();
        } finally {
            this.database.h();
        }

    }

    @Override
    public final void deleteByUid(String uid) {
        this.database.b();
        u1.e_2 statement = this.deleteStatement.a();
        if(uid == null) {
            statement.y(1);
        } else {
            statement.g(1, uid);
        }

        this.database.c();
        try {
            statement.h();
            this.database.k();
        } finally {
            this.database.h();
            this.deleteStatement.c(statement);
        }

    }

    /**
     * One placeholder per uid, in list order: three uids give "IN (?,?,?)" bound at 1 to 3. An
     * empty list gives "IN ()"; a null list throws at size().
     */
    @Override
    public final void deleteByUids(List<String> uids) {
        this.database.b();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DELETE FROM waypoints_table WHERE uid IN (");
        int size = uids.size();

        for(int i = 0; i < size; ++i) {
            stringBuilder.append("?");
            if(i < size - 1) {
                stringBuilder.append(",");
            }
        }

        stringBuilder.append(")");
        String s = stringBuilder.toString();
        // Compiled per call, since the placeholder count changes with the list size.
        u1.e_2 statement = this.database.d(s);
        int bindIndex = 1;

        // Duplicate uids each get a placeholder but match the same rows, so the result is
        // unchanged.
        for (String uid : uids) {
            if (uid == null) {
                statement.y(bindIndex);
            } else {
                statement.g(bindIndex, uid);
            }
            bindIndex++;
        }

        this.database.c();
        try {
            statement.h();
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public final ArrayList getAll() {
        m_2 sql = m_2.d(0, "SELECT * FROM waypoints_table");
        this.database.b();
        Cursor query = this.database.j(sql);

        try {
            // Columns are found by name, so reading does not depend on the column order of SELECT
            // *.
            int index0 = s1.b_2.a(query, "id");
            int index1 = s1.b_2.a(query, "uid");
            int index2 = s1.b_2.a(query, "name");
            int index3 = s1.b_2.a(query, "data");
            int index4 = s1.b_2.a(query, "latitude");
            int index5 = s1.b_2.a(query, "longitude");
            int index6 = s1.b_2.a(query, "altitude");
            int index7 = s1.b_2.a(query, "timestampCreated");
            int index8 = s1.b_2.a(query, "timestampLastUsed");
            // Sized to the row count; an empty table returns an empty list, never null.
            ArrayList waypoints = new ArrayList<>(query.getCount());

            while(query.moveToNext()) {
                Waypoint waypoint = new Waypoint();
                waypoint.id = query.getInt(index0);
                // uid, name and data keep SQL NULL as Java null instead of reading it as a string.
                if(query.isNull(index1)) {
                    waypoint.uid = null;
                } else {
                    waypoint.uid = query.getString(index1);
                }

                if(query.isNull(index2)) {
                    waypoint.name = null;
                } else {
                    waypoint.name = query.getString(index2);
                }

                if(query.isNull(index3)) {
                    waypoint.data = null;
                } else {
                    waypoint.data = query.getString(index3);
                }

                waypoint.latitude = query.getDouble(index4);
                waypoint.longitude = query.getDouble(index5);
                waypoint.altitude = query.getDouble(index6);
                waypoint.timestampCreated = query.getLong(index7);
                waypoint.timestampLastUsed = query.getLong(index8);
                waypoints.add(waypoint);
            }

            return waypoints;
        } finally {
            query.close();
            sql.release();
        }
    }
}
