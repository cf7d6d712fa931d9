package push;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import storage.TopicStorage;
import topic.TopicInfo;

/**
 * The push state of the process, prepared once by FCMService: the manifest's "push.remote.*"
 * settings, the stored topics, the channels and the message parsers.
 */
public class PushManager {
    public static boolean dataPrepared;
    public static Context appContext;
    public static final MapHolder metaConfig = new MapHolder();
    public static final MapHolder channels = new MapHolder();
    public static final MapHolder defaultParsers = new MapHolder();
    /**
     * Not final like the holders: it stays null until a whole map is assigned.
     */
    public static HashMap<String, Object> parsers;
    public static final TopicHolder topicStore = new TopicHolder();

    public static void log(String tag, String message) {
        // Every push log goes under the one "remote-push" tag; the caller's tag only prefixes the
        // message.
        Log.d("remote-push", tag + ": " + message);
    }

    public static class MapHolder {
        public HashMap<String, Object> map;
    }

    public static class TopicHolder {
        public Object storage = new TopicStorage();
        /**
         * A copy-on-write list lets the topics be read while another thread adds to them.
         */
        public Object topics = new CopyOnWriteArrayList<TopicInfo>();
    }
}
