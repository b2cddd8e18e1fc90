/*
 * Runs the waypoint SQL against a Room database. Every write follows the same order: check that no
 * suspending transaction is open, get a statement and bind its parameters, then execute it inside
 * a transaction. That transaction is marked successful only if execution returns, so an exception
 * leaves it unmarked and it is not committed. Reusable statements come from the shared-statement
 * helpers and are handed back in finally, while statements whose SQL or use differs per call are
 * compiled fresh. getAll maps each cursor row into a Waypoint by column index.
 */
package app.waypoints;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Builds the three statement helpers once, against the same database that the write methods
     * open transactions on.
     */
    public WaypointDaoImpl(WaypointsDatabase database) {
        this.database = database;
        this.insertAdapter = new WaypointInsertAdapter(database);
        this.deleteStatement = new WaypointDeleteStatement(database);
        this.updateStatement = new WaypointUpdateStatement(database);
    }

    @Override
    public final void update(String uid, String name, double latitude, double longitude) {
        // Room throws here if a coroutine-based transaction is active, since this blocking call
        // must not run inside one.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateStatement.acquire();
        // Parameter order follows the update SQL: 1 name, 2 latitude, 3 longitude, 4 uid in the
        // WHERE clause; a null name is stored as NULL.
        if(name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }

        statement.bindDouble(2, latitude);
        statement.bindDouble(3, longitude);
        // A null uid binds NULL, and because uid = NULL is never true in SQL, the update then
        // changes no rows.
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
            // Ends the transaction either way, and returning the statement to its shared holder
            // lets later calls reuse it.
            this.database.endTransaction();
            this.updateStatement.release(statement);
        }

    }

    @Override
    public final void updateLastUsed(String uid, long timestamp) {
        this.database.assertNotSuspendingTransaction();
        // Compiled on each call rather than shared; the timestamp is parameter 1 and the uid
        // parameter 2.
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
            // The adapter's query uses INSERT OR IGNORE, so a row that breaks a constraint is
            // skipped and the transaction still commits.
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

    @Override
    public final void deleteByUids(List<String> uids) {
        this.database.assertNotSuspendingTransaction();
        // One placeholder is written per uid, so three uids give DELETE FROM waypoints_table WHERE
        // uid IN (?,?,?).
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DELETE FROM waypoints_table WHERE uid IN (");
        int size = uids.size();

        for(int i = 0; i < size; ++i) {
            stringBuilder.append("?");
            // Commas go only between placeholders, never after the last one.
            if(i < size - 1) {
                stringBuilder.append(",");
            }
        }

        stringBuilder.append(")");
        String sql = stringBuilder.toString();
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        // SQLite parameters are 1-based; bindIndex walks the list in the order the placeholders
        // were written, so each uid fills its own slot.
        int bindIndex = 1;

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
        // The query has no parameters, hence the count 0; the pooled query object is released in
        // finally.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM waypoints_table", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sql);

        try {
            // Column positions are looked up by name once, before the loop, and the lookup throws
            // if a column is absent, so a missing column fails here rather than partway through a
            // row.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int altitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "altitude");
            int timestampCreatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestampCreated");
            int timestampLastUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestampLastUsed");
            // Sized up front to the row count.
            ArrayList waypoints = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                Waypoint waypoint = new Waypoint();
                waypoint.id = cursor.getInt(idIndex);
                // Text columns are checked for NULL before reading; the numeric columns are read
                // directly.
                if(cursor.isNull(uidIndex)) {
                    waypoint.uid = null;
                } else {
                    waypoint.uid = cursor.getString(uidIndex);
                }

                if(cursor.isNull(nameIndex)) {
                    waypoint.name = null;
                } else {
                    waypoint.name = cursor.getString(nameIndex);
                }

                if(cursor.isNull(dataIndex)) {
                    waypoint.data = null;
                } else {
                    waypoint.data = cursor.getString(dataIndex);
                }

                waypoint.latitude = cursor.getDouble(latitudeIndex);
                waypoint.longitude = cursor.getDouble(longitudeIndex);
                waypoint.altitude = cursor.getDouble(altitudeIndex);
                waypoint.timestampCreated = cursor.getLong(timestampCreatedIndex);
                waypoint.timestampLastUsed = cursor.getLong(timestampLastUsedIndex);
                waypoints.add(waypoint);
            }

            return waypoints;
        } finally {
            // Closes the cursor and releases the query even when mapping throws.
            cursor.close();
            sql.release();
        }
    }
}
