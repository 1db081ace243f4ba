/*
 * Stand-in for the MaterialDialog library's me.drakeet.materialdialog.MaterialDialog: a confirm dialog with a
 * title, a message and two buttons, handed on to android.app.AlertDialog. A button tap calls its
 * View.OnClickListener with the button view and leaves the dialog open; the callers dismiss it themselves.
 */
package me.drakeet.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class MaterialDialog {

    private final AlertDialog alertDialog;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        alertDialog = new AlertDialog.Builder(context).create();
    }

    public void setTitle(String title) {
        alertDialog.setTitle(title);
    }

    public void setMessage(String message) {
        alertDialog.setMessage(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
    }

    public void show() {
        alertDialog.show();
        // The buttons exist only once the dialog is shown. Their own listener replaces AlertDialog's
        // dismiss-on-tap.
        bindButton(DialogInterface.BUTTON_POSITIVE, positiveListener);
        bindButton(DialogInterface.BUTTON_NEGATIVE, negativeListener);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    private void bindButton(int which, View.OnClickListener listener) {
        Button button = alertDialog.getButton(which);
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }
}
