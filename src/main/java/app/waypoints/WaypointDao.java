/*
 * Operations on waypoint rows, all addressed by uid except insert and the full read, implemented
 * by WaypointDaoImpl.
 */
package app.waypoints;

import java.util.ArrayList;
import java.util.List;

public interface WaypointDao {
    void update(String uid, String name, double latitude, double longitude);

    /**
     * Stamps timestampLastUsed of the rows with this uid.
     */
    void updateLastUsed(String uid, long timestamp);

    void insert(Waypoint item);

    void deleteByUid(String uid);

    void deleteByUids(List<String> uids);

    ArrayList getAll();
}
