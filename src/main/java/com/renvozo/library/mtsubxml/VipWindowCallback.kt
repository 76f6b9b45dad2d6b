package com.renvozo.library.mtsubxml

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import java.util.concurrent.ConcurrentHashMap

/**
 * LanveBexXml 交互窗口回调接口
 *
 * 用于监听 XML 模式下的 VIP 订阅页面事件
 */
interface VipWindowCallback {

  /**
   * 埋点参数设置
   *
   * @param fragment 页面所在的 FragmentActivity
   * @param pointArgs 埋点参数
   */
  fun onPointArgsSet(fragment: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {}
  /** 页面开始加载 */
  fun onPageLoading() {}
  /**
   * 窗口开始打开
   *
   * @param fragment 页面所在的 FragmentActivity
   * @param pointArgs 埋点参数
   */
  fun onWindowOpen(fragment: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {}
  /**
   * 订单创建
   *
   * @param data 订单对应的商品数据
   */
  fun onOrderCreated(data: ProductListData.ListData) {}
  /** 支付拦截检查：true 表示拦截 */
  fun onInterceptBizCode(fragment: FragmentActivity?, bizCode: String): Boolean = false
  /**
   * 支付确认前
   *
   * 默认直接继续支付
   *
   * @param data 支付数据
   * @param confirm 支付确认回调
   */
  fun onPayConfirm(data: ProductListData.ListData, confirm: TalneNixWindowHelper.SimpleCallback) {
    // By default this proceeds at once (the pay goes on when the confirmation closes). An override
    // decides whether and when to call onClose.
    confirm.onClose()
  }
  /**
   * 数据更新
   *
   * @param data 更新的列表数据
   */
  fun onDataUpdated(data: ProductListData.ListData) {}
  /**
   * 商品变更回调
   *
   * @param data 变更的列表数据
   */
  fun onProductChanged(data: ProductListData.ListData) {}
  /**
   * 支付结果
   *
   * @param result 支付结果数据
   * @param data 支付相关数据
   */
  fun onPayResult(result: PayResultData?, data: ProductListData.ListData) {}
  /**
   * 购买成功
   *
   * @param data 购买成功的数据
   */
  fun onPurchaseSuccess(data: ProductListData.ListData) {}
  /** 产品点击预处理，默认直接继续 */
  fun onProductClick(position: Int, product: ProductListData.ListData, callback: ProductClickCallback) {
    // By default the click continues immediately. An override controls whether onComplete is called.
    callback.onComplete()
  }
  /** 链接点击 */
  fun onOpenUrl(activity: Activity, url: String) {}
  /** 会员页续订状态改变 */
  fun onSubscribeChanged(data: ProductListData.ListData, isLeaveAutoRenew: Boolean) {}
  /** 会员页返回 */
  fun onBackPressed() {}
  /** 会员页刷新 */
  fun onRetry() {}
  /** 页面加载完成 */
  fun onPageLoaded() {}
  /** 权益转移成功 */
  fun onGidRightTransferSuccess() {}
  /**
   * 窗口结束打开，与 onWindowOpen 配对
   *
   * @param fragment 页面所在的 FragmentActivity
   * @param pointArgs 埋点参数
   */
  fun onWindowOpenEnd(fragment: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {}
  /** 窗口以埋点参数展示 */
  fun onShowWithArgs(fragment: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {}
  /** 页面结束 */
  fun onFinish() {}

  fun onActivityCreated(activity: Activity) {}
  /**
   * These three have no default body, so every implementation must define them. onActivityCreated
   * and the rest are optional.
   */
  fun onActivityResult(activity: Activity, requestCode: Int)
  fun onActivityAttached(activity: Activity)
  fun onActivityDestroyed(activity: Activity)

  /** 消息 */
  fun onMessage(message: String?) {}
  /** 透传数据 */
  fun onTransferData(oriTransferData: ConcurrentHashMap<String, String>, marker: TalneNixWindowHelper.VipWindowMarker?) {}
  /** 错误 */
  fun onError(error: ErrorData) {}

  /**
   * 窗口取消
   */
  fun onCancel() {}
  /**
   * 窗口关闭
   */
  fun onClose() {}
  /**
   * 窗口销毁
   */
  fun onDismiss() {}

  /**
   * The fragment may be null here and in onFragmentDetached.
   */
  fun onFragmentAttached(fragment: FragmentActivity?) {}
  /** 恢复（onResume） */
  fun onResume() {}
  fun onFragmentDetached(fragment: FragmentActivity?) {}
  /** 商品列表加载完成（非会员页打开前） */
  fun onProductListLoaded(products: List<ProductListData.ListData>) {}

  companion object {
    @JvmStatic
    fun validateData(data: List<*>) {
    }
  }
}
