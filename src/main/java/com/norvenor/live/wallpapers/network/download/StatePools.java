/*
 * A free list of State objects. make reuses the oldest pooled State or creates a new one, then
 * initialises it. recycle resets a State and keeps at most MAX of them.
 */
package com.norvenor.live.wallpapers.network.download;

import java.util.LinkedList;
import java.util.List;

public class StatePools {
    private static final int MAX = 8;
    private LinkedList<State> pools;

    public StatePools(){
        pools = new LinkedList<State>();
    }

    public State make(List<String> paths, boolean is4k){
        State state;

        if(pools.isEmpty()){
            state = new State();
        }else{
            state = pools.removeFirst();
        }

        // Always initialised here, since a pooled State was reset to type 0 on recycle.
        state.init(paths, is4k);

        return state;
    }

    public void recycle(State state){
        state.reset();

        // Once MAX states are pooled, further recycled ones are simply dropped.
        if(pools.size() < MAX){
            pools.addLast(state);
        }
    }
}
