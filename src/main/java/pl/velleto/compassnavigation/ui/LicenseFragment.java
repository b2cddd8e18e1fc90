/*
 * Shows the premium license screen and keeps it in step with purchase data that arrives by
 * broadcast. onViewCreated wires the buttons and registers PurchaseReceiver for
 * ACTION_PURCHASE_DATA. Each onResume sends ACTION_PURCHASE_GET, and a reply carrying a
 * PurchaseData under key_data is stored in purchaseData and drawn by updateUi. onCreateView must
 * build the binding first, since onViewCreated and updateUi both read it, and onDestroyView
 * unregisters the receiver.
 */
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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

public class LicenseFragment extends BaseFragment {
  /**
   * Set only by onCreateView and null before it.
   */
  public DetailLayoutBinding binding;
  /**
   * Null until the first ACTION_PURCHASE_DATA broadcast and replaced by each later one.
   */
  public PurchaseData purchaseData;
  /**
   * Created with the fragment, registered in onViewCreated and unregistered in onDestroyView, so
   * it listens only while the view exists.
   */
  public PurchaseReceiver purchaseReceiver = new PurchaseReceiver();

  /**
   * Static setter that PurchaseReceiver uses to store the latest purchase data on the fragment.
   */
  public static void setPurchaseData(LicenseFragment licenseFragment, PurchaseData purchaseData2) {
    licenseFragment.purchaseData = purchaseData2;
  }

  public static void updateUi(LicenseFragment licenseFragment) {
    // The primary button is enabled only while App.isPremium() is false. This runs even when no
    // purchase data has arrived yet.
    licenseFragment.binding.primaryButton.setEnabled(!App.isPremium());
    if (licenseFragment.purchaseData != null) {
      licenseFragment.binding.primaryButton.setText(
          licenseFragment.getString(R.string.buy_premium_license)
              + " ("
              + licenseFragment.purchaseData.price
              + ")"
      );
      // Only a completed purchase changes the layout. When purchased is false, the views keep what
      // the layout or earlier calls set.
      if (licenseFragment.purchaseData.purchased) {
        // 0 is View.VISIBLE, and the 8 further down is View.GONE.
        licenseFragment.binding.buttonRow.setVisibility(0);
        // purchaseTime is read as epoch milliseconds and formatted in the device's default locale
        // and time zone.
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
    View rootView = layoutInflater.inflate(R.layout.fragment_license, viewGroup, false);
    // missingId always holds the ID being checked, so the exception names the first missing view. Some
    // views are checked for presence but not passed to the binding.
    int missingId = R.id.btnBuyLicense;
    Button buyButton = ViewBindings.findChildViewById(rootView, R.id.btnBuyLicense);
    if (buyButton != null) {
      missingId = R.id.btnCopyOrderid;
      Button copyOrderIdButton = ViewBindings.findChildViewById(rootView, R.id.btnCopyOrderid);
      if (copyOrderIdButton != null) {
        missingId = R.id.guideline_horizontal;
        if (ViewBindings.findChildViewById(rootView, R.id.guideline_horizontal) != null) {
          missingId = R.id.guideline_vertical;
          if (ViewBindings.findChildViewById(rootView, R.id.guideline_vertical) != null) {
            missingId = R.id.imgWatchAnimId;
            if (ViewBindings.findChildViewById(rootView, R.id.imgWatchAnimId) != null) {
              missingId = R.id.layoutPurchaseDetails;
              LinearLayout purchaseDetailsLayout = ViewBindings.findChildViewById(rootView, R.id.layoutPurchaseDetails);
              if (purchaseDetailsLayout != null) {
                missingId = R.id.scrollViewId;
                if (ViewBindings.findChildViewById(rootView, R.id.scrollViewId) != null) {
                  missingId = R.id.txLicenseInfo;
                  TextView licenseInfoText = ViewBindings.findChildViewById(rootView, R.id.txLicenseInfo);
                  if (licenseInfoText != null) {
                    missingId = R.id.txLicenseStatus;
                    TextView licenseStatusText = ViewBindings.findChildViewById(rootView, R.id.txLicenseStatus);
                    if (licenseStatusText != null) {
                      missingId = R.id.txtPurchaseDateId;
                      TextView purchaseDateText = ViewBindings.findChildViewById(rootView, R.id.txtPurchaseDateId);
                      if (purchaseDateText != null) {
                        missingId = R.id.txtPurchaseOrderId;
                        TextView purchaseOrderIdText = ViewBindings.findChildViewById(rootView, R.id.txtPurchaseOrderId);
                        if (purchaseOrderIdText != null) {
                          // The root is cast to ConstraintLayout, so the layout's root must be
                          // one.
                          this.binding = new DetailLayoutBinding((ConstraintLayout) rootView, buyButton, copyOrderIdButton, purchaseDetailsLayout, licenseInfoText, licenseStatusText, purchaseDateText, purchaseOrderIdText);
                          return rootView;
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
    // Reached only when a lookup returned null. getResourceName turns missingId into its full
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in onViewCreated, so no update reaches updateUi after the view
    // is destroyed.
    App.broadcastManager.unregisterReceiver((BroadcastReceiver) this.purchaseReceiver);
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Asks for purchase data on every resume, and the answer comes back through PurchaseReceiver.
    App.broadcastManager.sendBroadcast(new Intent("ACTION_PURCHASE_GET"));
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    this.binding.primaryButton.setOnClickListener(new PurchaseClickListener());
    this.binding.secondaryButton.setOnClickListener(new CopyOrderIdListener(this));
    // The second button stays hidden until updateUi sees a completed purchase.
    this.binding.secondaryButton.setVisibility(View.GONE);
    this.binding.titleView.setOnClickListener(new HideViewListener(this));
    // This registration comes before onResume sends ACTION_PURCHASE_GET.
    App.broadcastManager.registerReceiver((BroadcastReceiver) this.purchaseReceiver, new IntentFilter("ACTION_PURCHASE_DATA"));
  }

  private final class PurchaseReceiver extends BroadcastReceiver {
    private PurchaseReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if ("ACTION_PURCHASE_DATA".equals(intent.getAction())) {
        // API 33 added the typed getParcelableExtra, and older versions need the untyped form.
        if (Build.VERSION.SDK_INT >= 33) {
          LicenseFragment.setPurchaseData(LicenseFragment.this, (PurchaseData) intent.getParcelableExtra("key_data", PurchaseData.class));
        } else {
          LicenseFragment.setPurchaseData(LicenseFragment.this, (PurchaseData) intent.getParcelableExtra("key_data"));
        }
        // updateUi runs on every matching broadcast. If the extra is null, only the primary
        // button's enabled state changes.
        LicenseFragment.updateUi(LicenseFragment.this);
      }
    }
  }
}
