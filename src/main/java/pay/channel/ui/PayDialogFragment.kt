/*
 * Base class for the payment dialogs. show refuses to add a second dialog under a tag that is
 * already added and reports this through a result event instead. show and dismiss keep
 * AppState.cashierShowing in step with the dialog, and both are final, so subclasses keep this
 * behaviour.
 */
package pay.channel.ui

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import info.AppState
import app.pay.net.PayHelper
import com.renvozo.pay.event.PayResultEvent

/**
 * 支付相关的弹窗基类
 *
 */
open class PayDialogFragment : DialogFragment() {

    final override fun show(manager: FragmentManager, tag: String?) {
        val fragment = manager.findFragmentByTag(tag)
        if (fragment?.isAdded == true) {
            //重复弹起支付时避免重复show
            PayHelper.postPayEvent(
                PayResultEvent(
                    21,
                    "上次支付弹框未关闭",
                    103
                )
            )
            return
        }

        //显示时打开开关
        AppState.cashierShowing = true

        val trans = manager.beginTransaction()
        // Container id 0 attaches the fragment to no parent view, so the dialog window hosts its
        // content.
        trans.add(0, this, tag)
        //允许状态丢失时提交
        trans.commitAllowingStateLoss()
    }

    final override fun dismiss() {
        dismissAllowingStateLoss()
        AppState.cashierShowing = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
