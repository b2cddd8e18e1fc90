package app.waypoints;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WaypointDaoImpl implements WaypointDao {

    public final RoomDatabase database;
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
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateStatement.acquire();
        if(name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }

        statement.bindDouble(2, latitude);
        statement.bindDouble(3, longitude);
        if(uid == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, uid);
        }

        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatement.release(statement);
        }

    }

    @Override
    public final void updateLastUsed(String uid, long timestamp) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.database.compileStatement("UPDATE waypoints_table SET timestampLastUsed = ? WHERE uid = ?");
        statement.bindLong(1, timestamp);
        statement.bindString(2, uid);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void insert(Waypoint item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Under INSERT OR IGNORE a conflicting item leaves the table unchanged without an
            // exception.
            this.insertAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public final void deleteByUid(String uid) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        if(uid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uid);
        }

        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }

    }

    /**
     * One placeholder per uid, in list order: three uids give "IN (?,?,?)" bound at 1 to 3. An
     * empty list gives "IN ()"; a null list throws at size().
     */
    @Override
    public final void deleteByUids(List<String> uids) {
        this.database.assertNotSuspendingTransaction();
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
        SupportSQLiteStatement statement = this.database.compileStatement(s);
        int bindIndex = 1;

        // Duplicate uids each get a placeholder but match the same rows, so the result is
        // unchanged.
        for (String uid : uids) {
            if (uid == null) {
                statement.bindNull(bindIndex);
            } else {
                statement.bindString(bindIndex, uid);
            }
            bindIndex++;
        }

        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final ArrayList getAll() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM waypoints_table", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(sql);

        try {
            // Columns are found by name, so reading does not depend on the column order of SELECT
            // *.
            int index0 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index1 = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "data");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
            int index6 = CursorUtil.getColumnIndexOrThrow(query, "altitude");
            int index7 = CursorUtil.getColumnIndexOrThrow(query, "timestampCreated");
            int index8 = CursorUtil.getColumnIndexOrThrow(query, "timestampLastUsed");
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
