/*
 * Carries the outcome of one payment attempt over the event bus. Each event holds a primary type
 * code, an optional finer subType, a free-text message and the app tag captured at construction.
 * Channels build it with one of the three constructors and hand it to PayHelper.postPayEvent. The
 * setters let any holder change type, message, subType, tag and the pay-action fields after
 * construction, and toString dumps every field for logging.
 */
package com.renvozo.pay.event;

import info.AppInfo;

public class PayResultEvent extends BaseBusEvent {

    public static final int TYPE_RESULT_SUCCESS = 20; // 支付成功
    public static final int TYPE_RESULT_PAY_FAIL = 21; // 支付失败
    public static final int TYPE_RESULT_PAY_CANCEL = 22; // 支付取消
    public static final int TYPE_RESULT_CONNECT_ERROR = 23; // 网络问题
    public static final int TYPE_RESULT_HANDLING = 24; // 支付处理中
    public static final int TYPE_RESULT_AUTH_ERROR = 25;

    /**
     * The channels post this type when fetching order parameters fails; in onApiError the server's
     * ApiException code then travels in subType.
     */
    public static final int TYPE_READ_ORDER_FAIL = 10; //获取订单失败

    public static final int SUB_TYPE_PERMISSION_DENIED = 101;//权限不足
    public static final int SUB_TYPE_READ_CONFIG_FAIL = 102; //解析配置失败
    public static final int SUB_TYPE_PAY_REPEAT = 103;//支付宝重复订阅
    public static final int SUB_TYPE_PAY_SYS_ERR = 104;//支付宝订阅系统错误

    /**
     * The channels' onApiError compares these two subtypes against ApiException.code and shows a
     * toast for each.
     */
    public static final int SUB_TYPE_REPEAT_SUB = 205019;//该商品重复订阅
    public static final int SUB_TYPE_IOS_ALREADY = 205044;//该账号已在 iOS 端付费

    public static final int TYPE_WX_UNINSTALLED = 40; // 未安装微信
    public static final int TYPE_WX_NOTSUPPORT = 41; // 微信版本不支持
    public static final int TYPE_NO_WX_SDK = 42; // 没有引入微信依赖
    public static final int TYPE_ALIPAY_UNINSTALLED = 50; //支付宝未安装
    public static final int TYPE_NO_ALIPAY_SDK = 51; //没有引入支付宝依赖
    public static final int TYPE_OTHER_PAY_OBJ_CREATE_FAIL = 60; //三方支付对象创建失败
    private String message;
    private int type;
    private int subType;
    private String tag;
    /**
     * Stays -1 until setPayActionState is called, because no constructor sets it.
     */
    private int payActionState = -1;
    private boolean isPayFinish;

    /**
     * Delegates with an empty message, which leaves subType at 0.
     */
    public PayResultEvent(int type) {
        this(type, "");
    }

    public PayResultEvent(int type, String message) {
        this.type = type;
        this.message = message;
        this.tag = AppInfo.getInstance().tag;
    }

    /**
     * This is the only constructor that sets subType. AlipayChannel passes
     * TYPE_RESULT_CONNECT_ERROR here, so a type constant can also appear as a subType.
     */
    public PayResultEvent(int type, String message, int subType) {
        this.type = type;
        this.message = message;
        this.subType = subType;
        this.tag = AppInfo.getInstance().tag;
    }

    public String getMessage() {
        return message;
    }

    public int getPayActionState() {
        return payActionState;
    }

    public int getSubType() {
        return subType;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public boolean isPayFinish() {
        return isPayFinish;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setPayActionState(final int payActionState) {
        this.payActionState = payActionState;
    }

    public void setPayFinish(final boolean payFinish) {
        isPayFinish = payFinish;
    }

    public void setSubType(final int subType) {
        this.subType = subType;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setType(final int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(
                "PayResultEvent{");
        sb.append("type=").append(type);
        sb.append(", message='").append(message).append('\'');
        sb.append(", subType=").append(subType);
        sb.append(", tag='").append(tag).append('\'');
        // payActionState is quoted like a string even though it is an int, for example
        // payActionState='-1'.
        sb.append(", payActionState='").append(payActionState).append('\'');
        sb.append(", isPayFinish=").append(isPayFinish);
        sb.append('}');
        return sb.toString();
    }
}
