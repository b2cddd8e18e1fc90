package app.waypoints;

import java.util.ArrayList;
import java.util.List;

public abstract interface WaypointDao {
    /**
     * Changes only name and coordinates, matched by uid; altitude and data stay untouched.
     */
    abstract void update(String uid, String name, double latitude, double longitude);

    abstract void insert(Waypoint item);

    abstract void deleteByUid(String uid);

    abstract void deleteByUids(List<String> uids);

    abstract ArrayList getAll();
}
