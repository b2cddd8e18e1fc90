/*
 * Static tables and formulas for distance and speed units, hemisphere labels, display distance
 * ranges, UTM conversion, bearings and compass directions. The static block builds the unit arrays
 * before the range tables, because each range takes its label from a distance unit. Each
 * DistanceUnit turns meters into its own unit, and each DistanceRange row pairs a meter interval
 * with a scale and a label. toUtm, bearing and compassDirection depend only on their arguments,
 * while formatDistance reads the imperial flag from App.settings.
 */
package pl.velleto.compassnavigation.tools;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;

public final class GeoTools {

    /**
     * Indexed 0 km, 1 mi, 2 m, 3 ft. The range tables read labels by these positions, so
     * reordering this array changes their labels.
     */
    public static DistanceUnit[] distanceUnits;
    public static SpeedUnit[] speedUnits;
    public static HemisphereOption[] hemisphereOptions;
    public static DistanceRange[][] distanceRanges;

    static {
        distanceUnits = new DistanceUnit[4];
        distanceUnits[0] = new KilometerUnit();
        distanceUnits[1] = new MileUnit();
        distanceUnits[2] = new MeterUnit();
        distanceUnits[3] = new FootUnit();
        // Slots 0 to 2 hold km/h, mph and knots.
        speedUnits = new SpeedUnit[4];
        speedUnits[0] = new KmhUnit();
        speedUnits[1] = new MphUnit();
        speedUnits[2] = new KnotUnit();
        hemisphereOptions = new HemisphereOption[2];
        hemisphereOptions[0] = new HemisphereOption(R.string.sett_hemisphere_north);
        hemisphereOptions[1] = new HemisphereOption(R.string.sett_hemisphere_south);
        // Row 0 is metric and row 1 imperial. Each row has 13 intervals in whole meters, where
        // each minimum is one more than the previous maximum, so integer distances never fall
        // between two entries.
        distanceRanges = new DistanceRange[2][13];
        // Metric ranges
        distanceRanges[0][0] = new DistanceRange(0, 400, 1.0f, distanceUnits[2].label);
        distanceRanges[0][1] = new DistanceRange(401, 1000, 1.0f, distanceUnits[2].label);
        distanceRanges[0][2] = new DistanceRange(1001, 4000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][3] = new DistanceRange(4001, 10000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][4] = new DistanceRange(10001, 20000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][5] = new DistanceRange(20001, 50000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][6] = new DistanceRange(50001, 100000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][7] = new DistanceRange(100001, 200000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][8] = new DistanceRange(200001, 500000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][9] = new DistanceRange(500001, 1000000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][10] = new DistanceRange(1000001, 10000000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][11] = new DistanceRange(10000001, 20000000, 1000.0f, distanceUnits[0].label);
        distanceRanges[0][12] = new DistanceRange(20000001, 40000000, 1000.0f, distanceUnits[0].label);
        // Imperial ranges
        distanceRanges[1][0] = new DistanceRange(0, 400, 0.3048f, distanceUnits[3].label);
        distanceRanges[1][1] = new DistanceRange(401, 1609, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][2] = new DistanceRange(1610, 6436, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][3] = new DistanceRange(6437, 16090, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][4] = new DistanceRange(16091, 32180, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][5] = new DistanceRange(32181, 80450, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][6] = new DistanceRange(80451, 160900, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][7] = new DistanceRange(160901, 321800, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][8] = new DistanceRange(321801, 804500, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][9] = new DistanceRange(804501, 1609000, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][10] = new DistanceRange(1609001, 16090000, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][11] = new DistanceRange(16090001, 32180000, 1609.0f, distanceUnits[1].label);
        distanceRanges[1][12] = new DistanceRange(32180001, 64360000, 1609.0f, distanceUnits[1].label);
    }

    /**
     * Holds an initial bearing in degrees; bearing() always yields a value in [0, 360).
     */
    public static final class BearingResult {
        public double bearing;

        public BearingResult(double bearing) {
            this.bearing = bearing;
        }
    }

    /**
     * Both bounds are inclusive meter values. The scale is the number of meters per displayed
     * unit, such as 1000 for km or 1609 for miles.
     */
    public static final class DistanceRange {
        public int maxValue;
        public int minValue;
        public float scale;
        public String unitLabel;

