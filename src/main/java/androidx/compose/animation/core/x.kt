/*
 * Runs one deferred action on a captured target, chosen by the selector fixed at construction, so
 * one class serves as several no-argument lambdas. The target is cast per branch, so it must match
 * the type that branch expects. Branches either delegate, change the target's state, or compute a
 * value such as a reflective check or a big integer.
 */
package androidx.compose.animation.core

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.billing.util.setGone
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.ui.banner.SystemBannerVideoPlayer
import com.renvozo.belrovio.business.main.navigation.AppMembershipCoordinator
import java.lang.reflect.Modifier
import java.math.BigInteger
import pelnomex.SubscriptionPlans
import v1.UuidParts

class x(
    @JvmField val target: Any?,
    @JvmField val selector: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (selector) {
        0 -> d(target as AnimationState<*, *>)
        1 -> androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode.c(
            target as androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
        )
        2 -> {
            val extensionProvider = target as androidx.window.layout.SafeWindowLayoutComponentProvider
            // getMethod throws NoSuchMethodException when the method is absent, so this branch
            // returns false only when the method exists but is not public or returns another
            // class.
            val getSupportedWindowFeatures = extensionProvider.b()
                .getMethod("getSupportedWindowFeatures")
            val isPublicMethod = Modifier.isPublic(getSupportedWindowFeatures.modifiers)
            if (isPublicMethod) {
                val returnClass = extensionProvider.a
                    .loadClass("androidx.window.extensions.layout.SupportedWindowFeatures")
                getSupportedWindowFeatures.returnType == returnClass
            } else {
                false
            }
        }
        3 -> coil3.ImageLoader.Builder.d(target as kotlin.coroutines.e_2)
        4 -> com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity.requestPasswordStrengthCheck(
            target as com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity
        )
        5 -> {
            val holder = (target as SystemBannerVideoPlayer).callback
            MtssLog.info("LanveBexBannerVideoHolder", "onVideoStarted")
            // Only the first start sets loopStartTime; later starts keep the earlier value.
            if (holder.loopStartTime <= 0L) {
                holder.loopStartTime = SystemClock.elapsedRealtime()
            }
            holder.shouldPlay = true
            holder.bannerView.setGone()
            holder.scheduleLoop()
            // Playback is paused right after the loop is scheduled whenever the loop flag is off.
            if (!holder.loopActive.get()) {
                holder.player?.pause()
            }
            Unit
        }
        6 -> {
            (target as Function1<Any?, Any?>).invoke(androidx.compose.foundation.gestures.x(1))
            Unit
        }
        7 -> {
            (target as AppMembershipCoordinator).openPointsCenter(SubscriptionPlans.subscriptionPlan11)
            Unit
        }
        8 -> {
            (target as MutableState<Any?>).value = null
            Unit
        }
        else -> {
            val uuidInput = target as UuidParts
            // Packs three parts: high=1, middle=2, low=3 gives 2^64 + 2·2^32 + 3; the parts stay
            // apart only when middle and low are non-negative and fit in 32 bits, since valueOf
            // sign-extends before the or.
            BigInteger.valueOf(uuidInput.high).shiftLeft(32)
                .or(BigInteger.valueOf(uuidInput.middle))
                .shiftLeft(32)
                .or(BigInteger.valueOf(uuidInput.low))
        }
    }
}
