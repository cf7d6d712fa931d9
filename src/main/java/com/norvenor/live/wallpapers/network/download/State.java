/*
 * Holds the analytics state for one tracked download or group. init picks the type, addAlready
 * removes finished paths from a group, and trackState logs events and says whether tracking is
 * over. reset returns the object to type 0 so StatePools can reuse it.
 */
package com.norvenor.live.wallpapers.network.download;

import analytics.AppHelper;
import analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class State {
    //当前状态类型
    // 0   未初始化
    // 1   k4
    // 2   live
    // 3   d3
    private int type = 0;

    private List<String> paths;

    private void addPath(List<String> paths){
        type = 3;

        if(paths == null){
            return;
        }

        if(this.paths == null){
            // Created lazily, and addAll appends, so paths accumulate until reset.
            this.paths = new ArrayList<String>(3);
        }

        this.paths.addAll(paths);
    }

    public boolean containPath(String path){
        return paths != null && paths.contains(path);
    }

    public boolean addAlready(String path, boolean shouldRemove){
        if(paths != null && shouldRemove) {
            paths.remove(path);
        }

        // True when nothing is pending, which includes a single-file State whose paths is null.
        // Passing shouldRemove false only checks.
        return paths == null || paths.isEmpty();
    }

    public void init(List<String> list, boolean is4k){
        // A null or empty list makes a single-file State, and a non-empty list makes a 3D group.
        if(list == null || list.isEmpty()){
            type = is4k ? 1 : 2;
        }else{
            addPath(list);
        }
    }

    /**
     * paths is cleared and set to null, so a recycled State matches no path in containPath.
     */
    public void reset(){
        type = 0;
        if(paths != null){
            paths.clear();
            paths = null;
        }
    }

    public boolean isThreed(){
        return type == 3;
    }

    /**
     *
     * @param success  true 下载成功
     * @param stateInfo <p>
     * @return true 说明当前已经完事了
     */
    public boolean trackState(boolean success, StateInfo stateInfo){
        if(stateInfo == null){
            return true;
        }

        switch (type){
            // An uninitialised State logs nothing and counts as finished.
            case 0:

                break;
            case 1:
            case 2:
                AppHelper.logEventWithParams(success ? "load_suc" : "load_fail", stateInfo.getKey(success), stateInfo.getValue(success, type == 1 ? "k4" : "live"));

                AppHelper.logSimpleEvent(success ? "load_suc_all" : "load_fail_all");
                break;
            case 3:
                // A failed member ends the whole group. A success logs load_suc each time and
                // returns false while paths remain. The tracker has already removed the link, so
                // for [a,b] success of a leaves [b] and returns false. Success of b leaves [], so
                // d3_show and load_suc_all are logged once and true is returned.
                if(!success){
                    AppHelper.logEventWithParams("load_fail", stateInfo.getKey(false), stateInfo.getValue(false, "d3"));
                    AnalyticsLogger.logEvent("load_fail_all");
                }else if(paths != null){
                    AppHelper.logEventWithParams("load_suc", stateInfo.getKey(true), stateInfo.getValue(true, "d3"));

                    if(!paths.isEmpty()){
                        return false;
                    }

                    AppHelper.logEventWithCategory("load_suc", "d3_show");

                    AppHelper.logSimpleEvent("load_suc_all");
                }
                break;
        }

        return true;
    }

}
