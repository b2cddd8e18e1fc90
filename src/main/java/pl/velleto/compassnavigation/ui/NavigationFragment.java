/*
 * Shows a compass navigation screen toward one waypoint passed in the fragment arguments: a
 * rotating compass face, a target dot placed by bearing and distance on a radar with four distance
 * markers, speed, distance, altitude, sunrise, sunset and the sun's position. Data arrives as
 * local broadcasts that SensorReceiver turns into field updates (bearing, location, targetBearing,
 * targetDistance), after which the update methods write those fields into the views held by
 * binding. Periodic "onLoopertick" broadcasts drive the free-version time cap, a range check every
 * 5 seconds, the marker blink sequence and the clearing of stale speeds. The binding is built in
 * onCreateView and must exist before onViewCreated registers the receiver, and onDestroyView
 * clears it and unregisters the receiver, so broadcasts stop once the view is gone.
 */
package pl.velleto.compassnavigation.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewbinding.ViewBindings;

import colors.DotColors;
import app.ui.binding.ButtonLayoutBinding;
import databinding.FragmentNavigationBinding;
import app.ui.BackToPrevListener;
import app.ui.CompassFragment;
import app.ui.DebouncedClickListener;
import app.ui.ForceBackListener;

import java.text.DecimalFormat;
import java.util.Date;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.MainActivity;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.models.WaypointData;
import pl.velleto.compassnavigation.tools.AppUtils;
import pl.velleto.compassnavigation.tools.GeoTools;
import pl.velleto.compassnavigation.tools.GeoUtils;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import pl.velleto.compassnavigation.tools.SunCalculator;
import pl.velleto.compassnavigation.ui.components.RadarView;

public class NavigationFragment extends CompassFragment {
    /**
     * Static, so the sun overlay choice is shared by every instance and kept while the process
     * lives; the sun button toggles it and updateIcons reads it.
     */
    public static boolean sunOverlayVisible = true;
    public FragmentNavigationBinding binding;
    /**
     * Index into the current unit system's GeoTools.distanceRanges; -1 means no range is chosen
     * yet, which makes refreshRadarState rebuild the markers and updateTargetDot put the dot at
     * the centre.
     */
    public int rangeIndex = -1;
    /**
     * Counts onLoopertick ticks of the marker blink; steps 0, 2 and 4 show the markers and steps 1
     * and 3 hide them.
     */
    public int blinkStep;
    /**
     * Set from GeoUtils.distanceMeters truncated to int; it is compared with the range bounds and
     * scaled into the dot radius.
     */
    public int targetDistance = 0;//in meters
    public Location location;
    public WaypointData waypoint;
    public String altitudeText = "";
    public boolean markersBlinking;
    public String sunriseText = "";
    public String sunsetText = "";
    public SunCalculator sunCalculator = new SunCalculator();
    public SunCalculator.SunTimes sunTimes;
    /**
     * Set by "onLocationDelayNotify" and cleared by each "LOCACTION_SENSOR" broadcast;
     * updateTextColors turns the labels yellow while it is true.
     */
    public boolean locationDelayed = false;
    public TextView distanceTextView;
    public TextView speedTextView;
    /**
     * Remembers on which side of the dot updateTargetDot put the waypoint name, so the blink
     * sequence shows that same label again.
     */
    public boolean nameOnTop;
    /**
     * Time of the last range check in onLoopertick; such checks run at most once every 5 seconds.
     */
    public long lastUpdateTime;
    /**
     * Bearing to the waypoint in whole degrees, truncated from GeoTools.bearing; used to place the
     * dot and in the shared waypoint info.
     */
    public int targetBearing;
    public String distanceText;
    public AnimatorSet animatorset;

    /**
     * 1000 * 60 * 5 = 300000 ms, measured from startTime in onLoopertick.
     */
    private static final long FREE_VER_NAVIGATION_TIME_LIMIT = 1000 * 60 * 5;//total 5 mins period allowed
    /**
     * Once true it stays true for this instance: compass, location and tick handling stop and the
     * lock view stays shown.
     */
    public boolean freeLimitReached = false;
    /**
     * Set at the end of onViewCreated, so the free-version clock restarts with each new view.
     */
    public long startTime;
    public String speedText;
    /**
     * Sensor type from the last "COMPASS_SENSOR" broadcast; type 1 animates the compass turn, and
     * type 2 keeps the degree label white while location is delayed.
     */
    public int sensorType = 1;
    public SensorReceiver sensorReceiver;
    /**
     * Holds isImperial() as of the last onPause or onViewCreated; refreshViews compares it with
     * the current setting.
     */
    public boolean lastImperialUnits;

