/*
 * Robolectric tests of MainActivity as a whole. They cover the start-up state and tab switching,
 * the location permission request, and the fixes, ticks and compass readings the activity sends as
 * local broadcasts. They also cover the notification shown while paused, the About and toolbar
 * menu items, and the watch tab's screenshots and buttons. listen() captures broadcasts through
 * LocalBroadcastManager, and dialog text is read from MessageDialogs. Each test builds a fresh
 * activity with setup(), after setting device features, providers and permissions on the shadows.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import pl.velleto.compassnavigation.tools.MessageDialogs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the local broadcasts with the given actions. */
    static List<Intent> listen(String... actions) {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        // Registering on the application's LocalBroadcastManager catches broadcasts that the
        // activity sends through the same instance.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    static String dialogText() {
        return ((TextView) MessageDialogs.dialog.findViewById(R.id.customInfoDlgMessage)).getText().toString();
    }

    @Test
    public void startsOnTheWatchTabWithToolbarLabelAndFreeBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertSame(activity.binding.toolbar, activity.findViewById(R.id.toolbar));
        assertNotNull(activity.getSupportActionBar());
        // The graph's start destination is the watch tab.
        assertEquals(R.id.WatchFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        // With no watch connected, the device name shows the not-found text.
        assertEquals(activity.getString(R.string.not_found_watch), activity.binding.deviceNameView.getText().toString());
        assertFalse(App.isPremium());
        assertFalse(activity.billingClient.isReady());
        // A free user sees the ad container, and no interstitial ad has been loaded.
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertNull(activity.interstitialAd);
        // Both the toolbar menu click and the bottom navigation selection change destinations; the
        // activity records the latest one in currentDestinationId.
        shadowOf(activity).clickMenuItem(R.id.WaypointsFragment);
        activity.binding.navigationView.setSelectedItemId(R.id.LicenseFragment);
        idle();
        assertEquals(R.id.LicenseFragment, activity.currentDestinationId);
    }

    @Test
    public void withoutPermissionAsksForLocationAndShowsTheErrorIcon() {
        // There is GPS hardware and an enabled provider but no granted permission, so start-up
        // must ask for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request uses code 1000, with fine location first.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without permission, both the GPS state and the error code are 1, and the satellite icon
        // resource is the red one.
        assertEquals(1, activity.gpsState);
        assertEquals(1, activity.gpsErrorCode);
        assertEquals(R.drawable.satelitte_red, MainActivity.satelliteIconRes);
    }

    @Test
    public void fixesTicksAndCompassReadingsGoOutAsBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.sensor.compass", true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The receiver is registered before the activity is built, so no broadcast sent during
        // setup() is missed.
        List<Intent> got = listen("LOCACTION_SENSOR", "onLoopertick", "COMPASS_SENSOR", "gps_icon_changed");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.23);
        fix.setLongitude(21.01);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the location listeners registered with the manager.
        shadowOf(locationManager).simulateLocation(fix);
        // Flat, with the magnetic field along the device's x axis: it heads west.
        activity.compassSensor.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.81f}).build());
        // For a flat device only the x and y field components set the azimuth, so the z value of
        // -40 does not change the 270 checked below.
        activity.compassSensor.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{20, 0, -40}).build());
        // 600 ms of looper time lets at least one periodic tick and the queued broadcasts run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent location = got.stream().filter(i -> i.getAction().equals("LOCACTION_SENSOR")).findFirst().get();
        assertEquals(52.23, ((Location) location.getParcelableExtra("curr_location_obj")).getLatitude(), 1e-9);
        // A received fix sets the GPS state to 0, where it was 1 without permission.
        assertEquals(0, activity.gpsState);
        assertTrue(got.stream().anyMatch(i -> i.getAction().equals("onLoopertick")));
        assertTrue(got.stream().anyMatch(i -> i.getAction().equals("COMPASS_SENSOR") && Math.abs(i.getFloatExtra("DEGREE", 0) - 270f) < 0.01
                && i.getIntExtra("SENSOR_TYPE", 0) == 2));
    }

    @Test
    public void statusBarNotificationWhilePausedFollowsTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // POST_NOTIFICATIONS is granted so that pausing can post the status bar notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With the setting at its default, pausing posts one notification and resuming removes it.
        controller.pause();
        assertEquals(1, shadowOf(notifications).size());
        controller.resume();
        assertEquals(0, shadowOf(notifications).size());
        // commit() writes synchronously, so the next pause already sees the setting off.
        App.settings.prefs.edit().putBoolean("key_settings_show_notification_in_statusbar", false).commit();
        controller.pause();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aboutOffersBuyToFreeUsersAndShowHideTogglesTheToolbar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        // The About text contains about_info, and for a free user the cancel button is labelled
        // Buy.
        assertTrue(dialogText().contains(activity.getString(R.string.about_info)));
        assertEquals(activity.getString(R.string.cmd_buy),
                ((TextView) MessageDialogs.dialog.findViewById(R.id.btnDlgCancel)).getText().toString());
        // The same menu item hides the toolbar and shows it again on the next press.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_toolbar_showHide));
        assertEquals(View.GONE, activity.binding.toolbar.getVisibility());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_toolbar_showHide));
        assertEquals(View.VISIBLE, activity.binding.toolbar.getVisibility());
    }

    @Test
    public void watchTabShowsShotsOpensTheWebPageAndAsksToConnectTheWatch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView shots = activity.findViewById(R.id.listviewId);
        // The watch tab's screenshot list holds three items.
        assertEquals(3, shots.getAdapter().getItemCount());
        // Swiping the shots scrolls the page to its end, where the buttons are.
        ScrollView page = activity.findViewById(R.id.scrollViewId);
        // The scroll is animated, so the looper is idled before the page position is read.
        shots.smoothScrollToPosition(1);
        idle();
        assertTrue(page.getScrollY() > 0);
        // canScrollVertically(1) returning false means the page has reached its bottom.
        assertFalse(page.canScrollVertically(1));
        activity.findViewById(R.id.btnVisitWebPageId).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web button opens a view intent whose data is an http or https address.
        assertTrue(web.getDataString().startsWith("http"));
        activity.findViewById(R.id.btnShowInAppGalleryStoreId).performClick();
        // With no watch connected, the gallery store button shows the connect message instead of
        // opening a store.
        assertEquals(activity.getString(R.string.licenseview_connect_watch_and_phone), dialogText());
    }
}
