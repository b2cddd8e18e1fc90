/*
 * Computes sunrise and sunset for a moment and place with the sunrise equation, working in Julian
 * days. computeSunTimes finds the solar transit near the given day from the mean anomaly, ecliptic
 * longitude and declination. For each twilight angle it then solves the hour angle and mirrors the
 * set time around transit to get the rise time. Only the first angle's times reach the returned
 * SunTimes.
 */
package pl.velleto.compassnavigation.tools;

import java.util.Date;

public final class SunCalculator {
  private static final double PI2D = 6.283185307179586d;
  /**
   * Order matters here. computeSunTimes loops over exactly six entries, taking sunrise and sunset
   * from index 0. Angles are solar altitudes in degrees.
   */
  public static TwilightAngle[] twilightAngles = new TwilightAngle[]{new TwilightAngle(-0.833d), new TwilightAngle(-0.3d), new TwilightAngle(-6.0d), new TwilightAngle(-12.0d), new TwilightAngle(-10.0d), new TwilightAngle(6.0d)};

  public static double declination(double eclipticLongitude) {
    // The second term is multiplied by sin(0), so the result reduces to asin(sin(0.409...) ·
    // sin(eclipticLongitude)).
    return Math.asin((Math.sin(0.40909994067971484d) * Math.sin(eclipticLongitude)) + (Math.sin(0.0d) * Math.cos(0.40909994067971484d)));
  }

  public static double eclipticLongitude(double meanAnomaly) {
    return (((((1.9148d * Math.sin(meanAnomaly))) + (0.02d * Math.sin(meanAnomaly * 2.0d))) + (0.0003d * Math.sin(3.0d * meanAnomaly))) * 0.017453292519943295d) + meanAnomaly + 1.796593062783907d + Math.PI;
  }

  // Converts a Julian day number to a date.
  public static Date toDate(double julianDay) {
    // 2440588 is the Julian day of the Unix epoch at noon, so adding 0.5 aligns to midnight.
    // 2440587.5 gives 0 ms, and 8.64E7 is milliseconds per day.
    return new Date((long) ((julianDay + 0.5d - 2440588.0d) * 8.64E7d));
  }

  public static double solarTransit(double days, double meanAnomaly, double eclipticLongitude) {
    // days counts from 2451545, the J2000 epoch. The sine terms add small corrections in days.
    return (days + 2451545.0d) + (0.0053d * Math.sin(meanAnomaly)) + (-0.0069d * Math.sin(2.0d * eclipticLongitude));
  }

  // Computes the sun event times for the given time in milliseconds, latitude and longitude.
  public static SunTimes computeSunTimes(long timeMillis, double latitude, double longitude) {
    // The longitude is negated, so east longitudes become negative, as the west-positive formula
    // expects.
    double westLongitudeRad = longitude * -0.017453292519943295d;
    double latitudeRad = latitude * 0.017453292519943295d;
    // The days since J2000 are rounded to the nearest whole cycle in which the local transit
    // falls.
    double cycle = Math.round((((((timeMillis / 8.64E7d) - 0.5d) + 2440588.0d) - 2451545.0d) - 9.0E-4d) - (westLongitudeRad / PI2D));
    double approxTransit = (((0.0d + westLongitudeRad) / PI2D) + 9.0E-4d) + cycle;
    double meanAnomaly = ((approxTransit * 0.98560028d) + 357.5291d) * 0.017453292519943295d;
    double eclipticLongitude = eclipticLongitude(meanAnomaly);
    double declination = declination(eclipticLongitude);
    double solarTransit = solarTransit(approxTransit, meanAnomaly, eclipticLongitude);
    SunTimes sunTimes = new SunTimes();
    for (int i = 0; i < 6; i++) {
      double cosHourAngle = (Math.sin(twilightAngles[i].angle * 0.017453292519943295d) - (Math.sin(latitudeRad) * Math.sin(declination))) / (Math.cos(latitudeRad) * Math.cos(declination));
      // When the sun never reaches the angle, cosHourAngle lies outside [-1, 1] and acos gives
      // NaN. toDate then casts NaN to 0, which gives the Unix epoch.
      double hourAngle = Math.acos(cosHourAngle);
      double setTime = solarTransit(((((hourAngle + westLongitudeRad) / PI2D) + 9.0E-4d) + cycle), meanAnomaly, eclipticLongitude);
      // The rise time is the set time reflected across the transit: transit 0.5 and set 0.75 give
      // rise 0.25.
      double riseTime = solarTransit - (setTime - solarTransit);
      switch (i) {
        case 0:
          sunTimes.sunrise = toDate(riseTime);
          sunTimes.sunset = toDate(setTime);
          break;
        case 1:
          toDate(riseTime);
          toDate(setTime);
          break;
        case 2:
          toDate(riseTime);
          toDate(setTime);
          break;
        case 3:
          toDate(riseTime);
          toDate(setTime);
          break;
        case 4:
          toDate(riseTime);
          toDate(setTime);
          break;
        case 5:
          toDate(riseTime);
          toDate(setTime);
          break;
      }
    }
    return sunTimes;
  }

  public static final class SunTimes {
    public Date sunrise;
    public Date sunset;
  }

  public static final class TwilightAngle {
    public double angle;

    public TwilightAngle(double angle) {
      this.angle = angle;
    }
  }
}
