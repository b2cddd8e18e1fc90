package pl.velleto.compassnavigation.tools;

import android.location.Location;

public final class GeoPoint {
  public double latitude;
  public double longitude;
  public Location location;

  public GeoPoint () {}

  public GeoPoint (double d, double d2, double d3, Location location2) {
    latitude = roundCoordinate(d);
    longitude = roundCoordinate(d2);
    roundCoordinate(d3);
    location = location2;
  }

  // Rounds the value to nine significant digits.
  public static double roundCoordinate(double d) {
    double d2 = 0.0d;
    // Zero is handled separately because log10(0) is negative infinity.
    if (d != 0.0d) {
      // For example, 52.123456789 gives ceil(log10) = 2 and a scale of 10^7, so the result is
      // 52.1234568.
      double d3 = (double) (9 - ((int) Math.ceil(Math.log10(d < 0.0d ? -d : d))));
      double pow = Math.pow(10.0d, d3);
      d2 = ((double) Math.round(d * ((double) pow))) / pow;
    }
    return d2;
  }
}
