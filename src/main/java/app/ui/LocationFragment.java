/*
 * Keeps the latest location fix and turns it into waypoint distance texts, info dialogs and
 * navigation. updateLastKnownLocation fills lastFix from the location manager, and fills
 * lastLocation once. formatDistance measures from lastFix to a waypoint in the unit picked by
 * unitIndex, and showWaypointInfo and updateDistanceTexts build on it. navigateToWaypoint needs
 * GPS enabled and a lastLocation, then hands the waypoint and that location to the navigation
 * screen. locationManager is not assigned in this class; while it stays null, no fix is ever
 * taken.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

import app.model.Waypoint;
import pl.velleto.compassnavigation.MainActivity;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.models.WaypointData;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.AppUtils;
import pl.velleto.compassnavigation.tools.GeoPoint;
import pl.velleto.compassnavigation.tools.GeoTools;
import pl.velleto.compassnavigation.tools.GeoUtils;
import pl.velleto.compassnavigation.tools.GpsChecker;
import pl.velleto.compassnavigation.tools.MessageDialogs;

/**
 * Fragment with location related helpers.
 */
public class LocationFragment extends BaseFragment
{
	/**
	 * Replaced on every updateLastKnownLocation call, and set to null when no provider returns a
	 * location.
	 */
	public GeoPoint lastFix = null;
	/**
	 * Set only from the first fix found; later updates never replace it, and navigateToWaypoint
	 * sends this value.
	 */
	public Location lastLocation = null;
	public LocationManager locationManager;
	/**
	 * Index into GeoTools.distanceUnits. formatDistance shows units 2 and 3 without decimals.
	 */
	public int unitIndex = 0;
	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
	{
	}
	@Override
	public final void onAttach(@NonNull final Context context)
	{
		super.onAttach(context);
	}
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}

	public String formatDistance(@NonNull final WaypointJSON wp)
	{
		// Without a fix, the no-data string is the result.
		String distanceText = context.getString(R.string.no_data);
		if (lastFix != null) {
			// The distance is truncated to whole meters before conversion, so 1234.7 m enters
			// convert as 1234.
			final int distance = (int) GeoUtils.distanceMeters(lastFix.latitude, lastFix.longitude, wp.lt, wp.ln);
			final GeoTools.DistanceUnit distanceUnit = GeoTools.distanceUnits[unitIndex];
			final float converted = distanceUnit.convert(distance);
			// units 2 and 3 are shown without decimals
			if (unitIndex == 2 || unitIndex == 3) {
				distanceText = (int) converted + " " + distanceUnit.label;
			}
			else {
				distanceText = converted + " " + distanceUnit.label;
			}
		}
		return distanceText;
	}

	public final void showWaypointInfo(@Nullable final Waypoint waypoint)
	{
		if (waypoint != null) {
			// The pattern prints day, short month name and year, then hours and minutes, with the
			// seconds after a dot instead of a colon.
			final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm.ss");
			String waypointInfo = String.format(getString(R.string.waypoint_info),
				waypoint.name,
				dateFormat.format(new Date(waypoint.timestamp)),
				waypoint.json.lt,
				waypoint.json.ln,
				waypoint.json.a,
				formatDistance(waypoint.json)
			);
			// Detailed waypoints replace the first text with a second format that shows category
			// and note instead of time and altitude.
			if (waypoint.detailed) {
				waypointInfo = String.format(getString(R.string.waypoint_info2),
					waypoint.name,
					waypoint.category,
					waypoint.note,
					waypoint.json.lt,
					waypoint.json.ln,
					formatDistance(waypoint.json)
				);
			}
			MessageDialogs.showInfoDialog(context, waypointInfo);
		}
	}

	public final void navigateToWaypoint(@Nullable final Waypoint waypoint)
	{
		// GPS being switched off is reported before a missing location, so only one dialog
		// appears.
		if (!GpsChecker.isGpsEnabled(context)) {   //GPS prompt
			MessageDialogs.showInfoDialog(context, context.getString(R.string.gps_not_enabled_in_watch_settings));
		}
		else if (lastLocation == null) {//check if there is gps signal
			MessageDialogs.showInfoDialog(context, context.getString(R.string.coordinates_not_available));
		}
		else {
			Bundle data = new Bundle();
			final WaypointJSON json = waypoint.json;
			// Copies the name, the last distance text, the coordinates and the id into a
			// parcelable for the navigation screen.
			WaypointData waypointData = new WaypointData(waypoint.name, waypoint.distanceText, json.lt, json.ln, json.a, 0, json.d, waypoint.id);
			data.putParcelable("waypoint", waypointData);
			data.putParcelable("location", lastLocation);
			// The activity must be the MainActivity. The bundle carries the waypoint and the
			// stored location, and no navigation options are passed.
			Navigation.findNavController((MainActivity)activity, R.id.nav_host_fragment).navigate(R.id.action_WaypointsFragment_to_navigationFragment,
				data, null);
		}
	}

	public final void updateDistanceTexts(@NonNull final ArrayList waypoints)
	{
		// The list is cast without checks, so every element must be a Waypoint.
		for (Waypoint waypoint : (ArrayList<Waypoint>)waypoints) {
			final String distance = formatDistance(waypoint.json);
			final String distanceText;
			if (distance != null) {
				distanceText = String.format(context.getString(R.string.distance_to_target), distance);
			}
			else if (!AppUtils.isLocationEnabled(context)) {
				distanceText = context.getString(R.string.location_disabled);
			}
			else {
				// The permission is checked against attachedContext, which onAttach sets.
				final boolean locationPermissionGranted = ContextCompat.checkSelfPermission(attachedContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				if (!locationPermissionGranted) {
					distanceText = context.getString(R.string.location_permission_not_granted);
				}
				else {
					distanceText = context.getString(R.string.no_data);
				}
			}
			// This text is what navigateToWaypoint later copies into the navigation data.
			waypoint.distanceText = distanceText;
		}
	}

	public final void updateLastKnownLocation()
	{
		Location location = null;
		GeoPoint newFix = null;
		if (locationManager != null) {
			try {
				final boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				final boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				// On Android 12 and later, only the fused provider is asked; the enabled flags
				// apply only on older versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					location = locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
					if (location != null) {
						newFix = new GeoPoint(location.getLatitude(), location.getLongitude(), location.getAltitude(), location);
					}
				}
				else {
					// fall back from gps to network to passive while no location is known
					if (gpsProviderEnabled) {
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
					if (location == null && networkProviderEnabled) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					if (location == null) {
						location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
					}
					if (location != null) {
						newFix = new GeoPoint(location.getLatitude(), location.getLongitude(), location.getAltitude(), location);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error : Location", "Impossible to connect to LocationManager", e);
			}
		}
		// This assignment runs even when the lookup failed, so a failed update clears the previous
		// fix.
		lastFix = newFix;
		if (lastFix != null) {
			if (lastFix.location != null) {
				if (lastLocation == null) {
					lastLocation = lastFix.location;
				}
			}
		}
	}
}
