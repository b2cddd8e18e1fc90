/*
 * Sensor listener: each event copies its reading into data and marks that sensor as seen. It then
 * recomputes the heading and hands it to every listener. Nothing is sent until both an
 * accelerometer and a magnetometer event have arrived.
 */
package compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Turns accelerometer and magnetometer events into a heading for its listeners. The owner
 * registers it with sensorManager for both sensors.
 */
public final class CompassSensor implements SensorEventListener {

    public interface Listener {
        void onSensorChanged(float degree);

        void onSensorsStarted();

        void onSensorsStopped();
    }

    public final SensorManager sensorManager;
    /**
     * getDefaultSensor gives null on a device without that sensor.
     */
    public final Sensor accelerometer, magnetometer;
    public final ArrayList<Listener> listeners = new ArrayList<>();
    /**
     * Assigning a new CompassData resets both flags, so output stops until both sensors report
     * again.
     */
    public CompassData data = new CompassData();

    public CompassSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only the first three values are copied, into the fixed arrays that CompassData
            // reads.
            System.arraycopy(event.values, 0, data.gravity, 0, 3);
            data.hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, data.geomagnetic, 0, 3);
            data.hasGeomagnetic = true;
        }
        // Every event recomputes from the latest pair, so the heading updates at the combined rate
        // of both sensors.
        float azimuth = data.azimuth();
        if (!Float.isNaN(azimuth)) {
            // Adding or removing a listener from inside its own callback would change the list
            // during this loop and throw ConcurrentModificationException.
            for (Listener listener : listeners) {
                listener.onSensorChanged(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
