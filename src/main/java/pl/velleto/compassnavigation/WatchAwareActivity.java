/*
 * Activity base that cancels any toast still showing from MessageDialogs when it is created, and
 * sends a "dis" message to the watch when it is destroyed; its other lifecycle overrides only call
 * through to the superclass.
 */
package pl.velleto.compassnavigation;

import android.os.Bundle;

import pl.velleto.compassnavigation.messages.RemoteMessage;
import pl.velleto.compassnavigation.tools.MessageDialogs;

public class WatchAwareActivity extends BaseActivity
{

    public WatchAwareActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;

        if (MessageDialogs.toast != null)
        {
            MessageDialogs.toast.cancel();
        }

    }



    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The cast assumes the app's watch connection is a WatchMessenger; "dis" is the same type
        // that onMessageReceived treats as a disconnect when it comes from the watch.
        final WatchMessenger messenger = (WatchMessenger) App.instance.watchConnection;
        messenger.sendToWatch(messenger.gson.toJson(new RemoteMessage("dis")));
    }


}
