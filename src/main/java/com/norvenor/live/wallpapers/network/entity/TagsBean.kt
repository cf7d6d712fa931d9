/*
 * Wraps a list of Data entries, each with code, name and order, plus ret.
 */
package com.norvenor.live.wallpapers.network.entity

data class TagsBean(
    val data: List<Data>,
    val ret: Int
)
