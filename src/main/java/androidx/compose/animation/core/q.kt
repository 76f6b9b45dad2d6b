package androidx.compose.animation.core

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * One-argument callback over two captured values, selected by [kind]. Kind 0 was the library's
 * own lambda, which the real artifact holds.
 */
class q(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        1 -> {
            val uid = first as String
            val receiver = second as com.renvozo.belrovio.business.profile.author.ProfileStore
            val t = p1 as Throwable
            // The callback is removed before it runs, so a failure notifies a pending follow
            // request at most once. A uid with no entry is skipped.
            logging.PugLogger.error("ProfileInteractions", "[toggleFollow] 关注失败 uid=$uid", t)
            receiver.followCallbacks.remove(uid)
                ?.invoke(com.renvozo.belrovio.foundation.style.AppText(com.renvozo.belrovio.R.string.author_follow_failed))
            kotlin.Unit
        }

        // Accumulates the delta into the offset (never below zero) unless updates are disabled.
        2 -> {
            val isDisabled = first as MutableState<Boolean>
            val offset = second as MutableFloatState
            val available = p1 as Float
            if (!isDisabled.value) {
                val next = offset.floatValue + available
                // Clamping keeps the offset non-negative: an offset of 10 plus a delta of -25
                // gives 0, not -15. While disabled, the delta is dropped, not kept.
                offset.floatValue = if (next < 0f) 0f else next
            }
            kotlin.Unit
        }

        else -> {
            // Chains two callbacks with the same argument: the optional one runs first, then the
            // required one. A null first callback is skipped.
            val before = first as Function1<Any?, Any?>?
            val after = second as Function1<Any?, Any?>
            before?.invoke(p1)
            after.invoke(p1)
            kotlin.Unit
        }
    }
}
