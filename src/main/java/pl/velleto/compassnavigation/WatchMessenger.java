/*
 * Carries JSON text messages between the phone and a paired watch over the Wearable message API,
 * on the single path "/compass-navi/msg". A capability change picks the watch node and, while not
 * connected, starts a handshake with a hello. An incoming hello records the watch's device data
 * and limits and is answered with a sync carrying every stored waypoint. Waypoint and disconnect
 * messages go to the update helpers and the listeners, and state changes are rebroadcast in-app as
 * "ACTION_NOTIFICATION" intents. watchNode, connected, installed, gson and listeners are not
 * declared here and are shared by all these methods.
 */
package pl.velleto.compassnavigation;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.velleto.compassnavigation.messages.MessageTypes;
import sync.WaypointSyncListener;
import pl.velleto.compassnavigation.messages.RemoteMessageHello;
import pl.velleto.compassnavigation.messages.RemoteMessageWaypoints;
import pl.velleto.compassnavigation.models.AppInfo;
import pl.velleto.compassnavigation.models.Device;
import pl.velleto.compassnavigation.models.DeviceExtra;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.DebugLog;
import pl.velleto.compassnavigation.tools.GeoUtils;

public final class WatchMessenger extends WatchConnector implements CapabilityClient.OnCapabilityChangedListener, MessageClient.OnMessageReceivedListener, WatchConnector.ConnectionListener
{

    public WatchMessenger(Context context)
    {
        super(context);
    }


    /**
     * A null intent is replaced with a fresh one, so callers can pass extras or nothing. The
     * action is always overwritten, the event code is added, and the node's display name and id
     * are added only once a watch node is known.
     */
    public final void sendEventToApp(final int event, Intent intent)
    {
        if (intent == null) intent = new Intent();
        intent.setAction("ACTION_NOTIFICATION");
        intent.putExtra("EVENT", event);
        if (watchNode != null)
        {
            intent.putExtra("key_value", watchNode.getDisplayName());
            intent.putExtra("key_value2", watchNode.getId());
        }
        App.broadcastManager.sendBroadcast(intent);
    }


    /**
     * The text is sent as UTF-8 bytes to the current node. With no node chosen yet, the message is
     * dropped without notice. Both listeners are empty, so a failed send is neither reported nor
     * retried.
     */
    public final void sendToWatch(final String text)
    {
        DebugLog.logDebug("[wco] sendMsgToWatch() text-json: " + text);
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (watchNode != null)
        {
            Wearable.getMessageClient(context).sendMessage(watchNode.getId(), "/compass-navi/msg", bytes)
                    .addOnSuccessListener(result -> { })
                    .addOnFailureListener(e -> { });
        }
    }

    /**
     * Sent as the hello's last field when the app is not premium; premium sends 1 instead.
     */
    public static final int DEFAULT_STATE = 0;


    /**
     * Sends this device's name, a fixed number and the premium flag; when an incoming hello is
     * recognised, onMessageReceived answers it with sendSync.
     */
    public final void sendHello()
    {
        sendToWatch(gson.toJson(new RemoteMessageHello(
                GeoUtils.getDeviceName(),
                2301203,
                App.isPremium() ? 1 : DEFAULT_STATE)));
    }


