/*
 * Pairs an integer code and order with a name in one value.
 */
package com.norvenor.live.wallpapers.network.entity

data class Data(
    val code: Int,
    val name: String,
    val order: Int
)
