/*
 * Wraps a stored WaypointJSON, or a capital converted into one, as a list row. Both constructors
 * start distanceText at the caller's no-data text, to be replaced once a distance is known.
 * getLabel chooses the info line from the detailed flag.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.velleto.compassnavigation.data.CapitalWaypoint;
import pl.velleto.compassnavigation.models.WaypointJSON;

/**
 * One row of a waypoint list: the stored waypoint plus the distance text shown for it.
 */
public class Waypoint {
    public String id;
    public String name;
    public WaypointJSON json;
    public long timestamp;
    public String distanceText;
    /**
     * True for capitals, whose info shows category (country) and note instead of date and altitude.
     */
    public boolean detailed;
    public String category;
    public String note;

    /**
     * Copies id, name and timestamp out of json and also keeps json itself for later use.
     */
    public Waypoint(WaypointJSON json, String noDataText) {
        this.json = json;
        this.id = json.u;
        this.name = json.n;
        this.timestamp = json.d;
        this.distanceText = noDataText;
    }

    public Waypoint(CapitalWaypoint capital, String noDataText) {
        // Goes through the JSON constructor, so id, name and timestamp come from the same fields
        // as for an own waypoint. Only the extra capital fields are set after it.
        this(new WaypointJSON(capital.getCapital(), capital.getLatitude(), capital.getLongitude(), 0, capital.getCapital(), 0), noDataText);
        this.detailed = true;
        this.category = capital.getCountry();
        this.note = "";
    }

    /** The info text's second line: creation date for an own waypoint, country for a capital. */
    public String getLabel() {
        // A new SimpleDateFormat is created on each call, in the default locale and time zone.
        // Note that the pattern puts a dot, not a colon, between minutes and seconds.
        return detailed ? category : new SimpleDateFormat("dd MMM yyyy HH:mm.ss").format(new Date(timestamp));
    }
}