    /**
     * Before the link counts as connected, this sends a hello instead of data. Once it is
     * connected, the whole in-memory waypoint list from the waypoints manager goes out in one
     * "syn" message.
     */
    public final void sendSync()
    {
        if (!connected)
        {
            sendHello();
            return;
        }
        final ArrayList<WaypointJSON> waypoints = App.instance.waypointsManager.waypoints;
        RemoteMessageWaypoints json = new RemoteMessageWaypoints("syn", waypoints);
        sendToWatch(gson.toJson(json));
    }


    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo)
    {
        final Set<Node> nodes = capabilityInfo.getNodes();
        DebugLog.logDebug("[wco] onCapabilityChanged() found watch node size: " + (nodes != null ? nodes.size() : "null"));
        // Only the first node in the set's iteration order becomes the watch node, even if several
        // nodes report the capability.
        Node[] watchNodes = nodes.toArray(new Node[0]);

        // installed is reset on every change, so it ends up true only when at least one node has
        // the capability.
        installed = false;
        if (watchNodes.length > 0)
        {
            DebugLog.logDebug("[wco] found app on paired watch-name: " + watchNodes[0].getDisplayName());
            watchNode = watchNodes[0];
            installed = true;
            // A hello is sent only while not connected, so a new capability event does not repeat
            // the handshake on a live link.
            if (!connected) sendHello();
        } else setConnected(false);
        // The installed state is broadcast on every capability change, whether or not a node was
        // found.
        sendEventToApp(700, new Intent().putExtra("key_state", installed));

    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        final byte[] data = messageEvent.getData();
        // Messages on any other path are ignored.
        if (messageEvent.getPath().equals("/compass-navi/msg"))
        {
            final String text = new String(data);

            String messageType = null;
            try
            {
                Intent intent = new Intent("ACTION_NOTIFICATION");
                intent.setAction("ACTION_NOTIFICATION");

                final JSONObject json = new JSONObject(text);
                // optString returns an empty string rather than null for a missing key, so untyped
                // messages pass the null check and reach the type lookup.
                messageType = json.optString("m");

                if (messageType != null)
                {
                    // only known message types are handled
                    int type = 0;
                    // A linear scan maps the text type to its numeric MessageTypes value, ignoring
                    // case.
                    for (int candidate : MessageTypes.values())
                    {
                        if (MessageTypes.code(candidate).equalsIgnoreCase(messageType))
                        {
                            type = candidate;
                            break;
                        }
                    }

                    // type of 0 means no match. Such messages are dropped without marking the link
                    // connected or notifying listeners.
                    if (type != 0)
                    {
                        setConnected(true);

                        // The branches below compare with case-sensitive equals. A type that
                        // matched only by ignoring case is marked connected and forwarded to
                        // listeners, but no branch handles it.
                        if (messageType.equals("hel"))
                        {
                            final String deviceName = json.optString("dN");
                            final String deviceSerial = json.optString("dS");
                            final int appVersion = json.optInt("vC");
                            final Device device = new Device(deviceName, deviceSerial);
                            // The watch's value replaces the manager's waypoint limit, and becomes
                            // 50 when "p1" is absent; sizeLimit likewise defaults to 51200 when
                            // "p2" is absent.
                            App.instance.waypointsManager.limit = json.optInt("p1", 50);
                            final int sizeLimit = json.optInt("p2", 51200);
                            final int width = json.optInt("sW");
                            final int height = json.optInt("sH");
                            final DeviceExtra extra = new DeviceExtra(device, width, height, sizeLimit);
                            App.device = device;
                            new AppInfo(appVersion);
                            // The hello is broadcast and App.onHelloReceived runs here; the sync
                            // reply is sent only after the try block ends.
                            intent.putExtra("EVENT", 708);
                            App.broadcastManager.sendBroadcast(intent);
                            App.onHelloReceived();
                        } else if (messageType.equals("syn"))
                        {
                            final JSONArray array = json.optJSONArray("d");
                            final int idSeq = json.optInt("iC", 1);
                            final int idMax = json.optInt("iM", 1);
                            // The array in "d" goes to updateWaypoints; a missing "d" passes null.
                            updateWaypoints(array);
                        } else if (messageType.equals("add"))
                        {
                            JSONArray array = json.optJSONArray("d");
                            // "add", "del" and "upd" all pass the "d" array together with the
                            // type, so updateWaypointsByAction decides what each type does.
                            updateWaypointsByAction(array, messageType);
                        } else if (messageType.equals("del"))
                        {
                            JSONArray array = json.optJSONArray("d");
                            updateWaypointsByAction(array, messageType);
                        } else if (messageType.equals("upd"))
                        {
                            JSONArray array = json.optJSONArray("d");
                            updateWaypointsByAction(array, messageType);
                        } else if (messageType.equals("dis") || messageType.equals("clo"))
                        {
                            // Listeners get onDisconnected here and then onMessage in the loop
                            // below, in that order.
                            setConnected(false);
                            for (WaypointSyncListener listener : listeners) listener.onDisconnected();
                        }

                        // Every recognised type, including "hel" and "dis", is forwarded to every
                        // listener.
                        for (WaypointSyncListener listener : listeners)
                            listener.onMessage(messageType);

                    }
                }

            } catch (JSONException e)
            {
                // Clearing messageType here skips the hello reply below.
                e.printStackTrace();
                // a message that failed to parse does not trigger a sync
                messageType = null;
            }

            if (messageType != null)
            {
                if (messageType.equals("hel"))
                {
                    // sendSync sends waypoints only if the link is connected; otherwise it sends
                    // another hello.
                    sendSync();
                }
            }
        }
    }
}
