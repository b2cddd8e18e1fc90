/*
 * Opens the product web page with an ACTION_VIEW intent when the fragment has a context. With no
 * context, the click does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import pl.velleto.compassnavigation.ui.WatchFragment;

public final class WebsiteClickListener implements View.OnClickListener {
   public final WatchFragment fragment;

   public WebsiteClickListener(WatchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      try {
         Context context = fragment.getContext();
         if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://vendor.example/2021/11/29/compass-navigation-for-wear-os/"));
            // If no activity can handle the intent, startActivity throws
            // ActivityNotFoundException, which the catch below turns into a toast.
            context.startActivity(intent);
         }
      } catch (Exception e) {
         // getContext is called again here, so this toast also depends on the fragment still being
         // attached.
         MessageDialogs.showToast(2, fragment.getContext().getString(R.string.apps_store_not_found_generic));
      }
   }
}
