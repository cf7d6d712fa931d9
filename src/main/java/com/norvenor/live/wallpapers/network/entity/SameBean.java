package com.norvenor.live.wallpapers.network.entity;

/**
 * One item of a category list, of any kind; the same-type callbacks copy it into their kind's bean.
 */
public class SameBean {
    /**
     * Fields are named after the answer's keys, which Gson fills by field name.
     */
    private int id;
    private String title;
    private String preview;
    private String thumbnail;
    private int is_free;
    private boolean hasLock;
    /**
     * Uses the 3D PicturesBean type for the layer urls.
     */
    private ThreeDWallpaperItem.DataBean.PicturesBean pictures;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getIs_free() {
        return is_free;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public ThreeDWallpaperItem.DataBean.PicturesBean getPictures() {
        return pictures;
    }
}
