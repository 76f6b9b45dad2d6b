package androidx.compose.foundation.lazy.grid

import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.FloatingActionButtonKt
import androidx.compose.material3.TimePickerKt
import androidx.compose.material3.carousel.CarouselKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceResult
import com.renvozo.library.mtsubxml.ui.LambdaDispatcher
import api.model.EntranceCategoryConfigListByGroupData
import kotlinx.datetime.format.k_2
import kotlinx.datetime.format.l

/** Merged one-argument lambdas; [kind] picks the body to run. */
class g_2(val kind: Int) : Function1 {
    /**
     * Each branch casts value to the type its body expects, so a mismatched argument throws
     * ClassCastException. Every kind above 9 runs the last branch.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> LazyGridIntervalContent.g(value as LazyGridItemSpanScope)
            1 -> TextLinkScope.a(value as SemanticsPropertyReceiver)
            2 -> DrawerState.b(value as DrawerValue)
            3 -> FloatingActionButtonKt.g(value as SemanticsPropertyReceiver)
            4 -> TimePickerKt.l(value as SemanticsPropertyReceiver)
            5 -> CarouselKt.h(value as SemanticsPropertyReceiver)
            6 -> SaversKt.h(value)
            7 -> FontFamilyResolverImpl.e(value as TypefaceResult.Immutable)
            8 -> (value as EntranceCategoryConfigListByGroupData.CategoryConfigList).categoryName
            // Kind 9 ignores its argument and always returns false.
            9 -> false
            else -> (value as k_2.d_2).let {
                // The steps run in this order, so the ':' sits between the parts added by x and s.
                k_2.d_2.x(it)
                l.b(it, ':')
                k_2.d_2.s(it)
                l.c(it, "", LambdaDispatcher(5))
                Unit
            }
        }
    }
}
