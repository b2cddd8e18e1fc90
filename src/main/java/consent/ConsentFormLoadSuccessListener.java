package consent;

import androidx.annotation.RecentlyNonNull;

/** Listener for form load successful event. */
public interface ConsentFormLoadSuccessListener
{
	/** Called when consent form load succeed. */
	void onConsentFormLoadSuccess(@RecentlyNonNull ConsentFormShower consentForm);
}
