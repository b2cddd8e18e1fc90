/*
 * Drives the settings screen the way a user would under Robolectric. A test starts MainActivity
 * and opens AppPreferencesActivity from the toolbar menu. It then changes an entry through its
 * dialog or a click, and returns with the up arrow. Finally it checks the waypoint lists, the
 * navigation readouts, the status-bar notification or the intents started. The helpers share the
 * main, settings and fragment fields, so openSettings must run before choose, click or back. Every
 * step idles the main looper because fragment commits, dialogs and list refreshes are posted, not
 * run at once.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import app.ui.SettingsFragment;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.DebugLog;
import pl.velleto.compassnavigation.tools.GeoTools;
import pl.velleto.compassnavigation.ui.NavigationFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric gives each test its own application; location, notification and package-manager
     * behaviour and granted permissions are all set on its shadows.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept between helper calls, so a MainActivity a test built with its own seeded state is the
     * one the settings are opened from.
     */
    ActivityController<MainActivity> main;
    ActivityController<AppPreferencesActivity> settings;
    SettingsFragment fragment;

    /**
     * The database singleton is static and would outlive this test's application; nulling it drops
     * the instance made during this test.
     */
    @After
    public void freshDatabaseNextTest() {
        WaypointsDatabase.instance = null;
    }

    /**
     * Runs every message already posted to the main looper; without it, posted fragment
     * transactions, dialog shows and adapter updates stay pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The app's start, then the toolbar's Settings item; the main screen pauses as Android does.
    void openSettings() {
        // Builds MainActivity only when a test has not already built one with its own setup.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_settings));
        // Robolectric records the started intent but does not launch it, so the test launches the
        // settings activity itself with that same intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AppPreferencesActivity.class.getName(), intent.getComponent().getClassName());
        // Stopping main, as when another activity covers it, lets back restart and resume it,
        // which is when the tests expect changed settings to show.
        main.pause().stop();
        settings = Robolectric.buildActivity(AppPreferencesActivity.class, intent).setup();
        idle();
        // The fragment sits in the activity's content container; the cast throws if anything else
        // is there.
        fragment = (SettingsFragment) settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // The up arrow closes settings and the main screen comes back.
    void back() {
        assertTrue(settings.get().onSupportNavigateUp());
        // A true return alone could mean some other navigation; isFinishing confirms the activity
        // closed itself.
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        // Robolectric does not bring the earlier activity back when one finishes, so the
        // controller drives main's restart and resume explicitly.
        main.restart().resume();
        idle();
    }

    // Opens a list entry's dialog and taps the row at index.
    void choose(String key, int index) {
        // A list entry's click asks the fragment to show its choice dialog as a DialogFragment
        // under the androidx.preference tag looked up next.
        fragment.findPreference(key).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView rows = ((AlertDialog) dialog.getDialog()).getListView();
        // Passing the row view, its position and the same value as id mirrors a real tap; index
        // counts from 0 and needs that row laid out, or getChildAt returns null.
        rows.performItemClick(rows.getChildAt(index), index, index);
        idle();
    }

    /**
     * Returns the intent the click started, or null if it started none; a switch entry flips its
     * stored value instead.
     */
    Intent click(String key) {
        fragment.findPreference(key).performClick();
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    /**
     * After idling, the window's only R.id.listview is the list of the tab just selected.
     */
    ListView tab(int id) {
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(id);
        idle();
        return main.get().findViewById(R.id.listview);
    }

    static String distance(ListView list, int row) {
        // Rows are app.model.Waypoint items and distanceText is the distance text the row shows.
        return ((app.model.Waypoint) list.getItemAtPosition(row)).distanceText;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h1200dp")
    public void opensWithUpArrowAndRendersEveryEntry() throws Exception {
        openSettings();
        // The up arrow is shown only when DISPLAY_HOME_AS_UP is set among the action bar's display
        // options.
        assertNotEquals(0, settings.get().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        PreferenceGroup screen = fragment.getPreferenceScreen();
        int shown = 0;
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // Every top-level child is a category; the count adds one per category and one per
            // entry, and a hidden entry fails with its key as the message.
            PreferenceGroup group = (PreferenceGroup) screen.getPreference(i);
            shown++;
            for (int j = 0; j < group.getPreferenceCount(); j++) {
                assertTrue(group.getPreference(j).getKey(), group.getPreference(j).isVisible());
                shown++;
            }
        }
        assertEquals(16, shown);
        RecyclerView list = fragment.getListView();
        assertEquals(shown, list.getAdapter().getItemCount());
        // The child count equal to the adapter count shows every row was laid out at once, which
        // the 1200dp-high qualifier makes room for.
        assertEquals(shown, list.getChildCount());
        // Writes the rendered screen to target/screens/settings.png; native graphics mode makes
        // the drawing produce real pixels.
        StartExample.save(settings.get(), "settings");
        back();
    }

    @Test
    public void distanceUnitReachesBothListsAndNavigation() {
        Location fix = new Location("fused");
        fix.setLatitude(52);
        fix.setLongitude(21);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // A last fix at 52, 21 with GPS enabled and fine location granted gives the lists a
        // position to measure from.
        shadowOf(lm).setLastKnownLocation(LocationManager.FUSED_PROVIDER, fix);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Tower lies 0.009 degrees of latitude north of the fix, about 0.009 × 111 km ≈ 1 km, so
        // the metric text ends in km.
        App.instance.waypointsManager.waypoints.add(new WaypointJSON("Tower", 52.009, 21.0, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        App.premium = true;
        assertTrue(distance(tab(R.id.WaypointsFragment), 0).endsWith(" km"));
        assertTrue(distance(tab(R.id.WaypointsPredefinedFragment), 0).endsWith(" km"));
        openSettings();
        // Row 1 is the second choice in the distance-unit dialog, and its summary must then read
        // the imperial label.
        choose("key_choose_distance_unit", 1);
        assertEquals("Imperial (ft, mi)", fragment.findPreference("key_choose_distance_unit").getSummary());
        back();
        String mi = " " + GeoTools.distanceUnits[1].label;
        // The predefined tab is still showing after back, so its list must take the new unit
        // without a tab switch.
        assertTrue(distance(main.get().findViewById(R.id.listview), 0).endsWith(mi));
        ListView user = tab(R.id.WaypointsFragment);
        assertTrue(distance(user, 0).endsWith(mi));
        user.performItemClick(null, 0, 0);
        idle();
        // The destination just navigated to is the navigation host's primary child fragment.
        NavigationFragment nav = (NavigationFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // Distance and speed both follow the one setting: entry 1 of each unit table.
        assertTrue(nav.binding.txDistanceId.getText().toString().endsWith(GeoTools.distanceUnits[1].label));
        assertTrue(nav.binding.txSpeedId.getText().toString().endsWith(GeoTools.speedUnits[1].label));
    }

    @Test
    public void sortingReordersTheWaypointsTab() {
        // The two differ in name and in their last value, 2000 against 1000, so the two sort
        // choices put them in opposite orders.
        App.instance.waypointsManager.waypoints.add(new WaypointJSON("Zulu", 1, 2, 0, "a", 2000));
        App.instance.waypointsManager.waypoints.add(new WaypointJSON("Alpha", 1, 2, 0, "b", 1000));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = tab(R.id.WaypointsFragment);
        assertEquals("Alpha", ((app.model.Waypoint) list.getItemAtPosition(0)).name);
        openSettings();
        choose("key_chose_sorting", 1);
        back();
        // The same ListView object is read again, so main's resume must reorder the tab's list in
        // place.
        assertEquals("Zulu", ((app.model.Waypoint) list.getItemAtPosition(0)).name);
        openSettings();
        choose("key_chose_sorting", 0);
        back();
        assertEquals("Alpha", ((app.model.Waypoint) list.getItemAtPosition(0)).name);
    }

    @Test
    public void notificationOffStopsTheStatusBarNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        openSettings();
        // With the permission granted, one notification is already showing by the time settings
        // opens.
        assertEquals(1, shadowOf(notifications).size());
        click("key_settings_show_notification_in_statusbar");
        // The default true would apply only if the key were missing, so false proves the click
        // stored the switch as off.
        assertFalse(App.settings.prefs.getBoolean("key_settings_show_notification_in_statusbar", true));
        back();
        main.pause();
        // Counted only after main pauses again, when no notification may remain.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void supportEntriesStartTheirIntents() {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("mail", "mail.Send"));
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // One activity answering SENDTO for mailto: addresses gives the email entries a handler to
        // resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("mail", "mail.Send"), mailto);
        openSettings();
        // A known log line whose place at the end of the bug report's body is checked below.
        DebugLog.logDebug("last line");
        Intent mail = click("key_support_sendEmail");
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Version 1.2.3 and OS 35 come from the test build; the device text is matched by .* and
        // nothing more.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("Question about Compass Navigation \\(v1\\.2\\.3\\)\\. My device: .* \\[OS:35\\]\\. Lic: false, s: -, wn: no data"));
        mail = click("key_support_sendBugsRepoerByEmail");
        assertArrayEquals(new String[]{"reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("Bugs report for Compass Navigation v: \\(v1\\.2\\.3\\)\\. My device: .* \\[OS:35\\]\\. Lic: false, s: -, ws: not_defined, wn: no data"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)\n1\\. .*\n10\\. \\d\\d:\\d\\d:\\d\\d\\.\\d{3} last line\n"));
        assertEquals("http://apps.example/compass-navigator-guide/", click("key_support_faqhelp").getDataString());
        assertEquals("http://apps.example/apps/privacy-policy/compassnavi-privacy-policy.html", click("key_support_privacypolicy").getDataString());
        assertEquals("market://details?id=com.example.compassnavigation", click("key_support_rateApp").getDataString());
        Intent details = click("key_settings_permissions");
        // The permissions entry opens the system's app-details screen for this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:pl.velleto.compassnavigation", details.getDataString());
    }
}
