/*
 * Handles the VIP-info reply to a retried route request. Whichever of onSuccess or onError first
 * flips the shared handled flag from false to true does its work; any later callback on the same
 * flag does nothing. On success it opens the member or nonmember page from a coroutine. On error
 * it closes the loading dialog, tells vipWindowCallback the window closed and shows a
 * network-error toast. The flag is shared with TalneNixXmlWindowRouter.retryRoute and
 * VipInfoRouteCallback, so at most one of them routes per flag.
 */
package com.renvozo.library.mtsubxml

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import com.renvozo.library.mtsubxml.ui.LanveBexMemberActivity
import com.renvozo.library.mtsubxml.ui.LanveBexNonmemberActivity
import subscription.config.TalneNixConfig
import coroutine.CoroutineScopes
import kotlinx.coroutines.launch
import app.logging.MtssLog
import api.model.ErrorData
import api.model.VipInfoByEntranceData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 重新路由专用回调：
 * 成功时按会员状态路由，失败时关闭加载弹窗并提示网络错误
 */
class LoadingRouteCallback(
  val code: Int,
  val fragment: FragmentActivity,
  val callback: PayUiCallback?,
  val config: TalneNixWindowConfigForServe,
  val handled: AtomicBoolean,
  val useTabs: Boolean) : ApiCallback<VipInfoByEntranceData> {

  override fun onSuccess(request: VipInfoByEntranceData) {
    // CAS：若已被标记为已处理，直接返回无需继续路由
    if (!handled.compareAndSet(false, true)) return
    // Runs only for the callback that won the flag, so at most one page opens per flag.
    checkMembershipAndRoute(request)
  }

  override fun onError(error: ErrorData) {
    // CAS 兜底守卫：已被处理，直接返回
    if (!handled.compareAndSet(false, true)) return
    // 关闭加载弹窗：优先使用 FragmentManager 中的实例，否则关闭当前实例
    val dialog = fragment.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
    // The dialog is looked up by tag first. If that tag is missing or holds another type, the
    // static currentInstance is closed instead. dismissAllowingStateLoss still dismisses after the
    // activity has saved its state.
    if (dialog is LanveBexLoadingDialog) {
      MtssLog.error("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
      dialog.dismissAllowingStateLoss()
    } else {
      val currentInstance = LanveBexLoadingDialog.currentInstance
      if (currentInstance != null) {
        MtssLog.error("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
        currentInstance.dismissAllowingStateLoss()
      } else {
        MtssLog.error("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
      }
    }
    MtssLog.error("showMTPayPage", error.message)
    // If vipWindowCallback is null, nothing is notified, but the toast below still shows.
    config.vipWindowCallback?.onClose()
    Toast.makeText(TalneNixConfig.context, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
  }

  /**
   * 会员判断路由：
   * - 非会员：打开非会员页
   * - 会员：打开会员页
   */
  private fun checkMembershipAndRoute(data: VipInfoByEntranceData) {
    // A null vipInfo or a null isVip counts as nonmember. For example, vipInfo = null makes `null
    // != true` true, so the nonmember page opens.
    if (data.vipInfo?.isVip != true) {
      CoroutineScopes.scope.launch {
        // The nonmember page receives this callback's useTabs and request code, so the retry keeps
        // the caller's tab mode.
        LanveBexNonmemberActivity.openActivity(fragment, config, useTabs, callback, code, null, null)
      }
      return
    }

    CoroutineScopes.scope.launch {
      // The member page receives the whole response, not just the flag.
      LanveBexMemberActivity.Starter.start(fragment, config, data, callback)
    }
  }
}
