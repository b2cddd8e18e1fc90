/*
 * Robolectric tests of the licence state. Each test starts MainActivity on the licence tab with
 * premium cleared, and tears the activity down afterwards. Billing callbacks are fed in by hand,
 * either through listener(), which builds the activity's own anonymous listener by reflection, or
 * through the named listener classes. The tests then read App's premium flag, the stored
 * preference and the licence views. The retry tests read the billing backoff delay that the
 * activity keeps in locationIntervalMs.
 */
package pl.velleto.compassnavigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import billing.ProductDetailsListener;
import pl.velleto.compassnavigation.tools.MessageDialogs;

/** The licence tab, the purchase and About's Buy, from the app's start; billing answers are driven by hand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseTest {
    ActivityController<MainActivity> run;
    MainActivity a;

    @Before
    public void start() {
        App.premium = false; // static: clear what an earlier test left
        // setup() runs create, start and resume; the controller is kept so stop() can end this
        // same activity.
        a = (run = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.LicenseFragment);
        idle();
    }

    @After
    public void stop() {
        run.pause().stop().destroy(); // the LocalBroadcastManager outlives the test: drop its receivers
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return ((TextView) MessageDialogs.dialog.findViewById(R.id.customInfoDlgMessage)).getText().toString();
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** MainActivity's own (anonymous) billing listener of this type, bound to the activity. */
    <T> T listener(Class<T> type) throws Exception {
        // Anonymous classes of MainActivity have the binary names MainActivity$1, $2 and onward,
        // so the loop tries each index in turn; if nothing matches, Class.forName throws
        // ClassNotFoundException and the test fails.
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(MainActivity.class.getName() + "$" + i);
            if (!type.isAssignableFrom(c)) continue;
            // An anonymous class has a single constructor, whose parameters are the enclosing
            // instance and any captured values.
            Constructor<?> k = c.getDeclaredConstructors()[0];
            k.setAccessible(true);
            Object[] args = new Object[k.getParameterCount()];
            // Every MainActivity parameter gets the activity and every other one gets the string,
            // so only listeners whose other captured values are Strings can be built this way.
            for (int j = 0; j < args.length; j++) args[j] = k.getParameterTypes()[j] == MainActivity.class ? a : "MainActivity";
            return type.cast(k.newInstance(args));
        }
    }

    @Test
    public void tabShowsFreeStateAndBuyButton() throws Exception {
        StartExample.save(a, "license_free");
        assertFalse(App.isPremium());
        assertEquals(a.getString(R.string.license_status_free), text(R.id.txLicenseStatus));
        assertTrue(a.findViewById(R.id.btnBuyLicense).isShown());
        assertTrue(a.findViewById(R.id.btnBuyLicense).isEnabled());
        // The purchase details stay hidden while the user is free.
        assertEquals(View.GONE, a.findViewById(R.id.layoutPurchaseDetails).getVisibility());
    }

    @Test
    public void buyWithoutProductSaysNotLoaded() {
        a.findViewById(R.id.btnBuyLicense).performClick();
        idle();
        // With no product details loaded from billing, Buy only explains that the product is not
        // loaded.
        assertEquals(a.getString(R.string.purchase_product_details_not_loaded), dialogText());
    }

    @Test
    public void aboutOffersBuyToFreeUser() {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals(App.getAboutText(a), dialogText());
        TextView ok = MessageDialogs.dialog.findViewById(R.id.btnDlgOK), cancel = MessageDialogs.dialog.findViewById(R.id.btnDlgCancel);
        // The Buy label may sit on either dialog button, so the test picks whichever one carries
        // it.
        TextView buy = a.getString(R.string.cmd_buy).equals(ok.getText().toString()) ? ok : cancel;
        assertEquals(a.getString(R.string.cmd_buy), buy.getText().toString());
        buy.performClick();
        idle();
        assertEquals(a.getString(R.string.purchase_product_details_not_loaded), dialogText());
    }

    @Test
    public void acknowledgedPurchaseShowsPremiumAndCopiesOrderId() throws Exception {
        // Purchase is built from JSON and a signature; the order id, the purchase time in epoch
        // milliseconds and the acknowledged flag feed the licence view checked below.
        Purchase p = new Purchase("{\"orderId\":\"GPA.1234-5678\",\"productId\":\"cn367d43455xz34\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"tok\",\"acknowledged\":true}", "sig");
        listener(PurchasesUpdatedListener.class).onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(p));
        idle();
        StartExample.save(a, "license_premium");
        assertTrue(App.isPremium());
        assertTrue(App.settings.prefs.getBoolean("prefs_wart_plat", false));
        assertEquals(a.getString(R.string.license_status_premium), text(R.id.txLicenseStatus));
        // The date text must hold a two-digit day, a month word, the year and a 24-hour time.
        assertTrue(text(R.id.txtPurchaseDateId).matches(a.getString(R.string.license_purchased_date) + " \\d\\d .+ 2023 \\d\\d:\\d\\d"));
        assertEquals(a.getString(R.string.purchase_order_id) + " GPA.1234-5678", text(R.id.txtPurchaseOrderId));
        assertFalse(a.findViewById(R.id.btnBuyLicense).isEnabled());
        // Premium also hides the ad container.
        assertEquals(View.GONE, a.findViewById(R.id.adContainer).getVisibility());
        a.findViewById(R.id.btnCopyOrderid).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GPA.1234-5678", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the order id on the clipboard and shows a toast through MessageDialogs.
        assertEquals(a.getString(R.string.coppied_to_clipboard), ((TextView) MessageDialogs.toast.getView().findViewById(R.id.infoTxt)).getText().toString());
    }

    @Test
    public void alreadyOwnedLoadedProductGivesPremium() throws Exception {
        // The String constructor is reached by reflection and made accessible so that the product
        // JSON can be parsed.
        Constructor<ProductDetails> k = ProductDetails.class.getDeclaredConstructor(String.class);
        k.setAccessible(true);
        ProductDetails product = k.newInstance("{\"productId\":\"cn367d43455xz34\",\"type\":\"inapp\",\"title\":\"Premium\",\"name\":\"Premium\","
                + "\"description\":\"\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"9.99 EUR\"}}");
        new ProductDetailsListener(a).onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(product));
        // ITEM_ALREADY_OWNED with an empty list still grants premium, and the loaded price appears
        // on the disabled Buy button.
        listener(PurchasesUpdatedListener.class).onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), new ArrayList<>());
        idle();
        assertTrue(App.isPremium());
        // The button text is the buy label followed by the formatted price in brackets, here (9.99
        // EUR).
        assertEquals(a.getString(R.string.buy_premium_license) + " (9.99 EUR)", text(R.id.btnBuyLicense));
        assertFalse(a.findViewById(R.id.btnBuyLicense).isEnabled());
    }

    @Test
    public void emptyOkPurchaseListClearsPremium() throws Exception {
        // Premium is set directly first, so the query result has something to clear.
        a.setPremium(true, null);
        // An OK query with no purchases means nothing is owned, so premium and the stored flag
        // both become false.
        listener(PurchasesResponseListener.class).onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), new ArrayList<>());
        idle();
        assertFalse(App.isPremium());
        assertFalse(App.settings.prefs.getBoolean("prefs_wart_plat", true));
        assertTrue(a.findViewById(R.id.btnBuyLicense).isEnabled());
    }

    @Test
    public void unavailableBillingRetriesFourTimesLongerUpTo15Minutes() {
        assertFalse(a.billingClient.isReady());
        BillingStateListener l = new BillingStateListener(a);
        // Each disconnect multiplies the delay by four, starting from 1 s: 4 s, 16 s, 64 s, 256 s,
        // then 1024 s, which is capped at 900 s, or 15 minutes.
        long[] expected = {4000, 16000, 64000, 256000, 900000, 900000};
        for (long e : expected) {
            l.onBillingServiceDisconnected();
            assertEquals(e, a.locationIntervalMs);
        }
        BillingClient first = a.billingClient;
        // One second of looper time is enough for the billing client to be replaced by a new
        // instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(first, a.billingClient);
    }

    @Test
    public void setupOkResetsBackoffAndQueriesProduct() {
        a.locationIntervalMs = 900000;
        // A successful setup brings the delay back to its 1000 ms start; product details stay null
        // in this environment.
        new BillingStateListener(a).onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK));
        idle();
        assertEquals(1000, a.locationIntervalMs);
        assertNull(a.productDetails);
        assertFalse(App.isPremium());
    }
}
