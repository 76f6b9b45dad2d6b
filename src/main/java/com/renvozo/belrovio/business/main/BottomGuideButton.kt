/*
 * Five bottom navigation buttons, each paired with a display string.
 */
package com.renvozo.belrovio.business.main

/**
 * 底部导航按钮枚举。
 *
 */
public enum class BottomGuideButton(public val value: String) {
    CREATION("创作"), COMMUNITY("图纸圈"), PUBLISH("发布入口"), MESSAGE("消息"), PROFILE("我")
}
