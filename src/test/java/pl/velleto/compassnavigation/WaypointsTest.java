/*
 * Robolectric tests of the Waypoints tab. Each test calls start() to launch MainActivity on that
 * tab, then drives the add/edit dialog, the list rows, the contextual action bar and the message
 * dialogs by clicking views. It then checks three places: the visible list,
 * App.instance.waypointsManager, and the rows the database returns. Database writes run on
 * WaypointsDatabase.executor, so rows() flushes that executor before querying, and every click
 * idles the main looper so dialogs and list updates are in place before assertions. start() must
 * run before any helper that touches activity, fragment or the list.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import app.ui.WaypointsFragment;
import app.waypoints.Waypoint;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.MessageDialogs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaypointsTest {
    MainActivity activity;
    WaypointsFragment fragment;
    /**
     * The application's own LocationManager, so shadowOf(lm) changes what the app sees: enabled
     * providers and the last known location.
     */
    LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

    @After
    public void freshDatabaseNextTest() {
        // Drops the static database instance, so a later test does not read through the one this
        // test used.
        WaypointsDatabase.instance = null;
    }

    // The app's start with GPS on (and a fix at 52/21 when fix), then the Waypoints tab.
    void start(boolean premium, boolean fix) throws Exception {
        // GPS, the fix and the permission are all set before the activity is built, so the app
        // sees them at launch.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (fix) setFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Waits out database jobs already queued, so a second start in the same test loads what
        // the first one wrote.
        flush();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.WaypointsFragment);
        idle();
        // Set only after launch and navigation, so it governs the clicks a test makes afterwards,
        // not the launch itself.
        App.premium = premium;
        // Only valid after idle(), once navigation to the Waypoints tab has run; this is the
        // fragment that tab shows.
        fragment = (WaypointsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The fix sits under FUSED_PROVIDER at 52°N 21°E; tests measure distances and the map centre
     * against it.
     */
    void setFix() {
        Location l = new Location("fused");
        l.setLatitude(52);
        l.setLongitude(21);
        shadowOf(lm).setLastKnownLocation(LocationManager.FUSED_PROVIDER, l);
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    // Returns once every job queued on the database executor has finished.
    static void flush() throws Exception {
        // Each job counts down and then waits, so the jobs finish only when five executor threads
        // run them at the same time, which means earlier jobs on those threads have ended. With
        // fewer than five threads the jobs would wait forever; with more, an earlier job on
        // another thread could still be running.
        CountDownLatch all = new CountDownLatch(5);
        Future<?>[] f = new Future<?>[5];
        for (int i = 0; i < 5; i++) f[i] = WaypointsDatabase.executor.submit(() -> { all.countDown(); all.await(); return null; });
        // get() blocks until each job returns and rethrows anything a job threw.
        for (Future<?> x : f) x.get();
    }

    static List<Waypoint> rows() throws Exception {
        flush();
        // The query runs on the executor thread, after flush() has let earlier writes finish.
        return WaypointsDatabase.executor.submit(() -> (List<Waypoint>) WaypointsDatabase.instance.getWaypointDao().getAll()).get();
    }

    /**
     * Reads from the static add/edit dialog, so a dialog must have been opened first.
     */
    static TextView field(int id) { return WaypointsFragment.dialog.findViewById(id); }

    /**
     * The returned dialog tells the outcome: closed means the input was saved, still showing means
     * it was rejected.
     */
    AlertDialog dialog(String name, String lat, String lng) {
        field(R.id.efWaypointNameId).setText(name);
        field(R.id.efLatitudeId).setText(lat);
        field(R.id.efLongitudeId).setText(lng);
        click(field(R.id.btSaveId));
        return WaypointsFragment.dialog;
    }

    AlertDialog add(String name, String lat, String lng) {
        click(activity.findViewById(R.id.fabAddWaypoint));
        return dialog(name, lat, lng);
    }

    /**
     * Idling after the click runs posted work, such as new dialogs and list refreshes, before the
     * caller asserts.
     */
    static void click(View v) { v.performClick(); idle(); }

    ListView list() { return activity.findViewById(R.id.listview); }

    /**
     * getChildAt indexes the row views laid out on screen, which matches list positions only while
     * the list fits on screen, as in these short lists.
     */
    View row(int i, int id) { return list().getChildAt(i).findViewById(id); }

    static String message() {
        // Reads the text of the message dialog opened most recently.
        return ((TextView) MessageDialogs.dialog.findViewById(R.id.customInfoDlgMessage)).getText().toString();
    }

    String str(int id, Object... args) { return activity.getString(id, args); }

    /**
     * The delete tests show that this button confirms: after it the waypoints are gone.
     */
    void yes() { click(MessageDialogs.dialog.findViewById(R.id.btnDlgCancel)); }

    /**
     * barAction reads fragment.actionMode, which these tests reach only after checking rows here,
     * so call this first.
     */
    void select(int... rows) {
        for (int i : rows) list().setItemChecked(i, true);
        idle();
    }

    void barAction(int id) {
        fragment.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Pops the next intent the activity started, so each call sees a new one, or null if none is
     * left.
     */
    Intent sent() { return shadowOf(activity).getNextStartedActivity(); }

    @Test
    public void addShowsDistanceAndStores() throws Exception {
        start(true, true);
        // A closed dialog means the waypoint was saved.
        assertFalse(add("Tower", "52.009", "21.0").isShowing());
        assertEquals("Tower", ((TextView) row(0, R.id.txWaypointName)).getText().toString());
        // 52.009 against the fix at 52 is 0.009° of latitude, about 0.009 × 111.2 km ≈ 1.0 km,
        // shown as "1.0 km".
        assertEquals(str(R.string.distance_to_target, "1.0 km"), ((TextView) row(0, R.id.txWaypointDistance)).getText().toString());
        assertEquals("Tower", App.instance.waypointsManager.waypoints.get(0).n);
        assertEquals(52.009, rows().get(0).latitude, 1e-9);
        StartExample.save(activity, "waypoints");
    }

    @Test
    public void invalidInputShowsItsMessageAndAddsNothing() throws Exception {
        start(true, false);
        String name = str(R.string.wrong_waypoint_data, str(R.string.waypoint_name)), place = str(R.string.wrong_waypoint_data, str(R.string.location));
        // Rejected inputs: a blank name, an empty latitude, a comma as the decimal mark, and a
        // longitude of 181.5, beyond ±180. Each expects its own message.
        String[][] cases = {{" ", "1", "1", name}, {"A", "", "1", place}, {"A", "1,5", "1", place}, {"A", "1", "181.5", place}};
        for (String[] c : cases) {
            assertTrue(add(c[0], c[1], c[2]).isShowing());
            assertEquals(c[3], message());
        }
        // None of the rejected inputs reached the list or the database.
        assertEquals(0, list().getCount());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void emptyListShowsFooterInfo() throws Exception {
        start(true, false);
        View footer = activity.findViewById(R.id.layoutEmptyListId);
        assertEquals(View.VISIBLE, footer.getVisibility());
        click(footer);
        assertEquals(str(R.string.waypoints_list_empty_info), message());
    }

    @Test
    public void relaunchLoadsSavedWaypoints() throws Exception {
        start(true, false);
        add("Home", "10", "20");
        // The write finishes before the manager is replaced, so on the second start the list can
        // only come from the database.
        flush();
        App.instance.waypointsManager = new WaypointsManager(App.instance);
        start(true, false);
        assertEquals("Home", ((app.model.Waypoint) list().getItemAtPosition(0)).name);
    }

    @Test
    public void editUpdatesListAndDatabase() throws Exception {
        start(true, false);
        add("Old", "1", "2");
        click(row(0, R.id.btWaypointEdit));
        // The edit dialog is filled from the stored waypoint, and the whole number 1 shows as
        // "1.0".
        assertEquals("1.0", field(R.id.efLatitudeId).getText().toString());
        dialog("New", "3", "2");
        assertEquals("New", ((app.model.Waypoint) list().getItemAtPosition(0)).name);
        assertEquals("New", rows().get(0).name);
        assertEquals(3, rows().get(0).latitude, 0);
    }

    @Test
    public void deleteOneAfterConfirm() throws Exception {
        start(true, false);
        add("A", "1", "2");
        add("B", "1", "2");
        // Row 0 is A, so B must be the one left.
        click(row(0, R.id.btWaypointDelete));
        yes();
        assertEquals(1, list().getCount());
        assertEquals("B", App.instance.waypointsManager.waypoints.get(0).n);
        assertEquals(1, rows().size());
    }

    @Test
    public void deleteSelected() throws Exception {
        start(true, false);
        add("A", "1", "2");
        add("B", "1", "2");
        add("C", "1", "2");
        // Checks A and C, so only B should survive the bulk delete.
        select(0, 2);
        barAction(R.id.action_delete);
        yes();
        assertEquals(1, list().getCount());
        assertEquals("B", App.instance.waypointsManager.waypoints.get(0).n);
        assertEquals("B", rows().get(0).name);
    }

    @Test
    public void shareOneAndSelected() throws Exception {
        start(true, true);
        add("A", "52", "21");
        add("B", "1", "2");
        click(row(0, R.id.btWaypointShare));
        // The started intent is a chooser whose wrapped share intent sits in EXTRA_INTENT.
        Intent share = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Compass Navigation: A", share.getStringExtra(Intent.EXTRA_SUBJECT));
        long created = ((app.model.Waypoint) list().getItemAtPosition(0)).timestamp;
        // The expected text starts with the waypoint's creation timestamp, formatted in the
        // default locale.
        String date = new java.text.SimpleDateFormat("dd MMM yyyy HH:mm.ss").format(new java.util.Date(created));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("A\n" + date + "\nLatitude"));
        select(0, 1);
        barAction(R.id.action_share);
        share = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject for several waypoints carries a trailing newline, and in the text A appears
        // as the second numbered entry.
        assertEquals("2 waypoints\n", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("2. \nA\n"));
    }

    @Test
    public void openInMapOrSayNoMapApp() throws Exception {
        start(true, false);
        add("A", "1.5", "2");
        click(row(0, R.id.btWaypointMap));
        Intent view = sent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Coordinates go into the geo URI with six decimals, so 1.5 becomes "1.500000".
        assertTrue(view.getDataString().startsWith("geo:1.500000,2.000000"));
        // From here on, Robolectric throws ActivityNotFoundException for intents no activity
        // resolves, so the next click takes the no-map-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(row(0, R.id.btWaypointMap));
        assertEquals(str(R.string.map_app_not_found), message());
    }

    @Test
    public void currentLocationFillsDialog() throws Exception {
        start(true, false);
        click(activity.findViewById(R.id.fabAddWaypoint));
        click(field(R.id.btTakeCurrentLocationId));
        assertEquals(str(R.string.coordinates_not_available), message());
        // The dialog button reads the fix at click time, so setting it now turns the second click
        // into a fill.
        setFix();
        click(field(R.id.btTakeCurrentLocationId));
        assertEquals("52.0", field(R.id.efLatitudeId).getText().toString());
    }

    @Test
    public void mapPickerReturnsTappedPoint() throws Exception {
        start(true, true);
        click(activity.findViewById(R.id.fabAddWaypoint));
        click(field(R.id.btTakeFromMapId));
        Intent pick = sent();
        // The picker opens with the current fix, 52, as its latitude.
        assertEquals(52.0, pick.getDoubleExtra("lat", 0), 0);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        idle();
        MapView mv = map.binding.mapView;
        // The first overlay gets a tap centred horizontally and a quarter of the way down, which
        // lies north of the map centre, hence latitude above 52.
        mv.getOverlays().get(0).onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mv.getWidth() / 2f, mv.getHeight() / 4f, 0), mv);
        assertTrue(map.selectedPoint.getLatitude() > 52);
        assertTrue(map.binding.caption.getText().toString().startsWith(String.format(java.util.Locale.US, "%.6f", map.selectedPoint.getLatitude())));
        click(map.binding.fab);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Robolectric does not pass results between separately built activities, so the map's
        // result is handed back by hand against the same request intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        idle();
        // The picked latitude fills the field as Double.toString of the value.
        assertEquals(Double.toString(map.selectedPoint.getLatitude()), field(R.id.efLatitudeId).getText().toString());
    }

    @Test
    public void tapNavigatesOrSaysWhy() throws Exception {
        start(true, false);
        add("A", "52.01", "21");
        list().performItemClick(null, 0, 0);
        assertEquals(str(R.string.coordinates_not_available), message());
        setFix();
        // Makes the fragment read the fix just set before the following taps.
        fragment.updateLastKnownLocation();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        list().performItemClick(null, 0, 0);
        // With a fix but GPS off, the tap reports the GPS setting instead of navigating.
        assertEquals(str(R.string.gps_not_enabled_in_watch_settings), message());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals(R.id.navigationFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void freeUserGetsLicenseMessage() throws Exception {
        // Added to the manager before launch so the free user has a row to tap and edit.
        App.instance.waypointsManager.waypoints.add(new WaypointJSON("A", 1, 2, 0));
        start(false, true);
        String free = str(R.string.function_not_available_in_free_license);
        for (View v : new View[]{activity.findViewById(R.id.fabAddWaypoint), activity.findViewById(R.id.fabSync), row(0, R.id.btWaypointEdit)}) {
            click(v);
            assertEquals(free, message());
            // Closed so each click is checked against its own dialog.
            MessageDialogs.dialog.dismiss();
        }
        list().performItemClick(null, 0, 0);
        assertEquals(free, message());
    }
}
