package pl.velleto.compassnavigation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import adapters.ShotsAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.ui.binding.WatchViewBinding;

import androidx.core.content.ContextCompat;

import decoration.SpacingDecoration;

import java.util.ArrayList;

import pl.velleto.compassnavigation.R;

import app.ui.BaseFragment;
import app.ui.ConnectWatchClickListener;
import app.ui.ScrollToEndListener;
import app.ui.WebsiteClickListener;

import androidx.viewbinding.ViewBindings;

public class WatchFragment extends BaseFragment {
  public WatchViewBinding binding;

  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View inflate = layoutInflater.inflate(R.layout.fragment_watch, viewGroup, false);
    // i always holds the ID being checked, so the exception names the first missing view. The
    // horizontal guideline is checked only for presence.
    int i = R.id.btnShowInAppGalleryStoreId;
    Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.btnShowInAppGalleryStoreId);
    if (button != null) {
      i = R.id.btnVisitWebPageId;
      Button button2 = (Button) ViewBindings.findChildViewById(inflate, R.id.btnVisitWebPageId);
      if (button2 != null) {
        i = R.id.guideline_horizontal;
        if (((Guideline) ViewBindings.findChildViewById(inflate, R.id.guideline_horizontal)) != null) {
          i = R.id.guideline_vertical;
          Guideline guideline = (Guideline) ViewBindings.findChildViewById(inflate, R.id.guideline_vertical);
          if (guideline != null) {
            i = R.id.listviewId;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.listviewId);
            if (recyclerView != null) {
              i = R.id.scrollViewId;
              ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(inflate, R.id.scrollViewId);
              if (scrollView != null) {
                i = R.id.txtConnectWatchAndPhone;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.txtConnectWatchAndPhone);
                if (textView != null) {
                  i = R.id.txtDownloadHintId;
                  TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.txtDownloadHintId);
                  if (textView2 != null) {
                    // Views are passed by position, so the argument order must match the
                    // WatchViewBinding constructor.
                    this.binding = new WatchViewBinding((ConstraintLayout) inflate, button, button2, guideline, recyclerView, scrollView, textView,
                        textView2);
                    return inflate;
                  }
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
  }

  /**
   * These lifecycle overrides only call super.
   */
  public final void onDestroyView() {
    super.onDestroyView();
  }

  public final void onPause() {
    super.onPause();
  }

  public final void onResume() {
    super.onResume();
  }

  public final void onViewCreated(View view, Bundle bundle) {
    ((Button) this.binding.storeButton).setOnClickListener(new ConnectWatchClickListener(this));
    ((Button) this.binding.webPageButton).setOnClickListener(new WebsiteClickListener(this));
    ((TextView) this.binding.downloadHintText).setText(String.format(getString(R.string.app_download_store_hint), new Object[]{"Compass Navigation"}));
    int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dots_list_radius);
    int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.dots_list_height);
    // The same color is used for both color arguments of SpacingDecoration.
    int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    int w = linearLayoutManager.getChildCount();
    for (int i = w - 1; i >= 0; i--) {
      linearLayoutManager.removeViewAt(i);
    }
    // The same layout manager instance goes to the RecyclerView and to ScrollToEndListener below.
    RecyclerView recyclerView = (RecyclerView) this.binding.screenshotList;
    recyclerView.setLayoutManager(linearLayoutManager);
    // Valid because changes to adapter content do not alter the list's own size.
    recyclerView.setHasFixedSize(true);
    // The order of this list is the display order of the screenshots.
    ArrayList arrayList = new ArrayList();
    arrayList.add(Integer.valueOf(R.drawable.app_skin_shot));
    arrayList.add(Integer.valueOf(R.drawable.app_skin_shot2));
    arrayList.add(Integer.valueOf(R.drawable.app_skin_shot3));
    recyclerView.setAdapter(new ShotsAdapter(getContext(), arrayList));
    // The second argument is four times the radius, so a 6 px radius gives 24 px.
    recyclerView.addItemDecoration(new SpacingDecoration(dimensionPixelSize, dimensionPixelSize * 2 * 2, dimensionPixelSize2, color, color));
    // Leaves scrolling to the enclosing ScrollView, without nested-scroll interplay.
    recyclerView.setNestedScrollingEnabled(false);
    new PagerSnapHelper().attachToRecyclerView(recyclerView);
    recyclerView.addOnScrollListener(new ScrollToEndListener(this, linearLayoutManager));
  }
}
