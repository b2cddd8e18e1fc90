package app.waypoints;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.List;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

public final class WaypointRepository {
   public interface Callback {
       /**
        * Gets the rows read from the database.
        */
       void onDbElements(ArrayList<Waypoint> waypoints);
   }

    public WaypointDao dao;

    public List<Waypoint> waypoints;

    public WaypointRepository(Application application) {
        // Lazily builds the shared database instance (double-checked locking)
        if (WaypointsDatabase.instance == null) {
            synchronized (WaypointsDatabase.class) {
                if (WaypointsDatabase.instance == null) {
                    Context applicationContext = application.getApplicationContext();
                    WaypointsDatabase.instance = Room.databaseBuilder(applicationContext, WaypointsDatabase.class,
                            "waypoints_table").build();
                }
            }
        }
        // Reached only after instance is set, by this thread or another.
        dao = WaypointsDatabase.instance.getWaypointDao();
    }

    public final void update(String uid, String name, double latitude, double longitude) {
        // Returns before the update runs; a read made straight after may still see the old values.
        WaypointsDatabase.executor.execute(new UpdateWaypointTask(this, uid, name, latitude, longitude));
    }

    /**
     * Stamps the waypoint as used now, on the executor.
     */
    public final void update(String uid) {
        final long now = System.currentTimeMillis();
        WaypointsDatabase.executor.execute(() -> dao.updateLastUsed(uid, now));
    }

    /**
     * Runs on the caller's thread, which must not be the main one.
     */
    public final void getDbElements(Callback callback) {
        callback.onDbElements(dao.getAll());
    }

    public final void deleteWaypoint(String uid) {
        dao.deleteByUid(uid);
    }
}
