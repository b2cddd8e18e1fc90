/*
 * Declares three callbacks; only onMessage carries data, the text that came in.
 */
package sync;

/**
 * Told by the watch link when the waypoint list changed, the watch disconnected, or a message came.
 */
public interface WaypointSyncListener {
    void onListChanged();

    void onDisconnected();

    void onMessage(String message);
}
