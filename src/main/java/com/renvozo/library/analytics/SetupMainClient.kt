/*
 * Sets up the analytics agent for the main process and routes later settings calls onto a
 * background scheduler. The constructor copies values out of the config. onInitialized stores
 * device identifiers, subscribes process, visibility, base-mode, switcher and event-added
 * observers to the context's observer center, and then applies channel, digits, ad id and user id.
 * Most overridden setters call the superclass first, then post follow-up work to JobEngine's
 * scheduler, such as a permission-change notice, an event stored through EventStoreManager, or a
 * start source written to a content provider. The nested types handle session broadcasts, track
 * the current gid, and resolve the gid provider lazily once configureBuilder installs it.
 */
package com.renvozo.library.analytics

import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.network.HttpAnalytics
import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import com.renvozo.library.analytics.core.provider.LaunchCollector
import com.renvozo.library.analytics.core.provider.ProviderUris
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.collection.AppsCreator
import com.renvozo.library.analytics.sdk.collection.EventCleaner
import com.renvozo.library.analytics.sdk.collection.SwitchAndPermissionsCollector
import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventContentProvider
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.db.TeemoPrivateInfoHelper
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.OaIdManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.bradalin.event.AppInitializer
import com.bradalin.event.AppLifecycleObserver
import com.bradalin.event.EventUploader
import com.bradalin.event.ProcessStartObserver
import com.bradalin.event.TeemoObserverHub
import com.bradalin.event.WebViewProbe
import com.bradalin.tm.MessageCenterViewModel

/**

 * 此类主要进行一些主进程的初始化的相关操作

 * 一些基本信息的注册

 * event的添加

 */

class SetupMainClient(config: Teemo.Config) : BaseTeemoAgent(config), HttpAnalytics {



    /**
     * True only on API 30 (R) or later when the config also asks for it; the same value switches
     * full-name saving in ActivityTaskProvider and goes to ProcessStartObserver.
     */
    private val appExitInfoEnabled: Boolean

    private val reportProcessEnv: Boolean

    /**
     * This field and the three below it are applied in onInitialized, each only when it is neither
     * null nor empty.
     */
    private val channel: String?

    private val digits: String?

    private val adId: String?

    private val userId: String?

    private var reportUa = false

    /**
     * This and reportUa are placeholders until init overwrites them from the config; they are then
     * handed to WebViewProbe together with minRdl.
     */
    private var useSubProcessReport = false

    /**
     * The default 3 never reaches WebViewProbe, because init always replaces it with
     * config.minRDL.
     */
    private var minRdl=3;



    // 接收session start和 session end的广播

    private var sessionReceiver: SessionReceiver? = null

    // 监听http网络的状态

    private var netMonitorListener: NetMonitorListener? = null



    init {

        // Each parameter map is applied only when the config supplies it; a null map is skipped.
        config.mAppGlobalParams?.apply { updateGlobalParams(this) }

        config.mAppOverallParams?.apply { putGlobalParams(this) }

        appExitInfoEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && config.mIsGetAppExitInfo

        reportProcessEnv = config.mIsReportProcessEnv

        channel = config.mChannel

        digits = config.mDigits

        adId = config.mAdID

        userId = config.mUserId

        ActivityTaskProvider.setSaveFullNameEnabled(appExitInfoEnabled)

        reportUa=config.isReportUA;

        minRdl=config.minRDL;

        useSubProcessReport=config.useReportSubProcess;

    }



    /**

     * contenxt 创建的回调

     */

    override fun onContextCreated(teemoContext: TeemoContext) {

    }



    /**

     * 进程初始化回调

     */

