package com.melvelin.sagencyapp.client;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.app.SAgencyApplication;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class provides default implementation of retrofit callback to handle
 * common HTTP responses so that client doesnt have to deal with shared logic of
 * handling responses
 */

public abstract class Callback<T> implements retrofit2.Callback<T> {
    public static boolean mute = false;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            // A 401 logs out and sets mute, which this class never resets. From then on, error
            // toasts stay silent for every callback.
            if (response.code() == 401) {
                mute = true;
                SAgencyApplication.clearStackAndStartActivity();
            } else if (!mute) {
                SAgencyApplication.showMessage(response.code() + "\n" +
                        response.message());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A request that could not reach the server (offline, unknown host, timeout) shows a
        // message. Other failures are dropped, and onSuccess is never called.
        if (t instanceof IOException) {
            SAgencyApplication.showMessage(R.string.common_can_not_connect);
        }
    }

    public abstract void onSuccess(T body);
}
