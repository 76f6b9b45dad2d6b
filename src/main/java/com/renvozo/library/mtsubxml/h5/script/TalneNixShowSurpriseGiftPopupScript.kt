/*
 * Shows a red envelope gift popup centred on a point the web page chooses. The handler checks the
 * window config and the promotion list, then copies the title, button text and promotions into a
 * new RedEnvelopePromotion. It converts the page's percentage position into pixel coordinates on
 * the full display. Finally it shows a RedEnvelopeDialog whose SurpriseGiftPopupCallback holds
 * this script and the model. A missing config or missing promotions get a 400004 error meta.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.billing.util.TalneNixConfigTransfer
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import api.model.ProductListsData
import subscription.config.TalneNixConfig

class TalneNixShowSurpriseGiftPopupScript(activity: Activity?, webView: CommonWebView?, url: Uri?) :
    BaseCommandScript(
        activity,
        webView,
        url
    ) {
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParams<Model>(true, SurpriseGiftPopupHandler())

        return true
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class Model : UnProguard {
        var appId: String = TalneNixConfig.appId
        var scene = ""

        var title = ""
        var buttonText = ""
        var redEnvelopePromotionList: List<ProductListsData.RedEnvelopePromotionInner>? = null

        var positionX = 0.0f // 红包中心点X坐标，取值范围从0到100，0为左侧，100为右侧
        var positionY = 0.0f // 红包中心点Y坐标，取值范围从0到100，0为底部，100为顶部
    }


    inner class SurpriseGiftPopupHandler : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(param: Model) {

            val vipWindowConfig = TalneNixConfigTransfer.getWindowConfig(
                param.scene,
                param.appId,
                null,
                null,
                "12")

            // A null or empty promotion list counts as missing data, the same as an absent config.
            if (
                vipWindowConfig == null || param.redEnvelopePromotionList.isNullOrEmpty()
            ) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(
                            param,
                            400004,
                            "config or data is null"
                        )
                    )
                )
                return
            }

            // The activity is cast to FragmentActivity, and it also supplies the window service
            // used for the screen size.
            val fragmentActivity = activity as FragmentActivity
            val redEnvelopePromotion = ProductListsData.RedEnvelopePromotion()
            redEnvelopePromotion.top_title = param.title
            redEnvelopePromotion.button_title = param.buttonText
            // The promotions are copied into a mutable list for the dialog data.
            redEnvelopePromotion.red_envelope_promotion_list = param.redEnvelopePromotionList?.toMutableList()

            // 将百分比坐标换算为屏幕坐标
            val positionX = param.positionX
            val positionY = param.positionY
            // getRealSize fills the point with the full display size in pixels, including areas
            // covered by system bars.
            val point = Point()
            (fragmentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
            val width = point.x
            val height = point.y

            // X scales directly, while Y is flipped because the page measures from the bottom and
            // screen pixels grow downward. For example, on a 1080x2400 display, positionX 50 and
            // positionY 25 give (540, 1800).
            val centerPoint = Point((positionX / 100 * width).toInt(), ((1-positionY / 100) * height).toInt())

            //以界面上 view 的中心点为基准显示红包
            val dialog = RedEnvelopeDialog(
                fragmentActivity,
                vipWindowConfig,
                redEnvelopePromotion,
                centerPoint.x.toFloat(),
                centerPoint.y.toFloat(),
                SurpriseGiftPopupCallback(this@TalneNixShowSurpriseGiftPopupScript, param)
            )
            dialog.show()
        }

    }


}
