/*
 * Application subclass whose onCreate fills the static fields that other code reads: instance,
 * context, settings and the broadcast manager. It also creates the waypoints manager and the
 * notification helper. These statics are null until onCreate runs. onHelloReceived answers the
 * watch with the current premium flag as a licence message.
 */
package pl.velleto.compassnavigation;

import android.app.Application;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.velleto.compassnavigation.messages.RemoteMessageLicense;
import pl.velleto.compassnavigation.models.Device;

/**
 * The application: settings, the one LocalBroadcastManager, the watch link, the waypoints and the
 * premium state that the screens share.
 */
public class App extends Application {

    public static App instance;
    public static Context context;
    public static AppSettings settings;
    public static LocalBroadcastManager broadcastManager;
    /**
     * Set only by MainActivity.setPremium, from the billing library's answers.
     */
    public static boolean premium;
    /**
     * The watch that sent the last hello.
     */
    public static Device device;
    /**
     * The last lines DebugLog wrote, newest last.
     */
    public static final String[] logLines = new String[10];

    /**
     * Created by MainActivity.onCreate.
     */
    public WatchConnector watchConnection;
    public WaypointsManager waypointsManager;
    public NotificationHelper notificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        settings = new AppSettings(context);
        // getInstance returns a single manager for the process, so every sender and receiver that
        // goes through this field shares it.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        waypointsManager = new WaypointsManager(this);
        notificationHelper = new NotificationHelper(context);
    }

    public static boolean isPremium() {
        return premium;
    }

    public static String getAboutText(Context context) {
        return context.getString(R.string.app_name) + "\n" + context.getString(R.string.about_info);
    }

    /**
     * Tells the watch the licence state after its hello.
     */
    public static void onHelloReceived() {
        WatchMessenger messenger = (WatchMessenger) instance.watchConnection;
        // Sends 1 when premium and 0 otherwise. It reads watchConnection, so MainActivity.onCreate
        // must already have set it, and it must be a WatchMessenger.
        messenger.sendToWatch(messenger.gson.toJson(new RemoteMessageLicense(premium ? 1 : 0)));
    }
}
