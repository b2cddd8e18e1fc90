package consent;

import android.app.Application;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;

/**
 * Consent parameters, created with a {@link Builder}.
 */
public final class ConsentParams
{
	/**
	 * Fixed at construction; tells whether a consent form has to be shown.
	 */
	public final boolean consentRequired;

	/**
	 * A builder for {@link ConsentParams}.
	 */
	public static final class Builder
	{
		/**
		 * The application context.
		 */
		public final Context context;
		public final ArrayList testDeviceIds;

		/**
		 * @param application the application whose context is used.
		 */
		public Builder(@RecentlyNonNull Application application)
		{
			testDeviceIds = new ArrayList<>();
			// Keeps the application-wide context, which outlives any single activity.
			this.context = application.getApplicationContext();
		}
	}

	/**
	 * Only consentRequired is kept from the arguments.
	 */
	public ConsentParams(boolean consentRequired, final Builder builder)
	{
		this.consentRequired = consentRequired;
	}
}
