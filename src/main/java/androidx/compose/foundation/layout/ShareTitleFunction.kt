/*
 * Provides two two-argument callbacks chosen by caseIndex, with activity and shareHelper captured
 * at construction. The default branch copies a post's share content through the ShareGateway. When
 * there is no current Activity, it returns a failed Result instead.
 */
package androidx.compose.foundation.layout

import android.app.Activity
import androidx.compose.runtime.Composer
import com.renvozo.belrovio.business.share.ShareGateway
import share.PostShareContent

/**
 * 按 caseIndex 分派的双参数回调；默认分支在当前页面上复制分享内容。
 */
class ShareTitleFunction(
    val caseIndex: Int,
    val activity: Any?,
    val shareHelper: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (caseIndex) {
        // In case 0 the activity field holds an overflow state and shareHelper holds a
        // three-argument function, so these names fit only the default branch.
        0 -> ContextualFlowColumnOverflow.Companion.c(
            activity as FlowLayoutOverflowState,
            shareHelper as (Any?, Any?, Any?) -> Any?,
            arg1 as Composer,
            arg2 as Int?,
        )
        else -> (activity as Activity?).let { current ->
            val title = arg1 as String
            // Only the content's payloadType is passed on, together with the title.
            val content = arg2 as PostShareContent
            if (current == null) {
                Result.failure<Unit>(IllegalStateException("当前页面不可复制"))
            } else {
                (shareHelper as ShareGateway).copyContent(current, title, content.payloadType)
            }
        }
    }
}
