package pl.velleto.compassnavigation.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.R;

/**
 * Holds at most one dialog and one toast at a time in static fields; each show call replaces the
 * previous one.
 */
public final class MessageDialogs {
  public static AlertDialog dialog;
  public static Toast toast;

  public static void showConfirmDialog(
      final Context context, final String str, String str2, String str3, final ConfirmListener confirmListener) {
    // A dialog still on screen is closed first. Exceptions from dismiss are swallowed, and the
    // field is cleared either way.
    Dialog dialog2 = dialog;
    if (dialog2 != null && dialog2.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception unused) {
      } finally {
        dialog = null;
      }
    }
    View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.simple_confirmdialog, null);
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
    // A back press or an outside tap closes this dialog without calling either ConfirmListener
    // method.
    builder.setCancelable(true);
    AlertDialog create = builder.create();
    dialog = create;
    // Zero spacing lets the inflated layout fill the dialog window.
    create.setView(inflate, 0, 0, 0, 0);
    ((TextView) inflate.findViewById(R.id.customInfoDlgMessage)).setText(str);
    Button button = (Button) inflate.findViewById(R.id.btnDlgOK);
    button.setText(str3);
    button.setOnClickListener(new View.OnClickListener() {
          public final void onClick(View view) {
            MessageDialogs.dialog.dismiss();
            confirmListener.onConfirm();
          }
        });
    Button button2 = (Button) inflate.findViewById(R.id.btnDlgCancel);
    button2.setText(str2);
    button2.setOnClickListener(new View.OnClickListener() {
          public final void onClick(View view) {
            MessageDialogs.dialog.dismiss();
            confirmListener.onCancel();
          }
        });
    // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before show, because show
    // installs the content.
    dialog.requestWindowFeature(1);
    // Color 0 is fully transparent, so only the layout's own background is drawn.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    // A failed show is only logged, and the field still holds the dialog that was never shown.
    try {
      dialog.show();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public static void showInfoDialog(final Context context, String str) {
    Dialog dialog2 = dialog;
    if (dialog2 != null && dialog2.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception unused) {
      } finally {
        dialog = null;
      }
    }
    View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.simple_dialog, null);
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.AlertDialogCustom);
    builder.setCancelable(true);
    AlertDialog create = builder.create();
    dialog = create;
    create.setView(inflate, 0, 0, 0, 0);
    ((TextView) inflate.findViewById(R.id.customInfoDlgMessage)).setText(str);
    // Unlike the confirm dialog, cancel and dismiss events here reach listeners.
    dialog.setOnCancelListener(new CancelListener());
    dialog.setOnDismissListener(new DismissListener());
    ((Button) inflate.findViewById(R.id.btnDlgOK)).setOnClickListener(new ClickListener());
    dialog.getWindow().requestFeature(1);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    try {
      dialog.show();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * i is passed to Toast.setDuration. A null str keeps the layout's own text. The application
   * context is used, so callers need no Activity.
   */
  public static void showToast(int i, String str) {
    View inflate = ((LayoutInflater) App.context.getSystemService("layout_inflater")).inflate(R.layout.query_info, null);
    TextView textView = (TextView) inflate.findViewById(R.id.infoTxt);
    if (str != null) {
      textView.setText(str);
    }
    // Cancelling the previous toast keeps toasts from queueing behind each other.
    Toast toast2 = toast;
    if (toast2 != null) {
      toast2.cancel();
    }
    toast = new Toast(App.context);
    // 17 is Gravity.CENTER.
    toast.setGravity(17, 0, 0);
    toast.setDuration(i);
    toast.setView(inflate);
    toast.show();
  }

  /**
   * The dialog is dismissed first. Then onConfirm runs for the OK button and onCancel for the
   * Cancel button.
   */
  public interface ConfirmListener {
    void onCancel();

    void onConfirm();
  }
}