        public DistanceRange(int minValue, int maxValue, float scale, String unitLabel) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.unitLabel = unitLabel;
            this.scale = scale;
        }
    }

    public static final class FootUnit extends DistanceUnit {
        public FootUnit() {
            super("ft");
        }

        @Override
        public final float convert(float meters) {
            // Divides by 0.3048 and truncates toward zero through an int cast. For example, 10 m
            // gives 32.808, which becomes 32 ft.
            return (float) ((int) (meters / 0.3048f));
        }
    }

    /**
     * Holds a string resource id for the label instead of the text itself.
     */
    public static final class HemisphereOption {
        public int labelResId;

        public HemisphereOption(int labelResId) {
            this.labelResId = labelResId;
        }
    }

    public static final class KilometerUnit extends DistanceUnit {
        public KilometerUnit() {
            super("km");
        }

        @Override
        public final float convert(float meters) {
            // Divides by 1000 and keeps one decimal by formatting through GeoUtils.formatFloat,
            // then parses the text back into a float.
            return new Float(GeoUtils.formatFloat(meters / 1000.0f, 1)).floatValue();
        }
    }

    public static final class KmhUnit extends SpeedUnit {
        public KmhUnit() {
            super("kmh");
        }
    }

    public static final class KnotUnit extends SpeedUnit {
        public KnotUnit() {
            super("kts");
        }
    }

    public static final class MileUnit extends DistanceUnit {
        public MileUnit() {
            super("mi");
        }

        @Override
        public final float convert(float meters) {
            // Uses 1609 m per mile, the same factor as the imperial range table, then keeps one
            // decimal through GeoUtils.formatFloat.
            return new Float(GeoUtils.formatFloat(meters / 1609.0f, 1)).floatValue();
        }
    }

    public static final class MeterUnit extends DistanceUnit {
        public MeterUnit() {
            super("m");
        }

        @Override
        public final float convert(float meters) {
            // Drops the fractional part toward zero, so 12.9 m becomes 12 and -0.5 becomes 0.
            return (float) ((int) meters);
        }
    }

    public static final class MphUnit extends SpeedUnit {
        public MphUnit() {
            super("mph");
        }
    }

    public abstract static class SpeedUnit {
        public String label;

        public SpeedUnit(String label) {
            this.label = label;
        }
    }

    /**
     * hemisphere is 1 for southern latitudes and 0 otherwise. zone is a whole number stored as a
     * double.
     */
    public static final class UtmCoordinate {
        public double easting;
        public double northing;
        public double zone;
        public int hemisphere;

        public UtmCoordinate(double easting, double northing, double zone, int hemisphere) {
            this.easting = easting;
            this.northing = northing;
            this.zone = zone;
            this.hemisphere = hemisphere;
        }
    }

    /**
     * Subclasses take a distance in meters and return it in their own unit.
     */
    public abstract static class DistanceUnit {
        public String label;

        public DistanceUnit(String label) {
            this.label = label;
        }

        public abstract float convert(float meters);
    }

    // Converts WGS84 latitude/longitude to UTM; hemisphere is 1 for southern latitudes
    public static UtmCoordinate toUtm(double latitude, double longitude) {
        // Scratch pair reused for easting at index 0 and northing at index 1.
        double[] utm = new double[2];
        // Six-degree zones are numbered from 180 W. For example, longitude 21 gives floor(201 / 6)
        // + 1 = 34, and longitude -180 gives zone 1.
        double zone = Math.floor((longitude + 180.0d) / 6.0d) + 1.0d;
        int hemisphere = latitude < 0.0d ? 1 : 0;
        // Converts to radians with a truncated pi constant instead of Math.PI.
        double latRad = latitude / 180.0d * 3.14159265358979d;
        double lonRad = longitude / 180.0d * 3.14159265358979d;
        // Central meridian of the zone in degrees is zone * 6 - 183. For zone 34 that is 21, which
        // is then converted to radians.
        double centralMeridianRad = (zone * 6.0d + -183.0d) / 180.0d * 3.14159265358979d;
        // Second eccentricity squared, built from the WGS84 semi-major axis 6378137 m and
        // semi-minor axis 6356752.314 m.
        double secondEccentricitySq = (Math.pow(6378137.0d, 2.0d) - Math.pow(6356752.314d, 2.0d)) / Math.pow(6356752.314d, 2.0d);
        double eta2 = Math.pow(Math.cos(latRad), 2.0d) * secondEccentricitySq;
        // Radius of curvature in the prime vertical at this latitude, computed as a squared over
        // b, divided by sqrt(1 + eta2).
        double nu = Math.pow(6378137.0d, 2.0d) / (Math.sqrt(eta2 + 1.0d) * 6356752.314d);
        double tan = Math.tan(latRad);
        double tan2 = tan * tan;
        double tan4 = tan2 * tan2;
        double tan6 = tan4 * tan2;
        double deltaLon = lonRad - centralMeridianRad;
        // Coefficients for the 4th-, 6th- and 8th-order northing terms of the transverse Mercator
        // series, all depending only on latitude.
        double coef4 = eta2 * eta2 * 4.0d + (eta2 * 9.0d + (5.0d - tan2));
        double tan2Times58 = 58.0d * tan2;
        double coef6 = 270.0d * eta2 + (61.0d - tan2Times58 + tan4) - 330.0d * tan2 * eta2;
        double coef8 = tan4 * 543.0d + (1385.0d - tan2 * 3111.0d) - tan6;

        // Easting series
        double eastingTerm1 = Math.cos(latRad) * nu * deltaLon;
        double eastingTerm3 = Math.pow(Math.cos(latRad), 3.0d) * (nu / 6.0d) * (1.0d - tan2 + eta2);
        double easting = Math.pow(deltaLon, 3.0d) * eastingTerm3 + eastingTerm1;
        double eastingTerm5 = Math.pow(Math.cos(latRad), 5.0d) * (nu / 120.0d) * (14.0d * eta2 + (5.0d - 18.0d * tan2 + tan4) - tan2Times58 * eta2);
        easting = Math.pow(deltaLon, 5.0d) * eastingTerm5 + easting;
        double eastingTerm7 = Math.pow(Math.cos(latRad), 7.0d) * (nu / 5040.0d) * (179.0d * tan4 + (61.0d - 479.0d * tan2) - tan6);
        // Easting is the sum of the odd-power terms of deltaLon up to the 7th. It is truncated to
        // an int before the scale factor and false easting are applied.
        utm[0] = (int) (Math.pow(deltaLon, 7.0d) * eastingTerm7 + easting);

        // Meridional arc length
        double arcFactor = (Math.pow(0.0016792204056685965d, 4.0d) / 64.0d + (Math.pow(0.0016792204056685965d, 2.0d) / 4.0d + 1.0d)) * 6367444.657d;
        double beta2 = Math.pow(0.0016792204056685965d, 3.0d) * 9.0d / 16.0d + -0.002518830608502895d;
        beta2 = Math.pow(0.0016792204056685965d, 5.0d) * -3.0d / 32.0d + beta2;
        double beta4 = Math.pow(0.0016792204056685965d, 2.0d) * 15.0d / 16.0d;
        beta4 = Math.pow(0.0016792204056685965d, 4.0d) * -15.0d / 32.0d + beta4;
        double beta6 = Math.pow(0.0016792204056685965d, 3.0d) * -35.0d / 48.0d;
        beta6 = Math.pow(0.0016792204056685965d, 5.0d) * 105.0d / 256.0d + beta6;
        double beta8 = Math.pow(0.0016792204056685965d, 4.0d) * 315.0d / 512.0d;
        // The arc is the latitude in radians plus sine terms at 2, 4, 6 and 8 times the latitude.
        // The sum is multiplied by arcFactor and truncated to a long, giving the northing before
        // longitude corrections.
        double arc = Math.sin(latRad * 2.0d) * beta2 + latRad;
        arc = Math.sin(latRad * 4.0d) * beta4 + arc;
        arc = Math.sin(latRad * 6.0d) * beta6 + arc;
        double northing = (long) ((Math.sin(latRad * 8.0d) * beta8 + arc) * arcFactor);

        // Northing series
        double northingTerm2 = Math.pow(Math.cos(latRad), 2.0d) * (tan / 2.0d * nu);
        // Each step adds an even power of deltaLon times a latitude-dependent term, so points on
        // the central meridian keep just the arc length.
        northing = Math.pow(deltaLon, 2.0d) * northingTerm2 + northing;
        double northingTerm4 = Math.pow(Math.cos(latRad), 4.0d) * (tan / 24.0d * nu) * coef4;
        northing = Math.pow(deltaLon, 4.0d) * northingTerm4 + northing;
        double northingTerm6 = Math.pow(Math.cos(latRad), 6.0d) * (tan / 720.0d * nu) * coef6;
        northing = Math.pow(deltaLon, 6.0d) * northingTerm6 + northing;
        double northingTerm8 = Math.pow(Math.cos(latRad), 8.0d) * (tan / 40320.0d * nu) * coef8;
        // The 8th-order term completes the northing, which is truncated to an int and kept both in
        // utm[1] and in rawNorthing.
        double rawNorthing = utm[1] = (int) (Math.pow(deltaLon, 8.0d) * northingTerm8 + northing);

        // Scale factor, false easting and false northing
        double finalEasting = utm[0] = utm[0] * 0.9996d + 500000.0d;
        double scaledNorthing = rawNorthing * 0.9996d;
        utm[1] = scaledNorthing;
        // Southern latitudes give a negative northing, which is shifted by 10,000,000 m. For
        // example, -1,000,000 becomes 9,000,000.
        if (scaledNorthing < 0.0d) {
            utm[1] = scaledNorthing + 1.0E7d;
        }
        return new UtmCoordinate(finalEasting, utm[1], zone, hemisphere);
    }

    public static double toRadians(double degrees) {
        // Uses Math.PI, unlike the truncated constant inside toUtm.
        return (Math.PI * degrees) / 180.0d;
    }

    public static String formatDistance(double meters) {
        // The unit system comes from the global settings at call time, so the same meter value can
        // format differently after the setting changes.
        if (!App.settings.flags.isImperial()) {
            return new StringBuilder(GeoUtils.formatDouble(6, meters)).append("m").toString();
        }
        // The divisor is the float 0.3048 widened to double, which makes it the same factor
        // FootUnit uses.
        return GeoUtils.formatDouble(8, meters / 0.30480000376701355d) + "ft";
    }

    /**
     * Initial great-circle bearing from the first point to the second, measured clockwise from
     * north.
     */
    public static BearingResult bearing(double lat1, double lon1, double lat2, double lon2) {
        double lat1Rad = toRadians(lat1);
        double lon1Rad = toRadians(lon1);
        double lat2Rad = toRadians(lat2);
        double deltaLon = toRadians(lon2) - lon1Rad;
        double y = Math.sin(deltaLon) * Math.cos(lat2Rad);
        double x1 = Math.cos(lat1Rad) * Math.sin(lat2Rad);
        double x2 = Math.cos(deltaLon) * (Math.sin(lat1Rad) * Math.cos(lat2Rad));
        // Multiplying by 57.29577951308232 (180 / pi) converts the atan2 result, which lies
        // between -180 and 180 degrees.
        double degrees = Math.atan2(y, x1 - x2) * 57.29577951308232d;
        // Shifts negative results into [0, 360); for example, -90 becomes 270. From (0, 0) to (0,
        // 1), y is positive and x is 0, so the bearing is 90.
        degrees = (360.0d + degrees) % 360.0d;
        return new BearingResult(degrees);
    }

    public static String compassDirection(double degrees) {
        // N appears twice so that values rounding to index 8 (angles from 337.5 up to 360) map to
        // north without wrapping the index.
        String[] directions = new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        // Takes the absolute value, so -90 is handled the same as 90 and maps to E.
        degrees = Math.abs(degrees);
        if (degrees > 360.0d) {
            degrees = 360.0d;
        }
        // Rounds to the nearest 45-degree sector. For example, 100 / 45 = 2.22 gives index 2 (E),
        // and 350 / 45 = 7.78 gives index 8 (N).
        return directions[(int) Math.round(degrees / 45.0d)];
    }
}
