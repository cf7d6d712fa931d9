/*
 * Wraps a list of KindsData entries together with an integer ret value.
 */
package com.norvenor.live.wallpapers.network.entity

data class NewKindsBean(
    val data: List<KindsData>,
    val ret: Int
)
