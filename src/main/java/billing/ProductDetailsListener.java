/*
 * Receives the billing library's product-details answer and stores the first product on
 * MainActivity. It also copies that product's one-time offer price, already formatted, into
 * activity.purchaseData. Failed or empty answers leave both untouched, so the previous price
 * stays.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import pl.velleto.compassnavigation.MainActivity;

/**
 * Keeps the queried product on the activity and its price in the purchase data.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final MainActivity activity;

    public ProductDetailsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // Only the first product is used, and a null or empty list is treated the same as a failed
        // response.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            activity.productDetails = list.get(0);
            ProductDetails.OneTimePurchaseOfferDetails offer = activity.productDetails.getOneTimePurchaseOfferDetails();
            // A product without a one-time offer gives null here, and the price then stays as it
            // was.
            if (offer != null) activity.purchaseData.price = offer.getFormattedPrice();
        }
    }
}
