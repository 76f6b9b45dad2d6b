/*
 * Builds the value of the x-mtcc-client header. It merges this object's fields into JSON supplied
 * by the client, only filling keys the client left out. It then encodes the JSON as single-line
 * Base64 UTF-8, and returns null on any failure. global() hands out one lazily created shared
 * instance.
 */
package com.renvozo.library.httpmtcc

import android.util.Base64
import android.util.Log
import org.json.JSONObject

class HttpMtcc {

  /**
   * Unlike countryCode, gid, level1 and level2, app_id is added even when it is empty.
   */
  var appId = ""

  var countryCode = ""

  var level1 = ""

  var level2 = ""

  var gid = ""

  var position: Map<String, Any>? = null

  var function: Map<String, Any>? = null

  var logEnable = false

  private var osType = "android"

  fun generateMtccInfo(clientMtccInfo: String?): String? {
    return try {
      // Client text that is not a JSON object throws here, so the whole method returns null.
      val clientJson = if (clientMtccInfo != null) JSONObject(clientMtccInfo) else JSONObject()
      if (!clientJson.has("app_id")) {
        clientJson.put("app_id", appId)
      }

      if (!clientJson.has("os_type")) {
        clientJson.put("os_type", osType)
      }

      if (!clientJson.has("country_code") && countryCode.isNotEmpty()) {
        clientJson.put("country_code", countryCode)
      }

      if (!clientJson.has("gnum") && gid.isNotEmpty()) {
        clientJson.put("gnum", gid)
      }

      // Values already in the position map win over level1 and level2. For example, {"level1":"a"}
      // with level1 "b" and level2 "c" gives {"level1":"a","level2":"c"}.
      val positionJson = JSONObject(position ?: mapOf<String, Any>())
      if (!positionJson.has("level1") && level1.isNotEmpty()) {
        positionJson.put("level1", level1)
      }
      if (!positionJson.has("level2") && level2.isNotEmpty()) {
        positionJson.put("level2", level2)
      }
      // A non-empty position replaces any "position" the client JSON already had, while an empty
      // one is left out.
      if (positionJson.length() > 0) {
        clientJson.put("position", positionJson)
      }
      val functionJson = JSONObject(function ?: mapOf<String, Any>())
      if (functionJson.length() > 0) {
        clientJson.put("function", functionJson)
      }

      val result = clientJson.toString()
      if (logEnable) {
        // The plain JSON is logged before it is encoded.
        Log.d("HttpMtcc", "MtccInfo: $clientJson")
      }
      // NO_WRAP keeps line breaks out of the header value.
      Base64.encodeToString(result.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    } catch (e: Throwable) {
      null
    }
  }

  companion object {
    const val MTCC_HEADER = "x-mtcc-client"

    const val MTCC_KEY_POSITION = "position"

    const val MTCC_KEY_FUNCTION = "function"

    const val MTCC_KEY_LEVEL1 = "level1"

    const val MTCC_KEY_LEVEL2 = "level2"

    private val httpMtcc by lazy { HttpMtcc() }

    @JvmStatic
    fun global(): HttpMtcc = httpMtcc
  }
}
