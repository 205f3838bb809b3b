/*
 * Builds dialogs for one Context; getInstance just wraps the context in a new helper, so nothing
 * is shared between calls. createProgressDialog and createAlertDialog return dialogs unshown,
 * leaving show and dismiss to the caller. showAlertDialogOption and showIsWifi build AlertDialogs
 * and show them at once. Button and option clicks go to the listener interfaces declared here.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtils {
    private final Context context;

    /**
     * Receives clicks on the two buttons of createAlertDialog, along with the dialog, so the
     * handler can dismiss it.
     */
    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        /** position 0 is the first option */
        void onClickOption(int position);
    }

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /** a waiting dialog, not yet shown; a null message shows "Loading..." */
    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message != null ? message : "Loading...");
        // The back key does not close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** a two-button dialog, not yet shown; null texts take the system OK / Cancel, a null title is left out */
    public Dialog createAlertDialog(String title, String message, String positiveText, String negativeText,
                                    final OnAlertDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        // Turns 16 dp into pixels: on a screen of density 3.0, pad is 48 px, used around the
        // content and above and below the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        } else {
            // Without a title, the window's own title bar is removed; requestWindowFeature must
            // come before setContentView below.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END pushes the buttons to the trailing edge; negative is added first, so it sits
        // before positive.
        buttons.setGravity(Gravity.END);
        Button negative = new Button(context);
        negative.setText(negativeText != null ? negativeText : context.getString(android.R.string.cancel));
        Button positive = new Button(context);
        positive.setText(positiveText != null ? positiveText : context.getString(android.R.string.ok));
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the click is only forwarded and the dialog stays open until the
                // listener closes it; without one, the button just dismisses.
                if (listener != null) {
                    listener.onPositiveClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    /** shows a choice of two options */
    public void showAlertDialogOption(String option0, String option1, boolean cancelable,
                                      final OnAlertDialogOptionListener listener) {
        // cancelable decides whether back or an outside tap may close the list without a choice,
        // in which case the listener is not called.
        new AlertDialog.Builder(context)
                .setItems(new String[]{option0, option1}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the callback; which is 0 for option0 and 1 for
                        // option1, and listener is called without a null check.
                        dialog.dismiss();
                        listener.onClickOption(which);
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    /** shows the "not on Wi-Fi, go on?" question */
    public static void showIsWifi(Context context, String title, String message, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel) {
        // Either listener may be null, in which case that button only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel)
                .show();
    }
}
