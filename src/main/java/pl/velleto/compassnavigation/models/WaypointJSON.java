/*
 * Compact waypoint form with short field names for name, latitude, longitude, altitude, id and
 * timestamp. toWaypoint passes these positionally, in that same order, to a Waypoint.
 */
package pl.velleto.compassnavigation.models;

import app.waypoints.Waypoint;

import pl.velleto.compassnavigation.tools.GeoUtils;

public class WaypointJSON {
    public String n;
    public double lt;
    public double ln;
    public double a;
    public String u;
    public long d;

    /**
     * The integer altitude widens into the double a. The id is freshly generated, and d is the
     * current time in milliseconds.
     */
    public WaypointJSON(String name, double latitude, double longitude, int altitude) {
        this.n = name;
        this.lt = latitude;
        this.ln = longitude;
        this.a = altitude;
        this.u = GeoUtils.randomId();
        this.d = System.currentTimeMillis();
    }

    public WaypointJSON(String name, double latitude, double longitude, double altitude, String id, long timestamp) {
        this.n = name;
        this.lt = latitude;
        this.ln = longitude;
        this.a = altitude;
        this.u = id;
        this.d = timestamp;
    }
    
    /**
     * Leaves strings null and numbers zero, so the fields must be filled before toWaypoint is
     * useful.
     */
    public WaypointJSON() {
        
    }

    public Waypoint toWaypoint() {
        return new Waypoint(n, lt, ln, a, u, d);
    }
}
