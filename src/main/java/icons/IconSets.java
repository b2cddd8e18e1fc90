/*
 * Holds a table of drawable ids. The array order is the order in which the icon's frames are
 * shown.
 */
package icons;

import pl.velleto.compassnavigation.R;

public final class IconSets {

    /**
     * The satellite icon's frames while fixes arrive; MainActivity cycles through them per fix.
     */
    public static final int[] satelliteFrames = {R.drawable.satelitte_green1, R.drawable.satelitte_green2,
            R.drawable.satelitte_green3, R.drawable.satelitte_green4};
}
