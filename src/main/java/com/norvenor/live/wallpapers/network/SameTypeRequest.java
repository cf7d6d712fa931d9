/*
 * Builds signed query maps for the category endpoints and sends them asynchronously. Each call
 * adds the package name, version code and a millisecond timestamp. It signs that map with
 * SecurityMgr.mdEncryption, then adds the result as "sign". The signature input therefore never
 * contains its own value. The Call is enqueued and the result arrives in the given callback.
 */
package com.norvenor.live.wallpapers.network;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import util.AppUtils;

import java.util.HashMap;

import retrofit2.Call;
import security.mobo.security.SecurityMgr;

public class SameTypeRequest {


    public static void getAllCategory(Context context, CommonCallback<DrawerLabelBean> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.put("packageName", context.getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(context));
        params.put("tm", System.currentTimeMillis() + "");

        // Signing happens before "sign" is added. Any new parameter must be put into the map above
        // this line, or it will be sent without being signed.
        String sign = SecurityMgr.mdEncryption(context, params);
        params.put("sign", sign);
        Call<DrawerLabelBean> call = RetrofitNetwork.INSTANCE.getRequest().getAllCategory(params);
        call.enqueue(callback);
    }



    public static void getRequestSameType(Context context, int category, int page, ListCallback<SameBean> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.put("packageName", context.getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(context));
        // Page size is fixed at 50 and sort at "hot"; only page and category vary between calls.
        params.put("pageSize", Integer.toString(50));
        params.put("page", Integer.toString(page));
        params.put("cate_id", Integer.toString(category));
        params.put("sort", "hot");
        params.put("tm", System.currentTimeMillis() + "");

        String sign = SecurityMgr.mdEncryption(context, params);
        params.put("sign", sign);
        // Goes to the category_list endpoint and reports the response to the ListCallback on its
        // own schedule; this method returns right away.
        Call<ListResponse<SameBean>> call = RetrofitNetwork.INSTANCE.getRequest().listCategoryWallpaper(params);
        call.enqueue(callback);
    }
}
