/*
 * Holds the phone-side state of the watch link, including the watch node and the connection flags,
 * and merges waypoint data sent by the watch into the shared WaypointsManager. updateWaypoints
 * parses a JSON array of waypoints, updates matching ones by their u field in memory and in the
 * repository, and stores new ones through WaypointDbTask on the database executor. It then
 * notifies each registered WaypointSyncListener. A change from connected to disconnected is
 * broadcast as event 709.
 */
package pl.velleto.compassnavigation;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.Node;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

import jobs.WaypointDbTask;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.models.WaypointJSON;
import sync.WaypointSyncListener;
import app.waypoints.Waypoint;

public class WatchConnector {

    public Context context;
    public boolean connected, installed;
    /**
     * Listeners are told through onListChanged after each waypoint update; the list starts empty.
     */
    public ArrayList<WaypointSyncListener> listeners;
    public Node watchNode;
    public Gson gson;

    public WatchConnector(Context context) {
        gson = new GsonBuilder().create();
        this.context = context;
        listeners = new ArrayList<>();
    }

    /**
     * Broadcasts event 709 only on a change from true to false; setting false twice, or going from
     * false to true, sends nothing.
     */
    public final void setConnected(boolean connected) {
        if (this.connected && !connected) {
            // notify app about the lost connection
            Intent intent = new Intent("ACTION_NOTIFICATION");
            intent.setAction("ACTION_NOTIFICATION");
            App.broadcastManager.sendBroadcast(intent.putExtra("EVENT", 709));
        }
        this.connected = connected;
    }

    public interface ConnectionListener {
    }

    /**
     * A null array is ignored and no listener is called. If the repository is empty, the incoming
     * list is appended and each waypoint is stored.
     */
    public final void updateWaypoints(JSONArray array) {

        if (array != null) {
            String json = array.toString();
            // Round-trips the array through its JSON text so Gson can map each element to a
            // WaypointJSON.
            ArrayList<WaypointJSON> incoming = new Gson().fromJson(json, new TypeToken<ArrayList<WaypointJSON>>(){}.getType());
            WaypointsManager repo = App.instance.waypointsManager;
            // Holds the manager's lock for the whole merge, so other code synchronized on it never
            // sees a half-merged list.
            synchronized (repo) {
                // On an empty list every incoming waypoint counts as new, with no duplicate check,
                // not even among the incoming entries themselves.
                if (repo.waypoints.isEmpty()) {
                    repo.waypoints.addAll(incoming);
                    for (WaypointJSON wp : incoming)
                        WaypointsDatabase.executor.execute(new WaypointDbTask(3, repo.repository, wp.toWaypoint()));
                } else {
                    // merge: update known waypoints, collect new ones
                    ArrayList<WaypointJSON> added = new ArrayList<>();
                    for (int i = 0; i < incoming.size(); i++) {
                        WaypointJSON wp = incoming.get(i);
                        boolean found = false;
                        for (int j = 0; j < repo.waypoints.size(); j++) {
                            WaypointJSON existing = repo.waypoints.get(j);
                            if (!existing.u.equals(wp.u)) continue;
                            // Each changed field triggers its own repository update, which carries
                            // the fields already updated; for example, a new name and a new
                            // latitude give two updates, and the second holds both new values.
                            if (!existing.n.equals(wp.n)) {
                                existing.n = wp.n;
                                repo.repository.update(existing.u, wp.n, existing.lt, existing.ln);
                            }
                            if (existing.lt != wp.lt) {
                                existing.lt = wp.lt;
                                repo.repository.update(existing.u, existing.n, wp.lt, existing.ln);
                            }
                            if (existing.ln != wp.ln) {
                                existing.ln = wp.ln;
                                repo.repository.update(existing.u, existing.n, existing.lt, wp.ln);
                            }
                            found = true;
                            break;
                        }
                        // New entries are appended only after the scan, so two unknown incoming
                        // entries with the same u are both added.
                        if (!found) added.add(wp);
                    }
                    for (WaypointJSON wp : added) {
                        repo.waypoints.add(wp);
                        Waypoint waypoint = wp.toWaypoint();
                        WaypointsDatabase.executor.execute(new WaypointDbTask(3, repo.repository, waypoint));
                    }
                }
            }
            // Listeners are called after the lock is released, even when nothing changed.
            for (WaypointSyncListener listener : listeners)
                listener.onListChanged();
        }
    }

    /**
     * Parses the array as a list of id strings. A null array or an empty list returns without
     * notifying listeners, while a non-empty list notifies them whatever the action is, and action
     * must then be non-null.
     */
    public final void updateWaypointsByAction(JSONArray array, String action) {

        if (array != null) {
            String json = array.toString();
            ArrayList<String> ids = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
            if (ids.size() > 0) {
                synchronized (App.instance.waypointsManager) {
                    // the actions are recognised but change no waypoints
                    if (action.equals("add")) {

                    } else if (action.equals("upd")) {

                    } else if (action.equals("del")) {
                        for (String id : ids) {
                        }
                    }
                }
                for (WaypointSyncListener listener : listeners)
                    listener.onListChanged();
            }
        }
    }
}
