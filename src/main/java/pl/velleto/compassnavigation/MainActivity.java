/*
 * Main screen of the app: it builds the navigation UI and feeds GPS fixes, compass headings,
 * purchase state and watch-connection events to the rest of the app, mostly as
 * LocalBroadcastManager intents. onCreate checks that the required views exist, then sets up
 * navigation, the compass sensor, the GPS permission and error state, billing and ads. onResume
 * registers the receivers and watch listeners, starts the compass and location updates and
 * schedules a LocationTicker every 500 ms; onPause undoes each of these. Fixes go through
 * locationListener, which updates currentLocation, the GPS icon state and, when the compass
 * setting is off, a GPS-derived heading. Premium state flows through setPremium, which stores it,
 * persists it, broadcasts it and hides the ad container.
 */
package pl.velleto.compassnavigation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.ActivityMainBinding;

import billing.PurchaseData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.common.collect.ImmutableList;

import compass.CompassSensor;
import icons.IconSets;
import pl.velleto.compassnavigation.tools.AppUtils;
import pl.velleto.compassnavigation.tools.DebugLog;
import pl.velleto.compassnavigation.tools.GeoTools;
import pl.velleto.compassnavigation.tools.GeoUtils;
import pl.velleto.compassnavigation.tools.GpsChecker;
import pl.velleto.compassnavigation.tools.MessageDialogs;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import notifications.NotificationSender;

/**
 * Implements CompassSensor.Listener so onSensorChanged receives headings; onCreate adds this
 * activity to the sensor's listeners only when the device reports a compass feature.
 */
public class MainActivity extends WatchAwareActivity implements CompassSensor.Listener {

    /**
     * Set in onCreate from the GPS system feature; read by startLocationUpdates, onPause and the
     * GPS status dialog.
     */
    public static boolean hasGps;
    /**
     * Mirrors the compass system feature found in onCreate and decides whether a CompassSensor is
     * created at all.
     */
    public static boolean hasCompass;
    /**
     * Static, so the last icon chosen by updateGpsState or setSatelliteIcon is what the first
     * LocationTicker run re-broadcasts.
     */
    public static int satelliteIconRes = R.drawable.satelitte_gray;
    /**
     * True only after a fine-location grant, either at onCreate or in onRequestPermissionsResult;
     * location updates are requested and removed only while it is true.
     */
    public static boolean hasLocationPermission;
    /**
     * Requested together under request code 1000, but onRequestPermissionsResult decides success
     * from grantResults[0] alone, which belongs to the first entry, fine location.
     */
    public static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Ad unit id given to the banner AdView that onCreate builds for non-premium users.
     */
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Ad unit id passed to InterstitialAd.load; the loaded ad is shown from the destination
     * listener.
     */
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Created in onCreate on the main looper; onDestroy clears its pending callbacks and sets it
     * to null.
     */
    public Handler mainHandler;
    /**
     * Replaced by a new Handler on each tick, so this always refers to the handler holding the
     * pending LocationTicker; onPause clears it, which stops the loop.
     */
    public Handler tickHandler;
    public LocationManager locationManager;
    /**
     * Timestamp for the 10-second delay check; reset by each fix, by startLocationUpdates and by
     * the ticker itself when it flags a delay, so the yellow-icon warning repeats about every 10 s
     * without fixes.
     */
    public long lastLocationUpdate;
    /**
     * Timestamp for the 60-second signal-lost toast; reset together with lastLocationUpdate on
     * each fix and after each toast check fires.
     */
    public long lastLocationTime;
    public long locationIntervalMs = 1000L;
    /**
     * Minimum time between GPS updates passed to requestLocationUpdates; onCreate keeps it at 1000
     * ms or more.
     */
    public long locationUpdateIntervalMs = 2000L;
    /**
     * Gap without a fix after which LocationTicker marks GPS as delayed.
     */
    public final long delayThresholdMs = 10000L;
    /**
     * currentLocation is the newest fix and previousLocation the one before it; they are shifted
     * on each fix and used for speed and for a bearing when the fix has none.
     */
    public Location currentLocation;
    public Location previousLocation;
    /**
     * Latest heading, from the sensor, from a fix's bearing or computed between the two newest
     * fixes; -1 when no previous fix exists to compute one.
     */
    public float compassDegree;
    /**
     * 0 until the first onResume, then 1 for GPS heading or 2 for the compass sensor; because it
     * starts at 0, the first onResume always broadcasts compass_sensor_changed.
     */
    public int sensorType = 0;
    public CompassSensor compassSensor;
    /**
     * True between startCompassSensor and stopCompassSensor; stopCompassSensor unregisters the
     * sensor listeners only while it is set.
     */
    public boolean compassActive;
    /**
     * Set by LocationTicker when no fix arrived for 10 s while gpsState is 0, cleared by the next
     * fix; the status dialog picks its wording from it.
     */
    public boolean gpsDelayed;
    /**
     * Time of the last forwarded compass reading, used to throttle onSensorChanged.
     */
    public long lastSensorTime;
    /**
     * Built and connected once in initBilling; checkExistingPurchases and onDestroy act on it only
     * while isReady() is true.
     */
    public BillingClient billingClient;
    /**
     * Must be set before launchPurchaseFlow can open the billing flow; it is not assigned anywhere
     * in this class.
     */
    public ProductDetails productDetails;
    /**
     * Last purchase passed to setPremium, possibly null; broadcastPurchaseData copies its order id
     * and time.
     */
    public Purchase purchase;
    /**
     * One instance kept for the activity's life and sent with each ACTION_PURCHASE_DATA broadcast.
     */
    public PurchaseData purchaseData = new PurchaseData();
    /**
     * Animation frame index into IconSets.satelliteFrames, cycling 0 to 3 as fixes arrive.
     */
    public int gpsBlinkIndex;
    /**
     * Lets the first LocationTicker run re-broadcast the current satellite icon once.
     */
    public boolean initialIconShown;
    /**
     * gpsState is -1 while waiting for a fix, 0 after fixes arrive and 1 on error; gpsErrorCode,
     * set in onCreate, is 0 for no GPS chipset, 1 for no permission and 2 for GPS switched off.
     */
    public int gpsState;
    public int gpsErrorCode;
    public ActivityMainBinding binding;
    public AppBarConfiguration appBarConfiguration;
    public NavController navController;
    public ActionBar supportActionBar;
    /**
     * Updated first by the destination listener; updateKeepScreenOn, the ticker's lost-signal
     * toast and the Home menu item read it.
     */
    public int currentDestinationId = R.id.WatchFragment;

