/*
 * Regex string lists for URLs and status codes, used to choose which requests are collected.
 */
package com.renvozo.library.appcia.net.cloud

import com.google.gson.annotations.SerializedName

data class NetCollectionRule(
    @SerializedName("domain") val domain: List<String> = emptyList(),
    @SerializedName("status_code") val statusCode: List<String> = emptyList()
)
