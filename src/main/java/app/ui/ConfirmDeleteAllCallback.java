/*
 * Deletes every waypoint in a given list when the dialog reports through onCancel, while onConfirm
 * does nothing. Each waypoint is taken out of the fragment's list and its id is collected. Then
 * one database task removes all collected ids, the waypoint manager drops each id, and the watch
 * gets a single "del" message that lists them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.Waypoint;
import jobs.WaypointDbTask;
import app.waypoints.WaypointRepository;
import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.WatchMessenger;
import pl.velleto.compassnavigation.WaypointsManager;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.messages.RemoteMessageStrings;
import pl.velleto.compassnavigation.tools.MessageDialogs;

public final class ConfirmDeleteAllCallback implements MessageDialogs.ConfirmListener {
   public final WaypointsFragment owner;
   public final List waypoints;

   public ConfirmDeleteAllCallback(WaypointsFragment owner, ArrayList waypoints) {
      this.owner = owner;
      this.waypoints = waypoints;
   }

   @Override
   public void onCancel() {
      ArrayList deleteIds = new ArrayList();
      int i = this.waypoints.size();

      // The list is walked from the last index to the first. The loop only exits through the i < 0
      // branch, so the bulk work there runs once, after every id has been collected.
      while(true) {
         --i;
         if (i < 0) {
            WaypointsManager manager = this.owner.waypointStore;
            WaypointRepository repository = manager.repository;
            // The repository and the whole id list go to the database executor in one submission,
            // together with code 5.
            WaypointsDatabase.executor.execute(new WaypointDbTask(5, repository, deleteIds));
            Iterator iterator = deleteIds.iterator();

            while(iterator.hasNext()) {
               String id = (String)iterator.next();
               manager.removeWaypoint(id);
            }

            // The ids are serialized with the messenger's Gson and sent as one message. An empty
            // list skips the loop and still sends a "del" message with no ids.
            WatchMessenger messenger = (WatchMessenger)App.instance.watchConnection;
            RemoteMessageStrings message = new RemoteMessageStrings("del", deleteIds);
            messenger.sendToWatch(messenger.gson.toJson(message));
            return;
         }

         // Ids are collected in reverse list order, so for a list [a, b, c] the watch receives [c,
         // b, a].
         deleteIds.add(((Waypoint)this.waypoints.get(i)).id);
         WaypointsFragment fragment = this.owner;
         Waypoint waypoint = (Waypoint)this.waypoints.get(i);
         fragment.waypoints.remove(waypoint);
         if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
         }

         if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
         }
      }
   }

   @Override
   public void onConfirm() {
   }
}
