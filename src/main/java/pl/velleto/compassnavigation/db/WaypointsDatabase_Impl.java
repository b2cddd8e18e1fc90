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

import q1.c_2;
import q1.h_2;
import q1.k_2;
import q1.l_2;
import s1.d_2;

/**
 * The SQL in the create step, the column map in the validation step and the hashes passed to the
 * open callback must change together. The identity hash inserted on create equals the first hash
 * passed below. A mismatch fails validation when an existing file is opened.
 */
public final class WaypointsDatabase_Impl extends WaypointsDatabase
{
    public volatile WaypointDaoImpl waypointDao;

    @Override
    public final h_2 e()
    {
        // No shadow tables or views; only waypoints_table is tracked.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new h_2(this, shadowTablesMap, viewTables, "waypoints_table");
    }

    @Override
    public final u1.b_2 f(final c_2 configuration)
    {
        final l_2 _openCallback = new l_2(configuration, new l_2.a_2(1)
        {
            @Override
            public void a(final v1.a_2 _sdb)
            {
                // Must stay in step with the column map below. id autoincrements, and the
                // coordinate and timestamp columns reject NULL.
                _sdb.f("CREATE TABLE IF NOT EXISTS `waypoints_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `name` TEXT, `data` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `timestampCreated` INTEGER NOT NULL, `timestampLastUsed` INTEGER NOT NULL)");
                _sdb.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _sdb.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f219eab8d7a8be3f9926f91a313c9821')");
            }

            @Override
            public void b(final v1.a_2 _sdb)
            {
                // Only waypoints_table is dropped; the master table row stays.
                _sdb.f("DROP TABLE IF EXISTS `waypoints_table`");
                final List<k_2.b_2> _callbacks = WaypointsDatabase_Impl.this.g;
                if (_callbacks != null)
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++)
                        _callbacks.get(_i).getClass();
            }

            @Override
            public void c()
            {
                final List<k_2.b_2> _callbacks = WaypointsDatabase_Impl.this.g;
                if (_callbacks != null)
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++)
                        _callbacks.get(_i).getClass();
            }

            @Override
            public void d(final v1.a_2 _sdb)
            {
                // The database field is set before the registered callbacks run, so they see it
                // already set.
                WaypointsDatabase_Impl.this.a = _sdb;
                WaypointsDatabase_Impl.this.i(_sdb);
                final List<k_2.b_2> _callbacks = WaypointsDatabase_Impl.this.g;
                if (_callbacks != null)
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++)
                        _callbacks.get(_i).a(_sdb);
            }

            @Override
            public void e()
            {
            }

            @Override
            public void f(final v1.a_2 _sdb)
            {
                s1.c_2.a(_sdb);
            }

            @Override
            public l_2.b_2 g(final v1.a_2 _sdb)
            {
                // Mirrors the CREATE TABLE statement. The first argument is 1 only for id, and the
                // boolean is true exactly for the NOT NULL columns.
                final HashMap<String, d_2.a_2> _columnsWaypointsTable = new HashMap<>(9);
                _columnsWaypointsTable.put("id", new d_2.a_2(1, "id", "INTEGER", null, true, 1));
                _columnsWaypointsTable.put("uid", new d_2.a_2(0, "uid", "TEXT", null, false, 1));
                _columnsWaypointsTable.put("name", new d_2.a_2(0, "name", "TEXT", null, false, 1));
                _columnsWaypointsTable.put("data", new d_2.a_2(0, "data", "TEXT", null, false, 1));
                _columnsWaypointsTable.put("latitude", new d_2.a_2(0, "latitude", "REAL", null, true, 1));
                _columnsWaypointsTable.put("longitude", new d_2.a_2(0, "longitude", "REAL", null, true, 1));
                _columnsWaypointsTable.put("altitude", new d_2.a_2(0, "altitude", "REAL", null, true, 1));
                _columnsWaypointsTable.put("timestampCreated", new d_2.a_2(0, "timestampCreated", "INTEGER", null, true, 1));
                _columnsWaypointsTable.put("timestampLastUsed", new d_2.a_2(0, "timestampLastUsed", "INTEGER", null, true, 1));
                final d_2 _infoWaypointsTable = new d_2("waypoints_table", _columnsWaypointsTable, new HashSet<>(0), new HashSet<>(0));
                final d_2 _existingWaypointsTable = d_2.a(_sdb, "waypoints_table");
                // Any difference between expected and found returns false with both descriptions
                // in the message. No migration is tried here.
                if (!_infoWaypointsTable.equals(_existingWaypointsTable))
                    return new l_2.b_2(false, "waypoints_table(pl.velleto.compassnavigation.db.Waypoint).\n Expected:\n" + _infoWaypointsTable + "\n Found:\n" + _existingWaypointsTable);
                return new l_2.b_2(true, null);
            }
        }, "f219eab8d7a8be3f9926f91a313c9821", "9c0e401a5fd7c1bddcb24667223ef0ed");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected before the helper is built.
        if (_context == null)
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        return configuration.a.a(new u1.b_2.b_3(_context, _name, _openCallback, false));
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> g()
    {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // WaypointDao is registered with an empty list.
        _typeConvertersMap.put(WaypointDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final WaypointDao getWaypointDao()
    {
        // The volatile field lets this unlocked check skip the lock once the DAO exists. The
        // second check under the lock keeps two threads from each creating one.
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
