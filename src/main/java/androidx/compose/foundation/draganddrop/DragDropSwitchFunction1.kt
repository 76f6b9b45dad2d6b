package androidx.compose.foundation.draganddrop

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.liveRegion
import app.melnelin.MelneLinBrand

/** Single-argument function whose body is selected by [caseIndex]. */
class DragDropSwitchFunction1(
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Each case casts its argument to the type that case expects, so an argument of the wrong type
     * for the current caseIndex throws ClassCastException. Cases 0 to 3 and 7 and the serializer
     * lookup for any caseIndex above 7 were the libraries' own lambdas, which the real artifacts
     * hold.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0, 1, 2, 3, 7 -> throw NoWhenBranchMatchedException()
        4 -> brandName(p1 as MelneLinBrand)
        5 -> ignoreFlag(p1 as Boolean)
        6 -> markPolite(p1 as SemanticsPropertyReceiver)
        else -> throw NoWhenBranchMatchedException()
    }

    private fun brandName(p1: MelneLinBrand): Any? {
        return p1.brandName
    }

    /**
     * The flag is accepted and discarded; this case always returns Unit.
     */
    private fun ignoreFlag(p1: Boolean): Unit = Unit

    private fun markPolite(p1: SemanticsPropertyReceiver): Unit {
        // Polite lets accessibility services announce changes to this node without interrupting
        // what they are currently speaking.
        p1.liveRegion = LiveRegionMode.Polite
    }
}
