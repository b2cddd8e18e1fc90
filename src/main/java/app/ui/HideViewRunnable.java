package app.ui;

import android.view.View;

public final class HideViewRunnable implements Runnable {
   public final WaypointsFragment owner;

   public HideViewRunnable(WaypointsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // The progress view is hidden and takes no layout space.
      this.owner.binding.progressLayout.setVisibility(View.GONE);
   }
}
