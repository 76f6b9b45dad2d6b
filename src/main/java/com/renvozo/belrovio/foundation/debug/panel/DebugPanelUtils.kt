/*
 * Implements MapStore as a store that holds nothing. Its companion gathers static helpers for
 * logging, bar appearance, phone number trimming, network type lookup, digit and range checks, and
 * bead brand parsing. The helpers share no state, and the only mutable field is a static instance
 * slot that starts as null.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.activity.ComponentActivity
import androidx.core.view.WindowInsetsControllerCompat
import com.alipay.sdk.module.util.NetWorkType
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.belrovio.business.dalrito.model.BeadBrandType
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import storage.MapStore
import task.ActiveNetworkInfoTask
import task.DefaultTaskHandler
import task.TaskRunner
import java.io.Serializable
import java.util.concurrent.TimeUnit

class DebugPanelUtils : MapStore{

    /**
     * Always null, and write and clear discard their input, so nothing is ever read back.
     */
    override fun read(): Map<Any?, Any?>? {
        return null
    }

    override fun write(map: MutableMap<Any?, Any?>?) {

    }

    override fun clear() {

    }

    companion object {

        @JvmStatic
        fun logDebug(message: Serializable?) {
            // A null message logs as the text "null", because toString on a nullable receiver does
            // not throw.
            BaseLog.i("OAH", message.toString())
        }

        @JvmStatic
        fun createLogger(name: String): Logger {
            return LoggerFactory.getILoggerFactory().getLogger(name)
        }

        @JvmStatic
        fun applyEdgeToEdge(activity: ComponentActivity) {
            val window = activity.window
            val controller = WindowInsetsControllerCompat(window, window.decorView)

            // Only the light appearance flags are set, asking for dark bar icons, and insets and
            // layout are left unchanged.
            controller.isAppearanceLightStatusBars = true
            controller.isAppearanceLightNavigationBars = true
        }

        // Strips surplus zeros after the sign so that the sign and the part before the first '-' keep 11 characters.
        @JvmStatic
        fun normalizePhone(
            lengthLimit: Int,
            phone: String,
        ): String {
            if (phone.length < lengthLimit + 12) return phone
            val isPlusOrMinus = phone[0] == '+' || phone[0] == '-'

            if (!isPlusOrMinus) {
                return phone
            }

            // indexOf gives -1 when no dash follows the sign, so the check below also returns
            // inputs that have no dash.
            val lastIdx = phone.indexOf('-', 1)
            if (lastIdx < 12) {
                return phone
            }

            var leadingZerosTotal = 0
            while (phone[leadingZerosTotal + 1] == '0') {
                leadingZerosTotal += 1
            }
            val notZerosIdx = lastIdx - leadingZerosTotal
            // The significant digits before the dash number lastIdx minus leadingZerosTotal minus
            // one, so 12 or more means at least 11 digits and nothing to strip.
            if (notZerosIdx >= 12) {
                return phone
            }

            // Keeps the ten characters before the dash. Because notZerosIdx is below 12, trimIdx
            // is at most the first nonzero index, so only zeros are dropped. Example:
            // "+000123456789-5" has lastIdx 13 and three zeros, so trimIdx is 3 and the result is
            // "+0123456789-5".
            val trimIdx = lastIdx - 10
            val newPhone = if (trimIdx == 1) {
                phone.subSequence(start = 0, end = phone.length)
            } else {
                val newLength = phone.length - (lastIdx - 11)
                val sb = StringBuilder(newLength)
                sb.append(phone, 0, 1)
                sb.append(phone, trimIdx, phone.length)
                sb
            }
            return newPhone.toString()
        }

        @JvmStatic
        fun getNetworkType(context: Context?): NetWorkType {
            return try {
                val unit = TimeUnit.SECONDS
                // Any exception in this block, including one from NetWorkType.valueOf, yields NONE
                // instead of propagating.
                val info: NetworkInfo? = TaskRunner.execute(
                    2, 10L, unit, DefaultTaskHandler(), ActiveNetworkInfoTask(context?.applicationContext),
                    false, 10L, unit, null, false,
                )
                when {
                    info == null -> NetWorkType.NONE
                    info.type == ConnectivityManager.TYPE_MOBILE -> NetWorkType.valueOf(info.subtype)
                    info.type == ConnectivityManager.TYPE_WIFI -> NetWorkType.WIFI
                    else -> NetWorkType.NONE
                }
            } catch (e: Exception) {
                NetWorkType.NONE
            }
        }

        @JvmStatic
        fun isAsciiDigit(c: Char): Boolean {
            // Only the ASCII range counts, unlike Char.isDigit, which also accepts other Unicode
            // digits.
            return c in '0'..'9'
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            // If min exceeds max, low values take min: clampInt(5, 10, 3) returns 10.
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        @JvmStatic
        fun parseBeadBrand(raw: String?): BeadBrandType? {
            // uppercase is locale-independent, so " mard " and "1" both give MARD, null or
            // whitespace-only input gives null, and any other text gives UNKNOWN.
            val normalized = raw?.trim()?.uppercase()
            return when (normalized) {
                null, "" -> null
                "MARD", "1" -> BeadBrandType.MARD
                "COCO", "2" -> BeadBrandType.COCO
                else -> BeadBrandType.UNKNOWN
            }
        }

        @JvmField
        var instance: DebugPanelUtils? = null
    }
}
