/*
 * Builds and shows an AlertDialog in one call. Each button gets its own click listener from
 * listener(), which closes the dialog and then runs the caller's callback if there is one. The
 * confirm text becomes the positive button, and at most the first two other texts become the
 * negative and neutral buttons.
 */
package cn.velvedex.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled alert with a confirm button and up to two more buttons. Every button closes the alert;
 * a button without a listener does nothing else.
 */
public class CustomAlertView {

    public interface OnAlertViewClickListener {
        void OnAlertViewClick();
    }

    public static void showAlertView(Context context, String title, String message, String confirmText,
                                     OnAlertViewClickListener onConfirm, String[] otherButtonTexts,
                                     OnAlertViewClickListener[] otherListeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, listener(onConfirm));
        if (otherButtonTexts != null) {
            // Texts beyond the second are ignored, because the dialog has only the negative and
            // neutral slots left.
            for (int i = 0; i < otherButtonTexts.length && i < 2; i++) {
                // A missing listener array, or one shorter than the texts, leaves that button with
                // a null callback, so it only closes the dialog.
                OnAlertViewClickListener other = otherListeners != null && i < otherListeners.length
                        ? otherListeners[i] : null;
                // With texts ["A", "B"], A becomes the negative button and B the neutral one.
                if (i == 0) {
                    builder.setNegativeButton(otherButtonTexts[i], listener(other));
                } else {
                    builder.setNeutralButton(otherButtonTexts[i], listener(other));
                }
            }
        }
        builder.show();
    }

    private static DialogInterface.OnClickListener listener(final OnAlertViewClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the callback runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.OnAlertViewClick();
                }
            }
        };
    }
}
