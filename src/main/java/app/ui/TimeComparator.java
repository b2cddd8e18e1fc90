/*
 * Sorts waypoints newest first by timestamp. It compares the values instead of subtracting them,
 * so large long differences cannot overflow an int result.
 */
package app.ui;

import app.model.Waypoint;

import java.util.Comparator;

/**
 * comparator sorts by timestamp
 */
public final class TimeComparator implements Comparator
{
	@Override
	public final int compare(final Object left, final Object right)
	{
		final Waypoint leftWaypoint = (Waypoint)left;
		final Waypoint rightWaypoint = (Waypoint)right;
		final long leftTimestamp = leftWaypoint.timestamp;
		final long rightTimestamp = rightWaypoint.timestamp;

		// Descending order: newest first
		if (leftTimestamp > rightTimestamp) {
			// A left timestamp of 200 against a right one of 100 returns -1, so 200 comes first.
			return -1;
		}
		else if (leftTimestamp < rightTimestamp) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
