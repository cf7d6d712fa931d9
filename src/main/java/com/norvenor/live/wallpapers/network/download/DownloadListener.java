package com.norvenor.live.wallpapers.network.download;

import java.io.File;

/**
 * Progress and result of one DownloadUtil download, called on the main thread.
 */
public interface DownloadListener {
    void onProgress(String url, int progress);

    /**
     * ClockPreviewActivity takes either onSuccess or onFailure as the end of one download.
     */
    void onSuccess(String url, File file);

    void onFailure(String url, String reason);
}
