/*
 * Groups five configuration fields, every one typed as String, into one immutable value.
 */
package com.norvenor.live.wallpapers.network.entity

data class ConfigsData(
    val notification_time: String,
    val preview_animator_id: String,
    val removeads: String,
    val set_animator_id: String,
    val unlockall: String
)
