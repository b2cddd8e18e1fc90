package app.ui;

import android.view.View;
import android.widget.ScrollView;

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
    * Every reported state scrolls the outer ScrollView. 33 is View.FOCUS_UP, so it always goes to
    * the top.
    */
   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // looks up the last completely visible item
      this.layoutManager.findLastCompletelyVisibleItemPosition();

      ((ScrollView)this.fragment.binding.scrollView).fullScroll(33);
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
   }
}
