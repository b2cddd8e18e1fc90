/*
 * Data holder that Gson fills by reflection, which is why the private fields have getters but no
 * setters. A key missing from the JSON leaves a string null or a coordinate at 0.
 */
package pl.velleto.compassnavigation.data;

/**
 * A capital city read by Gson from res/raw/pref_waypoints; the JSON keys are the field names.
 */
public final class CapitalWaypoint {
    private String capital;
    private String country;
    private double latitude;
    private double longitude;

    public String getCapital() {
        return capital;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
