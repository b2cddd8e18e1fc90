/*
 * Shows a screen with two link buttons, a download hint and a horizontally paged list of three
 * screenshots. onCreateView inflates the layout, checks each required view in turn and builds the
 * binding, throwing if one is absent. onViewCreated then reads that binding to attach click
 * listeners, format the hint and set up the list. The destroy, pause and resume overrides only
 * call the superclass.
 */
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
  /**
   * Set by onCreateView and read in onViewCreated, which the framework calls afterwards.
   */
  public WatchViewBinding binding;

  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View rootView = layoutInflater.inflate(R.layout.fragment_watch, viewGroup, false);
    // missingId always holds the ID being checked, so the exception names the first missing view. The
    // horizontal guideline is checked only for presence.
    int missingId = R.id.btnShowInAppGalleryStoreId;
    Button storeButton = ViewBindings.findChildViewById(rootView, R.id.btnShowInAppGalleryStoreId);
    if (storeButton != null) {
      missingId = R.id.btnVisitWebPageId;
      Button webPageButton = ViewBindings.findChildViewById(rootView, R.id.btnVisitWebPageId);
      if (webPageButton != null) {
        missingId = R.id.guideline_horizontal;
        if (ViewBindings.findChildViewById(rootView, R.id.guideline_horizontal) != null) {
          missingId = R.id.guideline_vertical;
          Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, R.id.guideline_vertical);
          if (verticalGuideline != null) {
            missingId = R.id.listviewId;
            RecyclerView screenshotList = ViewBindings.findChildViewById(rootView, R.id.listviewId);
            if (screenshotList != null) {
              missingId = R.id.scrollViewId;
              ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollViewId);
              if (scrollView != null) {
                missingId = R.id.txtConnectWatchAndPhone;
                TextView connectText = ViewBindings.findChildViewById(rootView, R.id.txtConnectWatchAndPhone);
                if (connectText != null) {
                  missingId = R.id.txtDownloadHintId;
                  TextView downloadHintText = ViewBindings.findChildViewById(rootView, R.id.txtDownloadHintId);
                  if (downloadHintText != null) {
                    this.binding = new WatchViewBinding((ConstraintLayout) rootView, storeButton, webPageButton, verticalGuideline, screenshotList, scrollView, connectText,
                        downloadHintText);
                    return rootView;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null, and missingId names that view in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
  }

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
    // The store button gets ConnectWatchClickListener and the web page button gets
    // WebsiteClickListener, and both receive this fragment.
    this.binding.storeButton.setOnClickListener(new ConnectWatchClickListener(this));
    this.binding.webPageButton.setOnClickListener(new WebsiteClickListener(this));
    // The app name fills the string's format placeholder, so the string must hold one compatible
    // specifier.
    this.binding.downloadHintText.setText(String.format(getString(R.string.app_download_store_hint), "Compass Navigation"));
    // These dimensions and the color below are passed to SpacingDecoration.
    int dotRadius = getResources().getDimensionPixelSize(R.dimen.dots_list_radius);
    int dotsHeight = getResources().getDimensionPixelSize(R.dimen.dots_list_height);
    int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    RecyclerView recyclerView = this.binding.screenshotList;
    recyclerView.setLayoutManager(linearLayoutManager);
    // A fixed size lets the list skip re-measuring itself when the adapter's contents change. Here
    // it always holds three items.
    recyclerView.setHasFixedSize(true);
    // Each entry is a drawable resource ID for ShotsAdapter, added in the order listed.
    ArrayList screenshots = new ArrayList();
    screenshots.add(Integer.valueOf(R.drawable.app_skin_shot));
    screenshots.add(Integer.valueOf(R.drawable.app_skin_shot2));
    screenshots.add(Integer.valueOf(R.drawable.app_skin_shot3));
    recyclerView.setAdapter(new ShotsAdapter(getContext(), screenshots));
    // The second argument is four times the dot radius, for example 8 px for a 2 px radius. The
    // same color is passed twice.
    recyclerView.addItemDecoration(new SpacingDecoration(dotRadius, dotRadius * 2 * 2, dotsHeight, color, color));
    // Nested scrolling is turned off, so the list does not pass its scroll deltas to scrolling
    // parents.
    recyclerView.setNestedScrollingEnabled(false);
    // The snap helper settles each fling on a single screenshot, like a pager.
    new PagerSnapHelper().attachToRecyclerView(recyclerView);
    // The listener receives this fragment and the same layout manager the list uses.
    recyclerView.addOnScrollListener(new ScrollToEndListener(this, linearLayoutManager));
  }
}
