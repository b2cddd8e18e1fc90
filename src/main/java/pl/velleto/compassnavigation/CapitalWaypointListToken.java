/*
 * Gson type token carrying the generic type ArrayList of CapitalWaypoint, for deserializing whole
 * waypoint lists.
 */
package pl.velleto.compassnavigation;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.velleto.compassnavigation.data.CapitalWaypoint;

class CapitalWaypointListToken extends TypeToken<ArrayList<CapitalWaypoint>> {
    public CapitalWaypointListToken() {}
}
