/*
 * Keeps one shared toast dialog and a weak reference to the activity that showed it, plus
 * unrelated collection and exception helpers. Every show method builds a LanveBexToastDialog and
 * passes it to showToastDialog. That method first runs dismissToastDialogs, then records the new
 * dialog and activity and shows the dialog under the "LanveBexToastDialog" tag. Both fields are
 * plain mutable state on the object with no locking.
 */
package app.coroutines

import androidx.fragment.app.FragmentActivity
import com.google.common.collect.Iterators
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog
import java.lang.ref.WeakReference
import java.util.NoSuchElementException
import subscription.config.TalneNixConfig
import lanvebex.EdgeToEdgeActivity

object DialogUtils {
    /**
     * A Collection is added in one addAll call; any other iterable is walked element by element by
     * Guava's Iterators.addAll. The result is true when this collection changed.
     */
    fun MutableCollection<Any?>.addAllFrom(elements: Iterable<Any?>): Boolean {
        return if (elements is Collection<Any?>) {
            this.addAll(elements)
        } else {
            Iterators.addAll(this, elements.iterator())
        }
    }

    /**
     * Holds the dialog most recently shown through showToastDialog; each dismissToastDialogs call
     * sets it back to null.
     */
    var toastDialog: LanveBexToastDialog? = null

    /**
     * A weak reference, so the activity can still be collected; while it lives, its fragment
     * manager is searched on dismissal along with the activity passed in.
     */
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

    /**
     * Reads bits as an unsigned 64-bit value: the top 53 bits are scaled by 2048 and the low 11
     * bits are added. For example, -1L gives about 1.8e19 instead of -1.0.
     */
    fun ulongToDouble(bits: Long): Double {
        return (bits ushr 11).toDouble() * 2048 + (bits and 0x7ffL).toDouble()
    }

    fun <T> arrayIterator(array: Array<T>): Iterator<T> {
        return array.iterator()
    }


    /**
     * An empty collection throws NoSuchElementException from next(). With seven elements 1..7 the
     * message is "expected one element but was: <1, 2, 3, 4, 5, ...>": the first element, up to
     * four more, then ", ..." only if more remain.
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
        // A linked set keeps insertion order and visits an activity only once when the argument
        // and the remembered activity are the same.
        val targets = linkedSetOf<FragmentActivity>()
        activity?.let { targets.add(it) }
        toastDialogRef?.get()?.let { targets.add(it) }
        val dialog = toastDialog
        // The field is cleared before dismissing. A failure in dismissAllowingStateLoss falls back
        // to dismiss, and a failure there is caught and dropped.
        toastDialog = null
        if (dialog != null) {
            runCatching { dialog.dismissAllowingStateLoss() }
                .recoverCatching { dialog.dismiss() }
        }
        // Each activity's fragment manager is searched by tag, which also catches dialogs not held
        // in the field. Under either tag, a fragment that is not a LanveBexToastDialog is left
        // alone.
        for (target in targets) {
            val fm = target.supportFragmentManager
            (fm.findFragmentByTag("LanveBexToastDialog") as? LanveBexToastDialog)?.let { d ->
                runCatching { d.dismissAllowingStateLoss() }
                    .recoverCatching { d.dismiss() }
            }
            (fm.findFragmentByTag("LanveBexLoadingDialog") as? LanveBexToastDialog)?.let { d ->
                runCatching { d.dismissAllowingStateLoss() }
                    .recoverCatching { d.dismiss() }
            }
        }
        // The weak reference is dropped only after every target has been searched, so its activity
        // can be included first.
        toastDialogRef?.clear()
        toastDialogRef = null
    }

    fun showToastDialog(newDialog: LanveBexToastDialog, activity: FragmentActivity) {
        // Dismissing first means at most one dialog is tracked at a time; the old one is gone
        // before the new fields are written.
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
        // Works like showToastWithResId, including the "null" text; the EdgeToEdgeActivity goes
        // through the same FragmentActivity path.
        val message = TalneNixConfig.context?.resources?.getString(resId).toString()
        val newDialog = LanveBexToastDialog(type, message)
        showToastDialog(newDialog, activity)
    }
}
