/*
 * One function object serves two unrelated callbacks, chosen by kind, and casts its untyped fields
 * to what each branch needs. Kind 0 is the bindId callback of an order on TalnenixPaymentActivity:
 * it logs analytics and, given a bindId, marks the platform chosen and starts the bound payment.
 * Any other kind handles a tap on agreement text: a tap on an "agreement" annotation runs the
 * dismiss action, and a tap anywhere else flips the boolean through the select action.
 */
package com.renvozo.library.mtsubxml.ui

import app.account.AccountServiceImpl

import account.SubCompat
import androidx.compose.ui.text.AnnotatedString
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import api.model.ProductListData

/**
 * What the fields hold depends on kind. For 0: target is the activity, platform the pay platform,
 * payload the product. Otherwise: target is the AnnotatedString, platform the dismiss action,
 * payload the boolean setter. Any other types throw at the casts.
 */
class SubDialogLambda(
    private val target: Any?,
    private val platform: Any?,
    private val payload: Any?,
    private val flag: Boolean,
    /** 0 = 下单 bindId 回调，其他 = 协议文本点击 */
    private val kind: Int
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val _this = target as TalnenixPaymentActivity
                val pl = platform as TalneNixConstants.OwnPayPlatform
                val productData = payload as ProductListData.ListData
                val bindId = p1 as String?
                MtssLog.info("LanveBexDialogFragment", "onProductPaymentSubmitClick,bindId($bindId)")
                val ext = hashMapOf("uid" to SubCompat.laasUid)
                val accountService = AccountServiceImpl
                ext["is_login"] = accountService.isLoggedIn().toString()
                // An event with codes 6 and 0 is logged on every call; an empty or null bindId
                // logs a second one with 1 and stops there.
                TalneNixAnalytics.trackException(ext, "6", "0")
                if (bindId.isNullOrEmpty()) {
                    TalneNixAnalytics.trackException(ext, "6", "1")
                } else {
                    _this.markSelected(pl, 1)
                    // A pendingGroup set on the activity overrides the product this lambda was
                    // built with, and is cleared so it serves a single order.
                    val payProductData = _this.pendingGroup ?: productData
                    _this.pendingGroup = null
                    _this.startBindPay(pl, bindId, payProductData, flag)
                }
                return Unit
            }
            else -> { // 协议文本点击：(Int) -> Unit
                val value = target as AnnotatedString
                val onDialogDismiss = platform as () -> Any?
                val onBoolSelect = payload as (Boolean) -> Any?
                val offset = p1 as Int
                // Both ends at offset match annotations that cover that character; for example,
                // offset 5 falls inside an agreement range from 3 to 10.
                val hasClickableLinkAnnotation =
                    value.getStringAnnotations("agreement", offset, offset).isNotEmpty()
                if (hasClickableLinkAnnotation) {
                    onDialogDismiss.invoke()
                } else {
                    // flag is the state captured when the lambda was built, so the setter gets its
                    // inverse; built with false, a tap outside the link passes true.
                    onBoolSelect.invoke(!flag)
                }
                return Unit
            }
        }
    }
}
