package com.norvenor.live.wallpapers.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the parsed body to onResponse, which checks ret itself; a missing body or a failed call
 * reaches onFailure, the latter as a network error.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T response);

    public abstract void onFailure(Throwable throwable, boolean isNetworkError);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (body == null) {
            // A missing body, for example on an error status, counts as a server error, not a
            // network one; the message carries the HTTP code.
            onFailure(new Throwable("response code " + response.code()), false);
        } else {
            onResponse(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Every failure of the call itself is reported as a network error.
        onFailure(t, true);
    }
}
