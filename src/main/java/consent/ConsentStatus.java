package consent;

import androidx.annotation.RecentlyNonNull;

/**
 * Enumerates the possible consent states.
 */
public enum ConsentStatus
{
	/**
	 * State before it is known whether consent is needed.
	 */
	@RecentlyNonNull
	UNKNOWN,

	@RecentlyNonNull
	NOT_REQUIRED,

	@RecentlyNonNull
	REQUIRED
}
