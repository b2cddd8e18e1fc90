package app.ui;

import app.model.Waypoint;

import java.util.Comparator;

/**
 * comparator sorts by timestamp
 */
public final class TimeComparator implements Comparator
{
	/**
	 * Both arguments must be Waypoint. Comparing instead of subtracting keeps a long difference
	 * from overflowing the int result.
	 */
	@Override
	public final int compare(final Object left, final Object right)
	{
		final Waypoint leftObject = (Waypoint)left;
		final Waypoint rightObject = (Waypoint)right;
		final long leftTimestamp = leftObject.timestamp;
		final long rightTimestamp = rightObject.timestamp;

		// Descending order: newest first
		if (leftTimestamp > rightTimestamp) {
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
