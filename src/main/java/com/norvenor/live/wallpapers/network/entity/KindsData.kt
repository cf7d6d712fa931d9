/*
 * Describes one item whose pictures reuse ThreeDWallpaperItem's nested PicturesBean type.
 */
package com.norvenor.live.wallpapers.network.entity

data class KindsData(
    val apkType: String,
    val category: Int,
    val id: Int,
    val is_free: Int,
    val order: Double,
    val pictures: ThreeDWallpaperItem.DataBean.PicturesBean,
    val preview: String,
    val status: Int,
    val thumbnail: String,
    val title: String,
    val type: String,

    var isLock: Boolean
)
