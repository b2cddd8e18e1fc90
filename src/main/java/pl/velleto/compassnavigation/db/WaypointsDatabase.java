/*
 * Declares the Room database for waypoints: its DAO accessor, a shared instance slot, and a fixed
 * pool of five threads that callers use to run database work off the calling thread.
 */
package pl.velleto.compassnavigation.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.waypoints.WaypointDao;
import androidx.room.RoomDatabase;

public abstract class WaypointsDatabase extends RoomDatabase
{
    public abstract WaypointDao getWaypointDao();

    public static volatile WaypointsDatabase instance;
    public static final ExecutorService executor = Executors.newFixedThreadPool(5);

}
