/*
 * Implements a no-argument function whose result is picked by the caseIndex fixed at construction:
 * Unit, the display height in pixels, a list serializer for one of two element types, a
 * PairFactory of two singleton lambdas, or the result of
 * AccessibilityServiceStateProvider_androidKt.d.
 */
package androidx.compose.material3.internal

import android.util.DisplayMetrics
import android.view.WindowManager
import app.AppContextHolder
import com.renvozo.belrovio.business.melnelin.data.InventoryBrand
import com.renvozo.belrovio.business.community.data.BeadPatternCoverImageDto
import kotlinx.serialization.builtins.ListSerializer
import factory.KitCopyLambda
import factory.KitDefaultLambda
import factory.PairFactory

class b_2(val caseIndex: Int) : Function0<Any?> {
    /**
     * Any caseIndex outside 0 to 5 reaches the else branch and returns Unit instead of throwing.
     */
    override operator fun invoke(): Any? = when (caseIndex) {
        0 -> AccessibilityServiceStateProvider_androidKt.d()
        1 -> Unit
        2 -> {
            // Screen height in pixels
            val context = AppContextHolder.appContext
            val manager = context.getSystemService("window") as WindowManager
            val metrics = DisplayMetrics()
            // getMetrics fills the metrics object in place, so heightPixels is read only after
            // this call.
            manager.defaultDisplay.getMetrics(metrics)
            metrics.heightPixels
        }
        3 -> ListSerializer(InventoryBrand.InventoryBrandSerializer.INSTANCE)
        4 -> PairFactory(KitCopyLambda.INSTANCE, KitDefaultLambda.INSTANCE)
        5 -> ListSerializer(BeadPatternCoverImageDto.CoverImageDtoSerializer.INSTANCE)
        else -> Unit
    }
}
