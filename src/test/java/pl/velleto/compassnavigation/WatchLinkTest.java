/*
 * Plays the watch by calling the app's WatchMessenger with message and capability events built
 * here. Each test then checks connection state, the device label, toasts and dialogs, waypoint
 * lists, database rows, listener callbacks and what the app tried to send. Outgoing messages are
 * read back from App.logLines, so sent() must be called to clear them before the step whose output
 * is checked. start() must come before any helper that uses messenger or activity. The After hook
 * resets premium and the database singleton so later tests begin clean.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import app.waypoints.Waypoint;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.messages.RemoteMessageLicense;
import pl.velleto.compassnavigation.messages.RemoteMessageWaypoints;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import sync.WaypointSyncListener;

/** Plays the watch: hands the app's own WatchMessenger what the Wear data layer would deliver. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    MainActivity activity;
    WatchMessenger messenger;
    /**
     * Every callback of the listener added by listen, in arrival order: list for a list change,
     * off for a disconnect, otherwise the message type passed on.
     */
    final List<String> calls = new ArrayList<>();

    @After
    public void reset() {
        App.premium = false;
        WaypointsDatabase.instance = null;
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The cast throws if the app's watch connection is not a WatchMessenger.
        messenger = (WatchMessenger) App.instance.watchConnection;
        // Discards what start-up logged, so a test's first sent() sees only its own messages.
        sent();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void receive(String json) {
        // The event carries the JSON as UTF-8 bytes from node n1, the same id watchFound reports.
        messenger.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return "/compass-navi/msg"; }
            public String getSourceNodeId() { return "n1"; }
            public byte[] getData() { return json.getBytes(StandardCharsets.UTF_8); }
        });
        // Lets the toasts and list refreshes the messenger posts to the main thread run before the
        // assertions.
        idle();
    }

    // The data layer reports a nearby watch with the watch app.
    void watchFound() {
        Node node = new Node() {
            public String getDisplayName() { return "Pixel"; }
            public String getId() { return "n1"; }
            public boolean isNearby() { return true; }
        };
        // One nearby node with the watch-app capability, as the data layer would report it.
        messenger.onCapabilityChanged(new CapabilityInfo() {
            public String getName() { return "compassnavi_watch_app"; }
            public Set<Node> getNodes() { return Collections.singleton(node); }
        });
        idle();
    }

    void listen() {
        messenger.listeners.add(new WaypointSyncListener() {
            public void onListChanged() { calls.add("list"); }
            public void onDisconnected() { calls.add("off"); }
            public void onMessage(String message) { calls.add(message); }
        });
    }

    // What sendToWatch logged since the last call (the Wearable MessageClient cannot deliver here).
    static List<String> sent() {
        List<String> out = new ArrayList<>();
        // "text-json: " is 11 characters, so the substring starts right after the marker; null
        // checks skip the array's empty slots.
        for (String l : App.logLines) if (l != null && l.contains("text-json: ")) out.add(l.substring(l.indexOf("text-json: ") + 11));
        // Emptying every slot makes each call return only what was logged since the previous one.
        Arrays.fill(App.logLines, null);
        return out;
    }

    String label() {
        return activity.binding.deviceNameView.getText().toString();
    }

    static String toast() {
        // The last toast kept by MessageDialogs; this throws if none was shown.
        return ((TextView) MessageDialogs.toast.getView().findViewById(R.id.infoTxt)).getText().toString();
    }

    static String dialogText() {
        return ((TextView) MessageDialogs.dialog.findViewById(R.id.customInfoDlgMessage)).getText().toString();
    }

    static void flushDb() throws Exception {
        // Five tasks each wait until all five have started, so the executor needs five threads or
        // get() never returns. With exactly five, every thread is taken by these tasks, so all
        // earlier queued work has finished when get() returns.
        CountDownLatch all = new CountDownLatch(5);
        Future<?>[] f = new Future<?>[5];
        for (int i = 0; i < 5; i++) f[i] = WaypointsDatabase.executor.submit(() -> { all.countDown(); all.await(); return null; });
        for (Future<?> x : f) x.get();
    }

    @Test
    public void withoutPlayServicesTheLabelSaysWatchNotFound() throws InterruptedException {
        List<Integer> events = new ArrayList<>();
        // Collects the EVENT extra of every local ACTION_NOTIFICATION broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context c, Intent i) { events.add(i.getIntExtra("EVENT", 0)); }
        }, new IntentFilter("ACTION_NOTIFICATION"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // The label is set to a throwaway text and earlier events cleared, so only the watch
        // look-up run on resume can set it back.
        controller.get().binding.deviceNameView.setText("x");
        events.clear();
        controller.resume();
        // The node look-up fails on a Play services thread, so its answer may come a little later.
        for (int i = 0; i < 100 && !events.contains(703); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        assertTrue(events.contains(703));
        assertEquals(controller.get().getString(R.string.not_found_watch), controller.get().binding.deviceNameView.getText().toString());
    }

    @Test
    public void helloConnectsStoresTheWatchAndAnswersWithLicenceThenWaypoints() {
        start();
        watchFound();
        // Added after start and before clearing the log, so the reply's list holds Home and only
        // the reply is checked.
        App.instance.waypointsManager.waypoints.add(new WaypointJSON("Home", 50, 20, 0.0, "wl1", 1L));
        sent();
        // The test expects p1 of 30 to arrive as waypointsManager.limit and dN as App.device.dn.
        receive("{\"m\":\"hel\",\"dN\":\"Pixel Watch\",\"dS\":\"wearos\",\"vC\":7,\"p1\":30}");
        assertTrue(messenger.connected);
        assertEquals(activity.getString(R.string.connectionState_connected), toast());
        // The label pairs the node's display name from watchFound with the short app name, not the
        // dN name from the hello.
        assertEquals("Pixel [" + activity.getString(R.string.app_name_short) + "]", label());
        assertEquals("Pixel Watch", App.device.dn);
        assertEquals(30, App.instance.waypointsManager.limit);
        // Exactly two replies, the licence then the full list as a syn message, built with the
        // messenger's own Gson so the JSON text matches.
        assertEquals(Arrays.asList(messenger.gson.toJson(new RemoteMessageLicense(0)),
                messenger.gson.toJson(new RemoteMessageWaypoints("syn", App.instance.waypointsManager.waypoints))), sent());
    }

    @Test
    public void syncMergesIntoMemoryAndDatabaseAndRefreshesTheWaypointsTab() throws Exception {
        // Lets database work queued before the test finish before the first sync arrives.
        flushDb();
        WaypointsManager manager = App.instance.waypointsManager;
        start();
        // Into an empty list the watch's waypoints are taken whole, and stored.
        receive("{\"m\":\"syn\",\"d\":[{\"n\":\"Home\",\"lt\":50,\"ln\":20,\"u\":\"wl1\"},{\"n\":\"Hut\",\"lt\":48,\"ln\":18,\"u\":\"wl0\"}]}");
        flushDb();
        // The objects themselves are kept: the later asserts expect the next sync to change them
        // in place.
        WaypointJSON home = manager.waypoints.get(0), hut = manager.waypoints.get(1);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.WaypointsFragment);
        idle();
        ListView list = activity.findViewById(R.id.listview);
        int before = list.getCount();
        // One change per waypoint: the executor's threads may run two updates of one row in any order.
        receive("{\"m\":\"syn\",\"d\":[{\"n\":\"House\",\"lt\":50,\"ln\":20,\"u\":\"wl1\"},{\"n\":\"Hut\",\"lt\":48.5,\"ln\":18,\"u\":\"wl0\"},"
                + "{\"n\":\"Peak\",\"lt\":49,\"ln\":19,\"u\":\"wl2\"}]}");
        assertEquals("House", home.n);
        assertEquals(48.5, hut.lt, 0);
        assertTrue(manager.waypoints.stream().anyMatch(w -> w.u.equals("wl2") && w.n.equals("Peak")));
        // Read without reselecting the tab, so the sync itself must refresh the shown list.
        assertEquals(before + 1, list.getCount());
        flushDb();
        // The rows are read on the database executor after flushDb has let the queued writes
        // finish.
        List<Waypoint> rows = WaypointsDatabase.executor.submit(() -> (List<Waypoint>) manager.repository.dao.getAll()).get();
        assertTrue(rows.stream().anyMatch(w -> w.uid.equals("wl1") && w.name.equals("House")));
        assertTrue(rows.stream().anyMatch(w -> w.uid.equals("wl0") && w.latitude == 48.5));
        assertTrue(rows.stream().anyMatch(w -> w.uid.equals("wl2") && w.name.equals("Peak")));
    }

    @Test
    public void addUpdAndDelReachTheListeners() {
        start();
        listen();
        // Each of add, upd and del names one uid; every one must bring a list callback first, then
        // its type.
        for (String m : new String[]{"add", "upd", "del"}) receive("{\"m\":\"" + m + "\",\"d\":[\"wl1\"]}");
        assertEquals(Arrays.asList("list", "add", "list", "upd", "list", "del"), calls);
    }

    @Test
    public void disAndCloMarkTheLinkDisconnectedWithAToast() {
        start();
        listen();
        for (String m : new String[]{"dis", "clo"}) {
            // An add message reconnects the link, since the previous round's disconnect left it
            // false.
            receive("{\"m\":\"add\",\"d\":[]}");
            assertTrue(messenger.connected);
            // Clearing the kept toast makes toast() read only one shown for this message, and fail
            // if none was.
            MessageDialogs.toast = null;
            receive("{\"m\":\"" + m + "\"}");
            assertFalse(messenger.connected);
            assertEquals(activity.getString(R.string.connectionState_disconnected), toast());
        }
        // Each round gives the add, then onDisconnected, then the raw disconnect type.
        assertEquals(Arrays.asList("add", "off", "dis", "add", "off", "clo"), calls);
    }

    @Test
    public void anUnknownTypeOrBrokenJsonChangesNothing() {
        start();
        // Connects the link first so the test can show bad input leaves it connected.
        receive("{\"m\":\"add\",\"d\":[]}");
        // Added after the connecting message, so calls records only the two bad ones.
        listen();
        int size = App.instance.waypointsManager.waypoints.size();
        receive("{\"m\":\"xyz\",\"d\":[\"wl1\"]}");
        // JSON cut off after its first field.
        receive("{\"m\":\"hel\",");
        assertTrue(messenger.connected);
        assertTrue(calls.isEmpty());
        assertTrue(sent().isEmpty());
        assertEquals(size, App.instance.waypointsManager.waypoints.size());
    }

    @Test
    public void tappingTheDeviceLabelShowsTheConnectionDetails() {
        start();
        watchFound();
        // After watchFound but before any hello, the dialog must name the node as the model and
        // show a yes followed by a no for connected.
        activity.binding.deviceNameView.performClick();
        String text = dialogText();
        assertTrue(text, text.startsWith(activity.getString(R.string.connection_details)));
        assertTrue(text, text.contains(activity.getString(R.string.watch_model) + ": Pixel\n"));
        assertTrue(text, text.contains(": " + activity.getString(R.string.cmd_yes) + "\n" + activity.getString(R.string.connected)
                + ": " + activity.getString(R.string.cmd_no)));
    }

    @Test
    public void syncButtonNeedsBluetoothAndAWatchThenRequestsASync() {
        start();
        App.premium = true;
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.WaypointsFragment);
        idle();
        View sync = activity.findViewById(R.id.fabSync);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        // idleFor runs everything posted for the next two seconds of looper time before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sync.performClick();
        assertEquals(activity.getString(R.string.missing_bluetooth), dialogText());
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sync.performClick();
        // Bluetooth is on now, but no node has been reported yet.
        assertEquals(activity.getString(R.string.watch_node_not_found), dialogText());
        watchFound();
        sent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sync.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayoutId).getVisibility());
        // After the tap, the first logged message is a hello.
        assertTrue(sent().get(0).contains("\"m\":\"hel\""));
    }

    @Test
    public void showInStoreWithAKnownWatchSendsTheRemoteIntent() {
        start();
        watchFound();
        // No Play services here to name the node's companion app, so the helper is run as on a
        // (pre-Wear-SDK) watch, where it addresses the default companion package directly.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            activity.findViewById(R.id.btnShowInAppGalleryStoreId).performClick();
        } finally {
            // finally restores SDK_INT to 35, the level the tests run at, even if the click
            // throws, so later tests see the usual value.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The remote intent goes out as a broadcast; get() throws if none has the REMOTE_INTENT
        // action.
        Intent remote = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.google.android.wearable.intent.action.REMOTE_INTENT".equals(i.getAction())).findFirst().get();
        assertEquals("n1", remote.getStringExtra("com.google.android.wearable.intent.extra.NODE_ID"));
        Intent target = remote.getParcelableExtra("com.google.android.wearable.intent.extra.INTENT");
        // The wrapped intent must open this package's store page on node n1.
        assertEquals("market://details?id=" + activity.getPackageName(), target.getDataString());
    }
}
