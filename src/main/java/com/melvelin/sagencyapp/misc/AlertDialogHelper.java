/*
 * Shows a modal alert with one string-resource message and a single neutral OK button over the
 * given activity. Each overload builds, creates and shows the dialog in one call. The second
 * overload can also close the activity when OK is pressed.
 */
package com.melvelin.sagencyapp.misc;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melvelin.sagencyapp.R;

public class AlertDialogHelper {

    public static void showSelfCancelingNotification(final Activity activity, int messageID) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setMessage(messageID)
                .setNeutralButton(R.string.common_ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * The OK listener dismisses first, then finishes the activity only if finishOnOk is true. Back
     * or an outside tap cancels the dialog without calling this listener, so the activity then
     * stays open.
     */
    public static void showSelfCancelingNotification(final Activity activity, int messageID, final boolean finishOnOk) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setMessage(messageID)
                .setNeutralButton(R.string.common_ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        if(finishOnOk){
                            activity.finish();
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
