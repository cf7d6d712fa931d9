/*
 * Wraps one ConfigsData payload together with an integer ret value.
 */
package com.norvenor.live.wallpapers.network.entity

data class ConfigsBean(
    val `data`: ConfigsData,
    val ret: Int
)
