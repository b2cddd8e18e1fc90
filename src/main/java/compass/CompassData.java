/*
 * Stores the latest three-axis reading of each sensor and derives the heading from them on demand.
 */
package compass;

import android.hardware.SensorManager;

/**
 * The last accelerometer and magnetometer readings, and the heading they give.
 */
public final class CompassData {

    public final float[] gravity = new float[3];
    public final float[] geomagnetic = new float[3];
    public boolean hasGravity, hasGeomagnetic;

    /**
     * Degrees from magnetic north, 0 to 360, or NaN until both sensors have reported.
     */
    public float azimuth() {
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no usable frame, and that case is
        // treated like missing data.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return Float.NaN;
        }
        float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
        // Azimuth arrives in radians from −π to π. Adding 360 before the modulo maps it into 0 to
        // 360, so −90° becomes 270°.
        return (float) ((Math.toDegrees(orientation[0]) + 360.0) % 360.0);
    }
}
