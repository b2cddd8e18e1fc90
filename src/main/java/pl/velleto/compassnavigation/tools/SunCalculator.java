package pl.velleto.compassnavigation.tools;

import java.util.Date;

public final class SunCalculator {
  private static final double PI2D = 6.283185307179586d;
  /**
   * Order matters here. computeSunTimes loops over exactly six entries, taking sunrise and sunset
   * from index 0. Angles are solar altitudes in degrees.
   */
  public static TwilightAngle[] twilightAngles = new TwilightAngle[]{new TwilightAngle(-0.833d), new TwilightAngle(-0.3d), new TwilightAngle(-6.0d), new TwilightAngle(-12.0d), new TwilightAngle(-10.0d), new TwilightAngle(6.0d)};

  public static double declination(double d) {
    return Math.asin((Math.sin(0.40909994067971484d) * Math.sin(d)) + (Math.sin(0.0d) * Math.cos(0.40909994067971484d)));
  }

  public static double eclipticLongitude(double d) {
    return (((((1.9148d * Math.sin(d))) + (0.02d * Math.sin(d * 2.0d))) + (0.0003d * Math.sin(3.0d * d))) * 0.017453292519943295d) + d + 1.796593062783907d + 3.141592653589793d;
  }

  // Converts a Julian day number to a date.
  public static Date toDate(double d) {
    // Julian day 2440587.5 maps to 0 ms, the Unix epoch. One day is 8.64e7 ms.
    return new Date((long) ((d + 0.5d - 2440588.0d) * 8.64E7d));
  }

  public static double solarTransit(double d, double d2, double d3) {
    return (d + 2451545.0d) + (0.0053d * Math.sin(d2)) + (-0.0069d * Math.sin(2.0d * d3));
  }

  // Computes the sun event times for the given time in milliseconds, latitude and longitude.
  public static SunTimes computeSunTimes(long j, double d, double d2) {
    // Longitude is negated as it is converted to radians, so east is negative in the formulas
    // below.
    double d3 = d2 * -0.017453292519943295d;
    double d4 = d * 0.017453292519943295d;
    // Counts whole days since Julian day 2451545 (J2000), rounded so the transit found is the one
    // nearest the given instant.
    double round = (double) Math.round((((((((double) j) / 8.64E7d) - 0.5d) + 2440588.0d) - 2451545.0d) - 9.0E-4d) - (d3 / PI2D));
    double d5 = (((0.0d + d3) / PI2D) + 9.0E-4d) + round;
    double d6 = ((d5 * 0.98560028d) + 357.5291d) * 0.017453292519943295d;
    double eclipticLongitude = eclipticLongitude(d6);
    double declination = declination(eclipticLongitude);
    double solarTransit = solarTransit(d5, d6, eclipticLongitude);
    SunTimes sunTimes = new SunTimes();
    toDate(solarTransit);
    toDate(solarTransit - 0.5d);
    for (int i = 0; i < 6; i++) {
      // This is the cosine of the hour angle. If it falls outside [-1, 1] because the sun never
      // reaches that angle, acos gives NaN. toDate then yields the Unix epoch, since a NaN cast to
      // long is 0.
      double sin = (Math.sin(twilightAngles[i].angle * 0.017453292519943295d) - (Math.sin(d4) * Math.sin(declination))) / (Math.cos(d4) * Math.cos(declination));
      double acos = Math.acos(sin);
      double solarTransit2 = solarTransit(((((acos + d3) / PI2D) + 9.0E-4d) + round), d6, eclipticLongitude);
      // The rise time is the set time mirrored around solar transit.
      double d7 = solarTransit - (solarTransit2 - solarTransit);
      switch (i) {
        case 0:
          sunTimes.sunrise = toDate(d7);
          sunTimes.sunset = toDate(solarTransit2);
          break;
        case 1:
          toDate(d7);
          toDate(solarTransit2);
          break;
        case 2:
          toDate(d7);
          toDate(solarTransit2);
          break;
        case 3:
          toDate(d7);
          toDate(solarTransit2);
          break;
        case 4:
          toDate(d7);
          toDate(solarTransit2);
          break;
        case 5:
          toDate(d7);
          toDate(solarTransit2);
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

    public TwilightAngle(double d) {
      this.angle = d;
    }
  }
}
