/*
 * Shared helpers for alert dialogs, toasts and one progress spinner for the whole app. The spinner
 * and the alert dialogs live in static fields, so each new call replaces the previous reference.
 * showProgressDialog dismisses any spinner still showing, so only one is active at a time. When a
 * listener is given and the spinner is cancelled, a confirm dialog opens. Accepting closes the
 * spinner and calls onAccept. Declining or cancelling re-shows the spinner and calls onDecline.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import ir.fennolin.psp.fanapinapppayment.R;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * showProgressDialog, dismissProgressDialog and the confirm buttons all share this one spinner
     * instance, which they re-show or dismiss.
     */
    private static ProgressDialog progressDialog;
    private static AlertDialog cancelDialog;
    private static AlertDialog alertDialog;

    public static void showDialog(Context context, String title, String message, boolean cancelable, View customView,
                                  String positiveBtnText, DialogInterface.OnClickListener positiveBtnClickListener,
                                  String negativeBtnText, DialogInterface.OnClickListener negativeBtnClickListener,
                                  DialogInterface.OnShowListener onShowListener,
                                  DialogInterface.OnDismissListener onDismissListener) {
        // The theme wrapper makes the dialog use R.style.AppTheme whatever the caller's own theme
        // is.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // Each null argument skips its builder call, so a dialog can lack a custom view, a
        // positive button or a negative button.
        if (customView != null)
            builder.setView(customView);
        if (positiveBtnText != null)
            builder.setPositiveButton(positiveBtnText, positiveBtnClickListener);
        if (negativeBtnText != null)
            builder.setNegativeButton(negativeBtnText, negativeBtnClickListener);
        alertDialog = builder.create();
        if (onShowListener != null)
            alertDialog.setOnShowListener(onShowListener);
        if (onDismissListener != null)
            alertDialog.setOnDismissListener(onDismissListener);
        // The dialog is shown before the lookup below because its content views are set up only
        // when it is first shown.
        alertDialog.show();
        // Looks up the panel with id buttonPanel. If it is found, its children are removed and
        // added back in reverse, so [A, B, C] becomes [C, B, A]. If it is not found, the button
        // order stays as the builder made it.
        LinearLayout alertTitle = (LinearLayout) alertDialog.findViewById(R.id.buttonPanel);
        if (alertTitle != null) {
            List<View> allChildren = new ArrayList<>();
            for (int i = 0; i < alertTitle.getChildCount(); i++)
                allChildren.add(alertTitle.getChildAt(i));
            alertTitle.removeAllViews();
            for (int i = allChildren.size() - 1; i >= 0; i--)
                alertTitle.addView(allChildren.get(i));
        }
    }

    public static void showToast(String message, Context context) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showProgressDialog(final Activity activity, Boolean isCancelable, String message, final DialogActionListener listener) {
        if (activity != null) {
            // Any spinner still showing is dismissed before the static field is overwritten, so
            // the old one is not left on screen with no reference.
            dismissProgressDialog();
            progressDialog = new ProgressDialog(activity);
            // A null or empty message falls back to the please_wait string.
            if (message != null && !message.equals(""))
                progressDialog.setMessage(message);
            else
                progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(isCancelable);
            // Touching outside never cancels the spinner, so only a cancel such as the back key
            // can, and only when isCancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
            // With no listener, a cancel just closes the spinner without asking.
            if (listener != null) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelDialog = new AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setView(LayoutInflater.from(activity).inflate(R.layout.etick_dialog_cancel_progress_dialog, null))
                                .setPositiveButton(activity.getString(R.string.accept), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On accept, both the confirm dialog and the spinner are
                                        // closed before onAccept runs.
                                        dismissProgressDialog();
                                        listener.onAccept();
                                    }
                                })
                                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On decline, the same spinner that the cancel closed is
                                        // shown again, then onDecline is reported.
                                        progressDialog.show();
                                        listener.onDecline();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        progressDialog.show();
                                        listener.onDecline();
                                    }
                                })
                                .create();
                        cancelDialog.show();
                    }
                });
            }

            progressDialog.show();
        }
    }

    /**
     * Does nothing when no spinner has been created or it is already hidden. The field keeps its
     * reference after dismissal.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
