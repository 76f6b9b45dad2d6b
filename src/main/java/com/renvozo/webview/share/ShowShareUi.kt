/*
 * Builds and shows the share dialog for a web page share. It loads a WebViewShareDialogFragment
 * with the theme, web view, callback and share data. It then narrows the requested channels to
 * those the share type allows and hands them, with a ShareClickHandler, to a ShareChannelAdapter.
 */
package com.renvozo.webview.share

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ShareEntity

/**
 * Display the share UI
 *
 * @param commonWebView the [CommonWebView] instance
 * @param shareEntity the [ShareEntity] instance that contains the share data
 * @param supportedShareChannels the requested channels; only those that fit the share type are shown
 * @param fragmentActivity the host activity
 */
fun showShareUi(
    lightTheme: Boolean,
    commonWebView: CommonWebView,
    shareEntity: ShareEntity,
    supportedShareChannels: List<String>,
    callback: (shareResult: Int, shareData: String?, channel: String?) -> Unit,
    fragmentActivity: FragmentActivity
) {
    // lightTheme true selects WebViewShareTheme and false selects the dark one; STYLE_NO_TITLE
    // also drops the dialog's title area.
    val theme = if (lightTheme) R.style.WebViewShareTheme else R.style.WebViewShareDarkTheme
    val fragment = WebViewShareDialogFragment().apply {
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        this.commonWebView = commonWebView
        this.callback = callback
        this.shareEntity = shareEntity
    }
    // Filtering keeps the order of supportedShareChannels and any duplicates in it. The type
    // checks run as image, then H5, then video, so an entity that reports more than one type is
    // judged by the first that matches.
    val filteredChannels = supportedShareChannels.filter { channel ->
        when {
            shareEntity.isShareImage() -> {
                // Images allow the widest list, eighteen channels, and only this type allows the
                // emoji channel.
                ShareChannel.QQ.channel == channel || ShareChannel.Qzone.channel == channel ||
                    ShareChannel.Weixin.channel == channel || ShareChannel.WeixinMoments.channel == channel ||
                    ShareChannel.WeixinEmoji.channel == channel || ShareChannel.Douyin.channel == channel ||
                    ShareChannel.Weibo.channel == channel || ShareChannel.XiaoHongShu.channel == channel ||
                    ShareChannel.SMS.channel == channel || ShareChannel.More.channel == channel ||
                    ShareChannel.TikTok.channel == channel || ShareChannel.Facebook.channel == channel ||
                    ShareChannel.Instagram.channel == channel || ShareChannel.InstagramStory.channel == channel ||
                    ShareChannel.Line.channel == channel || ShareChannel.Messenger.channel == channel ||
                    ShareChannel.Twitter.channel == channel || ShareChannel.WhatsApp.channel == channel
            }
            // Web-page shares allow twelve channels, all of them also in the image list.
            shareEntity.isShareH5() -> {
                ShareChannel.QQ.channel == channel || ShareChannel.Qzone.channel == channel ||
                    ShareChannel.Weixin.channel == channel || ShareChannel.WeixinMoments.channel == channel ||
                    ShareChannel.Weibo.channel == channel || ShareChannel.XiaoHongShu.channel == channel ||
                    ShareChannel.SMS.channel == channel || ShareChannel.More.channel == channel ||
                    ShareChannel.Facebook.channel == channel || ShareChannel.Line.channel == channel ||
                    ShareChannel.Twitter.channel == channel || ShareChannel.WhatsApp.channel == channel
            }
            // Video shares also allow twelve, but a different twelve: SMS passes for H5 and not
            // here.
            shareEntity.isShareVideo() -> {
                ShareChannel.Qzone.channel == channel || ShareChannel.Douyin.channel == channel ||
                    ShareChannel.Weibo.channel == channel || ShareChannel.XiaoHongShu.channel == channel ||
                    ShareChannel.More.channel == channel || ShareChannel.TikTok.channel == channel ||
                    ShareChannel.Facebook.channel == channel || ShareChannel.Instagram.channel == channel ||
                    ShareChannel.InstagramStory.channel == channel || ShareChannel.Line.channel == channel ||
                    ShareChannel.Messenger.channel == channel || ShareChannel.WhatsApp.channel == channel
            }
            else -> {
                // An entity of none of the three types yields an empty list, so the dialog opens
                // with no channels.
                false
            }
        }
    }
    val clickHandler = ShareClickHandler(fragment, commonWebView, shareEntity)
    // The adapter must be set before show, since onCreateView dismisses a fragment that has none.
    fragment.adapter = ShareChannelAdapter(filteredChannels, clickHandler)
    // show commits a fragment transaction under this tag, so it has to run while the activity can
    // still commit state.
    fragment.show(fragmentActivity.supportFragmentManager, "WebViewShareDialogFragment")
}
