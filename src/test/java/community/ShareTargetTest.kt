package com.renvozo.belrovio.business.share

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.renvozo.belrovio.business.share.model.SharePayloadType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import share.PostShareContent

/**
 * A share goes to the chosen app as its send intent (WeChat is an outside host: the
 * intent is what is checked), and an app that is not installed is reported. No screen draws a
 * channel button (the post panel holds copy, save and delete, the profile panel copy, and the saved
 * page takes its channel callbacks without drawing them), so the invoker the post page is handed
 * (CommunityShareHost's targetShareAction) is called directly.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareTargetTest {
    @Test
    fun sharesToTheTargetApp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = PostShareContent("Ab12Cd34", "Belrovio pattern #Ab12Cd34# https://s.renvozo.com/p?c=Ab12Cd34", SharePayloadType.PATTERN_POST)
        val share = ShareInvoker(activity, ShareLauncher)
        assertEquals(ShareStatus.Unavailable, share(ShareTarget.WECHAT, content))

        val weChat = ComponentName(ShareTarget.WECHAT.packageName, "com.tencent.mm.ui.ShareImgUI")
        shadowOf(activity.packageManager).addActivityIfNotPresent(weChat)
        shadowOf(activity.packageManager).addIntentFilterForActivity(weChat, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        assertEquals(ShareStatus.Opened, share(ShareTarget.WECHAT, content))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(ShareTarget.WECHAT.packageName, sent.`package`)
        assertEquals(content.shareLinkText, sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
