/*
 * Bridges web-view callbacks to the analytics SDK. It answers AB-testing queries from
 * ABTestingManager and forwards web events, the gid and the token to Teemo. The AB methods are
 * suspend functions, but they call the manager directly. Null or empty results become empty
 * arrays, and absent ids become empty strings.
 */
package com.renvozo.library.analytics.webex

import android.content.Context
import android.util.Log
import analytics.abtesting.ABTestingManager
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.webview.listener.ABTestingCodeListener
import com.renvozo.webview.listener.WebEventTracker
import java.util.LinkedList
import org.json.JSONObject

/**
 *
 * Web相关的实现，提供AB实验码与事件上报
 *
 */
class TeemoScriptListener : ABTestingCodeListener, WebEventTracker {
    companion object {
        private const val TAG = "WTS"
        private const val DEFAULT_ENTER_CODE = -1
    }

    override suspend fun enterABTestingCodes(context: Context, codes: IntArray) {
        if (context == null) {
            TeemoLog.e(TAG, "context is ${context}")
            return
        }
        if (TeemoLog.getLevel() == Log.DEBUG) {
            TeemoLog.e(TAG, "enter ab")
        }
        // Collects the codes that the manager reports this client as having entered. The list is
        // only logged, not returned.
        val set = LinkedList<Int>()
        codes.forEach {
            val agent = ABTestingManager.getInstance()
            // When there is no manager instance, each code counts as not entered.
            val isInABTesting = if (agent == null) {
                BaseLog.w("ABTestingManager", "null agent!")
                false
            } else {
                agent.isInABTesting(context, it, false)
            }
            if (isInABTesting) {
                set.add(it)
            }
        }
        TeemoLog.d(TAG, "return enter= ${set.joinToString(",")}, all=${codes.joinToString(",")}")
    }

    /**
     * @param excludePublishedCodes true表示过滤掉当前已播出的实验，否则则获取所有实验
     */
    override suspend fun getABTestingCodes(
        context: Context,
        excludePublishedCodes: Boolean
    ): IntArray {
        if (context == null) {
            TeemoLog.e(TAG, "context is ${context}")
            return IntArray(0)
        }
        if (TeemoLog.getLevel() == Log.DEBUG) {
            TeemoLog.d(TAG, "enter get ab")
        }
        // A null or empty info string returns an empty array before any JSON parsing.
        var abInfo =
            ABTestingManager.getAbInfo(context, excludePublishedCodes, false, -1) ?: return IntArray(0)
        if (abInfo.isEmpty()) {
            return IntArray(0)
        }
        if (TeemoLog.getLevel() == Log.DEBUG) {
            TeemoLog.d(TAG, "codes=${abInfo}")
        }
        // A string that is not a JSON object makes this constructor throw JSONException.
        val jsonObject = JSONObject(abInfo)
        TeemoLog.d(TAG, "data=${jsonObject}")
        return if (jsonObject.isNull("ab_codes")) {
            IntArray(0)
        } else {
            val codeCount = jsonObject.optJSONArray("ab_codes") ?: return IntArray(0)
            // There is one slot per array element, and an element without "code" keeps 0. For
            // example, ab_codes [{"code":12},{}] gives [12, 0].
            val codes = IntArray(codeCount.length()) { 0 }
            for (i in 0 until codeCount.length()) {
                val jsonObj = codeCount.optJSONObject(i)
                if (!jsonObj.isNull("code")) {
                    codes[i] = jsonObj.optInt("code", 0)
                }
            }
            codes
        }
    }

    override fun getGid(): String {
        // A null gid is returned as an empty string.
        return Teemo.getGid() ?: ""
    }

    override fun getGnumToken(): String {
        // A null token is likewise returned as an empty string.
        return Teemo.getGidToken(true) ?: ""
    }

    override fun trackEvent(type: Int, eventSource: Int, eventId: String, params: Map<String, String>?) {
        if (TeemoLog.getLevel() == Log.DEBUG) {
            TeemoLog.e(TAG, "enter track ${eventId}")
        }
        // Each map entry becomes one EventParam.Param, spread as varargs. For example, {"k":"v"}
        // gives one param k=v. A null map sends the event with no params.
        Teemo.trackEvent(
            type,
            eventSource,
            eventId,
            *params?.map {
                EventParam.Param(it.key, it.value)
            }?.toTypedArray() ?: arrayOf<EventParam.Param>()
        )
    }
}
