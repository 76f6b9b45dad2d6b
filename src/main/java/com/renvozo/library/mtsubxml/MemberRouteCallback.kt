/*
 * Routes straight from a VIP-info response with no shared handled flag, so every call opens a page
 * or reports an error. Each branch sends a homepage-default tracking event and then starts its
 * page directly on the calling thread, not through a coroutine. Errors close the window through
 * vipWindowCallback and show a network-error toast.
 */
package com.renvozo.library.mtsubxml

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.SubscribeDialogCallback
import com.renvozo.library.mtsubxml.ui.SubWindowTrackParams
import com.renvozo.library.mtsubxml.ui.LanveBexMemberActivity
import com.renvozo.library.mtsubxml.ui.LanveBexNonmemberActivity
import subscription.config.TalneNixConfig
import app.logging.MtssLog
import api.model.ErrorData
import api.model.VipInfoByEntranceData

/**
 * 会员信息回调
 * 若会员则直接打开会员界面，否则打开非会员界面
 */
class MemberRouteCallback(
  val fragment: FragmentActivity,
  val config: TalneNixWindowConfigForServe,
  val dim: SubscribeDialogCallback?) : ApiCallback<VipInfoByEntranceData> {

  override fun onSuccess(request: VipInfoByEntranceData) {
    // A missing vipInfo or a null isVip is treated as nonmember.
    val isMember = request.vipInfo?.isVip == true
    if (isMember) {
      val entranceBizCode = config.entranceBizCode
      // The membership id falls back to -1 when vipInfo or membership is null.
      SubWindowTrackParams.trackMemberHomepageDefault(
        config, "member", "member", entranceBizCode, 1, request.vipInfo?.membership?.id ?: -1L)

      // 直接打开会员页
      LanveBexMemberActivity.Starter.start(
        fragment, config, request, dim
      )
    } else {
      // Nonmember tracking carries no membership id. The page then opens in tab mode (true) with
      // request code -1.
      SubWindowTrackParams.trackMemberHomepageDefault(
        config, "nonmember", "nonmember", config.entranceBizCode, 1)
      System.currentTimeMillis()
      // 直接打开非会员页
      LanveBexNonmemberActivity.openActivity(
        fragment, config, true,
        dim,
        -1, null, null)
    }
  }

  override fun onError(error: ErrorData) {
    // Only logs and notifies. No page opens and no retry is made here.
    MtssLog.error("showMTPayPage", error.message)
    // 通知业务层关闭，并提示网络错误
    config.vipWindowCallback?.onClose()
    Toast.makeText(TalneNixConfig.context, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
  }
}
