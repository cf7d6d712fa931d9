package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the list of a ListResponse to onResponse; a missing body or a non-zero ret reaches
 * onFailure as a server error, a failed call as a network error.
 */
public abstract class ListCallback<T> implements Callback<ListResponse<T>> {

    public abstract void onResponse(List<T> list);

    public abstract void onFailure(Throwable throwable, boolean isNetworkError);

    @Override
    public void onResponse(Call<ListResponse<T>> call, Response<ListResponse<T>> response) {
        ListResponse<T> body = response.body();
        if (body == null) {
            onFailure(new Throwable("response code " + response.code()), false);
        } else if (body.getRet() != 0) {
            onFailure(new Throwable("ret " + body.getRet()), false);
        } else {
            onResponse(body.getData());
        }
    }

    @Override
    public void onFailure(Call<ListResponse<T>> call, Throwable t) {
        onFailure(t, true);
    }
}
