package androidx.compose.foundation.text.selection

import androidx.compose.runtime.mutableStateOf
import com.renvozo.library.mtsubxml.VipInfoRouteCallback
import io.ktor.util.collections.c_2

class y0(@JvmField val a: Int) : () -> Any? {

    /**
     * The callback is ignored; this constructor always selects branch 1, which returns Unit.
     */
    constructor(callback: VipInfoRouteCallback) : this(1)

    /**
     * Branches 1, 3 and any unknown index all return Unit.
     */
    override fun invoke(): Any? = when (this.a) {

        0 -> {
            androidx.compose.foundation.text.selection.a()
        }
        
        1 -> {
            Unit 
        }
        
        2 -> {
            mutableStateOf(false)
        }
        
        3 -> {
            Unit 
        }
        
        4 -> {
            c_2()
        }
        
        else -> Unit
    }
}
