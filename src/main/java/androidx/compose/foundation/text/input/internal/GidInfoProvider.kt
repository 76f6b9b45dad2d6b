package androidx.compose.foundation.text.input.internal

import androidx.compose.ui.text.TextStyle
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.gid.GidInfo
import java.util.UUID

/**
 * GID provider that ignores config, callback and refresh.
 */
class GidInfoProvider : Gid.GidProvider {
    companion object {
        /** Adds the style's hash code to [hash1] and multiplies the sum by [hash2]. */
        @JvmStatic
        fun a(
            hash1: Int,
            hash2: Int,
            textStyle: TextStyle,
        ): Int {
            // With a hash code of 7, hash1 of 3 and hash2 of 31, this gives (7 + 3) * 31 = 310;
            // overflow wraps as Int arithmetic.
            return (textStyle.hashCode() + hash1) * hash2
        }

        /** Returns a new random UUID string. */
        @JvmStatic
        fun b(@Suppress("UNUSED_PARAMETER") message: String): String {
            return UUID.randomUUID().toString()
        }

        /** Appends [prefix], [value] and [suffix] to [builder] in that order. */
        @JvmStatic
        fun c(builder: StringBuilder, prefix: String, value: Long, suffix: String) {
            builder.append(prefix)
            builder.append(value)
            builder.append(suffix)
        }
    }

    override fun get(
        config: BaseTConfig?,
        callback: Gid.GidChangedCallback?,
        refresh: Boolean
    ): Gid.GidModel {
        // Every call returns a new instance, so callers never share one model.
        return GidInfo()
    }
}
