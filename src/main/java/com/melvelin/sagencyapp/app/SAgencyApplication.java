/*
 * Application subclass that keeps itself in a static field so static helpers can reach a Context
 * for shared preferences, connectivity checks, local broadcasts, toasts and logout. onCreate must
 * run before any helper is called, because each helper goes through sInstance. At start it loads
 * or creates the installation id. On logout, clearStackAndStartActivity wipes the signing state
 * and stored account data, opens LoginActivity and broadcasts the exit intent.
 */
package com.melvelin.sagencyapp.app;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.activities.base.CommonFunctionalityActivity;
import com.melvelin.sagencyapp.client.SAInterceptor;
import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.InstallationId;
import com.melvelin.sagencyapp.model.object.ProfileModel;

public class SAgencyApplication extends Application {
    private static final String F_PREFERENCE = "__preferences__";
    /**
     * Set only in onCreate; a helper called before then fails on null.
     */
    protected static SAgencyApplication sInstance;
    public static String installationId;
    private static ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initInstallationID();
    }

    /**
     * Restores the installation id from storage, generating and saving a new one if none exists
     */
    private static void initInstallationID() {
        // A null result means nothing has been saved yet, so a new id is generated and saved here.
        InstallationId iid = new InstallationId().restoreFromStorage();
        if (iid == null) {
            iid = new InstallationId();
            iid.generate();
            iid.saveInStorage();
        }
        installationId = iid.id;
    }

    public static SAgencyApplication getInstance() {
        return sInstance;
    }

    public static void shareData(String key, String data) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, data);
        // commit writes synchronously, so a getSharedData call made right after this one sees the
        // new value.
        editor.commit();
    }

    public static String getSharedData(String key) {
        // Returns null for a key that was never shared.
        return getSharedPreferences().getString(key, null);
    }

    public static SharedPreferences getSharedPreferences() {
        return sInstance.getSharedPreferences(F_PREFERENCE, MODE_PRIVATE);
    }

    public static boolean internetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SAgencyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which is reported as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(sInstance);
    }

    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
    }

    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        getLocalBroadcastManager().unregisterReceiver(receiver);
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static void showMessage(int resId) {
        showMessage(getInstance().getString(resId));
    }

    public static void showMessage(String message) {
        Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clearing SAInterceptor stops request signing, so later calls go out without an Authorization
     * header.
     */
    public static void clearUserInfo() {
        SAInterceptor.clear();
        new AccountModel().removeFromStorage();
        new ProfileModel().removeFromStorage();
    }

    /**
     * Callback invokes this on any HTTP 401 response.
     */
    public static void clearStackAndStartActivity() {
        clearUserInfo();
        Intent intent = new Intent(getInstance(), LoginActivity.class);
        // NEW_TASK is required because the activity is started from the Application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getInstance().startActivity(intent);
        // Sent with the global sendBroadcast, not the LocalBroadcastManager, so receivers
        // registered through registerBroadcastReceiver do not get it.
        getInstance().sendBroadcast(new Intent(CommonFunctionalityActivity.EXIT_INTENT));
    }
}
