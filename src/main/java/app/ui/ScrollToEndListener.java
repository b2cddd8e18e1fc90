/*
 * Keeps the watch screen's outer ScrollView pinned to its bottom while the embedded RecyclerView
 * scrolls.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pl.velleto.compassnavigation.ui.WatchFragment;

public final class ScrollToEndListener extends RecyclerView.OnScrollListener {
   public final WatchFragment fragment;
   public final LinearLayoutManager layoutManager;

   public ScrollToEndListener(WatchFragment fragment, LinearLayoutManager layoutManager) {
      this.fragment = fragment;
      this.layoutManager = layoutManager;
   }

   /**
    * Every reported state scrolls the outer ScrollView to its end.
    */
   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // looks up the last completely visible item
      this.layoutManager.findLastCompletelyVisibleItemPosition();

      // FOCUS_DOWN makes fullScroll jump to the end of the ScrollView's content. The same jump
      // happens for idle, dragging and settling states.
      this.fragment.binding.scrollView.fullScroll(View.FOCUS_DOWN);
   }

   /**
    * Pixel offsets are ignored; only scroll state changes trigger the jump.
    */
   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
   }
}
