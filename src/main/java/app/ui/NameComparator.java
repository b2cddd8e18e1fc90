/*
 * Sorts waypoints alphabetically by name, ignoring case. Raw objects are cast, so only Waypoint
 * lists may be sorted with it.
 */
package app.ui;

import app.model.Waypoint;

import java.util.Comparator;

/**
 * comparator sorts by name
 */
public final class NameComparator implements Comparator
{
	@Override
	public final int compare(final Object left, final Object right)
	{
		final Waypoint leftWaypoint = (Waypoint)left;
		final Waypoint rightWaypoint = (Waypoint)right;
		return leftWaypoint.name.compareToIgnoreCase(rightWaypoint.name);
	}
}
