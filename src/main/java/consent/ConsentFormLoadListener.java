package consent;

import androidx.annotation.RecentlyNonNull;

/**
 * The listener for consent form loading failures.
 */
public interface ConsentFormLoadListener
{
	/**
	 * Called when form loading failed.
	 */
	void onConsentFormLoadFailure(@RecentlyNonNull FormError formError);
}
