/*
 * Mutable row holder for waypoints_table, filled field by field when rows are read and bound field
 * by field when a row is inserted.
 */
package app.waypoints;

public final class Waypoint {
    public int id;

    public String uid;

    public String name;

    public String data;

    public double latitude;
    public double longitude;
    public double altitude;

    public long timestampCreated;

    public long timestampLastUsed;

    public Waypoint(){}

    /**
     * Leaves id at 0, which the insert query stores as NULL; data stays null and timestampLastUsed
     * stays 0.
     */
    public Waypoint(String name, double latitude, double longitude, double altitude, String uid, long timestampCreated) {
        this.name = name;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.timestampCreated = timestampCreated;
    }
}
