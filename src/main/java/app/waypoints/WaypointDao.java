package app.waypoints;

import java.util.ArrayList;
import java.util.List;

public abstract interface WaypointDao {
    /**
     * Changes only name and coordinates, matched by uid; altitude and data stay untouched.
     */
    abstract void update(String uid, String name, double latitude, double longitude);

    /**
     * Stamps timestampLastUsed of the rows with this uid.
     */
    abstract void updateLastUsed(String uid, long timestamp);

    abstract void insert(Waypoint item);

    abstract void deleteByUid(String uid);

    abstract void deleteByUids(List<String> uids);

    abstract ArrayList getAll();
}
