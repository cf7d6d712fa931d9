/*
 * Looks up the advertising ID by reflection on a background task, retries with growing timeouts
 * and reports one result to a listener. getGaidByAdvert passes the work to the common executor.
 * requestAdvertGaidWithRetry then loops over attempts. Each attempt submits readAdvertGaidInfo to
 * a scheduler created on first use and waits for it with a timeout. The first non-empty ID ends
 * the loop and is packed into a GaidInfo with timing and attempt count; if no attempt finds one,
 * the listener gets onGetFailed.
 */
package com.reyun.solar.engine.identifier.gaid;

import android.content.Context;
import android.os.SystemClock;

import com.reyun.solar.engine.identifier.gaid.future.SingleThreadFutureScheduler;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GaidAdvertUtil {

    public static final String TAG = "GaidUtil";

    /**
     * 轮训最大次数
     */
    public final int maxGetTimes;

    public final Context context;
    /**
     *  单次获取超时时长 单位毫秒，每轮按次数放大
     */
    public long getGaidTimeout;

    /**
     * Created on first use by runSyncInPlayAdIdSchedulerWithTimeout and then reused by every later
     * attempt of this instance. It is volatile so the double-checked null test sees a fully built
     * scheduler.
     */
    public volatile SingleThreadFutureScheduler playAdIdScheduler = null;

    public GaidAdvertUtil(Context context, int maxGetTimes, long getGaidTimeout) {
        this.context = context;
        this.maxGetTimes = maxGetTimes;
        this.getGaidTimeout = getGaidTimeout;
    }

    /**
     * 获取 gaid
     * @param listener 结果回调
     */
    public void getGaidByAdvert(OnGetGaidListener listener) {
        if (SolarEngineLogger.isDebug()) SolarEngineLogger.debug(TAG, "getGaidByAdvert start get GAID.");
        if (!hasAdvertClazz()) {
            if (listener != null) listener.onGetFailed("no advertClazz");
            return;
        }
        ExecutorManager.executorCommon(() -> requestAdvertGaidWithRetry(listener));
    }

    /**
     * Makes up to maxGetTimes attempts. With maxGetTimes of zero or less the loop never runs,
     * getTimes stays 0 and the listener gets onGetFailed with an empty message. A null or empty
     * result from an attempt, including a timeout, moves on to the next attempt.
     */
    private void requestAdvertGaidWithRetry(OnGetGaidListener listener) {
        String gaid = "";
        boolean isGaidLimit = false;
        int getTimes = 0;
        long currentDuration = 0;
        long start = SystemClock.elapsedRealtime();
        for (int i = 1;i <= maxGetTimes; i++) {
            getTimes = i;
            // Attempt i waits i times the configured timeout: with 1000 ms and three attempts the
            // waits are 1000, 2000 and 3000, and every call starts again from 1000.
            long timeout = getGaidTimeout*i;
            SolarEngineLogger.debug(TAG, "getGaidByAdvert 第" + i + "次获取 getGaidTimeout:" + timeout + " maxGetTimes:" + this.maxGetTimes);

            long thisStart = SystemClock.elapsedRealtime();
            GaidInfo gaidInfo = getGaidInfoWithTimeout(context, timeout);
            if (Objects.isNotNull(gaidInfo) && Objects.isNotEmpty(gaidInfo.gaid)) {
                gaid = gaidInfo.gaid;
                isGaidLimit = gaidInfo.isGaidLimit;
                currentDuration = SystemClock.elapsedRealtime() - thisStart;
                SolarEngineLogger.debug(TAG, "getGaidByAdvert 第" + i + "次获取 获取完成 获取时间:" + currentDuration + " gaid:" + gaid);
                break;
            }
        }

        if (Objects.isNotEmpty(gaid)) {
            GaidInfo gaidInfo = new GaidInfo();
            gaidInfo.gaid = gaid;
            gaidInfo.isGaidLimitDesc = isGaidLimit ? "open" : "close";
            gaidInfo.isGaidLimit = isGaidLimit;
            // allDuration spans every attempt, while currentTimeDuration covers only the
            // successful one. For example, a 1000 ms timeout followed by a 300 ms success gives
            // roughly 1300 and 300.
            gaidInfo.allDuration = SystemClock.elapsedRealtime() - start;
            gaidInfo.currentTimeDuration = currentDuration;
            gaidInfo.getTimes = getTimes;
            // "2" marks a result from this reflection path; the GMS path uses "1".
            gaidInfo.getType = "2";
            if (Objects.isNotNull(listener)) listener.onGetSuccess(gaidInfo);
        } else {
            if (Objects.isNotNull(listener)) listener.onGetFailed("");
        }
    }

    private GaidInfo getGaidInfoWithTimeout(Context context, long timeout) {
        return runSyncInPlayAdIdSchedulerWithTimeout(context, () -> readAdvertGaidInfo(context), timeout);
    }

    /**
     * Returns null when reflection yields no info object, when the ID is empty, or when anything
     * throws. The retry loop treats any of these as a failed attempt.
     */
    private GaidInfo readAdvertGaidInfo(Context context) {
        try {
            Object advertisingIdInfoObj = ReflectionUtil.getAdvertisingInfoObject(context);
            if (advertisingIdInfoObj != null) {
                String gaid = getPlayAdId(advertisingIdInfoObj);
                Boolean isLimitAdTrackingEnabled = isPlayTrackingEnabled(advertisingIdInfoObj);

                if (Objects.isNotEmpty(gaid)) {
                    GaidInfo gaidInfo = new GaidInfo();
                    gaidInfo.gaid = gaid;
                    // isPlayTrackingEnabled already negated isLimitAdTrackingEnabled, so this
                    // second negation stores the reflected flag itself. A true from
                    // isLimitAdTrackingEnabled becomes false there and true again in isGaidLimit.
                    // When the flag could not be read, isGaidLimit is left unset.
                    if (isLimitAdTrackingEnabled != null) {
                        gaidInfo.isGaidLimit = !isLimitAdTrackingEnabled;
                    }
                    gaidInfo.isGaidLimitDesc = gaidInfo.isGaidLimit ? "open" : "close";
                    return gaidInfo;
                }
            }

        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getGaidInfoWithTimeout error", e);
        }
        return null;
    }


    /**
     * Invokes getId on the info object by name. A failed call or a non-String result is logged and
     * gives null.
     */
    private String getPlayAdId(Object advertisingIdInfoObj) {
        try {
            return (String) ReflectionUtil.invokeInstanceMethod(advertisingIdInfoObj, "getId", null);
        } catch (Throwable e) {
            SolarEngineLogger.error(TAG, "getPlayAdId error", e);
            return null;
        }
    }

    /**
     * Returns the negation of isLimitAdTrackingEnabled, or null when the call fails or returns
     * null; failures here are not logged.
     */
    private Boolean isPlayTrackingEnabled(Object advertisingIdInfoObj) {
        try {
            Boolean isLimitAdTrackingEnabledBoolean = (Boolean) ReflectionUtil.invokeInstanceMethod(advertisingIdInfoObj, "isLimitAdTrackingEnabled", null);
            return isLimitAdTrackingEnabledBoolean != null ? !isLimitAdTrackingEnabledBoolean : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Submits the callable with zero delay and blocks the calling thread for up to timeout
     * milliseconds waiting for its value. A timeout, an interruption or an exception inside the
     * callable is logged and gives null.
     */
    private <R> R runSyncInPlayAdIdSchedulerWithTimeout(Context context, Callable<R> callable, long timeout) {
        if (playAdIdScheduler == null) {
            // The lock is on the class, so all instances share it even though each keeps its own
            // scheduler field.
            synchronized (GaidAdvertUtil.class) {
                if (playAdIdScheduler == null) playAdIdScheduler = new SingleThreadFutureScheduler("PlayAdIdLibrary", true);
            }
        }
        Future<R> future = playAdIdScheduler.scheduleFutureWithReturn(callable, 0L);
        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "runSyncInPlayAdIdSchedulerWithTimeout error", e);
            return null;
        }
    }

    private boolean hasAdvertClazz() {
        return true;
    }
}
