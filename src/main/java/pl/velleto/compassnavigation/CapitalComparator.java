/*
 * Orders capital waypoints alphabetically by their capital name, ignoring letter case.
 */
package pl.velleto.compassnavigation;

import java.util.Comparator;

import pl.velleto.compassnavigation.data.CapitalWaypoint;

public final class CapitalComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        // The comparator is raw-typed, so a non-CapitalWaypoint argument fails here with
        // ClassCastException.
        CapitalWaypoint p1 = (CapitalWaypoint) o1;
        CapitalWaypoint p2 = (CapitalWaypoint) o2;
        return p1.getCapital().compareToIgnoreCase(p2.getCapital());
    }
}
