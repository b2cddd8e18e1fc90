package consent;

import androidx.annotation.RecentlyNonNull;

/**
 * A listener for a failed consent info update.
 */
public interface ConsentInfoUpdateListener
{
	/**
	 * @param formError {@link FormError} that contains the message.
	 */
	void onConsentInfoUpdateFailure(@RecentlyNonNull FormError formError);
}
