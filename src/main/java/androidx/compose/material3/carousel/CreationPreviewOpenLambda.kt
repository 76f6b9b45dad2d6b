package androidx.compose.material3.carousel

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import app.toast.ToastHelper

class CreationPreviewOpenLambda(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : (Any?, Any?) -> Any? {

    override fun invoke(value1: Any?, value2: Any?): Any? {
        // Every value of `a` but 0 handles opening a preview item. Branch 0 was the library's own
        // lambda, which the real artifact holds.
        if(this.a == 0) {
            throw NoWhenBranchMatchedException()
        }else{
            val openHandler = this.b as (Any?) -> Any?
            val navigation = this.c as BackStackNavigator
            val item = value1 as CreationPreviewItem
            val onStarted = value2 as () -> Unit
            // A null URL is treated as empty; after trimming, a whitespace-only URL also shows the
            // toast instead of opening.
            val url = item.openUrl?.trim() ?: ""
            if (url.length == 0) {
                // 链接为空时提示不可用
                ToastHelper.show(R.string.creation_work_url_unavailable)
            } else {
                // The web page opens through openHandler; onStarted runs once the page is pushed.
                openHandler.invoke { if (navigation.openWeb(url)) onStarted() }
            }
        }
        return Unit
    }
}
