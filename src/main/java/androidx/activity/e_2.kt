package androidx.activity

import adcloud.ChannelBean
import adcloud.CloudApi
import adconfig.CloudConfigLoader
import adconfig.ConfigCache
import state.Logger
import adsdk.JrttInitTask
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.EditText
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.belrovio.foundation.web.TaskRunnable
import java.io.File
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/** Kind 0 was the library's own runnable, which the real artifact holds. */
class e_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Runnable {

    override fun run() {
        when (a) {
            1 -> {
                AccountSdkLoginVerifyDialog.Builder.showKeyboardDelayed(
                    b as AccountSdkLoginVerifyDialog.Builder, c as EditText
                )
            }

            else -> {
                val cache = b as ConfigCache
                val loader = c as CloudConfigLoader
                val gid = try {
                    Teemo.getGid()!!
                } catch (_: Throwable) {
                    ""
                }
                var channel = cache.channel
                if (channel.isEmpty()) {
                    channel = try {
                        EventDeviceInfoHelper.getChannelAttr("")!!
                    } catch (_: Throwable) {
                        ""
                    }
                }
                val isDebug = cache.debug
                val appKey = loader.appKey
                val secret = loader.secret
                val protocolVersion = loader.protocolVersion

                // Fetches the channel list from the cloud, retrying once; any failure yields an empty list.
                val beans: List<ChannelBean> = try {
                    val request = JSONObject()
                    request.put("ak", appKey)
                    request.put("v", 1)
                    request.put("p_v", protocolVersion)
                    request.put("cl", channel)
                    request.put("g_n", gid)
                    val payload = request.toString()
                    if (isDebug) {
                        val message = "creq:$request"
                        if (3 >= Logger.minLevel) {
                            Log.println(3, if (TextUtils.isEmpty("")) "MTDT" else "", message)
                        }
                    }
                    val charset = StandardCharsets.UTF_8
                    val encrypted = HexUtil.xorWithKey(payload.toByteArray(charset), secret)
                    val encoded = Base64.encode(encrypted, 0)!!
                    var response = CloudApi.request(appKey, protocolVersion, isDebug, encoded)
                    var success = CloudApi.isSuccess(response, false)
                    if (!success) {
                        Logger.log(5, "fail-$response")
                        response = CloudApi.request(appKey, protocolVersion, isDebug, encoded)
                        success = CloudApi.isSuccess(response, true)
                        if (!success) {
                            Logger.log(5, "fail-$response")
                        }
                    }
                    if (success) {
                        if (isDebug) {
                            val message = "cres:$response"
                            if (3 >= Logger.minLevel) {
                                Log.println(3, if (TextUtils.isEmpty("")) "MTDT" else "", message)
                            }
                        }
                        val body = response.body
                        val decrypted = HexUtil.xorWithKey(Base64.decode(body, 0), secret)
                        GsonHelper.toList(String(decrypted, charset), ChannelBean::class.java)
                    } else {
                        emptyList()
                    }
                } catch (e: Throwable) {
                    val message = "cloud failure= $e"
                    if (3 >= Logger.minLevel) {
                        Log.println(3, if (TextUtils.isEmpty("")) "MTDT" else "", message)
                    }
                    emptyList()
                }

                if (beans.isEmpty()) {
                    // Falls back to the locally cached channel list.
                    Logger.log(4, "cc not res")
                    val context: Context = cache.application
                    val cached = IoUtil.mmapGetFileString(
                        File(context.applicationContext.filesDir, "mtdt_cc_1744361979"), 51200
                    )
                    val cachedBeans = GsonHelper.toList(cached, ChannelBean::class.java)
                    if (isDebug) {
                        Logger.log(3, "cc ca: $cached")
                    }
                    synchronized(loader.lock) {
                        loader.beans = cachedBeans!!
                    }
                } else {
                    synchronized(loader.lock) {
                        loader.beans = beans
                    }
                    val application = cache.application
                    ThreadUtils.runOnAsyncBackgroundThread(TaskRunnable(loader, 1, application, beans))
                }
                if (isDebug) {
                    val message = "on $beans, use ${loader.beans}"
                    if (3 >= Logger.minLevel) {
                        Log.println(3, if (TextUtils.isEmpty("")) "MTDT" else "", message)
                    }
                }

                val manager = loader.sdkManager
                val application = cache.application
                val currentRef = loader.activityTracker.currentActivity
                var activity: Activity? = if (currentRef != null) currentRef.get() as Activity? else null
                if (activity == null) {
                    val previousRef = loader.activityTracker.previousActivity
                    activity = if (previousRef != null) previousRef.get() as Activity? else null
                }
                val verbose = cache.debug || Logger.minLevel <= 3
                val allowInit = cache.allowInit
                val currentBeans: List<ChannelBean> = loader.beans
                var jrttBean = ChannelBean("jrtt", manager.jrttDefault)
                var gdtBean = ChannelBean("gdt", manager.gdtDefault)
                for (bean in currentBeans) {
                    val platform = bean.platform()
                    if (platform == "jrtt") {
                        jrttBean = bean
                        continue
                    }
                    if (platform == "gdt") {
                        gdtBean = bean
                        continue
                    }
                    val message = "not s " + bean.platform()
                    if (3 < Logger.minLevel) {
                        continue
                    }
                    Log.println(3, if (TextUtils.isEmpty("")) "MTDT" else "", message)
                }
                if (jrttBean.state() == 1) {
                    val initializer = manager.jrttInitializer
                    if (!initializer.initialized && allowInit) {
                        ThreadUtils.runOnMainUI(JrttInitTask(initializer, verbose, activity, application))
                    } else {
                        val message = "bd not i " + initializer.initialized + ", " + allowInit
                        if (3 >= Logger.minLevel) {
                            Log.println(3, if (!TextUtils.isEmpty("")) "" else "MTDT", message)
                        }
                    }
                }
                if (gdtBean.state() == 1) {
                    manager.gdtInitializer.init(
                        application, allowInit, manager.gdtOptions, manager.gdtExtras, manager.gdtCallback
                    )
                }
            }
        }
    }
}
