/*
 * A process-wide singleton that runs downloads on a cached thread pool and routes their results.
 * downloadFile skips work when a task for the URL is already cached, or when the file is already
 * on disk. Otherwise it starts a DownloadTask with a DownloadListenerWrapper. The wrapper is
 * invoked from the worker thread: it clears the cache entry, posts the callback to the main-thread
 * Handler, and forwards the outcome to DownloadStateTracker. track is used to register the tracker
 * before a download reports.
 */
package com.norvenor.live.wallpapers.network.download;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载类
 */
public class DownloadUtil {

    /**
     * 下载任务缓存
     */
    private ConcurrentHashMap<String, DownloadTask> mTaskCache;

    /**
     * 回调接口的封装，回调切换到主线程
     */
    public class DownloadListenerWrapper {

        /**
         * 外部传入的下载监听
         */
        private DownloadListener internalListener;

        public DownloadListenerWrapper(@NonNull DownloadListener listener) {
            internalListener = listener;
        }

        /**
         * 下载完成时
         *
         * @param file {@link File}
         */
        public void onSuccess(StateInfo path, final File file) {
            /**
             * 移除任务
             */
            final String link = path != null && path.link != null ? path.link : "";


            // The link here is the task's mUrl, the same key downloadFile cached it under. A null
            // StateInfo yields "" and leaves the real entry in place.
            if (mTaskCache != null) {
                mTaskCache.remove(link);
            }

            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // internalListener is read when the post runs, so a listener swapped in by
                        // setInternalListener before then receives the callback.
                        notifySuccess(link, file);
                    }
                });
            }

            // The tracker is updated on the download thread, not on the main thread.
            mTracker.trackState(true, path);
        }

        /**
         * 下载过程中的任意时间
         *
         * @param progress progress
         */
        public void onProgress(final String url, final int progress) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyProgress(url, progress);
                    }
                });
            }
        }

        public void onFailure(StateInfo path) {
            final String link = path != null && path.link != null ? path.link : "";

            if (mTaskCache != null) {
                mTaskCache.remove(link);
            }

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure(link, path);
                    }
                });
            }

            mTracker.trackState(false, path);
        }

        private void notifySuccess(String url, File file) {
            internalListener.onSuccess(url, file);
        }

        private void notifyProgress(String url, int progress) {
            internalListener.onProgress(url, progress);
        }

        private void notifyFailure(String url, StateInfo reason) {
            internalListener.onFailure(url, reason.reason);
        }

        /**
         * Replaces the previous listener, so an earlier caller for the same URL stops receiving
         * callbacks.
         */
        public void setInternalListener(@NonNull DownloadListener listener) {
            internalListener = listener;
        }

    }

    /**
     * 主线程Handler，用来回调主线程
     */
    private Handler mHandler;

    /**
     * 下载线程池
     */
    private ExecutorService mExecutorService;

    /**
     * 下载状态统计
     */
    private DownloadStateTracker mTracker;

    /**
     * use Singleton with inner static class
     */
    private static class SingletonHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, relying on class
         * initialization to happen once.
         */
        private static final DownloadUtil INSTANCE = new DownloadUtil();
    }

    /**
     * get instance
     *
     * @return {@link DownloadUtil}
     */
    public static DownloadUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static Handler getHandler(DownloadUtil u) {
        return u.mHandler;
    }

    public static ConcurrentHashMap getTaskCache(DownloadUtil u) {
        return u.mTaskCache;
    }

    public static DownloadStateTracker getTracker(DownloadUtil u) {
        return u.mTracker;
    }

    /**
     * 只有单例，构造不能外部使用
     */
    private DownloadUtil() {
        mTaskCache = new ConcurrentHashMap<String, DownloadTask>();

        // Bound to the main looper, so every posted callback runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());

        mExecutorService = Executors.newCachedThreadPool();

        mTracker = new DownloadStateTracker();
    }

    /**
     * add task to cache
     *
     * @param task {@link DownloadTask}
     */
    private void addCacheTask(String url, DownloadTask task) {
        if (mTaskCache != null) {
            mTaskCache.put(url, task);
        }
    }

    /**
     * get task from cache
     *
     * @param url url
     * @return {@link DownloadTask}
     */
    private DownloadTask getCacheTask(String url) {
        if (mTaskCache != null) {
            return mTaskCache.get(url);
        }

        return null;
    }

    /**
     * Download.
     *
     * @param url      url
     * @param filePath rootPath
     * @param listener {@link DownloadListener}
     */
    public void downloadFile(String url, String filePath, DownloadListener listener) {
        /**
         * 第一步，判断mTaskCache，之前是不是有过这个任务，作为任务的唯一标识，如果存在，那就不执行
         */
        DownloadTask task = getCacheTask(url);

        // For an in-flight task only the listener is swapped. The filePath passed in this call is
        // not used.
        if (task != null) {
            /**
             * 如果当前文件还未下载完成，那么将当前的观察者切换下
             */
            task.getDownloadListener().setInternalListener(listener);
        } else {
            /**
             * 第二步，如果当前文件已经存在，那么直接回调进度
             */
            File file = new File(filePath);
            // A file already at the path counts as complete without any size check. Its callbacks
            // run synchronously on the caller's thread, and the tracker entry is dropped without
            // logging.
            if (file.exists()) {
                /**
                 * 进度100，完成下载
                 */
                listener.onProgress(url, 100);

                /**
                 * 直接回调完成
                 */
                listener.onSuccess(url, file);

                mTracker.removeListen(url);
            } else {
                /**
                 * 第三步，创建新任务
                 */
                task = new DownloadTask(url, filePath, new DownloadListenerWrapper(listener));

                /**
                 * 第四步，放入缓存，用于后期判定
                 */
                addCacheTask(url, task);

                /**
                 * 第五步，在线程执行这个任务
                 */
                if (mExecutorService != null) {
                    // Runs only after caching, so the wrapper's removal on completion can't
                    // precede the put and leave a stale entry that would block later downloads of
                    // this URL.
                    mExecutorService.execute(task);
                }
            }
        }
    }

    /**
     * Registers a 3D group keyed by its first path. It has to happen before the downloads report,
     * or their results go untracked.
     */
    public void track(List<String> paths){
        mTracker.listen(paths);
    }

    public void track(String path, boolean is4K) {
        mTracker.listen(path, is4K);
    }
}
