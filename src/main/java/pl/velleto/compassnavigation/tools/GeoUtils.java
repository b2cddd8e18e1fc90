package pl.velleto.compassnavigation.tools;

import android.graphics.PointF;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class GeoUtils {
  // Haversine distance in meters between two latitude/longitude pairs.
  public static long distanceMeters(double d, double d2, double d3, double d4) {
    double sinLat = Math.sin(((d3 - d) * 0.0174532925199433d) / 2.0d);
    double sinLon = Math.sin(((d4 - d2) * 0.0174532925199433d) / 2.0d);
    double sin = (Math.cos(d3 * 0.0174532925199433d) * (Math.cos(d * 0.0174532925199433d) * (sinLon * sinLon))) + (sinLat * sinLat);
    return (int)
        (((Math.atan2(Math.sqrt(sin), Math.sqrt(1.0d - sin)) * 2.0d) * 6371.0d) * 1000.0d);
  }

  /**
   * Splits decimal degrees into degrees, minutes and seconds, with seconds rounded to three
   * places. For example, 52.5 gives 52° 30' 0.0". Negative input keeps its sign in front of the
   * absolute value, so -0.5 gives -0° 30' 0.0".
   */
  public static String formatDms(double d) {
    double floor = Math.floor(Math.abs(d));
    double floor2 = (Math.abs(d) - floor) * 1.0d * 60.0d;
    double floor3 = Math.floor(floor2);
    double round = ((double)
            Math.round(
                Math.pow(10.0d, (double) 3)
                    * (((floor2 - floor3) * 1.0d)
                        * 60.0d)))
        / Math.pow(10.0d, 3);
    // These carries keep rounding from ever showing 60 seconds or 60 minutes.
    if (round == 60.0d) {
      floor3 += 1.0d;
      round = 0.0d;
    }
    if (floor3 == 60.0d) {
      floor += 1.0d;
      floor3 = 0.0d;
    }
    return (d < 0 ? "-" : "") + formatDouble(0, floor)
        + "\u00b0"
        + " "
        + formatDouble(0, (double) floor3)
        + "'"
        + " "
        + formatDouble(1, (double) round)
        + "\"";
  }

  /**
   * d is a bearing in degrees and d2 a radius, around center (180, 180) in y-down coordinates. 0
   * points up and 90 points right.
   */
  public static PointF projectToPoint(double d, double d2) {
    double d3 = (double) 180;
    double d4 = -(((-d) + 90.0d) * 3.141592653589793d) / 180.0d;
    double cos = (Math.cos(d4) * d2) + d3;
    double sin = (d2 * Math.sin(d4)) + d3;
    return new PointF((float) cos, (float) sin);
  }

  public static String capitalize(String str) {
    if (str != null && str.length() != 0) {
      char charAt = str.charAt(0);
      if (Character.isUpperCase(charAt)) {
        return str;
      }
      char upperCase = Character.toUpperCase(charAt);
      StringBuilder sb = new StringBuilder();
      sb.append(upperCase);
      sb.append(str.substring(1));
      return sb.toString();
    }
    return "";
  }

  /**
   * Truncates the text of String.valueOf instead of rounding: formatDouble(1, 12.38) gives "12.3".
   * The text must contain a '.', so NaN and infinities throw.
   */
  public static String formatDouble(int signs, double value) {    
    String[] metros = String.valueOf(value).split("[.]");
    String decimals = metros[1].substring(0, metros[1].length() > signs ? signs : metros[1].length());
    if (signs == 0) {
      return metros[0];
    }else{
      return metros[0] + "." + decimals;
    }
  }

  public static String formatFloat(float value, int signs) {
    String[] metros = String.valueOf(value).split("[.]");
    String decimals = metros[1].substring(0, metros[1].length() > signs ? signs : metros[1].length());
    if (signs == 0) {
      return metros[0];
    }else{
      return metros[0] + "." + decimals;
    }
  }

  /**
   * Only values whose decimal text is one character take the padded branch. 10 and -7 return
   * unchanged.
   */
  public static String padTwoDigits(int i) {
    if (Integer.toString(i).length() == 1) {
      return "0" + i;
    }
    return Integer.toString(i);
  }

  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String str = Build.MODEL;
    // Avoids repeating the manufacturer when the model name already starts with it.
    if (str.startsWith(manufacturer)) {
      return capitalize(str);
    }
    StringBuilder sb = new StringBuilder();
    sb.append(capitalize(manufacturer));
    sb.append(" ");
    sb.append(str);
    return sb.toString();
  }

  public static String randomId() {
    // Only the first eight characters of the UUID text feed the id. They are ASCII, so the long is
    // never negative.
    return Long.toString(ByteBuffer.wrap(UUID.randomUUID().toString().getBytes()).getLong(), 36);
  }
}
