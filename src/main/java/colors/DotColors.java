/*
 * Two parallel arrays in which the same index picks a dot drawable and its matching text colour.
 * Both must keep the same length and order.
 */
package colors;

import pl.velleto.compassnavigation.R;

/**
 * Target-dot backgrounds and the matching waypoint-name colours, indexed by the
 * targetDotAnimColor setting.
 */
public final class DotColors {
    public static final int[] backgrounds = {R.drawable.target_dot_green, R.drawable.target_dot_red, R.drawable.target_dot_blue};
    public static final int[] textColors = {R.color.target_dot_green, R.color.target_dot_red, R.color.target_dot_blue};
}
