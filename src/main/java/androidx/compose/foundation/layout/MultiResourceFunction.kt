package androidx.compose.foundation.layout

import android.graphics.Bitmap
import java.io.OutputStream

/**
 * 按 caseIndex 分派的单参数回调，captured 为创建时捕获的值。
 * Every case but 3 was the libraries' own lambda, which the real artifacts hold.
 */
class MultiResourceFunction(
    val captured: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0, 1, 2, 4, 5 -> throw NoWhenBranchMatchedException()
        3 -> (captured as Bitmap).run {
            // compress returns false when encoding fails, and check then throws
            // IllegalStateException with this message. PNG is lossless, so quality 100 has no
            // effect.
            check(compress(Bitmap.CompressFormat.PNG, 100, arg as OutputStream)) {
                "图纸编码失败"
            }
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
