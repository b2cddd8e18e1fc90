/*
 * Shows custom confirm and info dialogs and a centered custom toast. One static dialog and one
 * static toast are shared across calls: each new dialog first dismisses the one still showing, and
 * each new toast cancels the previous one, so a new one replaces the old. The confirm dialog's
 * buttons dismiss through the static field and then call a ConfirmListener.
 */
package pl.velleto.compassnavigation.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;

public final class MessageDialogs {
  /**
   * Refers to the most recent dialog. The button handlers dismiss through this field, so they act
   * on whichever dialog is current when clicked.
   */
  public static AlertDialog dialog;
  public static Toast toast;

  public static void showConfirmDialog(
      final Context context, final String message, String cancelText, String okText, final ConfirmListener confirmListener) {
    // A previous dialog is dismissed first. A failing dismiss is ignored, and the field is cleared
    // either way.
    if (dialog != null && dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception unused) {
      } finally {
        dialog = null;
      }
    }
    View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_confirmdialog, null);
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
    // Because the dialog is cancelable, a back press can close it without calling either
    // ConfirmListener method, since no cancel listener is set here.
    builder.setCancelable(true);
    dialog = builder.create();
    // Zero spacing lets the inflated layout fill the dialog's view area.
    dialog.setView(layout, 0, 0, 0, 0);
    ((TextView) layout.findViewById(R.id.customInfoDlgMessage)).setText(message);
    Button okButton = layout.findViewById(R.id.btnDlgOK);
    okButton.setText(okText);
    okButton.setOnClickListener(new View.OnClickListener() {
          public final void onClick(View view) {
            // The dismiss comes before the callback, so a callback that opens a new dialog is not
            // closed by this dismiss.
            MessageDialogs.dialog.dismiss();
            confirmListener.onConfirm();
          }
        });
    Button cancelButton = layout.findViewById(R.id.btnDlgCancel);
    cancelButton.setText(cancelText);
    cancelButton.setOnClickListener(new View.OnClickListener() {
          public final void onClick(View view) {
            MessageDialogs.dialog.dismiss();
            confirmListener.onCancel();
          }
        });
    // Window.FEATURE_NO_TITLE must be requested before show, because show
    // installs the content.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent background means only the layout's own background is drawn.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // An exception from show is printed and not rethrown, so the caller carries on even if the
    // dialog never appears.
    try {
      dialog.show();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public static void showInfoDialog(final Context context, String message) {
    if (dialog != null && dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception unused) {
      } finally {
        dialog = null;
      }
    }
    View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_dialog, null);
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.AlertDialogCustom);
    builder.setCancelable(true);
    dialog = builder.create();
    dialog.setView(layout, 0, 0, 0, 0);
    ((TextView) layout.findViewById(R.id.customInfoDlgMessage)).setText(message);
    // Unlike the confirm dialog, this one attaches cancel and dismiss listeners and its own OK
    // click handler.
    dialog.setOnCancelListener(new CancelListener());
    dialog.setOnDismissListener(new DismissListener());
    layout.findViewById(R.id.btnDlgOK).setOnClickListener(new ClickListener());
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    try {
      dialog.show();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * duration is passed to Toast.setDuration. A null message keeps the layout's own text. The application
   * context is used, so callers need no Activity.
   */
  public static void showToast(int duration, String message) {
    View layout = ((LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.query_info, null);
    TextView textView = layout.findViewById(R.id.infoTxt);
    if (message != null) {
      textView.setText(message);
    }
    // Cancelling the previous toast lets the new message replace it at once instead of queuing
    // behind it.
    if (toast != null) {
      toast.cancel();
    }
    // A toast with a custom view, centered with no offset.
    toast = new Toast(App.context);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(duration);
    toast.setView(layout);
    toast.show();
  }

  /**
   * One of these is called per button tap, after the dialog has been dismissed.
   */
  public interface ConfirmListener {
    void onCancel();

    void onConfirm();
  }
}
