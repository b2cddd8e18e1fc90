/*
 * Keeps the phone's waypoints in an in-memory list that is filled from the database through a read
 * started on the shared executor. It also loads a bundled list of capital waypoints from a raw
 * JSON resource, sorted by capital name. Removals change the list at once and delete the database
 * row on the executor; deleteWaypoint also tells the watch with a "del" message. WatchMessenger
 * reads the waypoints list for syncs and writes limit from the watch's hello.
 */
package pl.velleto.compassnavigation;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.waypoints.Waypoint;
import app.waypoints.WaypointRepository;
import pl.velleto.compassnavigation.data.CapitalWaypoint;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.messages.RemoteMessageStrings;
import pl.velleto.compassnavigation.models.WaypointJSON;

public final class WaypointsManager implements WaypointRepository.Callback
{
    public ArrayList<WaypointJSON> waypoints = new ArrayList<>();
    /**
     * Starts at 50 and is overwritten by the "p1" value in a hello from the watch.
     */
    public int limit = 50;
    public WaypointRepository repository;
    /**
     * Set once in the constructor and sorted by capital name, ignoring case.
     */
    public ArrayList<CapitalWaypoint> capitalWaypoints;

    public WaypointsManager(Application application)
    {
        repository = new WaypointRepository(application);
        // The read runs on the executor, so waypoints may still be empty when the constructor
        // returns; rows arrive later through onDbElements.
        WaypointsDatabase.executor.execute(() -> repository.getDbElements(this));


        final Context context = application.getApplicationContext();
        final int dataRid = R.raw.pref_waypoints;
        final InputStream inputStream = context.getResources().openRawResource(dataRid);
        String data = null;
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try
        {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // Copies the resource into a StringWriter through a 1024-char buffer; read returns -1
            // at the end of the stream.
            while ((n = reader.read(buffer)) != -1)
                writer.write(buffer, 0, n);
            data = writer.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                // The stream is closed in finally, so it is released even when reading fails.
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        final Gson gson = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CapitalWaypoint objects rather than maps.
        final Type type = new TypeToken<ArrayList<CapitalWaypoint>>()
        {
        }.getType();
        List<CapitalWaypoint> capitals = gson.fromJson(data, type);
        Collections.sort(capitals, new CapitalComparator());
        // The cast relies on Gson creating an ArrayList when asked for an ArrayList type.
        capitalWaypoints = (ArrayList<CapitalWaypoint>) capitals;
    }



    /**
     * Removes the first waypoint whose uid equals id, from memory at once and from the database on
     * the executor; an unknown id changes nothing. The break right after remove stops the for-each
     * before its iterator sees the changed list.
     */
    public final void removeWaypoint(String id)
    {
        for (WaypointJSON w : waypoints)
        {
            if (w.u.equals(id))
            {
                final WaypointRepository repository = this.repository;
                // The uid is copied into a final local so the executor lambda captures a string
                // rather than the loop variable.
                final String uid = w.u;
                WaypointsDatabase.executor.execute(() -> repository.deleteWaypoint(uid));
                waypoints.remove(w);
                break;
            }
        }
    }

    /**
     * A "del" message carrying just this id is sent to the watch only when the id exists; unknown
     * ids send nothing. The break ends the loop before its iterator sees the list that
     * removeWaypoint shrank.
     */
    public final void deleteWaypoint(String id)
    {
        for (WaypointJSON w : waypoints)
        {
            if (w.u.equals(id))
            {
                removeWaypoint(id);
                final WatchMessenger messenger = (WatchMessenger) App.instance.watchConnection;
                final ArrayList<String> ids = new ArrayList<>();
                ids.add(id);
                RemoteMessageStrings json = new RemoteMessageStrings("del", ids);
                messenger.sendToWatch(messenger.gson.toJson(json));
                break;
            }
        }
    }

    @Override
    public final void onDbElements(ArrayList<Waypoint> rows)
    {
        // Each row is converted to the wire form and appended; existing entries stay, so a second
        // callback adds duplicates.
        for (Waypoint row : rows)
            waypoints.add(new WaypointJSON(row.name, row.latitude, row.longitude, row.altitude, row.uid, row.timestampCreated));
    }
}
