package app.ui;

public final class HideViewRunnable implements Runnable {
   public final WaypointsFragment owner;

   public HideViewRunnable(WaypointsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // 8 is View.GONE, so the view is hidden and takes no layout space.
      this.owner.binding.progressLayout.setVisibility(8);
   }
}
