/*
 * Tab-mode VIP-info callback. On success it routes by membership after winning the shared handled
 * flag. On error it retries through TalneNixXmlWindowRouter.retryRoute with the same flag, request
 * code -1 and tab mode on. The retry's LoadingRouteCallback checks that same flag, so a page opens
 * at most once per flag.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.SubscribeDialogCallback
import com.renvozo.library.mtsubxml.ui.LanveBexMemberActivity
import com.renvozo.library.mtsubxml.ui.LanveBexNonmemberActivity
import coroutine.CoroutineScopes
import kotlinx.coroutines.launch
import api.model.ErrorData
import api.model.VipInfoByEntranceData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 会员信息路由回调（Tab 模式）：
 * 成功时按会员状态路由，失败时重新路由
 */
class VipInfoRouteCallback(
  val handled: AtomicBoolean,
  val fragment: FragmentActivity,
  val config: TalneNixWindowConfigForServe,
  val dim: SubscribeDialogCallback?) : ApiCallback<VipInfoByEntranceData> {

  override fun onSuccess(request: VipInfoByEntranceData) {
    // CAS：若已被标记为已处理，直接返回无需继续路由
    if (!handled.compareAndSet(false, true)) return
    // A null vipInfo or a null isVip routes to the nonmember page.
    val isMember = request.vipInfo?.isVip == true
    if (!isMember) {
      CoroutineScopes.scope.launch {
        // Opens in tab mode with request code -1, and dim serves as the page callback.
        LanveBexNonmemberActivity.openActivity(fragment, config, true, dim, -1, null, null)
      }
      return
    }
    CoroutineScopes.scope.launch {
      LanveBexMemberActivity.Starter.start(fragment, config, request, dim)
    }
  }

  /**
   * The flag is left unchanged here. retryRoute returns at once if another callback already set
   * it.
   */
  override fun onError(error: ErrorData) {
    //接口请求失败：重新请求会员信息后路由
    TalneNixXmlWindowRouter.retryRoute(-1, fragment, dim, config, handled, true)
  }
}
