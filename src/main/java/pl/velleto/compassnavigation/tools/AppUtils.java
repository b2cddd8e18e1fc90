/*
 * Static helpers over Android services and intents. The location checks ask the system
 * LocationManager, and the maps and share helpers build an intent and start it from the given
 * context. Each call stands alone; the only shared state is the random field.
 */
package pl.velleto.compassnavigation.tools;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import java.util.Locale;
import java.util.Random;

public final class AppUtils {

    public static final Random random = new Random();

    /**
     * True when any location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /**
     * Starts a geo: view intent with a pin at the point; throws when no app handles it.
     */
    public static void openInMaps(Context context, double latitude, double longitude, String label) {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so 52.52
        // becomes 52.520000.
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(label) + ")");
        // NEW_TASK lets a context that is not an activity start the maps activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
