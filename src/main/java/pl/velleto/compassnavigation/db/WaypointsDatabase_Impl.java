/*
 * Concrete Room database with one table, waypoints_table, at schema version 1. createOpenHelper
 * supplies the callbacks Room's open helper runs: creating the table and identity row, dropping
 * the table on destructive migration, forwarding lifecycle events to registered callbacks, and
 * comparing the live table with the expected columns. The DAO is created lazily once and then
 * shared by all callers.
 */
package pl.velleto.compassnavigation.db;

import app.waypoints.WaypointDao;
import app.waypoints.WaypointDaoImpl;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class WaypointsDatabase_Impl extends WaypointsDatabase
{
    /**
     * volatile lets the unlocked first check in getWaypointDao see a fully published instance.
     */
    public volatile WaypointDaoImpl waypointDao;

    @Override
    public final InvalidationTracker createInvalidationTracker()
    {
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Change tracking covers only waypoints_table; there are no shadow or view tables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "waypoints_table");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration)
    {
        // The delegate's argument is the schema version.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1)
        {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _sdb)
            {
                // Column types and NOT NULL flags here must match onValidateSchema, or validation
                // reports a mismatch.
                _sdb.execSQL("CREATE TABLE IF NOT EXISTS `waypoints_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `name` TEXT, `data` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `timestampCreated` INTEGER NOT NULL, `timestampLastUsed` INTEGER NOT NULL)");
                _sdb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash, the same value passed to the RoomOpenHelper
                // constructor below, so a later open can detect a schema change.
                _sdb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f219eab8d7a8be3f9926f91a313c9821')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _sdb)
            {
                // The table is dropped first and callbacks are told of the destructive migration
                // afterwards.
                _sdb.execSQL("DROP TABLE IF EXISTS `waypoints_table`");
                final List<? extends RoomDatabase.Callback> _callbacks = WaypointsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null)
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++)
                        _callbacks.get(_i).onDestructiveMigration(_sdb);
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _sdb)
            {
                final List<? extends RoomDatabase.Callback> _callbacks = WaypointsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null)
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++)
                        _callbacks.get(_i).onCreate(_sdb);
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _sdb)
            {
                // mDatabase is set before the invalidation tracker is initialised and before user
                // callbacks run, so both see the open database.
                WaypointsDatabase_Impl.this.mDatabase = _sdb;
                WaypointsDatabase_Impl.this.internalInitInvalidationTracker(_sdb);
                final List<? extends RoomDatabase.Callback> _callbacks = WaypointsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null)
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++)
                        _callbacks.get(_i).onOpen(_sdb);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _sdb)
            {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _sdb)
            {
                DBUtil.dropFtsSyncTriggers(_sdb);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _sdb)
            {
                // Mirrors the CREATE TABLE statement. The key position is 1 only for id, and the
                // boolean is true exactly for the NOT NULL columns.
                final HashMap<String, TableInfo.Column> _columnsWaypointsTable = new HashMap<>(9);
                _columnsWaypointsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWaypointsTable.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsWaypointsTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsWaypointsTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
                _columnsWaypointsTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsWaypointsTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsWaypointsTable.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, 1));
                _columnsWaypointsTable.put("timestampCreated", new TableInfo.Column("timestampCreated", "INTEGER", true, 0, null, 1));
                _columnsWaypointsTable.put("timestampLastUsed", new TableInfo.Column("timestampLastUsed", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are expected, so both sets are empty.
                final TableInfo _infoWaypointsTable = new TableInfo("waypoints_table", _columnsWaypointsTable, new HashSet<>(0), new HashSet<>(0));
                final TableInfo _existingWaypointsTable = TableInfo.read(_sdb, "waypoints_table");
                // Any difference in a column's name, type, NOT NULL flag or key position gives a
                // failed result that shows both the expected and the found table.
                if (!_infoWaypointsTable.equals(_existingWaypointsTable))
                    return new RoomOpenHelper.ValidationResult(false, "waypoints_table(pl.velleto.compassnavigation.db.Waypoint).\n Expected:\n" + _infoWaypointsTable + "\n Found:\n" + _existingWaypointsTable);
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f219eab8d7a8be3f9926f91a313c9821", "9c0e401a5fd7c1bddcb24667223ef0ed");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A null context fails fast before the SQLite helper is built.
        if (_context == null)
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false));
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters()
    {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // The DAO needs no type converters.
        _typeConvertersMap.put(WaypointDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final void clearAllTables()
    {
        // Deletes every row but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `waypoints_table`");
    }

    @Override
    public final WaypointDao getWaypointDao()
    {
        // Double-checked locking: the fast path skips the lock, and the recheck under the lock
        // ensures only one DAO is ever built.
        if (waypointDao != null)
            return waypointDao;
        synchronized (this)
        {
            if (waypointDao == null)
                waypointDao = new WaypointDaoImpl(this);
            return waypointDao;
        }
    }
}
