/*
 * Extensions that rebuild a request with one header added, or with every header of a name removed.
 */
@file:JvmName("HttpSignInterceptorKt")

package com.renvozo.library.account.api

import okhttp3.Request

fun Request.addHeader(key: String, value: String): Request = newBuilder().addHeader(key, value).build()

fun Request.removeHeader(key: String): Request = newBuilder().removeHeader(key).build()
