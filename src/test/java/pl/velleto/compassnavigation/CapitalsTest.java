/*
 * Robolectric tests of the predefined capitals list. Each test starts MainActivity through open(),
 * which sets GPS and an optional last fix before launch, switches to the capitals tab and keeps
 * the fragment and its ListView. Helpers then find rows by waypoint name, tap or long-press them,
 * and read the text of the last MessageDialogs dialog. The tests check sorting, distance text,
 * navigation against error dialogs, the info dialog, and the share and map intents.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.model.Waypoint;
import app.ui.WaypointsPredefinedFragment;
import pl.velleto.compassnavigation.tools.MessageDialogs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapitalsTest {
    MainActivity activity;
    WaypointsPredefinedFragment fragment;
    ListView list;

    // Starts the app with GPS on or off and an optional last fix, then selects the capitals tab.
    void open(boolean gps, Location fix) {
        Context app = RuntimeEnvironment.getApplication();
        // The provider and the fix are set before buildActivity, so the activity sees them from
        // its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.locationPermissions);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        if (fix != null) shadowOf(lm).setLastKnownLocation(LocationManager.FUSED_PROVIDER, fix);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.WaypointsPredefinedFragment);
        // Idling the main looper lets the tab change and its fragment transaction finish before
        // the fragment is looked up.
        idle();
        // The nav host's primary navigation fragment is the visible destination, here the capitals
        // list.
        fragment = (WaypointsPredefinedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        list = fragment.binding.listView;
    }

    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.FUSED_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int find(String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (((Waypoint) list.getItemAtPosition(i)).name.equals(name)) return i;
        // Failing with the missing name makes a renamed or absent capital show directly in the
        // test output.
        throw new AssertionError(name);
    }

    View row(int i) {
        // Building the row from the adapter with no recycled view gives a fresh row without laying
        // out the list.
        return list.getAdapter().getView(i, null, list);
    }

    String distance(String name) {
        return ((Waypoint) list.getItemAtPosition(find(name))).distanceText;
    }

    static String dialogText() {
        return ((TextView) MessageDialogs.dialog.findViewById(R.id.customInfoDlgMessage)).getText().toString();
    }

    void tap(String name) {
        int i = find(name);
        // performItemClick calls the list's item click listener with the row, the position and an
        // id, both set here to the index.
        list.performItemClick(row(i), i, i);
        idle();
    }

    @Test
    public void listsCapitalsSortedWithNoDataWithoutFix() {
        open(true, null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((Waypoint) list.getItemAtPosition(i)).name);
        List<String> sorted = new ArrayList<>(names);
        // Sorting a copy case-insensitively and comparing it checks the list order without
        // hard-coding the data.
        sorted.sort(String::compareToIgnoreCase);
        assertTrue(names.size() >= 50);
        assertEquals(sorted, names);
        assertEquals("Abuja", names.get(0));
        // With no fix, every row shows the distance template filled with the no-data string.
        String noData = activity.getString(R.string.distance_to_target, activity.getString(R.string.no_data));
        assertEquals(noData, ((TextView) row(0).findViewById(R.id.txWaypointDistance)).getText().toString());
    }

    @Test
    public void distanceFromFixInKilometres() {
        open(true, fix(52.23, 21.01));
        // The fix lies within rounding of Warsaw's stored point, so its row reads 0.0 km with one
        // decimal.
        assertEquals("Distance: 0.0 km", distance("Warsaw"));
        // Every character that is neither a digit nor a dot is stripped, so "Distance: 517.3 km"
        // parses as 517.3; the check allows 10 km either way.
        float km = Float.parseFloat(distance("Berlin").replaceAll("[^0-9.]", ""));
        assertEquals(517, km, 10);
    }

    @Test
    public void tapNavigatesWithGpsAndFix() {
        open(true, fix(52.23, 21.01));
        tap("Berlin");
        assertEquals(R.id.navigationFragment,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void tapWithoutGpsOrFixShowsMessages() {
        // With GPS off and a fix present, the GPS check fails first, so the fix alone does not
        // allow navigation.
        open(false, fix(52.23, 21.01));
        tap("Berlin");
        assertEquals(activity.getString(R.string.gps_not_enabled_in_watch_settings), dialogText());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Clearing the fragment's last location reaches the second check, missing coordinates, now
        // that GPS is on.
        fragment.lastLocation = null;
        tap("Berlin");
        assertEquals(activity.getString(R.string.coordinates_not_available), dialogText());
    }

    @Test
    public void longPressShowsCapitalInfo() {
        open(true, null);
        int i = find("Berlin");
        // Calling the listener directly skips touch handling; the dialog then lists name, country
        // and six-decimal coordinates.
        list.getOnItemLongClickListener().onItemLongClick(list, row(i), i, i);
        assertTrue(dialogText().startsWith("Berlin\nGermany"));
        assertTrue(dialogText().contains("Latitude: 52.520000\nLongitude: 13.400000"));
    }

    @Test
    public void shareAndOpenInMapStartIntents() {
        open(true, null);
        View row = row(find("Berlin"));
        row.findViewById(R.id.btWaypointShare).performClick();
        // Sharing goes through a chooser, so the send intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Berlin\nGermany\n"));
        row.findViewById(R.id.btWaypointMap).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("geo:52.520000,13.400000"));
    }

    @Test
    public void openInMapWithoutMapAppShowsMessage() {
        open(true, null);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and the app shows the map-not-found dialog in that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(find("Berlin")).findViewById(R.id.btWaypointMap).performClick();
        idle();
        assertEquals(activity.getString(R.string.map_app_not_found), dialogText());
    }
}
