/*
 * A value object describing one download's outcome for analytics. The failure constructor records
 * reason, link, size in KB, speed and the active network type, and caches the screen size
 * statically on first use. The success constructor records link, speed, whole seconds and a
 * half-second flag. getKey and getValue return arrays that line up index by index.
 */
package com.norvenor.live.wallpapers.network.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.norvenor.live.wallpapers.MyApp;

public class StateInfo {
    private static String mScreenSize;

    public String link = null;
    //kb/s
    private int speed = 0;
    //kb
    private int size = 0;
    //秒
    private int time = 0;

    //针对时间要加个0.5s的
    private boolean isHalf = false;

    public String reason = null;

    private String netCate = "";

    public StateInfo(String reason, String link, long size, int speed){
        if(mScreenSize == null){
            // Computed once from MyApp.instance as width_height, for example "1080_1920", so the
            // app instance must exist before the first failure is reported.
            mScreenSize = MyApp.instance.screenWidth + "_" +MyApp.instance.screenHeight;
        }

        this.reason = TextUtils.isEmpty(reason) ? "download no error msg" : reason;
        this.link = link;
        // Bytes become KiB by truncation. For example, 1536 gives 1.
        this.size = (int)(size / 1024l);
        this.speed = speed;

        initNetState();
    }

    public StateInfo(String link, int speed, int time, boolean half){
        this.link = link;
        this.time = time;
        this.speed = speed;
        isHalf = half;
    }

    /**
     * Appends the message of each throwable along the cause chain, each followed by "_". For
     * example, a "timeout" exception caused by "reset" gives "timeout_reset_". A null message
     * appears as "null", and a null throwable gives "", which the constructor then replaces.
     */
    public static String getReason(Throwable throwable){
        String reason = "";

        while(throwable != null){
            StringBuilder builder = new StringBuilder(reason);
            builder.append(throwable.getMessage()).append("_");
            reason = builder.toString();
            throwable = throwable.getCause();
        }

        return reason;
    }

    private void initNetState(){
        ConnectivityManager cm = (ConnectivityManager) MyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm == null){
            return;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();

        if(info == null){
            return;
        }

        // The type name, plus "_" and the subtype name when there is one. It stays "" when there
        // is no active network.
        netCate = info.getTypeName();

        if(!TextUtils.isEmpty(info.getSubtypeName())){
            netCate += ("_" + info.getSubtypeName());
        }
    }

    public  String[] getKey(boolean suc){
        if(suc){
            return new String[]{"cate", "time",  "speed"};
        }else{
            return new String[]{"cate", "reason", "link", "net_cate", "img_size", "speed", "screen_size"};
        }
    }

    public String[] getValue(boolean suc, String type){
        if(suc){
            // The success time label. For example, time 2 with isHalf gives "2.5s".
            return new String[]{type, "" + time + (isHalf ? ".5s" : "s"), formatSpeed(speed)};
        }else{
            return new String[]{type, reason, link, netCate, formatSize(size), formatSpeed(speed), mScreenSize};
        }
    }

    private static String formatSize(int size){
        return size + "kb";
    }

    private static String formatSpeed(int speed){
        return speed + "kb/s";
    }
}
