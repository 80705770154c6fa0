/*
 * Builds a two-button alert whose text is the message, a line break, then the phone number.
 */
package com.yx.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a call leaves through the system dialer: the message, then the number.
 */
public class ConfirmDialog {

    private final AlertDialog.Builder builder;
    /**
     * Both fields start empty, so showing without a message leaves a blank first line above the
     * number.
     */
    private String message = "";
    private String phone = "";

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        // The negative button always carries a fixed label; only its listener varies.
        builder.setNegativeButton("取消", listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void show() {
        // The text is joined at show time, so setMessage and setPhone must be called before show.
        builder.setMessage(message + "\n" + phone).show();
    }
}
