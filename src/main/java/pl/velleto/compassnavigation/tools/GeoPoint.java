/*
 * Holds a position as latitude and longitude cut to nine significant digits, plus the Location fix
 * it came from.
 */
package pl.velleto.compassnavigation.tools;

import android.location.Location;

public final class GeoPoint {
  public double latitude;
  public double longitude;
  public Location location;

  public GeoPoint () {}

  public GeoPoint (double lat, double lon, double alt, Location fix) {
    latitude = roundCoordinate(lat);
    longitude = roundCoordinate(lon);
    roundCoordinate(alt);
    location = fix;
  }

  // Rounds the value to nine significant digits.
  public static double roundCoordinate(double value) {
    double rounded = 0.0d;
    if (value != 0.0d) {
      // For 52.123456789 the log10 is about 1.72 and its ceiling is 2, so the scale is 1e7 and the
      // result is 52.1234568.
      double exponent = 9 - ((int) Math.ceil(Math.log10(value < 0.0d ? -value : value)));
      double scale = Math.pow(10.0d, exponent);
      rounded = Math.round(value * scale) / scale;
    }
    return rounded;
  }
}
