/*
 * Holds the parameters for starting a payment. They are built by Builder, which defaults tag,
 * payMode and traceId and checks that content and activity are set before constructing the
 * options.
 */
package com.renvozo.pay

import androidx.fragment.app.FragmentActivity
import com.renvozo.pay.IAPConstans.PayMode
import java.util.UUID

/**
 * 官网支付参数，使用 Builder 模式构建。
 */
class MTPayOptions(builder: Builder) {

    /**
     * The non-null assertion relies on build having checked content. Calling the constructor with
     * an unchecked builder throws NullPointerException here.
     */
    @JvmField
    val content: String = builder.content!! //云端返回的订单json
    @JvmField
    val tag: String = builder.tag //用于日志定位，不传会自动填充
    @JvmField
    val activity: FragmentActivity = builder.activity!! //拉起支付的activity
    @JvmField
    val payMode: PayMode = builder.payMode //支付流程模式
    @JvmField
    val traceId: String = builder.traceId //埋点追踪id

    /**
     * 便于调试输出
     */
    override fun toString(): String {
        return "MTPayOptions(" +
                "content='$content', " +
                "tag='$tag', " +
                "activity='$activity', " +
                "payMode='$payMode', " +
                "traceId='$traceId')"
    }

    /**
     * 官网支付参数构造器。
     *
     * 必须设置 [content] 与 [activity] 后调用 [build] 构建。
     * [traceId] 默认自动生成，[tag] 默认为包名简写，[payMode] 默认为 [PayMode.PAY]。
     */
    class Builder {
        var content: String? = null //云端返回的订单json
        var tag: String = "mtpay" //用于日志定位，默认为包名简写
        var activity: FragmentActivity? = null //拉起支付的activity
        var payMode: PayMode = PayMode.PAY //支付流程模式
        /**
         * A fresh random UUID is generated per Builder instance unless overwritten.
         */
        var traceId: String = UUID.randomUUID().toString() //埋点追踪id

        fun build(): MTPayOptions {
            // Missing values fail with IllegalArgumentException before any field is read.
            if (content == null) {
                throw IllegalArgumentException("Content must be set before building")
            }
            if (activity == null) {
                throw IllegalArgumentException("Activity must be set before building")
            }
            return MTPayOptions(this)
        }
    }
}