    override fun onInitialized(teemoContext: TeemoContext) {

        //一些基本的注册工作

        initIdentifiers(teemoContext)

        // Identifiers are stored before the superclass hook and before any observer below is
        // registered, so the GUUID, the gid and the Android id are already in storage when those
        // run.
        super.onInitialized(teemoContext)

        val observerCenter = teemoContext.getObserverCenter()

        val switchAndPermissionsCollector = SwitchAndPermissionsCollector()


        //初始化oaid

        observerCenter.registerProcessObserver(OaIdManager())

        // skipNextRefresh is set before registration, and the same instance also receives visibility
        // callbacks.
        val appInitializer = AppInitializer()

        appInitializer.skipNextRefresh = true

        observerCenter.registerProcessObserver(appInitializer)

        //将订阅者注册到订阅中心

        observerCenter.registerAppVisibilityObserver(appInitializer)

        observerCenter.registerProcessObserver(EventCleaner())

        // EventUploader is given this agent, so it can reach the agent's members when events are
        // added.
        observerCenter.registerEventAddedObserver(EventUploader(this))

        // The SDK's own cloud control, fetched at process start and when the app comes to the front.
        val cloudControlRequester = MessageCenterViewModel()
        observerCenter.registerProcessObserver(cloudControlRequester)
        observerCenter.registerAppVisibilityObserver(cloudControlRequester)

        // A single AppsCreator hears both foreground/background changes and base-mode changes,
        // which setDebugMode announces through notifyBaseModeChanged.
        val appsCreator = AppsCreator()

        // app前后台时回调

        observerCenter.registerAppVisibilityObserver(appsCreator)

        // 基本模式改变的时候进行回调

        observerCenter.registerBaseModeObserver(appsCreator)

        val observerHub = TeemoObserverHub.instance

        observerCenter.registerEventAddedOwner(observerHub)

        observerCenter.registerAppVisibilityOwner(observerHub.appVisibilityOwner)

        // app前后台时回调

        observerCenter.registerAppVisibilityObserver(TeemoPrivateInfoHelper)

        // 数据添加的回调

        observerCenter.registerEventAddedOwner(EventContentProvider.injectEventAddedObserver())

        // Registered for process start and for visibility, in the same way as appInitializer
        // above.
        val appLifecycleObserver= AppLifecycleObserver()

        observerCenter.registerProcessObserver(appLifecycleObserver)

        observerCenter.registerAppVisibilityObserver(appLifecycleObserver)

        // switch开关改变时的回调 一些权限
        observerCenter.registerSwitcherObserver(switchAndPermissionsCollector)
        //app前后台切换时回调
        observerCenter.registerAppVisibilityObserver(switchAndPermissionsCollector)

        // appExitInfoEnabled is already false below API 30, so the observer never sees it set on
        // older devices.
        observerCenter.registerProcessObserver(ProcessStartObserver(reportProcessEnv,appExitInfoEnabled));

        observerCenter.registerProcessObserver(WebViewProbe(minRdl,reportUa,useSubProcessReport))

        // These setters run after every observer is registered, and each one is skipped when its
        // value is null or "".
        if (!TextUtils.isEmpty(channel)) {

            setChannel(channel)

        }

        if (!TextUtils.isEmpty(digits)) {

            setPackageDigits(digits)

        }

        if (!TextUtils.isEmpty(adId)) {

            setAds(adId)

        }

        if (!TextUtils.isEmpty(userId)) {

            setUid(userId)

        }

        TeemoLog.i(TAG, "On initialized done!")

    }



    /**

     * 接收session开始和结束的广播

     */

    class SessionReceiver(private var sessionListener: SessionListener?) : BroadcastReceiver() {



        /**
         * The listener can be swapped or cleared while the receiver stays registered; once it is
         * null, incoming broadcasts are dropped.
         */
        fun setSessionListener(sessionListener: SessionListener?) {

            this.sessionListener = sessionListener

        }



        /**
         * An intent whose EXTRA_SESSION_ID is missing or empty is ignored, and so is any action
         * other than the two session actions; the matching callback also needs a non-null
         * listener.
         */
        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action

            val sessionId = intent.getStringExtra("EXTRA_SESSION_ID")

