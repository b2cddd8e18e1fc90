package consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * An interface that displays the consent form on the current activity.
 */
public interface ConsentFormShower
{
	/**
	 * Displays the consent form on the current activity.
	 *
	 * @param activity The current activity.
	 * @param listener The listener for the dismissal of the form.
	 */
	void show(@RecentlyNonNull Activity activity, @RecentlyNonNull DismissListener listener);

	/**
	 * Callback run when the form opened by show has been dismissed.
	 */
	interface DismissListener
	{
		void onDismissed();
	}
}
