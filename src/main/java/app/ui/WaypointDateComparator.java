/*
 * Orders waypoints newest first: a larger timestamp sorts earlier, so timestamps 200 and 100
 * compare as -1. Comparing rather than subtracting avoids long overflow.
 */
package app.ui;

import java.util.Comparator;

import app.model.Waypoint;

public final class WaypointDateComparator implements Comparator {
   @Override
   public int compare(Object o1, Object o2) {
      Waypoint left = (Waypoint)o1;
      Waypoint right = (Waypoint)o2;

      return left.timestamp > right.timestamp ? -1 : (left.timestamp < right.timestamp ? 1 : 0);
   }
}
