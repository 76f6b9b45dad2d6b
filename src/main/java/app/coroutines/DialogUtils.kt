package app.coroutines

import androidx.fragment.app.FragmentActivity
import app.billing.util.ClickUtils
import com.google.common.collect.Iterators
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.r
import kotlinx.coroutines.p1_2
import kotlinx.coroutines.u
import java.lang.ref.WeakReference
import java.util.NoSuchElementException
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import subscription.config.TalneNixConfig
import lanvebex.EdgeToEdgeActivity

object DialogUtils {
    fun MutableCollection<Any?>.addAllFrom(elements: Iterable<Any?>): Boolean {
        // Collections go straight to addAll; other iterables are copied element by element through
        // Iterators.addAll.
        return if (elements is Collection<Any?>) {
            this.addAll(elements)
        } else {
            Iterators.addAll(this, elements.iterator())
        }
    }

    var toastDialog: LanveBexToastDialog? = null

    var toastDialogRef: WeakReference<FragmentActivity>? = null

    fun throwIndexOutOfBounds(message: String): Nothing {
        throw IndexOutOfBoundsException(message)
    }

    fun throwIllegalArgument(message: String): Nothing {
        throw IllegalArgumentException(message)
    }

    fun throwNoSuchElement(message: String): Nothing {
        throw NoSuchElementException(message)
    }

    fun ulongToDouble(bits: Long): Double {
        // Splits the bits so the sign bit is read as magnitude: the top 53 bits are scaled by
        // 2048, then the low 11 are added. For -1 this gives about 1.8446744073709552E19.
        return (bits ushr 11).toDouble() * 2048 + (bits and 0x7ffL).toDouble()
    }

    fun <T> arrayIterator(array: Array<T>): Iterator<T> {
        return array.iterator()
    }


    /**
     * An empty collection fails in iterator.next(). The message lists at most five elements, for
     * example [1..7] gives "expected one element but was: <1, 2, 3, 4, 5, ...>".
     */
    fun <T> Collection<T>.getSingleElement(): T {
        val iterator = iterator()
        val single = iterator.next()
        if (!iterator.hasNext()) return single
        val sb = StringBuilder().apply {
            append("expected one element but was: <")
            append(single)
            var count = 0
            while (iterator.hasNext() && count++ < 4) {
                append(", ")
                append(iterator.next())
            }
            if (iterator.hasNext()) append(", ...")
            append('>')
        }.toString()
        throw IllegalArgumentException(sb)
    }

    fun dismissToastDialogs(activity: FragmentActivity?) {
        // A linked set visits the passed activity and the remembered one only once when they are
        // the same.
        val targets = linkedSetOf<FragmentActivity>()
        activity?.let { targets.add(it) }
        toastDialogRef?.get()?.let { targets.add(it) }
        val dialog = toastDialog
        // The field is cleared before dismissing, so a throwing dismiss cannot leave it set.
        toastDialog = null
        if (dialog != null) {
            // Tries dismissAllowingStateLoss first and falls back to dismiss; a failure of both is
            // swallowed.
            runCatching { dialog.dismissAllowingStateLoss() }
                .recoverCatching { dialog.dismiss() }
        }
        for (target in targets) {
            val fm = target.supportFragmentManager
            (fm.B("LanveBexToastDialog") as? LanveBexToastDialog)?.let { d ->
                runCatching { d.dismissAllowingStateLoss() }
                    .recoverCatching { d.dismiss() }
            }
            (fm.B("LanveBexLoadingDialog") as? LanveBexToastDialog)?.let { d ->
                runCatching { d.dismissAllowingStateLoss() }
                    .recoverCatching { d.dismiss() }
            }
        }
        toastDialogRef?.clear()
        toastDialogRef = null
    }

    fun showToastDialog(newDialog: LanveBexToastDialog, activity: FragmentActivity) {
        // Only one toast dialog is tracked; any earlier one is dismissed before the new one is
        // recorded.
        dismissToastDialogs(activity)
        toastDialog = newDialog
        toastDialogRef = WeakReference(activity)
        newDialog.show(activity.supportFragmentManager, "LanveBexToastDialog")
    }

    fun showToastWithResId(type: Int, resId: Int, activity: FragmentActivity) {
        // With no TalneNixConfig.context, the message becomes the text "null".
        val message = TalneNixConfig.context?.resources?.getString(resId).toString()
        val newDialog = LanveBexToastDialog(type, message)
        showToastDialog(newDialog, activity)
    }

    fun showToastWithMessage(type: Int, message: String, activity: FragmentActivity) {
        val newDialog = LanveBexToastDialog(type, message)
        showToastDialog(newDialog, activity)
    }

    fun showToastWithResIdInHost(type: Int, resId: Int, activity: EdgeToEdgeActivity) {
        val message = TalneNixConfig.context?.resources?.getString(resId).toString()
        val newDialog = LanveBexToastDialog(type, message)
        showToastDialog(newDialog, activity)
    }

    fun runBuilderCoroutine(coroutine: r, alwaysRethrow: Boolean, scope: r, block: suspend r.() -> Any?): Any? {
        val completion: Any? = try {
            when {
                block !is BaseContinuationImpl -> ClickUtils.startCoroutineUninterceptedOrReturn(block, scope, coroutine)
                else -> (block as (r, r) -> Any?).invoke(scope, coroutine)
            }
        } catch (e: DispatchException) {
            // The coroutine is completed with the unwrapped cause before that cause is rethrown.
            val cause = e.cause
            coroutine.i0(u(cause, false))
            throw cause
        } catch (e: Throwable) {
            // Any other throwable becomes a u value and is treated as the block's result.
            u(e, false)
        }
        if (completion === CoroutineSingletons.COROUTINE_SUSPENDED) return CoroutineSingletons.COROUTINE_SUSPENDED
        return when (val finalState = coroutine.j0(completion)) {
            p1_2.b -> CoroutineSingletons.COROUTINE_SUSPENDED
            else -> {
                coroutine.B0()
                if (finalState is u) {
                    // With alwaysRethrow the final cause is always thrown. Otherwise only a
                    // TimeoutCancellationException raised by this same coroutine is not rethrown,
                    // and a failed block result is thrown in its place.
                    if (alwaysRethrow) throw finalState.a
                    val cause = finalState.a
                    val isSelf = cause is TimeoutCancellationException && cause.coroutine == coroutine
                    if (!isSelf) throw finalState.a
                    if (completion is u) throw completion.a
                    completion
                } else p1_2.a(finalState)
            }
        }
    }

}
