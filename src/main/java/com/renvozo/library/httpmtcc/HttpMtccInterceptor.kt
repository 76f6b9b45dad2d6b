package com.renvozo.library.httpmtcc

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Sends each request onward with its x-mtcc-client header rebuilt by HttpMtcc from whatever value
 * the caller set.
 */
class HttpMtccInterceptor(
  private val httpMtcc: HttpMtcc,
) :
  Interceptor {

  private fun optMtccHeaderParams(headers: Headers): String? {
    val size = headers.size
    for (i in 0 until size) {
      // Only the first header with this exact name is used.
      if (headers.name(i) == HttpMtcc.MTCC_HEADER) {
        return headers.value(i)
      }
    }
    return null
  }

  private fun replaceRequest(
    request: Request,
    mtccInfo: String
  ): Request {
    return request.newBuilder()
      .apply {
        // header() replaces every existing value under this name with the single new one.
        header(HttpMtcc.MTCC_HEADER, mtccInfo)
      }
      .build()
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val clientMtcc = optMtccHeaderParams(request.headers)
    val mtccInfo = httpMtcc.generateMtccInfo(clientMtcc)
    return chain.proceed(
      if (mtccInfo != null) replaceRequest(request, mtccInfo) else request
    )
  }
}
