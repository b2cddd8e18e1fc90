/*
 * Removes one waypoint when the dialog reports through onCancel, while onConfirm does nothing. The
 * waypoint leaves the fragment's list, the adapter redraws if it exists, and the fragment's store
 * then deletes it by id.
 */
package app.ui;

import app.model.Waypoint;
import pl.velleto.compassnavigation.tools.MessageDialogs;

public final class ConfirmDeleteWaypointCallback implements MessageDialogs.ConfirmListener {
   public final WaypointsFragment owner;
   public final Waypoint waypoint;

   public ConfirmDeleteWaypointCallback(WaypointsFragment owner, Waypoint waypoint) {
      this.owner = owner;
      this.waypoint = waypoint;
   }

   @Override
   public void onCancel() {
      WaypointsFragment fragment = this.owner;
      Waypoint removed = this.waypoint;
      fragment.waypoints.remove(removed);
      if (fragment.adapter != null) {
         fragment.adapter.notifyDataSetChanged();
      }

      if (fragment.adapter != null) {
         fragment.adapter.notifyDataSetChanged();
      }

      // Store deletion runs after the list update, so the row is already gone if this call throws.
      this.owner.waypointStore.deleteWaypoint(this.waypoint.id);
   }

   @Override
   public void onConfirm() {
   }
}
