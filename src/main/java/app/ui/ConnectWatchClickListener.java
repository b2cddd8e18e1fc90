/*
 * Handles a click that tries to open this app's store page. It proceeds only when the watch
 * connection has a node. Otherwise it shows an info dialog asking the user to connect watch and
 * phone.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.WatchConnector;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import pl.velleto.compassnavigation.ui.WatchFragment;

public final class ConnectWatchClickListener implements View.OnClickListener {
   public final WatchFragment fragment;

   public ConnectWatchClickListener(WatchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      try {
         WatchConnector connector = App.instance.watchConnection;
         boolean connected = connector.watchNode != null;

         if (connected) {
            // A non-zero result from openMarketPage falls back to the same connect dialog as the
            // no-node case; zero shows nothing more.
            if (this.fragment.openMarketPage(fragment.getContext().getPackageName()) != 0) {
               Context context = this.fragment.context;
               MessageDialogs.showInfoDialog(context, context.getString(R.string.licenseview_connect_watch_and_phone));
            }

         } else {
            Context context = this.fragment.context;
            MessageDialogs.showInfoDialog(context, context.getString(R.string.licenseview_connect_watch_and_phone));
         }

      } catch (Exception e) {
         // Any exception thrown above, such as no store app to open or a null connection, ends in
         // a toast instead of a crash.
         MessageDialogs.showToast(2, fragment.getContext().getString(R.string.playstore_not_found));
      }
   }
}
