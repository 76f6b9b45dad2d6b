package com.renvozo.webview.constants

/** The share channels a page may ask for, by the name it uses ([channel]). */
enum class ShareChannel {
    QQ, Qzone, Weixin, WeixinMoments, WeixinEmoji, Douyin, Weibo, XiaoHongShu, SMS, More,
    TikTok, Facebook, Instagram, InstagramStory, Line, Messenger, Twitter, WhatsApp;

    val channel: String get() = name.lowercase()
}
