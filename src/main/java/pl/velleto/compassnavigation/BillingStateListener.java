/*
 * Reacts to the billing client's connection state for the main activity. On a disconnect it
 * schedules a BillingRetryTask with a growing delay kept in activity.locationIntervalMs. On a
 * successful setup it resets that delay to one second, asks for details of a single in-app product
 * with the results going to a ProductDetailsListener, and then checks existing purchases.
 */
package pl.velleto.compassnavigation;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import billing.ProductDetailsListener;
import java.util.Collections;

public final class BillingStateListener implements BillingClientStateListener {

    public final MainActivity activity;

    public BillingStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Retries only while the client is missing or not ready, so a disconnect that arrives
        // after the client is ready again schedules nothing.
        if (activity.billingClient == null || !activity.billingClient.isReady()) {
            // retry later, each time waiting four times longer, at most 15 minutes
            long retryDelay = activity.locationIntervalMs;
            if (activity.mainHandler != null) activity.mainHandler.postDelayed(new BillingRetryTask(activity), retryDelay);
            // Starting from a reset of 1000 ms, the delays run 1000, 4000, 16000, 64000 and
            // 256000, then stay at 900000 ms; the delay grows even when no handler exists to post
            // the retry.
            activity.locationIntervalMs = Math.min(activity.locationIntervalMs * 4L, 900000L);
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("MainActivity", new StringBuilder("iap:onBillingSetupFinished() [CONNECTED OK] result:  ").append(billingResult.getResponseCode()).toString());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.locationIntervalMs = 1000L;
            Log.d("MainActivity", "iap: getProductDetails()");
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder().setProductId("cn367d43455xz34").setProductType("inapp").build())).build();
            activity.billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(activity));
            activity.checkExistingPurchases();
        }
    }
}
