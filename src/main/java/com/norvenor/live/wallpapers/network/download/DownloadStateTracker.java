/*
 * Keeps per-download bookkeeping so that analytics fire once for a single file, or once for a
 * group of files. Single 4k or live downloads are keyed by their own path in inputs. Grouped 3D
 * downloads are keyed by the first path of their list in threeDs, and their State holds every path
 * still pending. listen registers an entry, and trackState is fed each finished download and drops
 * the entry once State.trackState reports it done. removeListen drops an entry for a file found
 * already on disk and returns its State to the shared StatePools.
 */
package com.norvenor.live.wallpapers.network.download;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//用于追踪当前下载班满部件的状态
public class DownloadStateTracker {
    //用于k4和live
    private HashMap<String, State> inputs;
    //仅仅用于普通3d下载
    private HashMap<String, State> threeDs;
    //数据状态接收池
    private StatePools pools;

    public DownloadStateTracker() {
        this.inputs = new HashMap<String, State>();
        this.threeDs = new HashMap<String, State>();
        this.pools = new StatePools();
    }

    /**
     * A null path is ignored. An already registered path keeps its existing State, so a repeated
     * call doesn't restart its tracking. A State made with a null list becomes type 1 for 4k or
     * type 2 for live.
     */
    public void listen(String path, boolean is4k) {
        if (path == null) {
            return;
        }
        if (this.inputs.containsKey(path)) {
            return;
        }
        this.inputs.put(path, this.pools.make(null, is4k));
    }

    public void listen(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // A group is identified only by its first element, so a later list starting with the same
        // path is ignored even if its other paths differ.
        if (this.threeDs.containsKey(list.get(0))) {
            return;
        }
        this.threeDs.put(list.get(0), this.pools.make(list, false));
    }

    /**
     * Tries the single-file map first. Otherwise it finds a group still containing the path, and
     * addAlready removes that path and returns true only when nothing is left pending. Only then
     * is the group dropped and recycled. For example, with group [a,b], removeListen(a) leaves [b]
     * and keeps the group, and removeListen(b) empties, removes and recycles it.
     */
    public void removeListen(String path) {
        State state = this.inputs.remove(path);
        if (state == null) {
            String key;
            Iterator<Map.Entry<String, State>> iterator = this.threeDs.entrySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    key = path;
                    break;
                }
                Map.Entry<String, State> entry = iterator.next();
                if (entry.getValue().containPath(path)) {
                    state = entry.getValue();
                    key = entry.getKey();
                    break;
                }
            }
            if (state != null) {
                if (!state.addAlready(path, true)) {
                    state = null;
                } else {
                    this.threeDs.remove(key);
                }
            }
        }
        if (state != null) {
            this.pools.recycle(state);
        }
    }

    /**
     *
     * 记录数据统计信息
     *
     * @param success true 下载成功 false 失败
     *
     */
    public void trackState(boolean success, StateInfo stateInfo) {
        if (stateInfo != null) {
            if (stateInfo.link == null) {
                return;
            }
            // Lookup order is the single-file map, then a group keyed by this link, then any group
            // still listing it. The key found here is the one removed below.
            State state = this.inputs.get(stateInfo.link);
            if (state == null) {
                state = this.threeDs.get(stateInfo.link);
            }
            String key = stateInfo.link;
            if (state == null) {
                Iterator<Map.Entry<String, State>> iterator = this.threeDs.entrySet().iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Map.Entry<String, State> entry = iterator.next();
                        if (entry.getValue().containPath(stateInfo.link)) {
                            state = entry.getValue();
                            key = entry.getKey();
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (state != null) {
                // The link leaves a group's pending list only on success, so a failed file stays
                // listed. For single-file States paths is null and nothing changes.
                state.addAlready(stateInfo.link, success);
                // State.trackState returns true for types 0, 1 and 2, for a failed group member,
                // and for a group with nothing pending. The entry is then removed from the map
                // matching its type.
                if (state.trackState(success, stateInfo)) {
                    if (state.isThreed()) {
                        this.threeDs.remove(key);
                    } else {
                        this.inputs.remove(key);
                    }
                }
            }
        }
    }
}
