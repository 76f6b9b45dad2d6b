package androidx.compose.foundation

import android.content.Context
import android.content.SharedPreferences
import com.renvozo.library.dns.OaidProvider

/**
 * One-argument lambdas sharing a class; [opcode] selects the body that runs. Opcodes 0 to 5, 8
 * and from 9 up were the libraries' own lambdas (a tooltip's effect, grid intervals, text field
 * nodes, a snapshot long state, a sealed serializer's descriptor, a persistent list), which the
 * real artifacts hold. The app's kinds 6 and 7 store the argument in shared preferences.
 */
class PreferenceSetter(@JvmField val receiver: Any?, @JvmField val opcode: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (opcode) {
        6 -> {
            (receiver as SharedPreferences).edit().putString("shown-fingerprints", (value as String)).apply()
            Unit
        }
        7 -> {
            val enabled = value as Boolean
            (receiver as Context).applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("bypass_api_signature", enabled).apply()
            // The flag is persisted and also set in memory, so the running process picks it up
            // without a restart.
            OaidProvider.bypassApiSignature = enabled
            Unit
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
