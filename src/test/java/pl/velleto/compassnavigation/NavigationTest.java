/*
 * Robolectric tests of the navigation screen on a fixed 360x640 dp xhdpi screen. open() starts
 * MainActivity and sets the premium flag. It then registers one receiver that records four local
 * actions the screen sends, and navigates to the screen with a waypoint and a start fix in a
 * Bundle, keeping the fragment's binding. Tests drive the screen by sending the app's own local
 * broadcasts synchronously and idling the looper. They then read views, layout biases, colours,
 * drawables and MessageDialogs text.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import databinding.FragmentNavigationBinding;
import pl.velleto.compassnavigation.models.WaypointData;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import pl.velleto.compassnavigation.tools.SunCalculator;
import pl.velleto.compassnavigation.ui.NavigationFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    NavController nav;
    NavigationFragment fragment;
    FragmentNavigationBinding b;
    /**
     * Actions are recorded in arrival order, which the time-limit test checks exactly.
     */
    final List<String> sent = new ArrayList<>();
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            sent.add(i.getAction());
        }
    };

    // Starts the app, then opens the navigation screen as the waypoint lists do: 1 km north of the fix.
    void open(boolean premium) {
        // premium is set after setup() but before navigating, so the screen opens with the chosen
        // state.
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        App.premium = premium;
        for (String a : new String[]{"settings_changed_compass", "force_back_to_prev_screen", "ACTION_PURCHASE", "SHOW_GPS_STATUS"})
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(a));
        Bundle args = new Bundle();
        // 0.009 degrees of latitude, at about 111 km per degree, gives the 1.0 km that the
        // distance tests read.
        args.putParcelable("waypoint", new WaypointData("Tower", 52.009, 21.0));
        args.putParcelable("location", fix(52.0, 21.0));
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        nav.navigate(R.id.navigationFragment, args);
        idle();
        fragment = (NavigationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        b = fragment.binding;
    }

    static Location fix(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Altitude 120 is what the altitude text later shows as 120m.
        l.setAltitude(120);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    void send(Intent i) {
        // sendBroadcastSync delivers to the receivers before returning; the idle then runs
        // anything they posted.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(i);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static String dialogText() {
        return text(MessageDialogs.dialog.findViewById(R.id.customInfoDlgMessage));
    }

    static String toastText() {
        return text(MessageDialogs.toast.getView().findViewById(R.id.infoTxt));
    }

    static ConstraintLayout.LayoutParams params(View v) {
        return (ConstraintLayout.LayoutParams) v.getLayoutParams();
    }

    int color(int res) {
        return activity.getColor(res);
    }

    @Test
    public void compassTurnsDialAndNeedleResets() {
        open(false);
        send(new Intent("COMPASS_SENSOR").putExtra("DEGREE", 90f).putExtra("SENSOR_TYPE", 2));
        // The dial turns opposite to the heading, so a heading of 90 gives a rotation of -90, and
        // the text adds the compass letter.
        assertEquals(-90f, b.rotatedCompassBgId.getRotation(), 0.01f);
        assertEquals("90°E", text(b.txCurrentDegree));
        // compass_sensor_changed returns the dial and the heading text to 0 and N.
        send(new Intent("compass_sensor_changed"));
        assertEquals(0f, b.rotatedCompassBgId.getRotation(), 0.01f);
        assertEquals("0°N", text(b.txCurrentDegree));
        // Back from another screen, the new view still follows the compass.
        nav.navigate(R.id.LicenseFragment);
        idle();
        nav.popBackStack();
        idle();
        send(new Intent("COMPASS_SENSOR").putExtra("DEGREE", 180f).putExtra("SENSOR_TYPE", 2));
        assertEquals("180°S", text(fragment.binding.txCurrentDegree));
    }

    @Test
    public void fixMovesDotAndUpdatesTexts() {
        open(false);
        // SPEED is in metres per second: 10 m/s times 3.6 gives the 36 kmh shown.
        send(new Intent("LOCACTION_SENSOR").putExtra("curr_location_obj", fix(52.0, 21.0)).putExtra("SPEED", 10f));
        // 1000 m due north, the top of the 401-1000 m range: the dot sits straight up on the ring.
        assertEquals(0.5f, params(b.targetPointId).horizontalBias, 0.01f);
        // The expected -0.01 with a 0.01 tolerance accepts -0.02 to 0.0, which is the top edge.
        assertEquals(-0.01f, params(b.targetPointId).verticalBias, 0.01f);
        assertEquals("1.0km", text(b.txDistanceId));
        assertEquals("36 kmh", text(b.txSpeedId));
        assertEquals("120m", text(b.txAltitude));
        // Sun times show as two-digit hours and minutes followed by h.
        assertTrue(text(b.txSunrise).matches("\\d\\d:\\d\\dh"));
        assertTrue(text(b.txSunset).matches("\\d\\d:\\d\\dh"));
        // Sunrise and sunset both with the sun 0.833° below the horizon, within two minutes (21 June 2024, UTC).
        SunCalculator.SunTimes sun = SunCalculator.computeSunTimes(Instant.parse("2024-06-21T12:00:00Z").toEpochMilli(), 52.0, 21.0);
        assertEquals(Instant.parse("2024-06-21T02:15:51Z").getEpochSecond(), sun.sunrise.getTime() / 1000.0, 120);
        assertEquals(Instant.parse("2024-06-21T18:59:56Z").getEpochSecond(), sun.sunset.getTime() / 1000.0, 120);
        // The sun marker has moved off the centre bias of 0.5.
        assertNotEquals(0.5f, params(b.imgSunPosition).horizontalBias, 0.001f);
        // onLocationDelayNotify marks the values as late, and both texts turn yellow.
        send(new Intent("onLocationDelayNotify"));
        assertEquals(color(R.color.yellow), b.txDistanceId.getCurrentTextColor());
        assertEquals(color(R.color.yellow), b.txSpeedId.getCurrentTextColor());
    }

    @Test
    public void ticksBlinkMarkersAndZeroStaleSpeed() {
        open(false);
        // 0.040 degrees of latitude from the waypoint is about 4.4 km; the marker keeps the 1000
        // scale until the next check.
        send(new Intent("LOCACTION_SENSOR").putExtra("curr_location_obj", fix(51.969, 21.0)).putExtra("SPEED", 10f));
        assertEquals("1000", text(b.txDistanceMarker4));
        // 4.4 km leaves the range; the app clock is real, so the last check is moved 5 s back.
        fragment.lastUpdateTime -= 5001;
        // The tick sees more than 5 s since the last check and switches the markers to the 10 km
        // scale.
        send(new Intent("onLoopertick"));
        assertEquals("10", text(b.txDistanceMarker4));
        assertEquals("km", text(b.txDistanceMarkerUnit));
        List<Integer> seen = new ArrayList<>();
        // Each tick toggles marker 1, so five reads alternate between visible and gone, starting
        // visible.
        for (int i = 0; i < 5; i++) {
            seen.add(b.txDistanceMarker1.getVisibility());
            send(new Intent("onLoopertick"));
        }
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE), seen);
        assertEquals("Tower", text(b.txWaypointFixedName));
        assertEquals("36 kmh", text(b.txSpeedId));
        // Speed still shows 36 kmh until the fix time is 5 s old; the next tick then shows 0.
        fragment.timestamp -= 5000;
        send(new Intent("onLoopertick"));
        assertEquals("0 kmh", text(b.txSpeedId));
    }

    @Test
    public void satelliteIconFollowsStateAndOpensGpsStatus() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        open(false);
        // gps_icon_changed carries the drawable id to show in RES_ID.
        send(new Intent("gps_icon_changed").putExtra("RES_ID", R.drawable.satelitte_red));
        assertEquals(R.drawable.satelitte_red, shadowOf(b.imgSatelliteIcon.getDrawable()).getCreatedFromResId());
        // Longitude -0.5 lies in UTM zone 30, since floor((-0.5 + 180) / 6) + 1 is 30, and it
        // prints as -0° 30' 0.0" in degrees, minutes and seconds.
        Location fix = fix(52.0, -0.5);
        fix.setAccuracy(5);
        // A fix with 5 m accuracy delivered through the location manager switches the icon to the
        // green drawable.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(R.drawable.satelitte_green2, shadowOf(b.imgSatelliteIcon.getDrawable()).getCreatedFromResId());
        // Tapping the icon sends SHOW_GPS_STATUS, and the dialog lists position, altitude,
        // accuracy and UTM.
        b.imgSatelliteIcon.performClick();
        idle();
        assertTrue(sent.contains("SHOW_GPS_STATUS"));
        String status = dialogText();
        assertTrue(status, status.startsWith(activity.getString(R.string.gps_enabled)));
        for (String part : new String[]{"latitude: 52.0", "52° 0' 0.0\"", "(-0° 30' 0.0\")", "altitude: 120m", "accuracy: 5m", "UTM", "zone: 30"})
            assertTrue(part, status.contains(part));
    }

    @Test
    public void unitPanelsNeedPremium() {
        open(false);
        b.layoutDistanceId.performClick();
        // In the free version the distance panel only shows a toast and keeps its unit.
        assertEquals(activity.getString(R.string.free_ver_option_not_supported), toastText());
        assertEquals("1.0km", text(b.txDistanceId));
        App.premium = true;
        b.layoutDistanceId.performClick();
        b.layoutSpeedId.performClick();
        // With premium each panel switches its unit: 1.0 km shows as 0.6 mi, and speed is then in
        // mph.
        assertEquals("0.6mi", text(b.txDistanceId));
        assertEquals("0 mph", text(b.txSpeedId));
    }

    @Test
    public void sunCarTargetInfoAndRadarControls() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.sensor.compass", true);
        open(false);
        b.imSettingSun.performClick();
        assertEquals(View.GONE, b.imgSunPosition.getVisibility());
        b.imSettingSun.performClick();
        assertEquals(View.VISIBLE, b.imgSunPosition.getVisibility());

        // The car button flips the compass setting and broadcasts settings_changed_compass; its
        // icon is car_blue_on when the setting was on before the press, that is, when it is now
        // off.
        boolean compass = App.settings.flags.isUseCompassSensor();
        b.imSettingCar.performClick();
        idle();
        assertEquals(!compass, App.settings.flags.isUseCompassSensor());
        assertTrue(sent.contains("settings_changed_compass"));
        assertEquals(compass ? R.drawable.car_blue_on : R.drawable.car_blue_off,
                shadowOf(b.imSettingCar.getDrawable()).getCreatedFromResId());

        // Tapping the target shows its name and a UTM position; the info button shows help text.
        b.targetPointId.performClick();
        assertTrue(dialogText().startsWith("Tower\n"));
        assertTrue(dialogText().contains("UTM"));
        b.imInfo.performClick();
        assertTrue(dialogText().startsWith("Tap the"));

        // The radar runs while the screen is resumed: 400 ms of looper time moves its angle, and
        // after a pause the angle stays put.
        float angle = b.radarView.angle;
        wait(Duration.ofMillis(400));
        assertNotEquals(angle, b.radarView.angle, 0.01f);
        controller.pause();
        angle = b.radarView.angle;
        wait(Duration.ofMillis(400));
        assertEquals(angle, b.radarView.angle, 0.01f);
        // With the radar setting off, resuming hides the view.
        App.settings.setBooleanPref("enable_showing_radar_anim", false);
        controller.resume();
        assertEquals(View.GONE, b.radarView.getVisibility());
    }

    @Test
    public void freeTimeLimitLocksScreenAndGoesBack() throws Exception {
        open(false);
        // Moving the start time back 5 minutes lets the next tick reach the free limit without
        // waiting.
        fragment.startTime -= 5 * 60 * 1000;
        send(new Intent("onLoopertick"));
        assertEquals(View.VISIBLE, b.layoutFreeVersionLockView.getVisibility());
        TextView info = activity.findViewById(R.id.tvNavFreeLimitInfo);
        // The info text is filled with the limit in minutes, 5.
        assertEquals(activity.getString(R.string.free_version_navigation_time_limit_info, "5"), text(info));
        StartExample.save(activity, "navigation_locked");
        View buy = activity.findViewById(R.id.btnBuyPremiumLicense);
        activity.findViewById(R.id.btnBack).performClick();
        idle();
        // Back sends only force_back_to_prev_screen and leaves the navigation screen.
        assertEquals(List.of("force_back_to_prev_screen"), sent);
        assertNotEquals(R.id.navigationFragment, nav.getCurrentDestination().getId());
        // buy was found before leaving, so its click still reaches the lock view's handler and
        // also sends ACTION_PURCHASE.
        buy.performClick();
        idle();
        assertTrue(sent.containsAll(List.of("force_back_to_prev_screen", "ACTION_PURCHASE")));
    }

    @Test
    public void premiumHasNoTimeLimitAndRenders() throws Exception {
        open(true);
        // Six minutes after the start is beyond the free limit, but premium keeps the lock view
        // hidden.
        fragment.startTime -= 6 * 60 * 1000;
        send(new Intent("LOCACTION_SENSOR").putExtra("curr_location_obj", fix(52.004, 20.995)).putExtra("SPEED", 3f));
        send(new Intent("COMPASS_SENSOR").putExtra("DEGREE", 30f).putExtra("SENSOR_TYPE", 2));
        send(new Intent("onLoopertick"));
        assertEquals(View.GONE, b.layoutFreeVersionLockView.getVisibility());
        StartExample.save(activity, "navigation");
    }
}
