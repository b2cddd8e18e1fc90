package pl.velleto.compassnavigation.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.DetailLayoutBinding;

import androidx.core.content.ContextCompat;

import billing.PurchaseData;

import java.sql.Date;
import java.text.SimpleDateFormat;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;

import app.ui.BaseFragment;
import app.ui.CopyOrderIdListener;
import app.ui.HideViewListener;
import app.ui.PurchaseClickListener;

import androidx.viewbinding.ViewBindings;

/**
 * Purchase data arrives only by local broadcast. onResume asks with ACTION_PURCHASE_GET, and the
 * reply comes back as ACTION_PURCHASE_DATA.
 */
public class LicenseFragment extends BaseFragment {
  public DetailLayoutBinding binding;
  public PurchaseData purchaseData;
  public PurchaseReceiver purchaseReceiver = new PurchaseReceiver();

  public static void setPurchaseData(LicenseFragment licenseFragment, PurchaseData purchaseData2) {
    licenseFragment.purchaseData = purchaseData2;
  }

  public static void updateUi(LicenseFragment licenseFragment) {
    // Enablement follows App.isPremium rather than purchaseData, so it is set even before any data
    // arrives.
    licenseFragment.binding.primaryButton.setEnabled(!App.isPremium());
    // Price and purchase details need data. A broadcast without the extra updates only the button
    // state.
    if (licenseFragment.purchaseData != null) {
      licenseFragment.binding.primaryButton.setText(
          licenseFragment.getString(R.string.buy_premium_license)
              + " ("
              + licenseFragment.purchaseData.price
              + ")"
      );
      // 0 is View.VISIBLE and 8 is View.GONE. This branch only reveals purchase details; nothing
      // here hides them again.
      if (licenseFragment.purchaseData.purchased) {
        licenseFragment.binding.buttonRow.setVisibility(0);
        // Formatted in the default locale from purchaseTime in milliseconds.
        String format = new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(licenseFragment.purchaseData.purchaseTime));
        licenseFragment.binding.detailView.setText(licenseFragment.getString(R.string.license_purchased_date) + " " + format);
        licenseFragment.binding.footerView.setText(licenseFragment.getString(R.string.purchase_order_id) + " " + licenseFragment.purchaseData.orderId);
        licenseFragment.binding.secondaryButton.setVisibility(View.VISIBLE);
        licenseFragment.binding.subtitleView.setText(R.string.license_status_premium);
        licenseFragment.binding.subtitleView.setTextColor(ContextCompat.getColor(licenseFragment.context, R.color.green_light));
        licenseFragment.binding.titleView.setVisibility(8);
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View inflate = layoutInflater.inflate(R.layout.fragment_license, viewGroup, false);
    // i always holds the ID being checked, so the exception names the first missing view. Some
    // views are checked for presence but not passed to the binding.
    int i = R.id.btnBuyLicense;
    Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.btnBuyLicense);
    if (button != null) {
      i = R.id.btnCopyOrderid;
      Button button2 = (Button) ViewBindings.findChildViewById(inflate, R.id.btnCopyOrderid);
      if (button2 != null) {
        i = R.id.guideline_horizontal;
        if (((Guideline) ViewBindings.findChildViewById(inflate, R.id.guideline_horizontal)) != null) {
          i = R.id.guideline_vertical;
          if (((Guideline) ViewBindings.findChildViewById(inflate, R.id.guideline_vertical)) != null) {
            i = R.id.imgWatchAnimId;
            if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.imgWatchAnimId)) != null) {
              i = R.id.layoutPurchaseDetails;
              LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.layoutPurchaseDetails);
              if (linearLayout != null) {
                i = R.id.scrollViewId;
                if (((ScrollView) ViewBindings.findChildViewById(inflate, R.id.scrollViewId)) != null) {
                  i = R.id.txLicenseInfo;
                  TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.txLicenseInfo);
                  if (textView != null) {
                    i = R.id.txLicenseStatus;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.txLicenseStatus);
                    if (textView2 != null) {
                      i = R.id.txtPurchaseDateId;
                      TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.txtPurchaseDateId);
                      if (textView3 != null) {
                        i = R.id.txtPurchaseOrderId;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.txtPurchaseOrderId);
                        if (textView4 != null) {
                          // Views are passed by position, so the argument order must match the
                          // DetailLayoutBinding constructor.
                          this.binding = new DetailLayoutBinding((ConstraintLayout) inflate, button, button2, linearLayout, textView, textView2, textView3, textView4);
                          return inflate;
                        }
                      }
                    }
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

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in onViewCreated, so broadcasts stop reaching the fragment once
    // its view is gone.
    App.broadcastManager.unregisterReceiver((BroadcastReceiver) this.purchaseReceiver);
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Requests fresh purchase data on every resume. PurchaseReceiver handles the reply while the
    // view exists.
    App.broadcastManager.sendBroadcast(new Intent("ACTION_PURCHASE_GET"));
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    this.binding.primaryButton.setOnClickListener(new PurchaseClickListener());
    this.binding.secondaryButton.setOnClickListener(new CopyOrderIdListener(this));
    // The copy button stays hidden until updateUi sees a purchased license.
    this.binding.secondaryButton.setVisibility(View.GONE);
    this.binding.titleView.setOnClickListener(new HideViewListener(this));
    // Registered here rather than in onResume so that it matches the unregister in onDestroyView.
    App.broadcastManager.registerReceiver((BroadcastReceiver) this.purchaseReceiver, new IntentFilter("ACTION_PURCHASE_DATA"));
  }

  private final class PurchaseReceiver extends BroadcastReceiver {
    private PurchaseReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if ("ACTION_PURCHASE_DATA".equals(intent.getAction())) {
        // API 33 adds the typed getParcelableExtra, and older versions use the untyped call.
        if (Build.VERSION.SDK_INT >= 33) {
          LicenseFragment.setPurchaseData(LicenseFragment.this, (PurchaseData) intent.getParcelableExtra("key_data", PurchaseData.class));
        } else {
          LicenseFragment.setPurchaseData(LicenseFragment.this, (PurchaseData) intent.getParcelableExtra("key_data"));
        }
        LicenseFragment.updateUi(LicenseFragment.this);
      }
    }
  }
}