            if (!TextUtils.isEmpty(sessionId)) {

                if ("com.renvozo.library.analytics.ACTION_SESSION_START" == action) {

                    if (null != sessionListener) {

                        sessionListener!!.onSessionStarted(sessionId)

                    }

                } else {

                    if ("com.renvozo.library.analytics.ACTION_SESSION_END" == action) {

                        if (null != sessionListener) {

                            sessionListener!!.onSessionEnded(sessionId)

                        }

                    }

                }

            }

        }

    }



    /**
     * Writes each identifier only when storage lacks it or holds "", so an existing GUUID or
     * Android id is never overwritten.
     */
    private fun initIdentifiers(teemoContext: TeemoContext) {

        val storageManager = teemoContext.storageManager

        val context = teemoContext.getContext()

        //将GUID取出保存

        if (TextUtils.isEmpty(storageManager[Persistence.D_G_UUID] as String?)) {

            storageManager.put(

                Persistence.D_G_UUID, DeviceUtil.IdentifyUtil.getGUUID(

                    context, null,

                    teemoContext

                )

            )

        }/**

         * 从gid提供者中获取GId信息

         */

        if (teemoContext.getGidChangedCallback() is GidChangeCallback) {

            // This branch runs only when the callback is the kind built by buildGidCallback. The
            // gid is read with needRefresh false, and the result seeds the callback's gid and
            // status, so the first onGidChanged compares against the stored value and not against
            // null.
            val getGidClient =

                teemoContext.getGidProvider()

            val gidModel =

                getGidClient?.get(

                    teemoContext, teemoContext.getGidChangedCallback(),

                    false

                )

            if (gidModel != null) {

                (teemoContext.getGidChangedCallback() as GidChangeCallback).setGid(

                    gidModel.id

                )

                (teemoContext.getGidChangedCallback() as GidChangeCallback).setStatus(

                    gidModel.status

                )

            }

        }

        // 获取Android id保存

        if (!teemoContext.isInGDPR) {

            // The Android id is neither read nor stored while the context is in GDPR mode.
            if (TextUtils.isEmpty(storageManager[Persistence.D_ANDROID_ID] as String?)) {

                storageManager.put(

                    Persistence.D_ANDROID_ID, DeviceUtil.IdentifyUtil.getAndroidId(

                        context, null,

                        teemoContext

                    )

                )

            }

        }



    }



    override fun setDebugMode(isBaseModel: Boolean) {

        // The difference is computed before setBaseMode changes the stored flag. Calling again
        // with the same value does nothing beyond the two setters.
        val diff = teemoContext.isBaseMode() != isBaseModel

        super.setDebugMode(isBaseModel)

        teemoContext.setBaseMode(isBaseModel)

        //如果基本模式与之前不同，重置本地缓存的gid信息

        if (diff) {

            // The cached gid and device-info data are cleared at once, on the caller's thread; the
            // event and the observer notice follow later on the scheduler.
            GidServer.resetLocalGidInfo()

            EventDeviceInfoHelper.resetInitInfo()

            //追加事件

            JobEngine.scheduler().post(Runnable {

                // When no Android context is available, the whole job stops here. No permission
                // change, event or base-mode notice is sent.
                val context = teemoContext.getContext() ?: return@Runnable

                teemoContext.callPermissionChange()

                // Worked value: switching into base mode stores "is_base_mode" with type "1", and
                // leaving it stores "0".
                val event = TEventInfoBuilderWrapper().setEventId("is_base_mode")

                    .setTime(System.currentTimeMillis()).setEventType(1).setEventSource(1)

                    .addParams("type", if (isBaseModel) "1" else "0").build()

                EventStoreManager.insert(context, event)

                teemoContext.observerCenter.notifyBaseModeChanged(isBaseModel)

            })

        }

    }



    override fun setPrivacyControl(

        pc: PrivacyControl,

        enable: Boolean

    ) {

        super.setPrivacyControl(pc, enable)

        // The permission-change notice runs on the scheduler through TaskRunnable2 with kind 0,
        // which casts the payload back to this client.
        postPermissionChange()

    }



    override fun setAllPrivacyControl(enable: Boolean) {

        super.setAllPrivacyControl(enable)

        postPermissionChange()

    }



    override fun setPrivacyKey(appLanguage: String) {

        super.setPrivacyKey(appLanguage)

        //如果不收集语言,直接返回

        if (!teemoContext.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {

            // Returns without queuing anything when C_HARDWARE_ACCESSORIES is off. The superclass
            // call above has still run by then.
            return

        }

        // Queues an "app_language" event, which postAppLanguage builds and stores on the scheduler
        // thread.
        JobEngine.scheduler()

            .post { postAppLanguage(this, appLanguage) }

    }



    private fun postPermissionChange() {

        JobEngine.scheduler()

            .post(TaskRunnable2(this, 0))

    }



    private fun postStartSource(startSource: String?) {

        JobEngine.scheduler()

            .post { startSourceAsync(startSource) }

    }



    /**

     * 设置开关

     */

    override fun unsupportedSwitchOn(

        permanently: Boolean,

        vararg switchers: Switcher

    ) {

        // The safe call with == true treats a null context the same as one that is not yet
        // initialized. The queued path reads teemoContext again when it runs, not when it was
        // posted.
        val context = teemoContext

        //上下文已经初始化完成，直接设置值并返回

        if (context?.isInitialized() == true) {

            context!!.switchOn(permanently, *switchers)

        } else {

            // 否则投递到任务线程中再切换

            JobEngine.scheduler().post { switchOnDelayed(this, permanently, *switchers) }

        }

    }



    /**

     * 关闭开关

     */

    override fun unsupportedSwitchOff(

        permanently: Boolean,

        vararg switchers: Switcher

    ) {

        // This mirrors unsupportedSwitchOn: it switches off at once on the caller's thread when
        // the context is initialized, and otherwise queues the change.
        val context = teemoContext

        //上下文已经初始化完成，直接设置值并返回

        if (context?.isInitialized() == true) {

            context!!.switchOff(permanently, *switchers)

        } else {

            // 否则投递到任务线程中再切换

            JobEngine.scheduler().post { switchOffDelayed(this, permanently, *switchers) }

        }

    }



    override fun unsupportedUriOp(intentData: Uri?) {

        // The ad key parsed from the launch Uri, which may be null, is written to the content
        // provider on the scheduler thread.
        postStartSource(LaunchCollector.AdIdentityParser.parseAdKey(intentData))

    }



    override fun unsupportedSwitchOp(

        type: String?,

        appIdentity: String?,

        positionId: String?,

        adId: String?

    ) {

        // The four parts are combined into one ad key, which then goes the same way as the Uri
        // path above.
        val identity = LaunchCollector.AdIdentityParser.buildAdKey(type, appIdentity, positionId, adId)

        postStartSource(identity)

    }





    override fun buildGidCallback(gidChangedListener: GidChangedListener?): Gid.GidChangedCallback? {

        return GidChangeCallback(gidChangedListener)

    }



    override fun setSessionListener(sessionListener: SessionListener?) {

        // The receiver is created and registered only once, on the first call with a non-null
        // listener. Later calls only replace the listener, and a null listener before any
        // registration does nothing.
        if (null == sessionReceiver && null != sessionListener) {

            val sessionReceiver = SessionReceiver(sessionListener)

            val filter = IntentFilter()

            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START")

            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END")

            LocalBroadcastManager.getInstance(teemoContext.getContext())

                .registerReceiver(

                    sessionReceiver,

                    filter

                )

            this.sessionReceiver = sessionReceiver

        } else {

            if (null != sessionReceiver) {

                sessionReceiver!!.setSessionListener(sessionListener)

            }

        }

    }



    override fun configureBuilder(builder: TeemoContext.Builder) {

        // Marks the context as the main process and installs the lazy provider, so GidServer is
        // asked for the real provider only on the first get.
        builder.setInMainProcess(true).setGidProvider(DelegatingGidProvider())

    }



    fun setNetMonitorListener(listener: NetMonitorListener?) {

        netMonitorListener = listener

    }



    override fun analyticsHttp(

        elapseTime: Long,

        response: NetworkClient.HttpResponse

    ) {

        // The listener is read into a local once, so a concurrent setNetMonitorListener(null)
        // cannot make it null between the check and the call.
        val monitorListener = netMonitorListener

        if (null != monitorListener) {

            val data = response.body

            var sData: String? = null

            if (null != data) {

                // Kotlin's String(ByteArray) decodes as UTF-8; a null body is passed on as null.
                sData = String(data)

            }

            monitorListener.onHttpFinish(

                response.httpCode, sData, elapseTime, response.isConnected,

                response.errorCode

            )

        }

    }



    override fun isSubProcess(): Boolean {

        return true;

    }



    /**

     * gid变化回调，记录当前的gid及状态

     */

    class GidChangeCallback(private val wrapListener: GidChangedListener?) :

        Gid.GidChangedCallback {



        /**
         * Holds the gid last seen; setGid and setStatus seed it from initIdentifiers, and
         * onGidChanged updates it.
         */
        private var gid: String? = null

        private var status: Int = 0



        fun setGid(gid: String?) {

            this.gid = gid

        }



        fun setStatus(status: Int) {

            this.status = status

        }



        /**

         * 状态改变回调

         */

        override fun onGidChanged(gidModel: Gid.GidModel?) {

            // A null gidModel counts as a change to a null gid with status 0.
            val context = TeemoContext.instance()

            val newGid = gidModel?.id

            val newStatus = gidModel?.status ?: 0

            if (null != context) {

                // A "gid_change" event is tracked only when the id differs, so a change of status
                // alone adds no event. Worked example: going from "a" to "b" tracks old_gid "a"
                // and new_gid "b", and a null id is sent as "".
                if (!TextUtils.equals(gid, newGid)) {

                    Teemo.trackEvent(

                        3, 1, "gid_change",

                        EventParam.Param("old_gid", gid ?: ""), EventParam.Param("new_gid", newGid ?: "")

                    )

                }

                // 上报最新gid

                LaunchCollector.reportGid(

                    context.context,

                    context.isTestEnvironment(), this.gid.isNullOrEmpty()

                )

            }

            // These fields are updated even when no TeemoContext instance exists, and only after
            // reportGid above has been called. That call therefore receives whether the previous
            // gid was empty.
            gid = newGid

            status =  newStatus

            // The wrapped listener always hears the new gid and status, whether or not the id
            // changed.
            wrapListener?.onGidChanged(newGid, newStatus)

        }

    }



    /**

     * 延迟从GidServer获取实际的gid提供者

     */

    class DelegatingGidProvider : Gid.GidProvider {



        /**
         * Volatile, so a provider found on one thread is seen by the others.
         */
        @Volatile

        private var delegate: Gid.GidProvider? = null



        override fun get(

            config: BaseTConfig?,

            callback: Gid.GidChangedCallback?,

            needRefresh: Boolean

        ): Gid.GidModel? {

            var provider = delegate

            if (provider == null) {

                // A null result is not cached, so GidServer is asked again on the next call, and
                // that call returns null as well.
                provider = GidServer.getGidProvider()

                delegate = provider

            }

            return provider?.get(config, callback, needRefresh)

        }

    }







    companion object {



        private const val TAG = "SetupMainClient"



        @JvmStatic

        private fun notifyPermissionChange(clientRunnable: SetupMainClient) {

            clientRunnable.teemoContext.callPermissionChange()

        }



        @JvmStatic

        private fun insertAppLanguage(

            clientRunnable: SetupMainClient,

            appLanguage: String

        ) {

            // Nothing is stored when the context has no Android context.
            val context: Context = clientRunnable.teemoContext.context ?: return

            // The event uses type 3, while the base-mode event in setDebugMode uses type 1.
            val event = TEventInfoBuilderWrapper().setEventId("app_language")

                .setTime(System.currentTimeMillis()).setEventType(3).setEventSource(1)

                .addParams("language", appLanguage).build()

            EventStoreManager.insert(context, event)

        }



        /**
         * Runs on the scheduler; it covers calls made before the context finished initializing.
         */
        private fun switchOnDelayed(

            clientRunnable: SetupMainClient,

            permanently: Boolean,

            vararg switchers: Switcher

        ) {

            val teemoContext = clientRunnable.teemoContext

            teemoContext.switchOn(permanently, *switchers)

        }

        private fun switchOffDelayed(

            clientRunnable: SetupMainClient,

            permanently: Boolean,

            vararg switchers: Switcher

        ) {

            val teemoContext = clientRunnable.teemoContext

            teemoContext.switchOff(permanently, *switchers)

        }

        /**

         * 将此数据保存到contentProvider中

         */

        private fun insertStartSource(startSource: String?) {

            val baseUri = ProviderUris.buildUri(

                TeemoContext.instance().context, "setStartSource"

            )

            // The key combines this process id with ":0". Worked example: with pid 4123 the query
            // becomes key=4123:0.
            val setSpCloseUri = Uri.parse(baseUri).buildUpon()

                .appendQueryParameter("key", android.os.Process.myPid().toString() + ":0").build()

            val values = ContentValues()

            values.put("startSource", (startSource))

            val contentResolver: ContentResolver = TeemoContext.instance().context

                .getContentResolver()

            var uri: Uri? = null

            // Failures are only logged. An exception, or a null Uri from insert, never reaches the
            // caller, and the start source is then lost.
            try {

                uri = contentResolver.insert(setSpCloseUri, values)

            } catch (e: java.lang.Exception) {

                TeemoLog.e(TAG, "", e)

            }

            if (null == uri) {

                TeemoLog.e(

                    TAG, "setStartSource failed" +

                            ":$startSource"

                )

            }

        }



        /**
         * Posted through TaskRunnable2 with kind 0 from postPermissionChange.
         */
        @JvmStatic

        fun notifyPermissionChangeAsync(client: SetupMainClient) {

            notifyPermissionChange(client)

        }



        @JvmStatic

        fun startSourceAsync(startSource: String?) {

            insertStartSource(startSource)

        }



        /**
         * Entry point posted by setPrivacyKey. It only forwards to insertAppLanguage.
         */
        @JvmStatic

        fun postAppLanguage(

            clientRunnable: SetupMainClient,

            appLanguage: String

        ) {

            insertAppLanguage(

                clientRunnable, appLanguage

            )

        }

    }

}
