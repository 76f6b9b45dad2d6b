package androidx.compose.foundation.text.selection

import androidx.compose.runtime.mutableStateOf
import com.renvozo.library.mtsubxml.VipInfoRouteCallback

/** Branches 0 and 4 were the libraries' own lambdas, which the real artifacts hold. */
class y0(@JvmField val a: Int) : () -> Any? {

    /**
     * The callback is ignored; this constructor always selects branch 1, which returns Unit.
     */
    constructor(callback: VipInfoRouteCallback) : this(1)

    /**
     * Branches 1, 3 and any unknown index all return Unit.
     */
    override fun invoke(): Any? = when (this.a) {

        0, 4 -> throw NoWhenBranchMatchedException()
        
        1 -> {
            Unit 
        }
        
        2 -> {
            mutableStateOf(false)
        }
        
        3 -> {
            Unit 
        }
        
        else -> Unit
    }
}
