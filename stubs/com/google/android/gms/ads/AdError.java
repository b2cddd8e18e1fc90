// Stand-in for the ad SDK (no ad network here): only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    /**
     * The message is dropped, unlike the SDK's AdError, which returns it from getMessage().
     */
    public AdError(String message) {
    }
}
