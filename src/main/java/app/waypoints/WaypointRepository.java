package app.waypoints;

import android.app.Application;
import android.content.Context;

import java.util.List;

import pl.velleto.compassnavigation.db.WaypointsDatabase;

import q1.k_2;

public final class WaypointRepository {
   public interface Callback {

   }

    public WaypointDao dao;

    public List<Waypoint> waypoints;

    public WaypointRepository(Application application) {
        // Lazily builds the shared database instance (double-checked locking)
        if (WaypointsDatabase.INSTANCE == null) {
            synchronized (WaypointsDatabase.class) {
                if (WaypointsDatabase.INSTANCE == null) {
                    Context applicationContext = application.getApplicationContext();
                    WaypointsDatabase.INSTANCE = new k_2.a_2<>(applicationContext, WaypointsDatabase.class,
                            "waypoints_table").b();
                }
            }
        }
        // Reached only after INSTANCE is set, by this thread or another.
        dao = WaypointsDatabase.INSTANCE.getWaypointDao();
    }

    public final void update(String uid, String name, double latitude, double longitude) {
        // Returns before the update runs; a read made straight after may still see the old values.
        WaypointsDatabase.executor.execute(new UpdateWaypointTask(this, uid, name, latitude, longitude));
    }
}
