/*
 * Turns a Huawei sign-in result into the access-token string the SDK sends on: getAccessToken puts
 * the id token, app id, union id, display name and optional avatar into JSON, then Base64-encodes
 * its UTF-8 bytes.
 */
package com.renvozo.library.account.open

import android.util.Base64
import com.renvozo.library.account.util.AccountSdkLog
import org.json.JSONObject

/**
 * 华为登录返回的检验参数
 */
data class HuaWeiPlatformToken(
    val idToken: String,
    val appId: String,
    val unionId: String,
    val displayName: String,
    val avatar: String?
) : PlatformToken() {
    override fun getAccessToken(): String {
        val json = JSONObject()
        json.put("id_token", idToken)
        json.put("aud", appId)
        json.put("union_id", unionId)
        json.put("display_name", displayName)
        // When avatar is null the key is left out rather than written as null.
        if (avatar != null) {
            json.put("avatar", avatar)
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("HuaWei getAccessToken json:$json")
        }
        // Base64.DEFAULT wraps long output with line breaks.
        val base64Token =
            Base64.encodeToString(json.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("HuaWei getAccessToken: \n $base64Token")
        }
        return base64Token
    }
}
