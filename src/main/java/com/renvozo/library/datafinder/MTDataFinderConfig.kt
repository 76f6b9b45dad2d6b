/*
 * Collects start-up settings for the data finder library through chained setters, each of which
 * stores its argument and returns the same instance. start() checks that an application is present
 * and passes the whole object to MTDataFinder.init, so setters meant to be seen by that call must
 * run before it. Privacy controls are kept as a boolean array indexed by PrivacyControl ordinal,
 * and switcher defaults as a map; the init block seeds both.
 */
package com.renvozo.library.datafinder

import android.app.Application
import android.util.ArrayMap

import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.bradalin.base.setup.IUDataFactory
import com.bradalin.setup.TeemoConfigFactory

import java.security.InvalidParameterException
import java.util.Arrays


class MTDataFinderConfig(application: Application) {
    /**
     * These internal fields are read by the library module. Their initializers run in declaration
     * order, before the init block at the bottom.
     */
    internal var isBaseMode = false
    internal var baseModuleLogConsoleLevel: LogLevel? = null
    internal var isCloseCommonFileStorageWrite = false
    internal var useGDPR = false
    internal var testAssistValue: Int? = null
    /**
     * 获取日志打印等级
     */
    /**
     * 设置日志输出等级
     */
    internal var logConsoleLevel: LogLevel = LogLevel.OFF
    internal var allowAutoFetchLocation = true
    internal var inTest = false
    internal var appKey: String = ""
    internal var appPassword: String = ""
    internal var rsaKey: String = ""
    /**
     * Stays zero until setAppKeys supplies the version together with the keys.
     */
    internal var encryptVersion = 0.toShort()
    internal var gid: String? = null
    internal var channel: String? = null
    internal var userId: String? = null
    internal var advertiseId: String? = null
    internal var ABInfo: String? = null
    /**
     * Capacity 8 is only an initial size. The init block puts NETWORK=true, and a later put for
     * the same switcher overwrites that entry.
     */
    internal var switcherDefaultValues: ArrayMap<Switcher, Boolean> = ArrayMap(8)
    /**
     * Has no initializer because the init block sizes it to the number of PrivacyControl
     * constants, giving each ordinal one slot.
     */
    internal var privacyControls: BooleanArray
    internal var registerOverseaGidBroadcast = false
    internal var inMainProcess = true
    internal var application: Application? = application
    /**
     * Starts null, but this initializer runs before the init block, which then tries to replace it
     * with a TeemoConfigFactory.
     */
    internal var uDataFactory: IUDataFactory? = null

    fun setLogConsoleLevel(logConsoleLevel: LogLevel): MTDataFinderConfig {
        this.logConsoleLevel = logConsoleLevel
        return this
    }

    /**
     * 是否允许自动采集位置
     *
     * @param isAllowed [allowAutoFetchLocation]
     */
    fun setAllowAutoFetchLocation(isAllowed: Boolean): MTDataFinderConfig {
        allowAutoFetchLocation = isAllowed
        return this
    }

    fun setInTestEnv(inTest: Boolean): MTDataFinderConfig {
        this.inTest = inTest
        return this
    }

    /**
     * 设置appKey、appPassword、rsaKey、encryptVersion
     */
    fun setAppKeys(appKey: String, appPassword: String, rsaKey: String, encryptVersion: Short): MTDataFinderConfig {
        this.appKey = appKey
        this.appPassword = appPassword
        this.rsaKey = rsaKey
        this.encryptVersion = encryptVersion
        return this
    }

    fun setGid(gid: String): MTDataFinderConfig {
        this.gid = gid
        return this
    }

    fun setChannel(channel: String): MTDataFinderConfig {
        this.channel = channel
        return this
    }

    fun setUserId(userId: String): MTDataFinderConfig {
        this.userId = userId
        return this
    }

    /**
     * 设置广告id
     */
    fun setAdvertiseId(advertiseId: String): MTDataFinderConfig {
        this.advertiseId = advertiseId
        return this
    }

