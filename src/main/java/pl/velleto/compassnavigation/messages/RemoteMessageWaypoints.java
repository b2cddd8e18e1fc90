/*
 * Message of a caller-chosen type that carries waypoint records in d, plus a chunk index in iC and
 * a chunk count in iM. Both default to 1, so the two-argument constructor describes a single chunk
 * that is complete on its own.
 */
package pl.velleto.compassnavigation.messages;

import java.util.ArrayList;

import pl.velleto.compassnavigation.models.WaypointJSON;

public class RemoteMessageWaypoints extends RemoteMessage {

    public ArrayList<WaypointJSON> d;
    public int iC = 1;
    public int iM = 1;

    public RemoteMessageWaypoints(String messageType, ArrayList<WaypointJSON> waypoints) {
        super(messageType);
        this.d = waypoints;
    }

    public RemoteMessageWaypoints(String messageType, ArrayList<WaypointJSON> waypoints, int chunkIndex, int chunkCount) {
        super(messageType);
        this.d = waypoints;
        this.iC = chunkIndex;
        this.iM = chunkCount;
    }
}
