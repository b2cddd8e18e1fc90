/*
 * Holds a consent form error message for the failure listeners.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public final class FormError
{
	public FormError(@RecentlyNonNull String message)
	{
		this.message = message;
	}
	public final String message;
}
