/*
 * Static helpers for geographic math and display text: haversine distance, degree-minute-second
 * strings, and placing a bearing around the point (180, 180). Small string helpers cover device
 * names, two-digit padding and random IDs. formatDms builds on formatDouble and getDeviceName on
 * capitalize, and no state is kept between calls.
 */
package pl.velleto.compassnavigation.tools;

import android.graphics.PointF;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class GeoUtils {
  // Haversine distance in meters between two latitude/longitude pairs.
  public static long distanceMeters(double lat1, double lon1, double lat2, double lon2) {
    // 0.0174532925199433 is π/180, so each degree difference becomes radians before the half-angle
    // sine.
    double sinLat = Math.sin(((lat2 - lat1) * 0.0174532925199433d) / 2.0d);
    double sinLon = Math.sin(((lon2 - lon1) * 0.0174532925199433d) / 2.0d);
    double haversine = (Math.cos(lat2 * 0.0174532925199433d) * (Math.cos(lat1 * 0.0174532925199433d) * (sinLon * sinLon))) + (sinLat * sinLat);
    // The central angle is scaled by a 6371 km radius and by 1000, then truncated to whole meters.
    // One degree of latitude gives 111194.
    return (int)
        (((Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0d - haversine)) * 2.0d) * 6371.0d) * 1000.0d);
  }

  /**
   * Splits decimal degrees into degrees, minutes and seconds, with seconds rounded to three
   * places. For example, 52.5 gives 52° 30' 0.0". Negative input keeps its sign in front of the
   * absolute value, so -0.5 gives -0° 30' 0.0".
   */
  public static String formatDms(double degrees) {
    double wholeDegrees = Math.floor(Math.abs(degrees));
    double minutes = (Math.abs(degrees) - wholeDegrees) * 60.0d;
    double wholeMinutes = Math.floor(minutes);
    // Rounding to three places can give 60.0, as with 59.9996. The carries below roll that into
    // the next minute and, if needed, the next degree.
    double seconds = ((double)
            Math.round(
                Math.pow(10.0d, 3)
                    * ((minutes - wholeMinutes)
                        * 60.0d)))
        / Math.pow(10.0d, 3);
    if (seconds == 60.0d) {
      wholeMinutes += 1.0d;
      seconds = 0.0d;
    }
    if (wholeMinutes == 60.0d) {
      wholeDegrees += 1.0d;
      wholeMinutes = 0.0d;
    }
    return (degrees < 0 ? "-" : "") + formatDouble(0, wholeDegrees)
        + "\u00b0"
        + " "
        + formatDouble(0, wholeMinutes)
        + "'"
        + " "
        + formatDouble(1, seconds)
        + "\"";
  }

  /**
   * bearing is in degrees and radius a distance, around center (180, 180) in y-down coordinates. 0
   * points up and 90 points right.
   */
  public static PointF projectToPoint(double bearing, double radius) {
    double center = 180;
    // The angle is bearing minus 90 degrees in radians. Bearing 0 gives -90°, so y = 180 - radius
    // (up), and bearing 90 gives 0°, so x = 180 + radius.
    double angle = -(((-bearing) + 90.0d) * Math.PI) / 180.0d;
    double x = (Math.cos(angle) * radius) + center;
    double y = (radius * Math.sin(angle)) + center;
    return new PointF((float) x, (float) y);
  }

  /**
   * Returns an empty string for null or empty input, and otherwise upper-cases only the first
   * character.
   */
  public static String capitalize(String text) {
    if (text != null && text.length() != 0) {
      char first = text.charAt(0);
      if (Character.isUpperCase(first)) {
        return text;
      }
      char upperCase = Character.toUpperCase(first);
      StringBuilder builder = new StringBuilder();
      builder.append(upperCase);
      builder.append(text.substring(1));
      return builder.toString();
    }
    return "";
  }

  public static String formatDouble(int digits, double value) {    
    // String.valueOf writes a finite double with a dot, so parts[0] is the integer part. The
    // fraction is cut, not rounded: formatDouble(1, 3.19) gives "3.1".
    String[] parts = String.valueOf(value).split("[.]");
    String decimals = parts[1].substring(0, parts[1].length() > digits ? digits : parts[1].length());
    if (digits == 0) {
      return parts[0];
    }else{
      return parts[0] + "." + decimals;
    }
  }

  public static String formatFloat(float value, int digits) {
    String[] parts = String.valueOf(value).split("[.]");
    String decimals = parts[1].substring(0, parts[1].length() > digits ? digits : parts[1].length());
    if (digits == 0) {
      return parts[0];
    }else{
      return parts[0] + "." + decimals;
    }
  }

  public static String padTwoDigits(int value) {
    // Only one-character strings get a leading zero, so 7 becomes "07" while 12 and -5 stay as
    // they are.
    if (Integer.toString(value).length() == 1) {
      return "0" + value;
    }
    return Integer.toString(value);
  }

  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // The match is case-sensitive. When the model already begins with the manufacturer, only the
    // model is returned, so the name is not repeated.
    if (model.startsWith(manufacturer)) {
      return capitalize(model);
    }
    StringBuilder builder = new StringBuilder();
    builder.append(capitalize(manufacturer));
    builder.append(" ");
    builder.append(model);
    return builder.toString();
  }

  public static String randomId() {
    // The long is read from the bytes of the first eight characters of the UUID text, so the ID
    // depends only on those hex digits. Each of those bytes is below 0x80, so the value is
    // positive before base-36 encoding.
    return Long.toString(ByteBuffer.wrap(UUID.randomUUID().toString().getBytes()).getLong(), 36);
  }
}
