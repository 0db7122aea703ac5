/*
 * Base activity that adds shared behaviour: closing on an exit broadcast, runtime permission
 * checks, a progress overlay, error toasts, keyboard hiding and bottom bar helpers. The receiver
 * is registered in onCreate and removed in onDestroy. checkPermissions calls allPermissionGranted
 * at once when nothing is missing; otherwise the answer arrives in onRequestPermissionsResult,
 * which calls allPermissionGranted or permissionsDenied. showProgress and hideProgress swap the
 * content frame and progress view from the subclass, guarded by one isLoading flag.
 */
package com.melvelin.sagencyapp.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.AlertDialogHelper;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ErrorCodes;
import com.melvelin.sagencyapp.views.BottomBar;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"LocalSuppression", "SameParameterValue", "WeakerAccess"})
public abstract class CommonFunctionalityActivity extends AppCompatActivity {

    // Sending a broadcast with this action finishes every live activity built on this class.
    public static final String EXIT_INTENT = "com.sagency.exit";

    protected static boolean isVisible(View view) {
        return (view.getVisibility() == View.VISIBLE);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(broadcastReceiver, new IntentFilter(EXIT_INTENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is ignored.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // A null array does nothing, while an empty one finds nothing missing and calls
    // allPermissionGranted directly. Only missing permissions are requested, under the code
    // checked in onRequestPermissionsResult.
    protected void checkPermissions(String... permissions) {
        if (permissions == null) {
            return;
        }

        List<String> ungrantedPermissions = new ArrayList<>(20);

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
            }
        }

        if (ungrantedPermissions.isEmpty()) {
            allPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), 0x00a6);
        }
    }

    protected abstract View getContentFrame();

    protected abstract View getProgressIndicator();

    // Animations
    private boolean isLoading;
    protected Animation animation;

    // isLoading makes repeated calls harmless: a second call neither restarts the animation nor
    // hides anything again. The bottom bar is hidden on every call, even when the content frame is
    // null.
    protected void showProgress() {
        disableBottomBar();
        View content = getContentFrame();
        if ((content != null) && !isLoading) {
            // Loaded once and kept in the field, then reused for later progress displays.
            if (animation == null)
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prog_bar_anim);

            content.setVisibility(View.GONE);

            View progressIndicator = getProgressIndicator();
            if (progressIndicator != null) {
                progressIndicator.setVisibility(View.VISIBLE);
                progressIndicator.startAnimation(animation);
            }

            isLoading = true;
        }
    }

    // Mirrors showProgress: it restores the bottom bar every time but swaps the views back only
    // while isLoading is set.
    public void hideProgress() {
        enableBottomBar();
        View content = getContentFrame();
        if ((content != null) && isLoading) {
            content.setVisibility(View.VISIBLE);

            View progressIndicator = getProgressIndicator();
            if (progressIndicator != null) {
                progressIndicator.setVisibility(View.GONE);
                progressIndicator.clearAnimation();
            }

            isLoading = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for the code used in checkPermissions are handled here. An interrupted
        // request delivers empty arrays, which count as cancelled.
        if (requestCode != 0x00a6 || permissions.length == 0)
            return;

        List<String> notAllowed = new ArrayList<>(20);

        // grantResults runs parallel to permissions, so index i gives the outcome for
        // permissions[i].
        for (int i = 0; i < permissions.length; ++i)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notAllowed.add(permissions[i]);
            }

        if (notAllowed.isEmpty()) {
            allPermissionGranted();
        } else {
            permissionsDenied(notAllowed.toArray(new String[notAllowed.size()]));
        }
    }

    // Default handling shows a non-cancelable dialog whose only button finishes the activity.
    // Subclasses may override it to keep running without the permissions.
    protected void permissionsDenied(String[] notAllowed) {
        new AlertDialog.Builder(CommonFunctionalityActivity.this)
                .setCancelable(false)
                .setMessage(R.string.permissions_not_granted)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).create().show();
    }

    protected void allPermissionGranted() {
    }

    // A null code shows the generic unknown-error text; otherwise the code's own message resource
    // is shown.
    protected void handleError(ErrorCodes errorCodes) {
        if (errorCodes == null) {
            AlertDialogHelper.showSelfCancelingNotification(this, R.string.error_unknown_error);
        } else {
            AlertDialogHelper.showSelfCancelingNotification(this, errorCodes.message);
        }
    }

    protected void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With nothing focused there is no window token to pass, so the call is skipped.
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    protected boolean isUserLoggedIn() {
        // Logged in means an AccountModel could be restored from storage; this is checked again on
        // each call.
        return new AccountModel().restoreFromStorage() != null;
    }

    abstract BottomBar getBottomBar();


    // Unlike hideBottomBar, this changes the view's visibility directly; showProgress and
    // hideProgress use this pair.
    protected void disableBottomBar() {
        if (getBottomBar() != null) {
            getBottomBar().setVisibility(View.GONE);
        }
    }

    protected void hideBottomBar() {
        if (getBottomBar() != null)
            getBottomBar().hide();
    }

    protected void showBottomBar() {
        if (getBottomBar() != null)
            getBottomBar().show();
    }

    protected void enableBottomBar() {
        if (getBottomBar() != null) {
            getBottomBar().setVisibility(View.VISIBLE);
        }
    }
}