    /**
     * Becomes true on the first fix received.
     */
    public boolean hasLocationFix;
    /**
     * Registered in onResume and unregistered and cleared in onPause, so a new receiver exists for
     * each resumed period.
     */
    public GpsStatusReceiver statusReceiver;
    public LinearLayout adContainer;
    public InterstitialAd interstitialAd;
    /**
     * interstitialShown limits the interstitial to one per window; lastInterstitialTime starts at
     * 0, so the first visit to the navigation screen opens a new window.
     */
    public boolean interstitialShown;
    public long lastInterstitialTime;
    public AdView bannerAd;
    /**
     * Registered in onResume for four actions and unregistered in onPause, so these commands are
     * handled only while the activity is resumed.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both ids default to 0, which matches no branch below, so an intent without them does
            // nothing except for the purchase actions.
            int actionId = intent.getIntExtra("ACTION", 0);
            int eventId = intent.getIntExtra("EVENT", 0);
            if ("ACTION_OTHER".equals(action)) {
                // 900 shows the key_value text as a toast.
                if (actionId == 900) {
                    String value = intent.getStringExtra("key_value");
                    MessageDialogs.showToast(2, value);
                } else {
                    // 901 closes the activity; finishAndRemoveTask is tried first and plain finish
                    // is the fallback if it throws.
                    if (actionId == 901) {
                        Activity currentActivity = MainActivity.this;
                        try {
                            currentActivity.finishAndRemoveTask();
                        } catch (Exception ex) {
                            currentActivity.finish();
                        }
                    }
                }
            } else if ("ACTION_NOTIFICATION".equals(action)) {
                boolean state = intent.getBooleanExtra("key_state", false);

                // Watch events: 700, 703 and 707 only refresh the device label, 708 and 709 also
                // toast the connected or disconnected text, and 800 shows key_value in an info
                // dialog.
                switch (eventId) {
                    case 700: {
                        String title = intent.getStringExtra("key_value");
                        updateWatchLabel(MainActivity.this);
                        break;
                    }
                    case 703:
                        updateWatchLabel(MainActivity.this);
                        break;
                    case 707: {
                        String message = intent.getStringExtra("key_value");
                        String url = intent.getStringExtra("key_value2");
                        updateWatchLabel(MainActivity.this);
                        break;
                    }
                    case 708: {
                        String connected = context.getString(R.string.connectionState_connected);
                        if (connected != null) {
                            try {
                                // The toast runnable is posted through hostActivity's
                                // runOnUiThread; a failure there is printed and the label is still
                                // refreshed.
                                MainActivity.this.hostActivity.runOnUiThread(new ToastRunnable(connected));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        updateWatchLabel(MainActivity.this);
                        break;
                    }
                    case 709: {
                        String disconnected = context.getString(R.string.connectionState_disconnected);
                        if (disconnected != null) {
                            try {
                                MainActivity.this.hostActivity.runOnUiThread(new ToastRunnable(disconnected));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        updateWatchLabel(MainActivity.this);
                        break;
                    }
                    case 800: {
                        int launchedId = intent.getIntExtra("key_error_id", -99);
                        String dialogMessage = intent.getStringExtra("key_value");

                        MessageDialogs.showInfoDialog(MainActivity.this, dialogMessage);
                        break;
                    }
                    default:
                        break;
                }

            } else if ("ACTION_PURCHASE".equals(action)) {
                // ACTION_PURCHASE starts the billing flow; ACTION_PURCHASE_GET answers with the
                // current purchase data broadcast.
                launchPurchaseFlow();
            } else if ("ACTION_PURCHASE_GET".equals(action)) {
                broadcastPurchaseData();
            }
        }
    };
    /**
     * Registered for GPS_PROVIDER in startLocationUpdates and removed in onPause.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public final void onLocationChanged(Location location) {
            // A null location is ignored, leaving timestamps and state as they were.
            if (location == null) return;

            updateKeepScreenOn();
            // Resetting both timestamps restarts the ticker's 10-second delay window and 60-second
            // lost-signal window with each fix.
            lastLocationTime = lastLocationUpdate = System.currentTimeMillis();
            previousLocation = currentLocation;
            currentLocation = location;
            gpsDelayed = false;
            // State 0 advances the blink frame, so each fix animates the satellite icon one step.
            updateGpsState(0);
            if (!hasLocationFix) {
                hasLocationFix = true;
            }
            // The first fix has no predecessor, so its speed is broadcast as 0.
            float speed = 0.0F;
            if (previousLocation != null) {
                long previousTime = previousLocation.getTime();
                double previousLatitude = previousLocation.getLatitude();
                double previousLongitude = previousLocation.getLongitude();
                long currentTime = currentLocation.getTime();
                double currentLatitude = currentLocation.getLatitude();
                double currentLongitude = currentLocation.getLongitude();
                // haversine distance on the WGS84 equatorial radius, divided by elapsed seconds
                double halfLatDelta = (currentLatitude - previousLatitude) * 0.0174532925199433 / 2.0;
                double sinHalfLat = Math.sin(halfLatDelta);
                double latTerm = Math.sin(halfLatDelta) * sinHalfLat;
                double halfLonDelta = (currentLongitude - previousLongitude) * 0.0174532925199433 / 2.0;
                double sinHalfLon = Math.sin(halfLonDelta);
                double lonTerm = Math.sin(halfLonDelta) * sinHalfLon;
                double scaledLonTerm = Math.cos(previousLatitude * 0.0174532925199433) * lonTerm;
                double haversine = Math.cos(currentLatitude * 0.0174532925199433) * scaledLonTerm + latTerm;
                // The central angle is 2*atan2(sqrt(h), sqrt(1-h)); it is divided by the fix-time
                // gap in seconds, so two fixes with equal timestamps give an infinite speed, or
                // NaN when the distance is also zero, under floating-point division.
                speed = (float) (6378137 * (Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0 - haversine)) * 2.0)
                        / ((currentTime - previousTime) / 1000.0));
            }
            // Receivers must use this exact action string; the two Location objects and the speed
            // travel as extras.
            Intent localIntent = new Intent("LOCACTION_SENSOR");
            localIntent.putExtra("curr_location_obj", currentLocation);
            localIntent.putExtra("prev_location_obj", previousLocation);
            localIntent.putExtra("SPEED", speed);
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(localIntent);

            // When the compass sensor setting is off, the heading comes from GPS and is broadcast
            // here instead of from onSensorChanged.
            if (!App.settings.flags.isUseCompassSensor()) {
                // The fix's own bearing is preferred; otherwise GeoTools.bearing from the previous
                // to the current fix is used, and -1 is sent when there is no previous fix.
                if (currentLocation.hasBearing()) {
                    compassDegree = currentLocation.getBearing();
                } else {
                    Location current = currentLocation;
                    Location previous = previousLocation;
                    double bearing;
                    if (previous != null) {
                        bearing = GeoTools.bearing(previous.getLatitude(), previous.getLongitude(),
                                current.getLatitude(), current.getLongitude()).bearing;
                    } else {
                        bearing = -1.0;
                    }
                    compassDegree = (float) bearing;
                }
                Intent compassIntent = new Intent("COMPASS_SENSOR");
                compassIntent.putExtra("DEGREE", compassDegree);
                // SENSOR_TYPE 1 marks a GPS-derived heading, the same value onResume stores in
                // sensorType when the sensor setting is off; onSensorChanged sends 2.
                compassIntent.putExtra("SENSOR_TYPE", 1);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(compassIntent);
            }
            updateKeepScreenOn();
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Static and given the activity explicitly so the broadcast receiver can call it. The label
     * defaults to the not-found text, becomes the watch node's display name when a node is known,
     * and gets the short app name in brackets when the watch app is reported installed, for
     * example "Watch A [short name]".
     */
    public static void updateWatchLabel(MainActivity activity) {
        String label = activity.activity.getString(R.string.not_found_watch);
        WatchConnector connector = (WatchMessenger) App.instance.watchConnection;
        Node node = connector.watchNode;
        if (node != null) {
            label = node.getDisplayName();
        }
        String infoString = connector.installed
                ? label + " [" + activity.activity.getString(R.string.app_name_short) + "]"
                : label;
        activity.binding.deviceNameView.setText(infoString);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Lets the NavController handle Up for non-top-level destinations before falling back to
        // the default behaviour.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * Stores the icon in the static field and broadcasts it with the current gpsState and
     * gpsErrorCode; ERROR_MSG carries the numeric error code, not text.
     */
    public final void setSatelliteIcon(int iconRes) {
        satelliteIconRes = iconRes;
        Intent localIntent = new Intent("gps_icon_changed");
        localIntent.putExtra("RES_ID", satelliteIconRes);
        localIntent.putExtra("STATE", this.gpsState);
        localIntent.putExtra("ERROR_MSG", this.gpsErrorCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    /**
     * Called once from onCreate: builds the client with the purchase-update listener and pending
     * purchases enabled, then starts the connection with a BillingStateListener.
     */
    public final void initBilling() {
        String TAG = "MainActivity";
        Log.d(TAG, "iap:initializeAIPEngine()");
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only a successful result with a list is processed, and only purchases in the
                // PURCHASED state count; pending ones leave the premium state unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {

                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // An unacknowledged purchase becomes premium only after
                            // acknowledgement succeeds; an already acknowledged one is applied at
                            // once.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                        new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    Log.d(TAG, "iap:onPurchasesUpdated() >>> PURCHASED AND ACKNOWLEDGED SUCCESSFULLY!!!!");
                                                    setPremium(true, purchase);
                                                }
                                            }
                                        });
                            } else {
                                setPremium(true, purchase);
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (productDetails != null && "cn367d43455xz34".equals(productDetails.getProductId())) {
                        Purchase purchase = null;
                        if (purchases != null && purchases.size() > 0) {
                            purchase = purchases.get(0);
                        }
                        setPremium(true, purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // user cancelled the purchase, nothing to do
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                    // Generic errors are logged; any other response code leaves the state as it
                    // is.
                    DebugLog.logDebug(billingResult.getDebugMessage());
                }
            }
        }).enablePendingPurchases().build();
        // startConnection's IllegalStateException is printed instead of ending onCreate.
        try {
            Log.d(TAG, "iap:Connecting to Google-Billing server... ");
            if (billingClient != null) {
                billingClient.startConnection(new BillingStateListener(this));
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The screen is kept on only on the navigation destination and only while the display-policy
     * preference, default true, is on; screenKeptOn avoids repeating the call when it is already
     * on. Every other destination turns it off.
     */
    public final void updateKeepScreenOn() {
        if (this.currentDestinationId == R.id.navigationFragment) {
            if (App.settings.prefs.getBoolean("key_navigation_screen_display_policy", true)) {
                if (!screenKeptOn) {
                    setKeepScreenOn(true);
                }
            } else {
                setKeepScreenOn(false);
            }
        } else {
            setKeepScreenOn(false);
        }
    }

    /**
     * Copies the order id and time from the stored purchase when there is one, then sends the
     * shared purchaseData object under key_data; with no purchase the object is sent with whatever
     * it already holds.
     */
    public final void broadcastPurchaseData() {
        if (this.purchase != null) {
            this.purchaseData.purchased = true;
            this.purchaseData.orderId = this.purchase.getOrderId();
            this.purchaseData.purchaseTime = this.purchase.getPurchaseTime();
        }
        App.broadcastManager.sendBroadcast(new Intent("ACTION_PURCHASE_DATA").putExtra("key_data", this.purchaseData));
    }

    /**
     * States 1 and -1 only set the static icon without broadcasting it; state 0 advances the blink
     * frame and broadcasts through setSatelliteIcon. Any other value is only stored.
     */
    public final void updateGpsState(int state) {
        gpsState = state;
        switch (state) {
            case 1:
                gpsBlinkIndex = 0;
                satelliteIconRes = R.drawable.satelitte_red;
                break;
            case -1:
                satelliteIconRes = R.drawable.satelitte_gray;
                break;
            case 0:
                // Pre-increment then modulo: from 3 the index goes to 4 and then 0, so the frames
                // run 1, 2, 3, 0.
                gpsBlinkIndex = ++gpsBlinkIndex % 4;
                setSatelliteIcon(IconSets.satelliteFrames[gpsBlinkIndex]);
                break;
        }
    }

    /**
     * Stores the purchase, sets the global and persisted premium flag, broadcasts the purchase
     * data and hides the ad container when premium; passing false does not make the container
     * visible again.
     */
    public final void setPremium(boolean premium, Purchase purchase) {
        this.purchase = purchase;
        App.premium = premium;
        App.settings.setBooleanPref("prefs_wart_plat", premium);
        broadcastPurchaseData();
        if (premium) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs productDetails loaded; without it a dialog is shown. Already-owned marks premium with
     * no purchase object, while an exception shows a toast and logs its message.
     */
    public final void launchPurchaseFlow() {
        String TAG = "MainActivity";
        Log.d(TAG, "iap:Start billing process...");
        if (productDetails != null) {
            try {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "iap:launchBillingFlow() returned state OK");
                } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Log.d(TAG, "iap:Item already owned");
                    setPremium(true, null);
                } else if (responseCode == BillingClient.BillingResponseCode.ERROR) {
                    DebugLog.logDebug("pur-start-err: ERROR UNKNOWN");
                }
            } catch (Exception ex) {
                MessageDialogs.showToast(2, activity.getString(R.string.purchase_product_error));
                StringBuilder errmsg = new StringBuilder();
                errmsg.append("pur-start-err: ").append(ex.getMessage());
                DebugLog.logDebug(errmsg.toString());
            }

        } else {
            DebugLog.logDebug("pur-start-err: product is NULL");
            MessageDialogs.showInfoDialog(this, activity.getString(R.string.purchase_product_details_not_loaded));
        }
    }

    /**
     * Only acts when the setting is on and compassSensor exists, which is only when the device
     * reports a compass.
     */
    public final void startCompassSensor() {
        if (App.settings.flags.isUseCompassSensor()) {
            CompassSensor sensor = compassSensor;
            if (sensor != null) {
                // Both sensors are registered at the UI delay rate, then every sensor listener,
                // this activity included, is told the sensors started and the state is broadcast.
                sensor.sensorManager.registerListener(sensor, sensor.accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensor.sensorManager.registerListener(sensor, sensor.magnetometer, SensorManager.SENSOR_DELAY_UI);
                for (CompassSensor.Listener listener : sensor.listeners) {
                    listener.onSensorsStarted();
                }
                compassActive = true;
                Intent stateIntent = new Intent("COMPASS_SENSOR_STATE");
                stateIntent.putExtra("STATE", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(stateIntent);
            }
        }
    }

    /**
     * Updates are requested only with permission, a GPS chipset, a LocationManager and GPS
     * switched on, using a 2 m minimum distance. The timestamps are reset in every case, so after
     * a resume the ticker waits a full 10 s before reporting a delay.
     */
    @SuppressLint("MissingPermission")
    public final void startLocationUpdates() {
        if ((hasLocationPermission && hasGps) && (locationManager != null) && GpsChecker.isGpsEnabled(activity)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, locationUpdateIntervalMs,
                    2.0F, locationListener);
        }
        lastLocationTime = lastLocationUpdate = System.currentTimeMillis();
    }

    /**
     * Unregisters and notifies listeners only while active, ignoring any exception from that;
     * whenever a sensor exists it clears the flag and broadcasts state false, even if it was not
     * running.
     */
    public final void stopCompassSensor() {
        CompassSensor sensor = compassSensor;
        if (sensor != null) {
            if (compassActive) {
                try {
                    sensor.sensorManager.unregisterListener(sensor, sensor.accelerometer);
                    sensor.sensorManager.unregisterListener(sensor, sensor.magnetometer);
                    for (CompassSensor.Listener listener : sensor.listeners) {
                        listener.onSensorsStopped();
                    }
                } catch (Exception ex) {
                }
            }
            compassActive = false;
            Intent stateIntent = new Intent("COMPASS_SENSOR_STATE");
            stateIntent.putExtra("STATE", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(stateIntent);
        }
    }

    /**
     * Runs from onResume and does nothing until the billing client is ready. It queries in-app
     * purchases: the first acknowledged PURCHASED entry sets premium and ends the loop, an
     * unacknowledged one is acknowledged and set premium in the callback while the loop continues,
     * and an empty list clears premium. A non-empty list with no PURCHASED entry, or a non-OK
     * result, changes nothing.
     */
    public final void checkExistingPurchases() {
        MainActivity.this.getApplicationContext().getPackageName();
        if (billingClient != null && billingClient.isReady()) {
            String TAG = "MainActivity";
            Log.d(TAG, "iap:checking purchases...");
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            Log.d(TAG, "iap:onQueryPurchasesResponse() billingResult: " + billingResult.getResponseCode() + ", debugCode: " + billingResult.getDebugMessage());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "iap: Purchases done list size: " + list.size());
                                if (list.size() > 0) {
                                    for (Purchase purchase : list) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            if (purchase.isAcknowledged()) {
                                                Log.d(TAG, "iap:####### PREMIUM version detected SUCCESSFULLY! (all functions available) #######");
                                                setPremium(true, purchase);
                                                return;
                                            } else {
                                                Log.d(TAG, "iap:Purchase PURCHASED but NOT acknowledged yet. Returned state: " + purchase.getPurchaseState());
                                                Log.d(TAG, "iap:Acknowledging now...");
                                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                        AcknowledgePurchaseParams.newBuilder()
                                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                                .build();

                                                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                                        new AcknowledgePurchaseResponseListener() {
                                                            @Override
                                                            public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                    Log.d(TAG, "iap: (verify) PRODUCT PURCHASED AND ACKNOWLEDGED SUCCESSFULLY !!!!");
                                                                    setPremium(true, purchase);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "iap:Checking done - No purchases found.");
                                    setPremium(false, null);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Views are checked one by one in a fixed order, with missingViewId tracking the id under
     * check; any null lookup skips the setup and ends in the exception thrown at the bottom naming
     * that id.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Starts at the first id checked, so a missing app bar is reported under its own id.
        int missingViewId = R.id.actionBAr;
        AppBarLayout actionBarLayout = ViewBindings.findChildViewById(rootView, R.id.actionBAr);
        if (actionBarLayout != null) {
            // adContainer is only checked here and is not part of the binding; it is fetched again
            // with findViewById after setContentView.
            if (ViewBindings.findChildViewById(rootView, R.id.adContainer) != null) {
                missingViewId = R.id.bottomNaviContainer;
                ConstraintLayout bottomNaviContainer = ViewBindings.findChildViewById(rootView, R.id.bottomNaviContainer);
                if (bottomNaviContainer != null) {
                    missingViewId = R.id.decorationLine;
                    View decorationLine = ViewBindings.findChildViewById(rootView, R.id.decorationLine);
                    if (decorationLine != null) {
                        missingViewId = R.id.layoutConnectionState;
                        LinearLayout layoutConnectionState = ViewBindings.findChildViewById(rootView, R.id.layoutConnectionState);
                        if (layoutConnectionState != null) {
                            missingViewId = R.id.nav_view;
                            BottomNavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
                            if (navView != null) {
                                missingViewId = R.id.toolbar;
                                Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                if (toolbar != null) {
                                    missingViewId = R.id.txtDeviceNameId;
                                    TextView deviceNameView = ViewBindings.findChildViewById(rootView, R.id.txtDeviceNameId);
                                    if (deviceNameView != null) {
                                        // The root view must be a CoordinatorLayout; the binding
                                        // is created only after all seven views are found.
                                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                                        this.binding = new ActivityMainBinding(coordinatorLayout, actionBarLayout, bottomNaviContainer,
                                                decorationLine, layoutConnectionState, navView, toolbar, deviceNameView);
                                        this.setContentView(coordinatorLayout);
                                        this.setSupportActionBar(this.binding.toolbar);
                                        // Only the graph's start destination is top-level, so
                                        // every other destination shows an Up arrow in the action
                                        // bar.
                                        NavGraph graph = (this.navController = Navigation.findNavController(this, R.id.nav_host_fragment)).getGraph();
                                        HashSet<Integer> topLevelIds = new HashSet<>();
                                        topLevelIds.add(graph.getStartDestination());
                                        AppBarConfiguration configuration = this.appBarConfiguration = new AppBarConfiguration.Builder(topLevelIds).build();
                                        NavigationUI.setupActionBarWithNavController(this, this.navController, configuration);
                                        NavigationUI.setupWithNavController(this.binding.navigationView, this.navController);
                                        this.supportActionBar = this.getSupportActionBar();
                                        // The watch connection is created here; onResume and
                                        // onPause cast it back to WatchMessenger, so it must stay
                                        // of that type.
                                        App.instance.watchConnection = new WatchMessenger(this);
                                        this.binding.deviceNameView.setOnClickListener(new ConnectionDetailsClickListener(this));
                                        this.adContainer = this.findViewById(R.id.adContainer);
                                        this.mainHandler = new Handler(Looper.getMainLooper());
                                        this.initBilling();
                                        this.navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                                            @Override
                                            public final void onDestinationChanged(NavController navController, NavDestination destination, Bundle arguments) {
                                                // currentDestinationId is updated before anything
                                                // else here. updateKeepScreenOn and
                                                // onOptionsItemSelected read it.
                                                int destinationId = currentDestinationId = destination.getId();
                                                // The navigation screen hides the bottom navigation,
                                                // decoration line and connection row to give the map
                                                // the space.
                                                if (destinationId == R.id.navigationFragment) {
                                                    binding.navigationView.setVisibility(View.GONE);
                                                    binding.decorationLine.setVisibility(View.GONE);
                                                    binding.layoutConnectionState.setVisibility(View.GONE);
                                                    if (!App.isPremium()) {
                                                        // re-allow an interstitial every 30 minutes
                                                        if (System.currentTimeMillis() - lastInterstitialTime > 1800000L) {
                                                            lastInterstitialTime = System.currentTimeMillis();
                                                            interstitialShown = false;
                                                        }
                                                        // Roughly half of the visits in a window show the
                                                        // ad; Math.abs of Integer.MIN_VALUE stays negative
                                                        // and gives remainder 0, so that value shows
                                                        // nothing. The flag is set even when no ad is
                                                        // loaded, which uses up the window.
                                                        if (Math.abs(AppUtils.random.nextInt()) % 2 == 1 && !interstitialShown) {
                                                            interstitialShown = true;
                                                            InterstitialAd ad = interstitialAd;
                                                            if (ad != null) {
                                                                ad.show(MainActivity.this);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Leaving the navigation screen restores the hidden
                                                    // rows and the toolbar, which the menu toggle may
                                                    // have hidden; the waypoints screen also gets an Up
                                                    // arrow and a shown action bar.
                                                    binding.navigationView.setVisibility(View.VISIBLE);
                                                    binding.decorationLine.setVisibility(View.VISIBLE);
                                                    binding.layoutConnectionState.setVisibility(View.VISIBLE);
                                                    binding.toolbar.setVisibility(View.VISIBLE);
                                                    if (currentDestinationId == R.id.WaypointsFragment) {
                                                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                                                        supportActionBar.show();
                                                    }
                                                    if (!App.isPremium()) {
                                                        if (adContainer != null) {
                                                            // 0 is View.VISIBLE, so non-premium users see the ad
                                                            // container again on each non-navigation
                                                            // destination.
                                                            adContainer.setVisibility(0);
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                        // The compass feature also becomes the default of the
                                        // use-compass setting; a CompassSensor exists, and this
                                        // activity listens to it, only when the feature is
                                        // present.
                                        boolean hasCompassFeature = this.getPackageManager()
                                                .hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
                                        hasCompass = hasCompassFeature;
                                        AppSettings.useCompassSensorDefault = hasCompassFeature;
                                        if (hasCompassFeature) {
                                            (this.compassSensor = new CompassSensor(this)).listeners.add(this);
                                        }

                                        // Both branches give at least 1000 ms: with the default
                                        // 2000 ms a compass device keeps 2000, while a device
                                        // without a compass gets 1000.
                                        if (hasCompass) {
                                            this.locationUpdateIntervalMs = Math.max(this.locationUpdateIntervalMs, 1000L);
                                        } else {
                                            this.locationUpdateIntervalMs = Math.max(1000L, 1000L);
                                        }

                                        // The icon starts gray (waiting); the checks below may
                                        // turn it red and record why.
                                        hasGps = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
                                        this.updateGpsState(-1);
                                        if (hasGps) {
                                            // With GPS switched off the error code is 2, the icon
                                            // turns red and a GpsWatchWarningTask runs after 2 s.
                                            if (!GpsChecker.isGpsEnabled(this)) {
                                                this.gpsErrorCode = 2;
                                                this.updateGpsState(1);
                                                new Handler(Looper.getMainLooper()).postDelayed(new GpsWatchWarningTask(this), 2000L);
                                            }

                                            boolean granted;
                                            // When a rationale should be shown, only the dialogs appear
                                            // and no request is made, so hasLocationPermission
                                            // stays false until a later grant.
                                            if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                                                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                                granted = true;
                                            } else {
                                                if (this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                                    MessageDialogs.showInfoDialog(activity, activity.getString(R.string.permission_location_explaination));
                                                    MessageDialogs.showInfoDialog(activity, activity.getString(R.string.gps_permission_not_granted));
                                                } else {
                                                    // Request code 1000 is the only one
                                                    // onRequestPermissionsResult handles.
                                                    this.requestPermissions(locationPermissions, 1000);
                                                }

                                                granted = false;
                                            }

                                            hasLocationPermission = granted;
                                            // Without the grant, a location-settings check runs
                                            // with a ResolutionListener for failures and the icon
                                            // turns red with error code 1; a grant that arrives
                                            // later is handled in onRequestPermissionsResult.
                                            if (!granted) {
                                                LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
                                                Task task = LocationServices.getSettingsClient(this)
                                                        .checkLocationSettings(settingsBuilder.build());
                                                task.addOnSuccessListener(this, result -> { });
                                                task.addOnFailureListener(this, new ResolutionListener(this));
                                                this.gpsErrorCode = 1;
                                                this.updateGpsState(1);
                                            } else {
                                                // With permission already granted only the
                                                // LocationManager is fetched; updates start in
                                                // onResume.
                                                try {
                                                    this.locationManager = (LocationManager) this.getApplicationContext()
                                                            .getSystemService(Context.LOCATION_SERVICE);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // A device without a GPS chipset gets an info dialog,
                                            // error code 0 and a red icon.
                                            MessageDialogs.showInfoDialog(activity, this.getString(R.string.not_gps_chipset_detected_info));
                                            this.gpsErrorCode = 0;
                                            this.updateGpsState(1);
                                        }

                                        // Ads are set up only when the user is not premium at
                                        // creation; the interstitial is loaded here and shown
                                        // later from the destination listener.
                                        if (!App.isPremium()) {
                                            MobileAds.initialize(this, new AdInitListener());
                                            AdView banner = this.bannerAd = new AdView(activity);
                                            Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
                                            DisplayMetrics metrics = new DisplayMetrics();
                                            defaultDisplay.getMetrics(metrics);
                                            float density = metrics.density;
                                            // The container usually has width 0 before layout, so
                                            // the screen width is used instead; for example 1080
                                            // px at density 2.625 gives an adaptive banner 411 dp
                                            // wide.
                                            float containerWidth = this.adContainer.getWidth();
                                            banner.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                                                    (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / density)));
                                            this.bannerAd.setAdUnitId(bannerAdUnitId);
                                            this.adContainer.addView(this.bannerAd);
                                            AdRequest bannerRequest = new AdRequest.Builder().build();
                                            this.bannerAd.loadAd(bannerRequest);
                                            if (!App.isPremium()) {
                                                if (this.adContainer != null) {
                                                    this.adContainer.setVisibility(0);
                                                }
                                            }

                                            this.bannerAd.setAdListener(new BannerAdListener());
                                            AdRequest interstitialRequest = new AdRequest.Builder().build();
                                            InterstitialAd.load(this, interstitialAdUnitId, interstitialRequest,
                                                    new InterstitialLoadListener(this));
                                        }

                                        // The first-launch value is read and its result not used,
                                        // then the flag is stored as true.
                                        App.settings.getBooleanPref("app_launched_first_time", false);
                                        App.settings.setBooleanPref("app_launched_first_time", true);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                missingViewId = R.id.adContainer;
            }
        }
        // Reached only when a required view was missing; getResourceName turns the tracked id into
        // a readable name for the exception.
        String missingMessage = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingViewId));
        throw new NullPointerException(missingMessage);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Ends the billing connection if ready, drops pending mainHandler work, cancels the status-bar
     * notification when that preference is on, and destroys the banner.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
        }

        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        this.mainHandler = null;
        if (App.settings.prefs.getBoolean("key_settings_show_notification_in_statusbar", true)) {
            NotificationHelper helper = App.instance.notificationHelper;
            if (helper != null) {
                NotificationManager notificationManager = helper.context.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.cancel(NotificationSender.NOTIFICATION_ID);
                }
            }
        }
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
    }

    /**
     * Home closes the activity on the waypoints screen and goes back elsewhere. About shows plain
     * info for premium users; otherwise it shows a confirm dialog whose onCancel callback starts
     * the purchase flow while onConfirm does nothing.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                if (this.currentDestinationId == R.id.WaypointsFragment) {
                    this.finish();
                } else {
                    this.onBackPressed();
                }

                return true;
            case R.id.action_about:
                if (App.isPremium()) {
                    MessageDialogs.showInfoDialog(this, App.getAboutText(this));
                } else {
                    String msg1 = App.getAboutText(this);
                    String cmd2 = this.activity.getString(R.string.cmd_buy);
                    String cmd3 = this.getString(R.string.cmd_ok);
                    MessageDialogs.ConfirmListener listen = new MessageDialogs.ConfirmListener() {
                        @Override
                        public final void onConfirm() {
                        }

                        @Override
                        public final void onCancel() {
                            MainActivity.this.launchPurchaseFlow();
                        }
                    };
                    MessageDialogs.showConfirmDialog(this, msg1, cmd2, cmd3, listen);
                }

                return true;
            case R.id.action_settings:
                startActivity(new Intent(this.activity, AppPreferencesActivity.class));
                return true;
            // Toggles the toolbar and always hides the ad container; the container comes back for
            // non-premium users on the next non-navigation destination change.
            case R.id.action_toolbar_showHide:

                if (this.binding.toolbar.getVisibility() == View.VISIBLE) {
                    this.binding.toolbar.setVisibility(View.GONE);
                } else {
                    this.binding.toolbar.setVisibility(View.VISIBLE);
                }
                if (this.adContainer != null) this.adContainer.setVisibility(View.GONE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reverses onResume: unregisters the command receiver and watch listeners, removes GPS
     * updates, stops the compass and ticker, and unregisters the status receiver. It then shows
     * the status-bar notification when that preference is on.
     */
    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.actionReceiver);
        WatchMessenger messenger = (WatchMessenger) App.instance.watchConnection;
        Wearable.getCapabilityClient(messenger.context).removeListener(messenger);
        Wearable.getMessageClient(messenger.context).removeListener(messenger);
        // Updates are removed only under the permission and chipset conditions needed to request
        // them.
        if (hasLocationPermission && hasGps) {
            if (this.locationManager != null) {
                this.locationManager.removeUpdates(this.locationListener);
            }
        }

        this.stopCompassSensor();
        if (this.tickHandler != null) {
            this.tickHandler.removeCallbacksAndMessages(null);
        }

        this.tickHandler = null;
        if (this.statusReceiver != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.statusReceiver);
        }

        this.statusReceiver = null;
        if (App.settings.prefs.getBoolean("key_settings_show_notification_in_statusbar", true)) {
            NotificationHelper helper = App.instance.notificationHelper;
            if (helper != null) {
                helper.showNotification(this);
            }
        }
    }

    /**
     * Handles only request code 1000 and only the first result, fine location. On a grant it
     * fetches the LocationManager, sets the icon to gray waiting and starts updates at once;
     * otherwise a dialog explains that permission is missing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1000) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;

            try {
                this.locationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.updateGpsState(-1);
            this.startLocationUpdates();
        } else {
            Context context = this.activity;
            MessageDialogs.showInfoDialog(context, context.getString(R.string.permission_not_granted));
        }
    }

    /**
     * Registers the command receiver, checks existing purchases, asks the Wearable node client for
     * connected nodes and listens for the watch capability and messages. It then applies the
     * keep-screen policy, starts the compass and location updates and the ticker, and cancels the
     * status-bar notification that onPause may have shown.
     */
    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("ACTION_NOTIFICATION");
        actionFilter.addAction("ACTION_OTHER");
        actionFilter.addAction("ACTION_PURCHASE");
        actionFilter.addAction("ACTION_PURCHASE_GET");
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.actionReceiver, actionFilter);
        this.checkExistingPurchases();
        WatchMessenger watch = (WatchMessenger) App.instance.watchConnection;
        DebugLog.logDebug("[wco] discoverWearOSRemoteNodes()");
        NodeClient nodeClient = Wearable.getNodeClient(watch.context);
        if (nodeClient != null) {
            nodeClient.getConnectedNodes()
                    .addOnSuccessListener(new NodeDiscoveryListener(watch))
                    .addOnFailureListener(new WearFailureListener(watch));
        }
        Wearable.getCapabilityClient(watch.context).addListener(watch, "compassnavi_watch_app");
        Wearable.getMessageClient(watch.context).addListener(watch);
        this.updateKeepScreenOn();
        if (App.settings.flags.isUseCompassSensor()) {
            this.startCompassSensor();
        }

        // The first LocationTicker runs 500 ms after resume on a Handler bound to the main
        // thread's looper, and each run schedules the next.
        this.startLocationUpdates();
        (this.tickHandler = new Handler()).postDelayed(new LocationTicker(), 500L);
        // Broadcasts only on a change: the first resume goes from 0 to 1 or 2 and always
        // broadcasts, while later resumes with the same setting send nothing.
        int previousSensorType = this.sensorType;
        if (App.settings.flags.isUseCompassSensor()) {
            this.sensorType = 2;
        } else {
            this.sensorType = 1;
        }

        if (this.sensorType != previousSensorType) {
            Intent sensorIntent = new Intent("compass_sensor_changed");
            sensorIntent.putExtra("SENSOR_TYPE", this.sensorType);
            LocalBroadcastManager.getInstance(this).sendBroadcast(sensorIntent);
        }

        // Status-dialog requests, compass-setting changes and forced back navigation are handled
        // only while resumed.
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("SHOW_GPS_STATUS");
        statusFilter.addAction("settings_changed_compass");
        statusFilter.addAction("force_back_to_prev_screen");
        this.statusReceiver = new GpsStatusReceiver();
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.statusReceiver, statusFilter);
        NotificationHelper helper = App.instance.notificationHelper;
        if (helper != null) {
            NotificationManager notificationManager = helper.context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.cancel(NotificationSender.NOTIFICATION_ID);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Forwards sensor headings as type 2. The comparison is strict: with lastSensorTime at 1000, a
     * reading at 1050 is dropped and one at 1051 is sent.
     */
    @Override
    public final void onSensorChanged(float degree) {
        long time = System.currentTimeMillis();
        // throttle compass broadcasts to one per 50 ms
        if (time > lastSensorTime + 50L) {
            lastSensorTime = time;
            this.compassDegree = degree;
            Intent compassIntent = new Intent("COMPASS_SENSOR");
            compassIntent.putExtra("DEGREE", this.compassDegree);
            compassIntent.putExtra("SENSOR_TYPE", 2);
            LocalBroadcastManager.getInstance(this).sendBroadcast(compassIntent);
        }
    }

    @Override
    public final void onSensorsStarted() {
    }

    @Override
    public final void onSensorsStopped() {
    }

    /**
     * Handles three actions: SHOW_GPS_STATUS builds an info dialog from gpsState,
     * settings_changed_compass starts or stops the sensor from its STATE extra, and
     * force_back_to_prev_screen pops the navigation back stack.
     */
    public final class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("SHOW_GPS_STATUS")) {
                String msg = "?";
                // Any gpsState other than -1, 0 or 1 leaves the text as "?".
                switch (gpsState) {

                    case -1:
                        msg = getString(R.string.gps_getting_fix);
                        break;

                    case 1:
                        // The first failing condition wins: no chipset, then GPS off, then no
                        // permission, otherwise a generic error.
                        if (!hasGps) msg = getString(R.string.gps_not_found_chipset);
                        else if (!GpsChecker.isGpsEnabled(MainActivity.this))
                            msg = getString(R.string.gps_disabled);
                        else if (!hasLocationPermission)
                            msg = getString(R.string.permission_not_granted);
                        else msg = getString(R.string.gps_error);
                        break;

                    case 0:
                        String gpsStatusLine = (gpsDelayed
                                ? getString(R.string.gps_enabled_but_delayed)
                                : getString(R.string.gps_enabled)) + "\n";
                        // The dialog always starts with the enabled or delayed line and a blank
                        // line; without a current fix nothing else follows.
                        StringBuilder statusBuilder = new StringBuilder(gpsStatusLine + "\n");
                        if (currentLocation != null) {
                            String geolocationHeader = getString(R.string.your_geolocation) + "\n";
                            long millis = currentLocation.getTime();
                            Date date = new Date(millis);
                            // The fix time is shown as hours:minutes.seconds in the default time
                            // zone using the Date getters.
                            String time = GeoUtils.padTwoDigits(date.getHours())
                                    + ":" + GeoUtils.padTwoDigits(date.getMinutes())
                                    + "." + GeoUtils.padTwoDigits(date.getSeconds());
                            String agoText;
                            // An age line is added only for fixes at least 3 s old; its unit is
                            // chosen by size, for example 45 s gives "45s", 125 s gives "2m" and
                            // 7200 s gives "2h".
                            if ((new java.sql.Date(System.currentTimeMillis()).getTime() - currentLocation.getTime()) / 1000L >= 3L) {
                                String agoFormat = getString(R.string.lastgpsupdate_ago);
                                long fixTime = currentLocation.getTime();
                                long seconds = (System.currentTimeMillis() - fixTime) / 1000L;
                                String ago = seconds < 0L ? "unknown"
                                        : seconds < 60L ? (int) seconds + "s"
                                        : seconds < 3600L ? (int) (seconds / 60L) + "m"
                                        : (int) (seconds / 3600L) + "h";
                                agoText = "\n" + String.format(agoFormat, ago);
                            } else {
                                agoText = "";
                            }

                            // The positional format puts the label first, then the time, then the
                            // optional age line.
                            String details = geolocationHeader
                                    + String.format("%3$s %1$s %2$s", time, agoText,
                                    getString(R.string.gps_updated_timestamp_label))
                                    + "\n"
                                    + "latitude: " + GeoUtils.formatDouble(6, currentLocation.getLatitude())
                                    + String.format(" (%1$s)", GeoUtils.formatDms(currentLocation.getLatitude()))
                                    + "\n"
                                    + "longitude: " + GeoUtils.formatDouble(6, currentLocation.getLongitude())
                                    + String.format(" (%1$s)", GeoUtils.formatDms(currentLocation.getLongitude()))
                                    + "\n";
                            if (currentLocation.hasAltitude()) {
                                if (App.settings.flags.isImperial()) {
                                    // Imperial altitude divides metres by 0.3048, so 100 m shows
                                    // as 328ft.
                                    double altitude = currentLocation.getAltitude();
                                    details = details + "altitude: "
                                            + GeoUtils.formatDouble(0, altitude / 0.3048) + "ft";
                                } else {
                                    details = details + "altitude: "
                                            + GeoUtils.formatDouble(0, currentLocation.getAltitude()) + "m";
                                }
                            }

                            // Accuracy is cut to whole metres, so 4.9 m shows as 4m.
                            String withAccuracy = (currentLocation.hasAccuracy()
                                    ? details + "\n" + "accuracy: " + (int) currentLocation.getAccuracy() + "m"
                                    : details) + "\n";
                            // The UTM block prints easting, northing, zone and a hemisphere label
                            // looked up in hemisphereOptions by utm.hemisphere.
                            GeoTools.UtmCoordinate utm = GeoTools.toUtm(currentLocation.getLatitude(),
                                    currentLocation.getLongitude());
                            msg = withAccuracy + "\n" + "\n" + "UTM" + "\n"
                                    + String.format("x: %1$s \n y: %2$s \n  zone: %3$s \n  %4$s: %5$s \n",
                                    GeoTools.formatDistance(utm.easting),
                                    GeoTools.formatDistance(utm.northing), Integer.valueOf((int) utm.zone),
                                    getString(R.string.hemisphere_label),
                                    getString(GeoTools.hemisphereOptions[utm.hemisphere].labelResId));
                        }
                        // The status prefix goes first and the location details after it.
                        msg = statusBuilder.append(msg).toString();
                        break;

                }
                MessageDialogs.showInfoDialog(activity, msg);
            } else if (action.equals("settings_changed_compass")) {
                if (intent.getBooleanExtra("STATE", false)) {
                    startCompassSensor();
                } else {
                    stopCompassSensor();
                }
            } else if (action.equals("force_back_to_prev_screen")) {
                navController.popBackStack();
            }
        }
    }

    /**
     * Runs on the main looper every 500 ms while resumed. It re-broadcasts the icon once, flags a
     * 10-second gap without fixes, sends a tick broadcast each time and warns on a 60-second gap.
     */
    public final class LocationTicker implements Runnable {

        public LocationTicker() {
        }

        @Override
        public final void run() {
            long now = System.currentTimeMillis();

            if (!initialIconShown) {
                initialIconShown = true;
                setSatelliteIcon(satelliteIconRes);
            }

            // After the delay window expires the timestamp is reset, so while fixes stay absent
            // the yellow icon and delay broadcast repeat about every 10 s, and only while gpsState
            // is 0.
            if (now > lastLocationUpdate + delayThresholdMs) {
                lastLocationUpdate = System.currentTimeMillis();
                if (gpsState == 0) {
                    gpsDelayed = true;
                    setSatelliteIcon(R.drawable.satelitte_yellow);
                    Intent delayIntent = new Intent("onLocationDelayNotify");
                    delayIntent.putExtra("STATE", R.drawable.satelitte_yellow);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(delayIntent);
                }
            }
            // Each tick broadcasts its own 500 ms delay as VALUE.
            Intent tickIntent = new Intent("onLoopertick");
            long tickDelayMs = 500L;
            tickIntent.putExtra("VALUE", tickDelayMs);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(tickIntent);
            // Example: after the last fix at 0 s, the check fires near 60 s and again near 120 s;
            // the toast appears only on the navigation screen with gpsState 0, and the following
            // line schedules the next tick on a new Handler.
            if (now > lastLocationTime + 60000L) {
                lastLocationTime = lastLocationUpdate = System.currentTimeMillis();
                if (gpsState == 0 && currentDestinationId == R.id.navigationFragment) {
                    MessageDialogs.showToast(2, activity.getString(R.string.gps_signal_lost));
                }
            }
            (tickHandler = new Handler()).postDelayed(new LocationTicker(), tickDelayMs);
        }
    }

}
