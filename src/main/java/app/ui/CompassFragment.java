/*
 * Holds the compass screen's reading state: the bearing and its label, the speed with whole-number
 * conversions into three units, and the selected unit indexes.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CompassFragment extends BaseFragment
{
	public float bearing = 0;
	public String bearingText = "";
	public float speed = 0;
	public int speedUnitIndex = 0;
	public int distanceUnitIndex = 0;
	public int[] speeds;
	public long timestamp;

	public final void resetNeedle(final ConstraintLayout digitalCompassDialTape)
	{
		// Resetting gives the label "0.0°N", because a float is concatenated; the dial is rotated
		// only when one is passed in.
		bearing = 0;
		bearingText = bearing + "°N";
		if (digitalCompassDialTape != null) {
			digitalCompassDialTape.setRotation(bearing);
		}
	}

	public final void setSpeed(final float metersPerSecond)
	{
		speed = metersPerSecond;
		// speeds needs at least three slots before this call. The casts truncate, so 10 m/s gives
		// 36 km/h, 22 mph and 19 knots.
		speeds[0] = (int) (speed * 3.6d);//km/h
		speeds[1] = (int) (speed * 2.23694d);//mph
		speeds[2] = (int) (speed * 1.94384d);//knots
	}
}
