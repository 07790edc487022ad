/*
 * Builds and immediately shows two-button alert dialogs: a yes/no confirmation with a default
 * question, and a titled purchase prompt.
 */
package com.belrorix.shot.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmationDialog {

    public static void confirm(Context ctx, DialogInterface.OnClickListener handler) {
        ConfirmationDialog.confirm(ctx, "Are you sure?", handler);
    }

    /**
     * Both buttons report to the same listener, which tells them apart by its which argument,
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void confirm(Context ctx, String msg, DialogInterface.OnClickListener handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg)
                .setPositiveButton("Yes", handler)
                .setNegativeButton("No", handler)
                .show();
    }

    public static void purchase(Context ctx, String msg, DialogInterface.OnClickListener handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Snapshot Free Period");
        builder.setMessage(msg)
                .setPositiveButton("Purchase", handler)
                .setNegativeButton("Later", handler)
                .show();
    }
}
