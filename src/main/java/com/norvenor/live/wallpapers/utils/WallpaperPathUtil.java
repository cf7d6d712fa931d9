/*
 * Builds the local path of a wallpaper's source file from its id and directory names, keeping the
 * extension of the source name.
 */
package com.norvenor.live.wallpapers.utils;

import android.text.TextUtils;

import java.io.File;

public abstract class WallpaperPathUtil {

    /**
     * 获取壁纸源文件路径
     */
    public static String buildWallpaperPath(int id, String src, String parentDir, String middleDir) {
        // For id 12, src "clip.mp4", parentDir "/data" and middleDir "video", the result is
        // "/data/12/video/wallpaper.mp4". An empty src, or one without a dot, gives null.
        if (!TextUtils.isEmpty(src) && src.contains(".")) {
            String sufix = src.substring(src.lastIndexOf("."));
            return parentDir + File.separator + id + File.separator + middleDir + File.separator + "wallpaper" + sufix;
        } else {
            return null;
        }
    }
}
