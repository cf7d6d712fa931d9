/*
 * Performs one download as a Runnable on a worker thread. run opens a GET connection to the routed
 * URL and accepts only HTTP 200 with a positive Content-Length. saveFile then streams the body to
 * the target path, reporting percent progress through the DownloadListenerWrapper. Completion is
 * reported to the wrapper with timing, and problems are reported with a StateInfo carrying a
 * reason. The connection is closed in finally on every path.
 */
package com.norvenor.live.wallpapers.network.download;

import androidx.annotation.NonNull;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务实体类
 */
public class DownloadTask implements Runnable {

    /**
     * 连接超时时间
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * download url
     */
    private String mUrl;

    /**
     * local file path
     */
    private String mFilePath;

    /**
     * 当前下载进度观察者
     */
    private DownloadUtil.DownloadListenerWrapper mListener;

    /**
     * create new task with url, path
     *
     * @param url      url
     * @param filePath path
     */
    public DownloadTask(@NonNull String url, @NonNull String filePath, @NonNull DownloadUtil.DownloadListenerWrapper listener) {
        mUrl = url;
        mFilePath = filePath;
        mListener = listener;
    }

    /**
     * 将连接断开
     *
     * @param connection HttpURLConnection
     */
    private void disconnectURLConnection(HttpURLConnection connection) {
        // getInputStream can throw here, for instance when connect never succeeded. Catching it
        // keeps the finally block in run from throwing, and lets disconnect still run.
        if (connection != null) {
            try {
                connection.getInputStream().close();
            } catch (IOException e) {
                // 必须捕获不能抛出
                e.printStackTrace();
            }
            connection.disconnect();
        }
    }


    /**
     * 文件下载，保存到path。path包含文件名
     * 这里将在线程池中执行，不是主线程
     *
     * @param is          inputStream
     * @param contentLen  Content Length
     * @param path        path
     * @return File
     */
    private File saveFile(InputStream is, int contentLen, String path) {
        File file = new File(path);

        //如果父目录不存在，则创建
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        long startTime = System.currentTimeMillis();

        long downloadSize = 0;
        // The stream is closed by try-with-resources, and on any exception the partial file is
        // deleted so a later downloadFile won't mistake it for a finished one.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while (-1 != (len = is.read(buffer))) {
                fos.write(buffer, 0, len);
                downloadSize += len;
                // Computed in long arithmetic before narrowing. For example, 512 of 2048 bytes
                // gives 25. contentLen is positive here because run checks it before calling.
                int percent = (int) (100 * downloadSize / contentLen);

                //设置当前进度
                mListener.onProgress(mUrl, percent);
            }

            //将残留数据写到文件
            fos.flush();
            // 下载完成 ----> 在DownLoadUtil中处理下载完成事件
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            // Reports the full expected length, which StateInfo converts to KB, and the average
            // speed of the bytes written before the error.
            mListener.onFailure(new StateInfo(StateInfo.getReason(e), mUrl, contentLen, lastSpeed(downloadSize, System.currentTimeMillis() - startTime)));
            return null;
        }
        return file;
    }

    private int lastSpeed(long size, long time) {
        // Bytes per millisecond divided by 1.024 gives KiB per second. For example, 2,048,000
        // bytes in 1000 ms gives 2048 / 1.024 = 2000. Under a millisecond counts as one.
        return (int) (size / Math.max(time, 1) / 1.024);
    }

    public DownloadUtil.DownloadListenerWrapper getDownloadListener() {
        return mListener;
    }

    /**
     * 当前线程开始执行，建立http连接，验证http响应码，获得http响应文本，
     * 调用saveFile方法进行IO读取并保存文件
     * 并更新当前进度值
     */
    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        int contentLen = 0;
        long sTime = System.currentTimeMillis();
        try {
            // The connection uses the routed address, but mUrl stays the key used for callbacks,
            // the task cache and the tracker.
            URL url = new URL(RetrofitNetwork.route(mUrl));
            // 建立http连接
            urlConnection = (HttpURLConnection) url.openConnection();
            //请求方式
            urlConnection.setRequestMethod("GET");
            //请求的超时时间
            urlConnection.setConnectTimeout(DEFAULT_TIMEOUT);
            urlConnection.setReadTimeout(DEFAULT_TIMEOUT);

            urlConnection.connect();

            // Any other status, including other 2xx codes, is reported as a failure with the code
            // and message.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取文件大小
                contentLen = urlConnection.getContentLength();

                // getContentLength gives -1 when the length is unknown, and that is treated as a
                // failure. This also keeps the percent division in saveFile from dividing by zero.
                if (contentLen > 0) {
                    //获得文件流，并传递流对象，contentLen,文件存储路径
                    //IO读取过程，存活时间较长
                    File file = saveFile(urlConnection.getInputStream(), contentLen, mFilePath);

                    //只有全部读取才不会为null
                    if(file != null){
                        long eTime = System.currentTimeMillis() - sTime;
                        // Elapsed time is split into whole seconds plus a half flag. For example,
                        // 2700 ms gives time 2 and half true, labelled "2.5s", while 2300 ms gives
                        // "2s". Speed is based on contentLen.
                        mListener.onSuccess(new StateInfo(mUrl, lastSpeed(contentLen, eTime), (int) (eTime / 1000), eTime % 1000 > 500), file);
                    }
                } else {
                    mListener.onFailure(new StateInfo("content-length <= 0", mUrl, contentLen, 0));
                }
            } else {
                mListener.onFailure(new StateInfo("response code " + urlConnection.getResponseCode() + ", msg " + urlConnection.getResponseMessage(), mUrl, 0, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // contentLen is still 0 unless the exception came after the length was read.
            mListener.onFailure(new StateInfo(StateInfo.getReason(e), mUrl, contentLen, 0));
        } finally {
           disconnectURLConnection(urlConnection);
        }
    }
}