    /**
     * Builds the pulse once and then reuses it: the wave view fades from opaque to transparent
     * while growing from 1x to 4.5x, repeating without end, each cycle lasting 2000 ms and the set
     * starting 2000 ms after start(). Both onStart and onResume call it, while onPause only pauses
     * the set.
     */
    public final void startPulseAnimation() {
        if (animatorset == null) {
            animatorset = new AnimatorSet();
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(binding.targetPointWaveAnim, "alpha", 1f, 0f);
            ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(binding.targetPointWaveAnim, "scaleX", 1f, 4.5f);
            ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(binding.targetPointWaveAnim, "scaleY", 1f, 4.5f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            // Combine animators into an AnimatorSet
            animatorset.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
            animatorset.setDuration(2000);
            animatorset.setStartDelay(2000);
            animatorset.setInterpolator(new AccelerateInterpolator());
        }
        animatorset.start();
    }

    /**
     * Formats a time by its hours and minutes in the default time zone, using the Date getters.
     * With the "showSunriseAsPMAMformat" pref the hour is taken modulo 12 and 0 becomes 12, so
     * 0:05 gives "12:05 AM" and 13:07 gives "1:07 PM"; otherwise 13:07 gives "13:07h", with both
     * parts passed through GeoUtils.padTwoDigits.
     */
    public static String formatSunTime(Date time) {
        String result = "";
        if (App.settings.getBooleanPref("showSunriseAsPMAMformat", false)) {
            int hour = time.getHours();
            String amPm = (hour >= 12) ? "PM" : "AM";
            hour = hour % 12;
            if (hour == 0) hour = 12; // Handle midnight
            result = hour + ":" + GeoUtils.padTwoDigits(time.getMinutes()) + " " + amPm;
        } else
            result = GeoUtils.padTwoDigits(time.getHours()) + ":" + GeoUtils.padTwoDigits(time.getMinutes()) + "h";

        return result;
    }

    /**
     * Converts targetDistance from meters with the GeoTools.DistanceUnit at distanceUnitIndex,
     * keeps the result in distanceText for shareWaypointInfo and writes it to both the main label
     * and the full-view label.
     */
    public final void updateDistanceText() {
        String unitLabel = "";
        float dist = 0;

        GeoTools.DistanceUnit unit = GeoTools.distanceUnits[distanceUnitIndex];
        unitLabel = unit.label;
        dist = unit.convert(targetDistance);

        // Units 2 and 3 show a truncated whole number with a space before the label, so 12.7 shows
        // as "12" plus a space and the label; the other units print the float followed directly by
        // the label.
        if (distanceUnitIndex == 2 || distanceUnitIndex == 3)
            distanceText = ((int) dist) + " " + unitLabel;
        else
            distanceText = dist + unitLabel;

        // distanceTextView is looked up in onViewCreated before its refreshViews call, so this
        // must not run earlier than that lookup.
        binding.txDistanceId.setText(distanceText);
        distanceTextView.setText(distanceText);
    }

    /**
     * Shows speeds[speedUnitIndex], so speedUnitIndex must stay below speeds.length, which the
     * click handlers keep by taking it modulo that length.
     */
    public final void updateSpeedText() {
        String unitLabel = GeoTools.speedUnits[speedUnitIndex].label;
        speedText = speeds[speedUnitIndex] + " " + unitLabel;
        binding.txSpeedId.setText(speedText);
        speedTextView.setText(speedText);
    }

    /**
     * The degree is truncated, so 359.7 shows as 359 followed by "°" and the direction from
     * GeoTools.compassDirection; the text is kept in bearingText for the degree toast.
     */
    public final void updateDegreeText(float degree) {
        bearingText = (int) (degree) + "°" + GeoTools.compassDirection(degree);
        binding.txCurrentDegree.setText(bearingText);
    }

    /**
     * Set text colors of labels:<br>
     * 1)location update is delayed,turn yellow (the degree label stays white for sensor type 2)<br>
     * 2)otherwise white.<br>
     */
    public final void updateTextColors() {
        if (locationDelayed) {
            boolean usesCompassSensor = sensorType == 2;
            if (usesCompassSensor) {
                binding.txCurrentDegree.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                binding.txCurrentDegree.setTextColor(ContextCompat.getColor(activity, R.color.yellow));
            }

            binding.txSpeedId.setTextColor(ContextCompat.getColor(activity, R.color.yellow));
            binding.txDistanceId.setTextColor(ContextCompat.getColor(activity, R.color.yellow));
            binding.txAltitude.setTextColor(ContextCompat.getColor(activity, R.color.yellow));
        } else {
            binding.txCurrentDegree.setTextColor(ContextCompat.getColor(activity, R.color.white));
            binding.txSpeedId.setTextColor(ContextCompat.getColor(activity, R.color.white));
            binding.txDistanceId.setTextColor(ContextCompat.getColor(activity, R.color.white));
            binding.txAltitude.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            final Bundle args = getArguments();
            if (args != null) {
                waypoint = args.getParcelable("waypoint");
                location = args.getParcelable("location");
            }
        }
    }

    /**
     * Inflates the layout without attaching it to the container and builds
     * FragmentNavigationBinding from the views it finds; binding must be set here, since
     * onViewCreated uses it at once.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_navigation, container,
                false);
        // every required view is looked up, the first missing one is reported by its id
        int missingId;
        // A break out of this block lands on the outer throw, which names missingId; ids such as
        // the guidelines, btnBack and btnBuyPremiumLicense are only checked for presence and are
        // not passed to the binding.
        bind:
        {
            missingId = R.id.altitudeLayout;
            LinearLayout altitudeLayout = ViewBindings.findChildViewById(root, missingId);
            if (altitudeLayout == null)
                break bind;
            missingId = R.id.btnBack;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.btnBuyPremiumLicense;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.guideline_hor;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.guideline_parent_hor;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.guideline_parent_ver;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.guideline_ver;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.imInfo;
            ImageButton imInfo = ViewBindings.findChildViewById(root, missingId);
            if (imInfo == null)
                break bind;
            missingId = R.id.imSettingCar;
            ImageView imSettingCar = ViewBindings.findChildViewById(root, missingId);
            if (imSettingCar == null)
                break bind;
            missingId = R.id.imSettingSun;
            ImageView imSettingSun = ViewBindings.findChildViewById(root, missingId);
            if (imSettingSun == null)
                break bind;
            missingId = R.id.imgBtnWaypoint;
            ImageButton imgBtnWaypoint = ViewBindings.findChildViewById(root, missingId);
            if (imgBtnWaypoint == null)
                break bind;
            missingId = R.id.imgSatelliteIcon;
            ImageView imgSatelliteIcon = ViewBindings.findChildViewById(root, missingId);
            if (imgSatelliteIcon == null)
                break bind;
            missingId = R.id.imgSunPosition;
            ImageView imgSunPosition = ViewBindings.findChildViewById(root, missingId);
            if (imgSunPosition == null)
                break bind;
            missingId = R.id.imgSunPositionGlowingUnderSun;
            ImageView imgSunPositionGlowingUnderSun = ViewBindings.findChildViewById(root, missingId);
            if (imgSunPositionGlowingUnderSun == null)
                break bind;
            missingId = R.id.layoutBottomSpeedDistance;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.layoutDegree;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.layout_distance_id;
            LinearLayout layoutDistanceId = ViewBindings.findChildViewById(root, missingId);
            if (layoutDistanceId == null)
                break bind;
            missingId = R.id.layoutFixedWaypointName;
            if (ViewBindings.findChildViewById(root, missingId) == null)
                break bind;
            missingId = R.id.layoutFreeVersionLockView;
            ConstraintLayout layoutFreeVersionLockView = ViewBindings.findChildViewById(root, missingId);
            if (layoutFreeVersionLockView == null)
                break bind;
            missingId = R.id.layout_fullview_distancespeed_id;
            View fullView = ViewBindings.findChildViewById(root, missingId);
            if (fullView == null)
                break bind;
            int missingFullViewId;
            // Children of the distance/speed full view are searched under fullView, and a missing
            // one breaks to the inner throw, which names missingFullViewId through fullView's
            // resources.
            bindFullView:
            {
                missingFullViewId = R.id.btnViewClose;
                Button btnViewClose = ViewBindings.findChildViewById(fullView, missingFullViewId);
                if (btnViewClose == null)
                    break bindFullView;
                missingFullViewId = R.id.layout_distance_fullview_id;
                LinearLayout layoutDistanceFullview = ViewBindings.findChildViewById(fullView, missingFullViewId);
                if (layoutDistanceFullview == null)
                    break bindFullView;
                missingFullViewId = R.id.layout_speed_fullview_id;
                LinearLayout layoutSpeedFullview = ViewBindings.findChildViewById(fullView, missingFullViewId);
                if (layoutSpeedFullview == null)
                    break bindFullView;
                missingFullViewId = R.id.txFVDistanceId;
                if (ViewBindings.findChildViewById(fullView, missingFullViewId) == null)
                    break bindFullView;
                missingFullViewId = R.id.txFVSpeedId;
                if (ViewBindings.findChildViewById(fullView, missingFullViewId) == null)
                    break bindFullView;
                ButtonLayoutBinding fullViewBinding = new ButtonLayoutBinding((ConstraintLayout) fullView, btnViewClose,
                        layoutDistanceFullview, layoutSpeedFullview);
                // The remaining root views are still checked inside this inner block, but their
                // breaks target bind, so a missing one is reported by the outer throw with
                // missingId.
                missingId = R.id.layout_speed_id;
                LinearLayout layoutSpeedId = ViewBindings.findChildViewById(root, missingId);
                if (layoutSpeedId == null)
                    break bind;
                missingId = R.id.layoutTopHeader;
                if (ViewBindings.findChildViewById(root, missingId) == null)
                    break bind;
                missingId = R.id.radarView;
                RadarView radarView = ViewBindings.findChildViewById(root, missingId);
                if (radarView == null)
                    break bind;
                missingId = R.id.rotatedCompassBgId;
                ConstraintLayout rotatedCompassBgId = ViewBindings.findChildViewById(root, missingId);
                if (rotatedCompassBgId == null)
                    break bind;
                missingId = R.id.rotatedTopLayoutBgId;
                if (ViewBindings.findChildViewById(root, missingId) == null)
                    break bind;
                missingId = R.id.sunriseLayout;
                LinearLayout sunriseLayout = ViewBindings.findChildViewById(root, missingId);
                if (sunriseLayout == null)
                    break bind;
                missingId = R.id.sunsetLayout;
                LinearLayout sunsetLayout = ViewBindings.findChildViewById(root, missingId);
                if (sunsetLayout == null)
                    break bind;
                missingId = R.id.targetPointId;
                View targetPointId = ViewBindings.findChildViewById(root, missingId);
                if (targetPointId == null)
                    break bind;
                missingId = R.id.targetPointWaveAnim;
                View targetPointWaveAnim = ViewBindings.findChildViewById(root, missingId);
                if (targetPointWaveAnim == null)
                    break bind;
                missingId = R.id.tvNavFreeLimitInfo;
                if (ViewBindings.findChildViewById(root, missingId) == null)
                    break bind;
                missingId = R.id.txAltitude;
                TextView txAltitude = ViewBindings.findChildViewById(root, missingId);
                if (txAltitude == null)
                    break bind;
                missingId = R.id.txCurrentDegree;
                TextView txCurrentDegree = ViewBindings.findChildViewById(root, missingId);
                if (txCurrentDegree == null)
                    break bind;
                missingId = R.id.txDistanceId;
                TextView txDistanceId = ViewBindings.findChildViewById(root, missingId);
                if (txDistanceId == null)
                    break bind;
                missingId = R.id.txDistanceMarker1;
                TextView txDistanceMarker1 = ViewBindings.findChildViewById(root, missingId);
                if (txDistanceMarker1 == null)
                    break bind;
                missingId = R.id.txDistanceMarker2;
                TextView txDistanceMarker2 = ViewBindings.findChildViewById(root, missingId);
                if (txDistanceMarker2 == null)
                    break bind;
                missingId = R.id.txDistanceMarker3;
                TextView txDistanceMarker3 = ViewBindings.findChildViewById(root, missingId);
                if (txDistanceMarker3 == null)
                    break bind;
                missingId = R.id.txDistanceMarker4;
                TextView txDistanceMarker4 = ViewBindings.findChildViewById(root, missingId);
                if (txDistanceMarker4 == null)
                    break bind;
                missingId = R.id.txDistanceMarkerUnit;
                TextView txDistanceMarkerUnit = ViewBindings.findChildViewById(root, missingId);
                if (txDistanceMarkerUnit == null)
                    break bind;
                missingId = R.id.txSpeedId;
                TextView txSpeedId = ViewBindings.findChildViewById(root, missingId);
                if (txSpeedId == null)
                    break bind;
                missingId = R.id.txSunHour0;
                TextView txSunHour0 = ViewBindings.findChildViewById(root, missingId);
                if (txSunHour0 == null)
                    break bind;
                missingId = R.id.txSunHour12;
                TextView txSunHour12 = ViewBindings.findChildViewById(root, missingId);
                if (txSunHour12 == null)
                    break bind;
                missingId = R.id.txSunHour18;
                TextView txSunHour18 = ViewBindings.findChildViewById(root, missingId);
                if (txSunHour18 == null)
                    break bind;
                missingId = R.id.txSunHour6;
                TextView txSunHour6 = ViewBindings.findChildViewById(root, missingId);
                if (txSunHour6 == null)
                    break bind;
                missingId = R.id.txSunrise;
                TextView txSunrise = ViewBindings.findChildViewById(root, missingId);
                if (txSunrise == null)
                    break bind;
                missingId = R.id.txSunset;
                TextView txSunset = ViewBindings.findChildViewById(root, missingId);
                if (txSunset == null)
                    break bind;
                missingId = R.id.txWaypointFixedName;
                TextView txWaypointFixedName = ViewBindings.findChildViewById(root, missingId);
                if (txWaypointFixedName == null)
                    break bind;
                missingId = R.id.txWaypointNameBottom;
                TextView txWaypointNameBottom = ViewBindings.findChildViewById(root, missingId);
                if (txWaypointNameBottom == null)
                    break bind;
                missingId = R.id.txWaypointNameTop;
                TextView txWaypointNameTop = ViewBindings.findChildViewById(root, missingId);
                if (txWaypointNameTop == null)
                    break bind;
                missingId = R.id.txYouLabel;
                TextView txYouLabel = ViewBindings.findChildViewById(root, missingId);
                if (txYouLabel == null)
                    break bind;
                missingId = R.id.view_you_point;
                View viewYouPoint = ViewBindings.findChildViewById(root, missingId);
                if (viewYouPoint == null)
                    break bind;
                // Reached only when every lookup above succeeded; the argument order must match
                // the FragmentNavigationBinding constructor.
                binding = new FragmentNavigationBinding((FrameLayout) root, altitudeLayout, imInfo, imSettingCar,
                        imSettingSun, imgBtnWaypoint, imgSatelliteIcon, imgSunPosition, imgSunPositionGlowingUnderSun,
                        layoutDistanceId, layoutFreeVersionLockView, fullViewBinding, layoutSpeedId, radarView,
                        rotatedCompassBgId, sunriseLayout, sunsetLayout, targetPointId, targetPointWaveAnim,
                        txAltitude, txCurrentDegree, txDistanceId, txDistanceMarker1, txDistanceMarker2,
                        txDistanceMarker3, txDistanceMarker4, txDistanceMarkerUnit, txSpeedId, txSunHour0,
                        txSunHour12, txSunHour18, txSunHour6, txSunrise, txSunset,
                        txWaypointFixedName, txWaypointNameBottom, txWaypointNameTop, txYouLabel, viewYouPoint);
                // Returning here skips both throws below, which only run after a break.
                return root;
            }
            throw new NullPointerException("Missing required view with ID: "
                    .concat(fullView.getResources().getResourceName(missingFullViewId)));
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * The animator set is dropped here rather than in onDestroyView; startPulseAnimation builds a
     * new set whenever it finds null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        animatorset = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this binding is null; the receiver is unregistered right after because most of its
        // cases use binding without a null check.
        binding = null;
        if (sensorReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(sensorReceiver);

        sensorReceiver = null;
    }

    /**
     * Pauses the pulse and removes the radar's pending update runnable while the fragment is not
     * in front.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (animatorset != null && animatorset.isRunning()) {
            animatorset.pause();
        }
        RadarView radarView = binding.radarView;
        radarView.handler.removeCallbacks(radarView.updateRunnable);
        // Saved so refreshViews in onResume can tell whether the unit system changed while the
        // fragment was paused.
        lastImperialUnits = App.settings.flags.isImperial();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The "targetDotAnimColor" pref indexes DotColors.backgrounds here, and refreshViews uses
        // the same index for DotColors.textColors, so the dot and name colors stay matched.
        binding.targetPointId.setBackgroundResource(DotColors.backgrounds[App.settings.prefs.getInt("targetDotAnimColor", 0)]);
        startPulseAnimation();
        RadarView radarView = binding.radarView;
        // Removing before posting leaves one pending copy of updateRunnable even if onViewCreated
        // already posted it.
        radarView.handler.removeCallbacks(radarView.updateRunnable);
        radarView.handler.post(radarView.updateRunnable);
        refreshViews();
    }

    @Override
    public final void onStart() {
        super.onStart();
        binding.targetPointId.setBackgroundResource(DotColors.backgrounds[App.settings.prefs.getInt("targetDotAnimColor", 0)]);
        startPulseAnimation();
        // Both name labels get the waypoint name, then fade to transparent over 3000 ms after a
        // 3000 ms delay, together with the "you" label.
        binding.txWaypointNameTop.setText(waypoint.name);
        binding.txWaypointNameBottom.setText(waypoint.name);
        binding.txYouLabel.animate().alpha(0f).setStartDelay(3000).setDuration(3000);
        binding.txWaypointNameTop.animate().alpha(0f).setStartDelay(3000).setDuration(3000);
        binding.txWaypointNameBottom.animate().alpha(0f).setStartDelay(3000).setDuration(3000);
        // This runs after the first updateTargetDot from onViewCreated, so both name labels stay
        // hidden until the blink sequence in onLoopertick shows the side chosen by nameOnTop.
        setLabelVisibility(false, false);

    }

    /**
     * Wires the receiver and all click handlers, resets the per-view state and draws the first
     * frame; it relies on binding from onCreateView.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each action added here has a case in SensorReceiver's switch; an action left out of the
        // filter is never delivered to it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCACTION_SENSOR");
        intentFilter.addAction("COMPASS_SENSOR");
        intentFilter.addAction("gps_icon_changed");
        intentFilter.addAction("onLocationDelayNotify");
        intentFilter.addAction("onLoopertick");
        intentFilter.addAction("gps_signal_lost");
        intentFilter.addAction("compass_sensor_changed");
        intentFilter.addAction("COMPASS_SENSOR_STATE");
        sensorReceiver = new SensorReceiver();
        // Registered with each new view, as onDestroyView unregisters it.
        // Registered with the local broadcast manager, so only broadcasts sent inside the app
        // arrive. The action strings must match the senders' spelling exactly.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(sensorReceiver, intentFilter);
        // Tapping either the target dot or the waypoint button opens the same waypoint info
        // dialog.
        binding.targetPointId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWaypointInfo();
            }
        });
        binding.imgBtnWaypoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWaypointInfo();
            }
        });

        // Premium users cycle the distance unit through indices 0 to 3, with 3 wrapping to 0, and
        // the choice is committed before the text is redrawn; other users get a toast and nothing
        // changes.
        binding.layoutDistanceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set key
                if (App.isPremium()) {
                    distanceUnitIndex++;
                    distanceUnitIndex = distanceUnitIndex % 4;
                    // Stored under "distanceUnitIndex", the key onViewCreated reads from
                    // App.settings.prefs; commit writes synchronously on the UI thread.
                    SharedPreferences.Editor editor = App.settings.context
                            .getSharedPreferences("CameraOpusCompanion_AppPreferences", 0).edit();
                    if (editor != null) {
                        editor.putInt("distanceUnitIndex", distanceUnitIndex);
                        editor.commit();
                    }
                    updateDistanceText();
                } else
                    MessageDialogs.showToast(2, getString(R.string.free_ver_option_not_supported));
            }
        });
        // Same cycle for speed, wrapping at speeds.length, which onViewCreated sets to 3, so the
        // index runs 0, 1, 2, 0.
        binding.layoutSpeedId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.isPremium()) {
                    speedUnitIndex++;
                    speedUnitIndex = speedUnitIndex % speeds.length;
                    SharedPreferences.Editor editor = App.settings.context
                            .getSharedPreferences("CameraOpusCompanion_AppPreferences", 0).edit();
                    if (editor != null) {
                        editor.putInt("speedUnitIndex", speedUnitIndex);
                        editor.commit();
                    }
                    updateSpeedText();
                } else
                    MessageDialogs.showToast(1, getString(R.string.free_ver_option_not_supported));
            }
        });
        // Asks another component, through a local "SHOW_GPS_STATUS" broadcast, to show the GPS
        // status.
        binding.imgSatelliteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SHOW_GPS_STATUS"));
            }
        });

        // Shows bearingText and whether the heading comes from the magnetic sensor or from GPS,
        // chosen by isUseCompassSensor().
        binding.txCurrentDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                MessageDialogs.showToast(2, String.format(getString(R.string.degree_info), bearingText, App.settings.flags.isUseCompassSensor() ? context.getString(R.string.sensor_magnetic_field_label) : context.getString(R.string.sensor_gps_label)));
            }
        });

        // The full-view panels cycle the units like the main labels but without a premium check;
        // the close button only hides the full view.
        final ButtonLayoutBinding buttonLayoutBinding = binding.layoutFullviewDistancespeedId;
        buttonLayoutBinding.leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                distanceUnitIndex++;
                distanceUnitIndex = distanceUnitIndex % 4;
                SharedPreferences.Editor editor = App.settings.context
                        .getSharedPreferences("CameraOpusCompanion_AppPreferences", Context.MODE_PRIVATE).edit();
                if (editor != null) {
                    editor.putInt("distanceUnitIndex", distanceUnitIndex);
                    editor.commit();
                }
                updateDistanceText();
            }
        });
        buttonLayoutBinding.rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedUnitIndex++;
                speedUnitIndex = speedUnitIndex % speeds.length;
                SharedPreferences.Editor editor = App.settings.context
                        .getSharedPreferences("CameraOpusCompanion_AppPreferences", Context.MODE_PRIVATE).edit();
                if (editor != null) {
                    editor.putInt("speedUnitIndex", speedUnitIndex);
                    editor.commit();
                }
                updateSpeedText();
            }
        });
        // These text views are found through the panels' root view rather than the binding, and
        // updateDistanceText and updateSpeedText write to them on every update.
        distanceTextView = buttonLayoutBinding.leftPanel.getRootView().findViewById(R.id.txFVDistanceId);
        speedTextView = buttonLayoutBinding.rightPanel.getRootView().findViewById(R.id.txFVSpeedId);

        buttonLayoutBinding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonLayoutBinding.root.setVisibility(View.GONE);
            }
        });

        binding.sunriseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogs.showToast(2, getString(R.string.sunrise) + " " + sunriseText);
            }
        });

        binding.sunsetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogs.showToast(2, getString(R.string.sunset) + " " + sunsetText);
            }
        });

        binding.altitudeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogs.showToast(2, getString(R.string.altitude) + " " + altitudeText);
            }
        });

        // Flips the static overlay flag; updateIcons then swaps the icon and shows or hides the
        // sun image, its glow and the hour labels.
        binding.imSettingSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sunOverlayVisible = !sunOverlayVisible;
                updateIcons();
            }
        });
        // The car button is made visible and gets a listener only when MainActivity.hasCompass is
        // true; otherwise it keeps the layout's visibility and no listener.
        if (MainActivity.hasCompass) {
            binding.imSettingCar.setVisibility(View.VISIBLE);
            binding.imSettingCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the flipped value, reads it back, and broadcasts the stored value as
                    // "STATE" in "settings_changed_compass"; the dialog reports car mode on when
                    // the compass sensor is off.
                    boolean newState = !App.settings.flags.isUseCompassSensor();
                    App.settings.setBooleanPref("useCompassSensor", newState);
                    boolean state = App.settings.flags.isUseCompassSensor();
                    MessageDialogs.showInfoDialog(context, context.getString(!state ? R.string.car_mode_on : R.string.car_mode_off));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("settings_changed_compass").putExtra(
                                    "STATE", state));
                    updateIcons();
                }
            });
        }
        binding.imInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] texts = new int[]{R.string.navigation_info1, R.string.navigation_info2, R.string.navigation_info3};
                // Picks one of the three info texts at random for the dialog.
                String text = context.getString(texts[Math.abs(AppUtils.random.nextInt()) % 3]);
                MessageDialogs.showInfoDialog(context, text);
            }
        });

        // The fixed name label stays empty until the blink sequence ends and sets it.
        binding.txWaypointFixedName.setText("");
        RadarView radarView = binding.radarView;
        radarView.handler.removeCallbacks(radarView.updateRunnable);
        radarView.handler.post(radarView.updateRunnable);

        // Speeds, timestamp and bearing start from zero for each new view; rangeIndex -1 makes the
        // following refreshRadarState choose a range.
        speeds = new int[3];
        timestamp = 0;
        bearing = 0;
        rangeIndex = -1;
        // Unit indices come from App.settings.prefs; refreshViews may still swap 0 and 1 according
        // to the default unit setting.
        speedUnitIndex = App.settings.prefs.getInt("speedUnitIndex", 0);
        distanceUnitIndex = App.settings.prefs.getInt("distanceUnitIndex", 0);
        // Without a starting location targetDistance keeps its value, 0 on a new instance, so the
        // dot starts at the centre of the first range containing 0.
        if (location != null) {
            targetDistance = (int) GeoUtils.distanceMeters(location.getLatitude(),
                    location.getLongitude(), waypoint.latitude, waypoint.longitude);
        }
        // Taken before refreshViews, so the unit comparison there does not force a second marker
        // rebuild.
        lastImperialUnits = App.settings.flags.isImperial();
        lastUpdateTime = System.currentTimeMillis();
        // Order matters: rangeIndex is -1 before refreshRadarState, so the markers and dot are
        // built, and refreshViews then applies settings and texts.
        resetNeedle(binding.rotatedCompassBgId);
        updateDegreeText(bearing);
        refreshRadarState(false);
        refreshViews();
        // A debounced listener opens the sun position info dialog.
        binding.imgSunPosition.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                MessageDialogs.showInfoDialog(context, context.getString(R.string.sun_position_info));
            }
        });

        startTime = System.currentTimeMillis();
    }

    /**
     * Builds the waypoint info dialog: latitude and longitude to 8 decimals with their DMS form in
     * brackets, the last distanceText, the bearing in whole degrees with its compass direction,
     * and the UTM easting, northing, zone and hemisphere from GeoTools.toUtm.
     */
    public final void shareWaypointInfo() {
        String latText = GeoUtils.formatDouble(8, waypoint.latitude) + String.format(" (%1$s)", GeoUtils.formatDms(waypoint.latitude));
        String lngText = GeoUtils.formatDouble(8, waypoint.longitude) + String.format(" (%1$s)", GeoUtils.formatDms(waypoint.longitude));
        String message = String.format(getString(R.string.target_info), waypoint.name, distanceText, latText, lngText, this.targetBearing + "°" + GeoTools.compassDirection(this.targetBearing));
        // utm.hemisphere indexes GeoTools.hemisphereOptions for the label, and the zone is cast to
        // int for display.
        GeoTools.UtmCoordinate utm = GeoTools.toUtm(waypoint.latitude, waypoint.longitude);
        StringBuilder utmMessage = new StringBuilder()
                .append(message).append("\n")
                .append("\n").append("UTM")
                .append("\n").append(String.format("x: %1$s \n y: %2$s \n  zone: %3$s \n  %4$s: %5$s \n",
                        GeoTools.formatDistance(utm.easting),
                        GeoTools.formatDistance(utm.northing),
                        (int) utm.zone,
                        getString(R.string.hemisphere_label),
                        getString(GeoTools.hemisphereOptions[utm.hemisphere].labelResId)));
        MessageDialogs.showInfoDialog(activity, utmMessage.toString());
    }

    /**
     * Chooses a distance range for targetDistance in the current unit system, labels the four
     * markers at 1/4, 2/4, 3/4 and 4/4 of its maxValue, and restarts the blink sequence before
     * moving the dot.
     */
    public final void updateDistanceMarkers() {
        int unitSystem = App.settings.flags.isImperial() ? 1 : 0;
        GeoTools.DistanceRange[] ranges = GeoTools.distanceRanges[unitSystem];
        // Picks the first range whose [minValue, maxValue] contains targetDistance, bounds
        // inclusive. If none contains it, rangeIndex keeps its value from the previous call.
        for (int i = 0; i < ranges.length; i++) {
            GeoTools.DistanceRange range = ranges[i];
            if (this.targetDistance >= range.minValue && this.targetDistance <= range.maxValue) {
                rangeIndex = i;
                break;
            }
        }
        // Relies on rangeIndex being a valid index once the search ends; markerStep uses integer
        // division, so maxValue 1000 gives spans 250, 500, 750 and 1000 before scaling.
        int markerStep = ranges[rangeIndex].maxValue / 4;
        int span = markerStep;
        float value;
        for (int i = 0; i < 4; i++) {
            // Each span is divided by the range's scale. Whole results print as integers, results
            // below 1 keep at most one decimal (span 500 with scale 1000 gives "0.5"), and the
            // rest are rounded to a whole number by the "0" pattern.
            value = span / GeoTools.distanceRanges[unitSystem][rangeIndex].scale;
            int intValue = (int) value;
            String formattedDistance = "";
            if (value == intValue)
                formattedDistance = "" + intValue;
            else if (Float.toString(value).startsWith("0."))
                formattedDistance = new DecimalFormat("0.#").format(value);
            else
                formattedDistance = new DecimalFormat("0").format(value);
            setDistanceMarkerLabel(i, formattedDistance);
            span += markerStep;
        }
        // The unit label comes from the chosen range, so markers and unit always change together.
        String unitLabel = GeoTools.distanceRanges[unitSystem][rangeIndex].unitLabel;
        binding.txDistanceMarkerUnit.setText(unitLabel);
        // Markers start hidden. Setting blinkStep to 0 and markersBlinking to true starts the
        // blink sequence that onLoopertick runs.
        setDistanceMarkersVisibility(false);
        blinkStep = 0;
        markersBlinking = true;
        // Redraws the dot with the new range, so its radius matches the new marker labels.
        updateTargetDot(this.targetBearing);
    }

    /**
     * Indices 0 to 3 map to markers 1 to 4; any other index is ignored.
     */
    public final void setDistanceMarkerLabel(int markerIndex, String label) {
        switch (markerIndex) {
            case 0:
                binding.txDistanceMarker1.setText(label);
                break;

            case 1:
                binding.txDistanceMarker2.setText(label);
                break;

            case 2:
                binding.txDistanceMarker3.setText(label);
                break;

            case 3:
                binding.txDistanceMarker4.setText(label);
                break;
            default:
        }
    }

    /**
     * GONE also removes the labels from layout, not only from sight.
     */
    public final void setDistanceMarkersVisibility(boolean visible) {
        binding.txDistanceMarker1.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.txDistanceMarker2.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.txDistanceMarker3.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.txDistanceMarker4.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.txDistanceMarkerUnit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Places the sun icon on a circle of radius 165 by the sun's azimuth, then dims it before
     * sunrise or after sunset. It returns at once on null, which refreshViews can pass.
     */
    public final void updateSunPosition(Location loc) {
        if (loc == null)
            return;

        final long millis = new Date().getTime();
        // sun azimuth and altitude for the current time
        double rad = 0.017453292519943295;
        double latitude = loc.getLatitude();
        // lw is the longitude negated and in radians, so east longitudes give a negative lw; phi
        // is the latitude in radians.
        double lw = -loc.getLongitude() * rad;
        double phi = latitude * rad;
        // days since J2000
        double days = millis / 8.64E07 - 0.5 + 2440588.0 - 2451545.0;
        // The angle in parentheses grows by 0.98560028 degrees per day and is converted to radians
        // before SunCalculator.eclipticLongitude receives it.
        double sunLongitude = SunCalculator.eclipticLongitude((0.98560028 * days + 357.5291) * rad);
        double sunDeclination = SunCalculator.declination(sunLongitude);
        double obliquity = 0.40909994067971484;
        // The tan term is tan(0.0), so the right ascension depends only on the sun's longitude and
        // the obliquity.
        double rightAscension = Math.atan2(Math.cos(obliquity) * Math.sin(sunLongitude)
                - Math.sin(obliquity) * Math.tan(0.0), Math.cos(sunLongitude));
        // Hour angle in radians: an angle growing 360.9856235 degrees per day, minus lw and the
        // right ascension.
        double hourAngle = (days * 360.9856235 + 280.16) * rad - lw - rightAscension;
        // Azimuth in radians from the hour angle, the latitude and the declination.
        double azimuth = Math.atan2(Math.sin(hourAngle),
                Math.sin(phi) * Math.cos(hourAngle) - Math.cos(phi) * Math.tan(sunDeclination));
        double altitude = Math.asin(Math.cos(hourAngle) * (Math.cos(phi) * Math.cos(sunDeclination))
                + Math.sin(phi) * Math.sin(sunDeclination));
        // The azimuth is converted to degrees and negated before being projected at radius 165.
        PointF newPoint = GeoUtils.projectToPoint(-(azimuth * 180.0 / Math.PI), 165);
        // position of the sun icon relative to the 360 wide compass area
        int parentSize = 360;
        // As with the dot, the point is taken as a fraction of a 360-wide area and applied as
        // constraint biases; an x of 180 gives a bias of 0.5.
        float relativeX = newPoint.x / parentSize;
        float relativeY = newPoint.y / parentSize;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.imgSunPosition
                .getLayoutParams();
        layoutParams.horizontalBias = relativeX;
        layoutParams.verticalBias = relativeY;
        binding.imgSunPosition.setLayoutParams(layoutParams);

        //if it's before sunrise or after sunset,then alpha set to 0.3
        sunCalculator.computeSunTimes(millis, loc.getLatitude(), loc.getLongitude());
        // Reads sunTimes as last set by updateSunTimes, which each caller runs before this when
        // the location is not null. The icon and its glow get alpha 0.9 between sunrise and sunset
        // and 0.3 outside; without both times the alpha is left unchanged.
        if (sunTimes.sunrise != null && sunTimes.sunset != null) {
            long sunriseMillis = sunTimes.sunrise.getTime();
            long sunsetMillis = sunTimes.sunset.getTime();
            long currentTimeMillis = new Date().getTime();
            float alpha = 0.9f;
            if (currentTimeMillis < sunriseMillis)
                alpha = 0.3f;
            else if (currentTimeMillis > sunsetMillis)
                alpha = 0.3f;
            binding.imgSunPosition.setAlpha(alpha);
            binding.imgSunPositionGlowingUnderSun.setAlpha(alpha);
        }
    }

    /**
     * Places the target dot by bearing at a radius proportional to targetDistance within the
     * current range, 184 at the range's maxValue and more beyond it. The percent is
     * integer-divided first: 730 m in a range ending at 1000 gives 73, then 184 * 73 / 100.0 =
     * 134.32, truncated to 134.
     */
    public final void updateTargetDot(double newBearing) {
        int maxDotRadius = 184;//radius in pixels at the maximum distance of the range
        double radius = (rangeIndex == -1) ? 0
                : (int) ((double) maxDotRadius * (targetDistance * 100 / GeoTools.distanceRanges[App.settings
                .flags.isImperial() ? 1 : 0][rangeIndex].maxValue) / 100.0);
        PointF newPoint = GeoUtils.projectToPoint(newBearing, radius);

        // 360 is the size of the area the point is projected into; dividing gives the bias for
        // both axes.
        int parentSize = 360;
        float relativeX = newPoint.x / parentSize;
        float relativeY = newPoint.y / parentSize;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.targetPointId
                .getLayoutParams();
        layoutParams.horizontalBias = relativeX;
        layoutParams.verticalBias = relativeY;
        binding.targetPointId.setLayoutParams(layoutParams);

        //we have to check if the target icon is below 50% or above,so to hide label accordingly
        if (relativeY < 0.5) {
            // A dot in the upper half, bias below 0.5, shows the name below it and otherwise above
            // it; nameOnTop keeps this choice for the blink sequence.
            nameOnTop = false;
            setLabelVisibility(false, true);
        } else {
            nameOnTop = true;
            setLabelVisibility(true, false);
        }
    }


    /**
     * Each flag maps to VISIBLE or GONE for one name label.
     */
    public final void setLabelVisibility(boolean topVisible, boolean bottomVisible) {
        if (topVisible)
            binding.txWaypointNameTop.setVisibility(View.VISIBLE);
        else
            binding.txWaypointNameTop.setVisibility(View.GONE);

        if (bottomVisible)
            binding.txWaypointNameBottom.setVisibility(View.VISIBLE);
        else
            binding.txWaypointNameBottom.setVisibility(View.GONE);
    }

    /**
     * The car icon shows "on" when the compass sensor is not used.
     */
    public final void updateIcons() {
        binding.imSettingSun.setImageResource(sunOverlayVisible ? R.drawable.sun_blue_on
                : R.drawable.sun_blue_off);
        binding.imSettingCar.setImageResource(!App.settings.flags
                .isUseCompassSensor() ? R.drawable.car_blue_on : R.drawable.car_blue_off);
        // The sun icon, its glow and the four hour labels are shown or hidden together.
        if (sunOverlayVisible) {
            binding.imgSunPosition.setVisibility(View.VISIBLE);
            binding.imgSunPositionGlowingUnderSun.setVisibility(View.VISIBLE);
            binding.txSunHour0.setVisibility(View.VISIBLE);
            binding.txSunHour6.setVisibility(View.VISIBLE);
            binding.txSunHour12.setVisibility(View.VISIBLE);
            binding.txSunHour18.setVisibility(View.VISIBLE);
        } else {
            binding.imgSunPosition.setVisibility(View.GONE);
            binding.imgSunPositionGlowingUnderSun.setVisibility(View.GONE);
            binding.txSunHour0.setVisibility(View.GONE);
            binding.txSunHour6.setVisibility(View.GONE);
            binding.txSunHour12.setVisibility(View.GONE);
            binding.txSunHour18.setVisibility(View.GONE);
        }
    }

    /**
     * Handles this fragment's local broadcasts; it is registered in onViewCreated and unregistered
     * in onDestroyView, and only the "gps_icon_changed" case checks binding for null.
     */
    public final class SensorReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null)
                return;
            switch (action) {
                case "COMPASS_SENSOR": {
                    final float degree = intent.getFloatExtra("DEGREE", 0f);
                    final int type = intent.getIntExtra("SENSOR_TYPE", 1);
                    // Checked after the extras are read; once the free limit is reached the
                    // compass face and degree label stay as they are.
                    if (freeLimitReached)
                        break;
                    sensorType = type;
                    updateDegreeText(degree);
                    final View compassSlider = binding.rotatedCompassBgId;
                    //sensor type 1 rotates with animation
                    float oldBearing = bearing;
                    // The rotation uses the equivalent of degree closest to oldBearing so the face
                    // turns the short way: oldBearing 350 and degree 10 give (10 - 350 + 540) %
                    // 360 - 180 + 350 = 370, rotation -370, a 20 degree turn instead of 340;
                    // oldBearing 10 and degree 350 give -10, rotation 10.
                    bearing = degree;
                    // Type 1 animates the turn over 1000 ms with ease-in-out; any other type sets
                    // the rotation at once.
                    if (type == 1)
                        compassSlider.animate()
                                .rotation(-((degree - oldBearing + 540.0F) % 360.0F - 180.0F + oldBearing)).setDuration(1000)
                                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    else
                        compassSlider.setRotation(-((degree - oldBearing + 540.0F) % 360.0F - 180.0F + oldBearing));
                    break;
                }
                case "LOCACTION_SENSOR": {
                    // locationDelayed is cleared before the limit check, but the colors are only
                    // redrawn when the rest of this case runs.
                    locationDelayed = false;
                    final Location location = intent.getParcelableExtra("curr_location_obj");
                    final Location previous = intent.getParcelableExtra("prev_location_obj");
                    final float speed = intent.getFloatExtra("SPEED", 0);
                    if (freeLimitReached)
                        break;
                    // The location extra must not be null, since its coordinates are read right
                    // away. timestamp marks this arrival, and onLoopertick zeroes speeds once it
                    // is 5 seconds old.
                    NavigationFragment.this.location = location;
                    NavigationFragment.this.timestamp = System.currentTimeMillis();
                    // Bearing and distance are recomputed from this location to the waypoint and
                    // truncated to ints before the dot and labels are redrawn.
                    targetBearing = (int) GeoTools.bearing(location.getLatitude(),
                            location.getLongitude(), waypoint.latitude, waypoint.longitude).bearing;
                    targetDistance = (int) GeoUtils.distanceMeters(location.getLatitude(),
                            location.getLongitude(), waypoint.latitude, waypoint.longitude);
                    // updateTargetDot uses the current rangeIndex; a distance that has left the
                    // range is handled by the next 5-second check in onLoopertick.
                    updateTargetDot(targetBearing);
                    updateTextColors();
                    setSpeed(speed);
                    updateSpeedText();
                    updateDistanceText();
                    // updateSunTimes also refreshes the sun icon and the altitude label.
                    updateSunTimes(location);
                    break;
                }
                case "gps_icon_changed": {
                    int resId = intent.getIntExtra("RES_ID", R.drawable.satelitte_gray);
                    intent.getIntExtra("STATE", -1);
                    intent.getIntExtra("ERROR_MSG", -1);
                    // The drawable from "RES_ID", gray satellite by default, is applied only when
                    // binding and the icon view are present.
                    final FragmentNavigationBinding bindingVar = binding;
                    if (bindingVar != null && bindingVar.imgSatelliteIcon != null)
                        bindingVar.imgSatelliteIcon.setImageResource(resId);
                    break;
                }
                // Marks location as delayed and recolors the labels; the next location broadcast
                // clears the flag.
                case "onLocationDelayNotify":
                    locationDelayed = true;
                    intent.getIntExtra("STATE", R.drawable.satelitte_gray);
                    updateTextColors();
                    break;
                case "COMPASS_SENSOR_STATE":
                    //receive current state of compass sensor
                    intent.getBooleanExtra("STATE", false);
                    break;
                // Runs the periodic work in order: free-time cap, range check, marker blink,
                // stale-speed reset; none of it runs once the limit has been reached.
                case "onLoopertick": {
                    intent.getLongExtra("VALUE", 1);

                    if (freeLimitReached)
                        break;

                    //check time cap for free version,if it's free version then track the time
                    if (!App.isPremium()) {

                        // Free users only: when 300000 ms have passed since startTime,
                        // freeLimitReached is set, so this body runs once per instance.
                        final long currentTime = new Date().getTime();
                        final long timediff = currentTime - startTime;
                        if (timediff >= FREE_VER_NAVIGATION_TIME_LIMIT) {
                            freeLimitReached = true;

                            DecimalFormat df = new DecimalFormat("#.#"); // "#.#" format shows one decimal place
                            // 300000 / 60000.0 = 5.0, which the "#.#" pattern prints as "5" in the
                            // limit message.
                            String timeLimitText = df.format(FREE_VER_NAVIGATION_TIME_LIMIT / (60 * 1000.0));

                            String message = String.format(NavigationFragment.this.context.getString(R.string.free_version_navigation_time_limit_info), String.valueOf(timeLimitText));
                            TextView infoTextView = binding.layoutFreeVersionLockView.getRootView().findViewById(R.id.tvNavFreeLimitInfo);
                            infoTextView.setText(message);
                            // Calls the waypoint repository's update with this waypoint's id when
                            // the lock is applied.
                            App.instance.waypointsManager.repository.update(waypoint.id);
                            // The lock view's buttons are bound only when the lock appears: the
                            // buy button gets a BackToPrevListener and the back button a
                            // ForceBackListener.
                            binding.layoutFreeVersionLockView.getRootView().findViewById(R.id.btnBuyPremiumLicense).setOnClickListener(new BackToPrevListener(NavigationFragment.this));
                            binding.layoutFreeVersionLockView.getRootView().findViewById(R.id.btnBack).setOnClickListener(new ForceBackListener(NavigationFragment.this));
                            // From here on freeLimitReached stops compass, location and tick
                            // handling while the lock view is shown.
                            binding.layoutFreeVersionLockView.setVisibility(View.VISIBLE);
                        }
                    }

                    long currenttime = System.currentTimeMillis();
                    // A range check at most every 5 seconds; refreshRadarState rebuilds the
                    // markers only when targetDistance has left the current range.
                    if (currenttime > lastUpdateTime + 5 * 1000) {
                        lastUpdateTime = currenttime;
                        refreshRadarState(false);
                    }
                    if (markersBlinking) {
                        // Five ticks in all: steps 0, 2 and 4 show the markers, the name label on
                        // the nameOnTop side, the dot and its wave, and steps 1 and 3 hide them.
                        // At step 4 blinking stops with everything shown and the fixed name label
                        // gets the waypoint name.
                        final boolean shouldBeVisible = blinkStep == 0 || blinkStep == 2 || blinkStep == 4;
                        if (shouldBeVisible) {
                            setDistanceMarkersVisibility(true);
                            setLabelVisibility(nameOnTop, !nameOnTop);
                            binding.targetPointId.setVisibility(View.VISIBLE);
                            binding.targetPointWaveAnim.setVisibility(View.VISIBLE);
                        } else {
                            setDistanceMarkersVisibility(false);
                            setLabelVisibility(false, false);
                            binding.targetPointId.setVisibility(View.GONE);
                            binding.targetPointWaveAnim.setVisibility(View.GONE);
                        }
                        if (blinkStep == 4) {
                            markersBlinking = false;
                            binding.txWaypointFixedName.setText(waypoint.name);
                        } else
                            blinkStep++;
                    }

                    currenttime = System.currentTimeMillis();
                    long timediff = currenttime - timestamp;
                    // With no location broadcast for 5 seconds, speeds becomes a new zeroed array
                    // of 3 and the speed label is redrawn, on every tick until a location arrives.
                    if (timediff >= 5 * 1000) {
                        speeds = new int[3];
                        updateSpeedText();
                    }
                    break;
                }
                case "compass_sensor_changed": {
                    intent.getIntExtra("SENSOR_TYPE", 1);
                    //reset needle and change view
                    resetNeedle(binding.rotatedCompassBgId);
                    // After a sensor change the compass face is reset, the degree text redrawn
                    // from the last bearing and the label colors reapplied.
                    updateDegreeText(bearing);
                    updateTextColors();
                    break;
                }
            }

        }
    }

    /**
     * Recomputes sunrise and sunset for the current time at this location, redraws them and the
     * sun icon, and updates the altitude label when the fix carries an altitude.
     */
    public final void updateSunTimes(Location location) {
        if (location == null)
            return;

        // Both texts start as "not available" and are replaced only when a sunrise exists, with
        // the sunset formatted in the same step.
        sunriseText = getString(R.string.not_available);
        sunsetText = getString(R.string.not_available);
        long now = new Date(System.currentTimeMillis()).getTime();
        sunTimes = sunCalculator.computeSunTimes(now, location.getLatitude(), location.getLongitude());
        if (sunTimes.sunrise != null) {
            sunriseText = formatSunTime(sunTimes.sunrise);
            sunsetText = formatSunTime(sunTimes.sunset);
        }
        binding.txSunrise.setText(sunriseText);
        binding.txSunset.setText(sunsetText);
        updateSunPosition(location);
        // Without altitude in the fix, altitudeText and its label keep their previous values; an
        // altitude of -99999 is shown as not available.
        if (location.hasAltitude()) {
            float alt = (float) location.getAltitude();
            altitudeText = "";
            if (alt == -99999)
                altitudeText = getString(R.string.not_available);
            else {
                // When isImperial() is true, altitude is shown in feet. Example: 100 m / 0.3048
                // is about 328 ft.
                if (App.settings.flags.isImperial())
                    altitudeText += GeoUtils.formatDouble(0, alt / 0.3048) + "ft";
                else
                    altitudeText += GeoUtils.formatFloat(alt, 0) + "m";
            }
            binding.txAltitude.setText(altitudeText);
        }
    }

    /**
     * Reapplies settings to the views: radar and detail visibility, marker ranges after a unit
     * system change, colors, sun data, icons, unit indices and the speed and distance texts. It
     * runs from onViewCreated and onResume.
     */
    public final void refreshViews() {
        // The radar is shown unless the "enable_showing_radar_anim" pref is false.
        binding.radarView.setVisibility(View.VISIBLE);
        if (!App.settings.getBooleanPref("enable_showing_radar_anim", true))
            binding.radarView.setVisibility(View.GONE);

        binding.layoutDistanceId.setVisibility(View.VISIBLE);
        binding.layoutSpeedId.setVisibility(View.VISIBLE);
        binding.txCurrentDegree.setVisibility(View.VISIBLE);
        binding.imgSatelliteIcon.setVisibility(View.VISIBLE);
        // The waypoint button is made visible only for premium users, and turning off
        // "enable_navigator_fulldetails" hides it along with the detail labels either way.
        if (App.isPremium())
            binding.imgBtnWaypoint.setVisibility(View.VISIBLE);
        if (!App.settings.getBooleanPref("enable_navigator_fulldetails", true)) {
            binding.layoutDistanceId.setVisibility(View.GONE);
            binding.layoutSpeedId.setVisibility(View.GONE);
            binding.txCurrentDegree.setVisibility(View.GONE);
            binding.imgSatelliteIcon.setVisibility(View.GONE);
            binding.imgBtnWaypoint.setVisibility(View.GONE);
        }

        // lastImperialUnits holds isImperial() from the last onPause or onViewCreated. A change since
        // then forces the ranges and marker labels to be rebuilt in the new unit system.
        if (lastImperialUnits != App.settings.flags
                .isImperial()) {
            refreshRadarState(true);
        }
        //change mode
        updateTextColors();
        //update color
        int nameColor = DotColors.textColors[App.settings.prefs
                .getInt("targetDotAnimColor", 0)];
        binding.txWaypointNameTop.setTextColor(getResources().getColor(nameColor));
        binding.txWaypointNameBottom.setTextColor(getResources().getColor(nameColor));
        if (this.location != null)
            updateSunTimes(this.location);
        // Called even when location is null; updateSunPosition then returns at once.
        updateSunPosition(this.location);
        updateIcons();
        //update from settings also
        boolean defaultUnit = Integer.parseInt(App.settings.defaultPrefs
                .getString("key_choose_distance_unit", "0")) == 1;
        // A "key_choose_distance_unit" of "1" moves index 0 to 1 for both units, and any other
        // number moves 1 back to 0; indices 2 and 3 are left alone, so speedUnitIndex 0 with "1"
        // becomes 1. A non-numeric value makes parseInt throw.
        if (defaultUnit) {
            if (speedUnitIndex == 0)
                speedUnitIndex = 1;
            if (distanceUnitIndex == 0)
                distanceUnitIndex = 1;
        } else {
            if (speedUnitIndex == 1)
                speedUnitIndex = 0;
            if (distanceUnitIndex == 1)
                distanceUnitIndex = 0;
        }

        // The speed is reapplied through setSpeed, then the distance text is redrawn with the
        // possibly changed distanceUnitIndex.
        setSpeed(speed);
        updateDistanceText();
    }

    /**
     * Rebuilds the distance markers when forced, when no range is chosen yet, or when
     * targetDistance lies outside the current range's inclusive bounds: with a range of 0 to 1000,
     * a distance of 1200 triggers a rebuild and 1000 does not. After a forced rebuild the distance
     * usually lies inside its new range, so the check below skips a second one.
     */
    public final void refreshRadarState(boolean force) {
        if (force)
            updateDistanceMarkers();

        if (rangeIndex == -1)
            updateDistanceMarkers();
        else if (!(targetDistance >= GeoTools.distanceRanges[App.settings.flags
                .isImperial() ? 1 : 0][rangeIndex].minValue && targetDistance <= GeoTools.distanceRanges[App.settings
                .flags.isImperial() ? 1 : 0][rangeIndex].maxValue))
            updateDistanceMarkers();
    }

}
