/*
 * Holds the navigation screen's views, each passed in by the caller and fixed at construction. The
 * constructor also takes the root FrameLayout and viewYouPoint but stores neither, so only the
 * declared fields can be reached afterwards. layoutFullviewDistancespeedId is a nested
 * ButtonLayoutBinding rather than a view, so the views inside it are reached through that binding.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ButtonLayoutBinding;
import pl.velleto.compassnavigation.ui.components.RadarView;

/**
 * The views of fragment_navigation that NavigationFragment reads; the root and the "you" point are
 * only checked at inflation.
 */
public final class FragmentNavigationBinding {
    public final LinearLayout altitudeLayout, layoutDistanceId, layoutSpeedId, sunriseLayout, sunsetLayout;
    public final ImageButton imInfo, imgBtnWaypoint;
    /**
     * Plain ImageViews, unlike the two ImageButtons above. They respond to taps only if code sets
     * a click listener on them.
     */
    public final ImageView imSettingCar, imSettingSun, imgSatelliteIcon, imgSunPosition, imgSunPositionGlowingUnderSun;
    public final ConstraintLayout layoutFreeVersionLockView, rotatedCompassBgId;
    /**
     * A nested binding object, so code reaches its views one level further, through this field.
     */
    public final ButtonLayoutBinding layoutFullviewDistancespeedId;
    public final RadarView radarView;
    /**
     * Typed only as View, so callers can use just the generic View operations on them, such as
     * visibility, position, rotation and animation.
     */
    public final View targetPointId, targetPointWaveAnim;
    /**
     * txDistanceMarker1 to 4 and the four txSunHour fields are separate fields, not arrays. Code
     * that walks them must name each one, and the declaration order here is alphabetical, not by
     * value.
     */
    public final TextView txAltitude, txCurrentDegree, txDistanceId, txDistanceMarker1, txDistanceMarker2,
            txDistanceMarker3, txDistanceMarker4, txDistanceMarkerUnit, txSpeedId, txSunHour0, txSunHour12,
            txSunHour18, txSunHour6, txSunrise, txSunset, txWaypointFixedName, txWaypointNameBottom,
            txWaypointNameTop, txYouLabel;

    /**
     * All 39 arguments are positional, and many share a type: 19 TextViews, 5 ImageViews and 5
     * LinearLayouts. A swapped pair therefore compiles and binds the wrong view. After root, the
     * parameters run in alphabetical order by name, ending with viewYouPoint, which gives a way to
     * check a call against this list.
     */
    public FragmentNavigationBinding(FrameLayout root, LinearLayout altitudeLayout, ImageButton imInfo,
            ImageView imSettingCar, ImageView imSettingSun, ImageButton imgBtnWaypoint, ImageView imgSatelliteIcon,
            ImageView imgSunPosition, ImageView imgSunPositionGlowingUnderSun, LinearLayout layoutDistanceId,
            ConstraintLayout layoutFreeVersionLockView, ButtonLayoutBinding layoutFullviewDistancespeedId,
            LinearLayout layoutSpeedId, RadarView radarView, ConstraintLayout rotatedCompassBgId,
            LinearLayout sunriseLayout, LinearLayout sunsetLayout, View targetPointId, View targetPointWaveAnim,
            TextView txAltitude, TextView txCurrentDegree, TextView txDistanceId, TextView txDistanceMarker1,
            TextView txDistanceMarker2, TextView txDistanceMarker3, TextView txDistanceMarker4,
            TextView txDistanceMarkerUnit, TextView txSpeedId, TextView txSunHour0, TextView txSunHour12,
            TextView txSunHour18, TextView txSunHour6, TextView txSunrise, TextView txSunset,
            TextView txWaypointFixedName, TextView txWaypointNameBottom, TextView txWaypointNameTop,
            TextView txYouLabel, View viewYouPoint) {
        // Each field takes the parameter of the same name, so renaming one means renaming both.
        this.altitudeLayout = altitudeLayout;
        this.imInfo = imInfo;
        this.imSettingCar = imSettingCar;
        this.imSettingSun = imSettingSun;
        this.imgBtnWaypoint = imgBtnWaypoint;
        this.imgSatelliteIcon = imgSatelliteIcon;
        this.imgSunPosition = imgSunPosition;
        this.imgSunPositionGlowingUnderSun = imgSunPositionGlowingUnderSun;
        this.layoutDistanceId = layoutDistanceId;
        this.layoutFreeVersionLockView = layoutFreeVersionLockView;
        this.layoutFullviewDistancespeedId = layoutFullviewDistancespeedId;
        this.layoutSpeedId = layoutSpeedId;
        this.radarView = radarView;
        this.rotatedCompassBgId = rotatedCompassBgId;
        this.sunriseLayout = sunriseLayout;
        this.sunsetLayout = sunsetLayout;
        this.targetPointId = targetPointId;
        this.targetPointWaveAnim = targetPointWaveAnim;
        this.txAltitude = txAltitude;
        this.txCurrentDegree = txCurrentDegree;
        this.txDistanceId = txDistanceId;
        this.txDistanceMarker1 = txDistanceMarker1;
        this.txDistanceMarker2 = txDistanceMarker2;
        this.txDistanceMarker3 = txDistanceMarker3;
        this.txDistanceMarker4 = txDistanceMarker4;
        this.txDistanceMarkerUnit = txDistanceMarkerUnit;
        this.txSpeedId = txSpeedId;
        this.txSunHour0 = txSunHour0;
        this.txSunHour12 = txSunHour12;
        this.txSunHour18 = txSunHour18;
        this.txSunHour6 = txSunHour6;
        this.txSunrise = txSunrise;
        this.txSunset = txSunset;
        this.txWaypointFixedName = txWaypointFixedName;
        this.txWaypointNameBottom = txWaypointNameBottom;
        this.txWaypointNameTop = txWaypointNameTop;
        this.txYouLabel = txYouLabel;
    }
}
