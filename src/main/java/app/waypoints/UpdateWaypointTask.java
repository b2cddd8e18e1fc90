/*
 * Carries one waypoint edit, fixed at construction, and applies it when run by passing it to the
 * repository's dao, which rewrites the name and coordinates of rows matching the uid.
 */
package app.waypoints;

public final class UpdateWaypointTask implements Runnable {
    public final WaypointRepository repository;
    public final String uid;
    public final String name;
    public final double latitude;
    public final double longitude;

    public UpdateWaypointTask(WaypointRepository repository, String uid, String name, double latitude, double longitude) {
        this.repository = repository;
        this.uid = uid;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        this.repository.dao.update(uid, name, latitude, longitude);
    }
}