    /**
     * 设置附加信息 AB
     */
    fun setABInfo(abInfo: String): MTDataFinderConfig {
        ABInfo = abInfo
        return this
    }

    fun enable(pc: PrivacyControl): MTDataFinderConfig {
        // Indexed by enum ordinal, so a stored flag belongs to whichever constant currently has
        // that position.
        privacyControls[pc.ordinal] = true
        return this
    }

    fun disable(pc: PrivacyControl): MTDataFinderConfig {
        privacyControls[pc.ordinal] = false
        return this
    }

    fun enableAllPrivacyControlls(): MTDataFinderConfig {
        // Overwrites every slot, including the defaults from init; later enable or disable calls
        // still change single entries.
        Arrays.fill(privacyControls, true)
        return this
    }

    fun disableAllPrivacyControlls(): MTDataFinderConfig {
        Arrays.fill(privacyControls, false)
        return this
    }

    fun setGDPREnable(enable: Boolean): MTDataFinderConfig {
        useGDPR = enable
        return this
    }

    fun setSwitcherDefaultValue(switcher: Switcher, defaultValue: Boolean): MTDataFinderConfig {
        switcherDefaultValues[switcher] = defaultValue
        return this
    }

    fun setDefaultNetworkSwitcher(defaultNetworkSwitcher: Boolean): MTDataFinderConfig {
        // This overrides the true that init placed for NETWORK.
        setSwitcherDefaultValue(Switcher.NETWORK, defaultNetworkSwitcher)
        return this
    }

    fun setBaseModuleLogConsoleLevel(logConsoleLevel: LogLevel): MTDataFinderConfig {
        this.baseModuleLogConsoleLevel = logConsoleLevel
        return this
    }

    fun setCloseCommonFileStorageWrite(isCloseCommonFileStorageWrite: Boolean): MTDataFinderConfig {
        this.isCloseCommonFileStorageWrite = isCloseCommonFileStorageWrite
        return this
    }

    /**
     * 是否注册海外gid广播
     *
     * @param registerOversea true:注册广播
     */
    fun setRegisterOverseaGidReceiver(registerOversea: Boolean): MTDataFinderConfig {
        this.registerOverseaGidBroadcast = registerOversea
        return this
    }

    /**
     * 动态控制是否采集DeviceInfo信息。
     *
     * @param enable true：采集；false：不采集
     */
    @Deprecated("")
    fun setDeviceInfoEnable(enable: Boolean): MTDataFinderConfig {
        // Acts at once on the global DeviceLevelCollector and is not stored in this config, so it
        // applies even if start() is never called.
        DeviceLevelCollector.setEnable(enable)
        return this
    }

    fun setBaseMode(isBaseMode: Boolean): MTDataFinderConfig {
        this.isBaseMode = isBaseMode
        return this
    }

    /**
     * 设置 IUData 接口实现工厂，如果不设置，则默认使用[TeemoConfigFactory]
     *
     * @param factory
     */
    fun setUDataFactory(factory: IUDataFactory): MTDataFinderConfig {
        this.uDataFactory = factory
        return this
    }

    fun setTestAssist(value: Int?): MTDataFinderConfig {
        this.testAssistValue = value
        return this
    }

    fun start() {
        // The constructor takes a non-null Application, so this branch is reached only if the
        // internal field was later set to null.
        if (application == null) {
            throw InvalidParameterException("mApplication isn't null.")
        }
        MTDataFinder.init(this)
    }

    init {
        // Gives one slot per constant; for example, five constants give indices 0 to 4.
        val len = PrivacyControl.values().size
        privacyControls = BooleanArray(len)

        switcherDefaultValues[Switcher.NETWORK] = true
        // The all-false array goes to PrivacyControl.setDefaultPrivacyControls, so its defaults
        // apply before any enable or disable call.
        PrivacyControl.setDefaultPrivacyControls(privacyControls)

        //默认创建 TeemoConfigFactory
        try{
           // A Throwable from this constructor is swallowed, and uDataFactory then stays null
           // until setUDataFactory is called.
           uDataFactory =  TeemoConfigFactory()
        } catch (e : Throwable){

        }
    }
}
