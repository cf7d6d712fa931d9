/*
 * Reads the advertising ID and tracking flag through GooglePlayServicesClient on a background
 * task, retries with growing timeouts and reports one result to a listener. getGaidByGms only
 * passes requestGmsGaidWithRetry to the common executor. Each attempt passes its timeout straight
 * to the client call. The first non-empty ID stops the loop and is packed into a GaidInfo with
 * timing, attempt count and the limit flag; otherwise onGetFailed receives an empty message.
 */
package com.reyun.solar.engine.identifier.gaid;

import android.content.Context;
import android.os.SystemClock;

import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/*
 * 获取 gps ad id
 */

public class GaidGmsUtil  {

    public static final String TAG = "GaidUtil";

    /**
     * 轮询最大次数
     */
    public final int maxGetTimes;
    // 上下文对象
    public final Context context;
    /**
     *  单次获取超时时长 单位毫秒，每轮按次数放大
     */
    public long getGaidTimeout;

    public GaidGmsUtil(Context context, int maxGetTimes, long getGaidTimeout) {
        this.context = context;
        this.maxGetTimes = maxGetTimes;
        this.getGaidTimeout = getGaidTimeout;
    }

    /**
     * 获取 gaid
     *
     * @param listener 结果回调
     */
    public void getGaidByGms(OnGetGaidListener listener) {
        ExecutorManager.executorCommon(() -> requestGmsGaidWithRetry(listener));
    }

    /**
     * With maxGetTimes of zero or less the loop never runs, getTimes stays 0 and the listener gets
     * onGetFailed.
     */
    private void requestGmsGaidWithRetry(OnGetGaidListener listener) {
        if (SolarEngineLogger.isDebug()) SolarEngineLogger.debug(TAG, "getGaidByGms start get GAID.");
        long start = SystemClock.elapsedRealtime();
        int getTimes = 0;
        String gaid = "";
        long currentDuration = 0;
        boolean isGaidLimit = false;
        for (int i = 1; i <= maxGetTimes; i++) {
            getTimes = i;
            try {
                // Like the advertising path, attempt i waits i times the configured timeout. With
                // 500 ms and three attempts the waits are 500, 1000 and 1500.
                long timeout = getGaidTimeout*i;
                SolarEngineLogger.debug(TAG, "getGaidByGms 第" + i + "次获取 getGaidTimeout:" + timeout + " maxGetTimes:" + this.maxGetTimes);

                long thisStart = SystemClock.elapsedRealtime();
                GooglePlayServicesClient.GooglePlayServicesInfo googlePlayServicesInfo = GooglePlayServicesClient.getGooglePlayServicesInfo(context, timeout);
                // isGaidLimit is overwritten on every attempt that returns info, but it only
                // reaches the result together with an ID. The value used is therefore the one read
                // in the same attempt as that ID.
                isGaidLimit = !googlePlayServicesInfo.isTrackingEnabled();
                String gpsAdid = googlePlayServicesInfo.getGpsAdid();
                if(Objects.isNotEmpty(gpsAdid)) {
                    currentDuration = SystemClock.elapsedRealtime() - thisStart;
                    gaid = gpsAdid;
                    SolarEngineLogger.debug(TAG, "getGaidByGms 第" + i + "次获取 获取完成 获取时间:" + currentDuration + " gaid:" + gpsAdid);
                    break;
                }
            } catch (Exception e) {
                SolarEngineLogger.debug(TAG, "getGaidByGms err", e);
                LogReporter.createLogReporter(20020).with("record_msg",e.toString()).with("function_name", "getGaidByGms").track();
            }
        }

        if (Objects.isNotEmpty(gaid)) {
            GaidInfo gaidInfo = new GaidInfo();
            gaidInfo.gaid = gaid;
            gaidInfo.isGaidLimitDesc = isGaidLimit ? "open" : "close";
            gaidInfo.isGaidLimit = isGaidLimit;
            // allDuration covers all attempts, failed ones included; currentTimeDuration covers
            // only the successful call.
            gaidInfo.allDuration = SystemClock.elapsedRealtime() - start;
            gaidInfo.currentTimeDuration = currentDuration;
            gaidInfo.getTimes = getTimes;
            // "1" marks a result from this path, against "2" on the reflection path.
            gaidInfo.getType = "1";
            if (Objects.isNotNull(listener)) listener.onGetSuccess(gaidInfo);
        } else {
            if (Objects.isNotNull(listener)) listener.onGetFailed("");
        }
    }
}
