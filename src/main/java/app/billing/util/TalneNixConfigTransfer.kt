/*
 * Turns stored configuration into maps and window configs for the subscription UI.
 * loadSceneConfigs parses the JSON kept by PrefsConfigStore. It returns theme entries, plus scene
 * entries merged with the theme they name, keyed by config key. getWindowConfig looks up a cached
 * serve config by configKey plus appID, or else the default key. It reports the lookup to
 * analytics and returns a deep copy with localized images, a resolved window callback and point
 * args set.
 */
package app.billing.util

import android.widget.Toast
import api.model.GetConfigAllData
import cache.ServeConfigCache
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import subscription.config.TalneNixConfig
import subscription.util.LinkedMapAdapter
import subscription.util.PrefsConfigStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object TalneNixConfigTransfer {

    /**
     * 按配置key保存：
     * talnenix_sdk_base主题配置，
     * talnenix_sdk_scene场景配置（已合并其引用的主题配置）
     */
    fun loadSceneConfigs(): ConcurrentHashMap<String, Any>? {
        // Without a context there is nothing to read, so null is returned rather than an empty
        // map.
        val context = TalneNixConfig.context ?: return null
        val json = PrefsConfigStore.loadAllConfig(context)
        try {
            val webData: GetConfigAllData.Data? =
                GsonUtils.fromJsonSafely(GetConfigAllData.Data::class.java, json)

            val concurrentHashMap: ConcurrentHashMap<String, Any> =
                ConcurrentHashMap(8)

            //先放主题配置
            webData?.configs?.forEach {

                // On the first pass, theme entries are stored as parsed under their config key.
                if (it.sceneBizCode == "talnenix_sdk_base") {//SDK主题配置
                    val themeMap: LinkedTreeMap<String, Any> = parseJsonMap(it.value)
                    concurrentHashMap[it.key] = themeMap
                }
            }
            //再放场景配置
            webData?.configs?.forEach {
                // Scenes are handled on a second pass, after every theme is in the map, so a scene
                // finds its theme whatever the list order.
                if (it.sceneBizCode == "talnenix_sdk_scene") {

                    val sceneMap: LinkedTreeMap<String, Any> = parseJsonMap(it.value)
                    // The scene's "talnenix_sdk_base" value names the theme config key it inherits
                    // from.
                    val themeSceneCode = sceneMap["talnenix_sdk_base"]//SDK主题配置
                    // A scene whose named theme is absent is not stored at all. A scene lacking
                    // the key is looked up as "null".
                    if (concurrentHashMap.containsKey("$themeSceneCode")) {
                        val themeMap = concurrentHashMap[themeSceneCode] as LinkedTreeMap<String, Any>?

                        //把主题合并到scene里面去
                        val themeSceneMap = LinkedTreeMap<String, Any>()
                        themeMap?.forEach { entry ->
                            themeSceneMap[entry.key] = entry.value
                        }
                        sceneMap.forEach { entry ->
                            themeSceneMap[entry.key] = entry.value
                        }
                        concurrentHashMap[it.key] = themeSceneMap
                    }
                }
            }
            // Only themes and merged scenes are returned. Configs with any other sceneBizCode are
            // dropped.
            return concurrentHashMap
        } catch (oom: Throwable) {
            // Any Throwable from reading or parsing, errors included, is logged, and the method
            // returns null.
            MtssLog.error("TalneNixConfigTransfer", oom, oom.message)
        }
        return null
    }

    fun getWindowConfig(
        configKey: String,
        appID: String,
        pointArgs: TalneNixWindowConfig.PointArgs? = null,
        vipWindowCallback: TalneNixWindowHelper.VipWindowCallback? = null,
        caller: String = "0"
    ): TalneNixWindowConfigForServe? {

        /*****************************************配置获取，开始******************************************/
        if (ServeConfigCache.serveConfigs[ServeConfigCache.DEFAULT_KEY] == null) {//默认SDK没有配置

            // With no default set, a random cached entry is also stored under DEFAULT_KEY so later
            // lookups can fall back to it. An empty cache leaves the default unset.
            val ensoureConfig =
                ServeConfigCache.serveConfigs.entries.randomOrNull()//如果没有，就随机取一个配置数据，用作默认

            if (ensoureConfig != null) {
                ServeConfigCache.serveConfigs[ServeConfigCache.DEFAULT_KEY] = ensoureConfig.value

                MtssLog.info(
                    "TalneNixConfigTransfer",
                    "未设置默认SDK，已随机选用[${ensoureConfig.key}]作为默认主题"
                )
            }
        }

        // The key joins configKey and appID with no separator, e.g. "vip" and "123" give "vip123".
        // A miss falls back to the default config.
        var serveConfig: TalneNixWindowConfigForServe? =/*1 */ServeConfigCache.serveConfigs[configKey + appID]
        if (serveConfig == null) /*2 */serveConfig =
            ServeConfigCache.serveConfigs[ServeConfigCache.DEFAULT_KEY]

        val dataMap = HashMap<String, String>()
        dataMap["app_id"] = appID
        dataMap["cf_key"] = configKey + appID
        dataMap["cf_key_sdk"] = ServeConfigCache.DEFAULT_KEY
        dataMap["caller"] = caller

        // This lookup event is always sent. The one below is added only when a non-empty configKey
        // has no cached config of its own, even if the default is then used.
        TalneNixAnalytics.trackException(dataMap, "2", "0")

        if (configKey.isNotEmpty() && !ServeConfigCache.serveConfigs.containsKey(configKey + appID)){
            TalneNixAnalytics.trackException(dataMap, "2", "1")
        }

        // With no config at all, the failure event is sent and a network-error toast is shown.
        // Without a context, the toast is skipped and null is still returned.
        if (serveConfig == null) {//如果服务端没有获取到数据。
            TalneNixAnalytics.trackEventWithDefaults(
                eventId = "talnenix_get_app_config_failed",
                customParams = dataMap
            )
            Toast.makeText(TalneNixConfig.context ?: return null, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
            return null
        }

        TalneNixAnalytics.trackEventWithDefaults(
            eventId = "talnenix_get_app_config_success",
            customParams = dataMap
        )

        // The Java serialization round trip yields an object that shares no state with the cached
        // one, so the edits below leave the cache untouched. It needs the whole object graph to be
        // Serializable.
        var out = ByteArrayOutputStream()
        var obs = ObjectOutputStream(out)
        obs.writeObject(serveConfig)
        var ios = ByteArrayInputStream(out.toByteArray())
        var ois = ObjectInputStream(ios)
        val serveConfigDeep = ois.readObject() as TalneNixWindowConfigForServe
        /*****************************************配置获取，结束******************************************/

        serveConfigDeep.appScene = if (configKey.isEmpty()) ServeConfigCache.DEFAULT_KEY else configKey

        // The nested function model and discount animation are replaced with fresh instances. Only
        // the listed fields are copied from the cached config, and the rest keep their constructor
        // values.
        serveConfigDeep.functionModel = TalneNixWindowConfigForServe.FunctionModel()
        serveConfigDeep.functionModel.functionCode = serveConfig.functionModel.functionCode
        serveConfigDeep.functionModel.functionCount = serveConfig.functionModel.functionCount

        serveConfigDeep.discountAnimation = TalneNixWindowConfigForServe.DiscountAnimation()
        serveConfigDeep.discountAnimation.discountBackImage =
            serveConfig.discountAnimation.discountBackImage
        serveConfigDeep.discountAnimation.discountList1 =
            serveConfig.discountAnimation.discountList1
        serveConfigDeep.discountAnimation.discountList2 =
            serveConfig.discountAnimation.discountList2
        serveConfigDeep.discountAnimation.discountList3 =
            serveConfig.discountAnimation.discountList3
        serveConfigDeep.discountAnimation.flashBackImage =
            serveConfig.discountAnimation.flashBackImage

        // Each image takes the current language's entry from its multi-language JSON, or else the
        // plain field.
        serveConfigDeep.headBackgroundImage = pickLocalizedValue(serveConfig.headBackgroundMultiLanguageImage,serveConfig.headBackgroundImage)
        serveConfigDeep.vipManagerImage = pickLocalizedValue(serveConfig.vipManagerMultiLanguageImage,serveConfig.vipManagerImage)
        serveConfigDeep.vipLogoImage = pickLocalizedValue(serveConfig.vipLogoMultiLanguageImage,serveConfig.vipLogoImage)
        serveConfigDeep.headBackgroundImageForPayWindows = pickLocalizedValue(serveConfig.headBackgroundMultiLanguageImageForPayWindows,serveConfig.headBackgroundImageForPayWindows)

        // 1. SDK外部定制了优先用它的，否则继续找
        // 2. 本地配置了，优先用本地配置
        // 3. 默认配置（上面有处理）
        if (vipWindowCallback != null) {//1.1 额外设置的
            // A callback passed in wins outright and skips the locally registered ones below.
            serveConfigDeep.vipWindowCallback = vipWindowCallback
        } else {//1.2 接口里面的
            serveConfigDeep.vipWindowCallback =
                if (serveConfig.vipWindowCallback == null) {
                    //1.3 SDK内部配置好的
                    var callBackTemp = ServeConfigCache.serveConfigs[ServeConfigCache.DEFAULT_KEY]
                    callBackTemp?.vipWindowCallback
                } else {
                    serveConfig.vipWindowCallback
                }
            //2. 本地定制了
            val callback =
                ServeConfigCache.vipWindowCallbacks[configKey + appID]
                    ?: ServeConfigCache.vipWindowCallbacks[ServeConfigCache.DEFAULT_KEY]
            // A callback registered locally for configKey plus appID, or else for the default key,
            // overrides whatever came from the configs.
            if (callback != null) serveConfigDeep.vipWindowCallback = callback
        }

        //外部设置的优先使用
        if (pointArgs != null) {
            serveConfigDeep.pointArgs = pointArgs;
        } else {
            serveConfigDeep.pointArgs = serveConfig.pointArgs;
        }

        return serveConfigDeep
    }

    /**
     * first holds a JSON object keyed by language code. The entry whose key matches the code
     * derived from TalneNixConfig.language, ignoring case, is returned as a string. Otherwise
     * second is returned, and an empty first is never parsed.
     */
    private fun pickLocalizedValue(first: String, second: String): String {
        if (first.isNotEmpty()) {
            val hashMap = parseJsonMap(first)
            for ((key, value) in hashMap) {
                // The same code is derived on every entry. The lists are plain comma-joined
                // strings searched by the checks below.
                val chineseSimplified = "zh-Hans,zh-hans,zh_hans,zh_cn,zh-cn,zh,zh_sg,zh_cn_#hans,zh_hk_#hans,zh_mo_#hans,zh_sg_#hans,bo,bo-cn,bo_cn,zh-hans-cn"
                val chineseTraditional = "zh-Hant,zh-hant,zh_hant,tw,zh-tw,zh_tw,zh-hans-hk,zh_hans_hk,zh_hk,zh-hk,zh_mo,zh_tw_#hant,zh_mo_#hant,zh_hk_#hant,zh_cn_#hant"
                val english = "en,en-US"
                val indonesian = "id,in_id,id-ID,in-ID"
                val thai = "th,th_th,th_th_th,th_th_th_#u-nu-thai"
                val vietnamese = "vn,vi,vi_vn"
                val korean = "kor,ko,ko_kr,ko_kp,kp"
                val japanese = "ja,ja-jp,ja_jp"
                val variantDesc=when {
                    // A whole Traditional entry is matched first, so "zh_hk" is not taken for a part
                    // of "zh_hk_#hans". Then contains checks a substring of the whole list, not a
                    // whole entry, and the first list that matches wins. An empty language is
                    // contained in every list, so it maps to "zh-Hans".
                    chineseTraditional.split(",").any { it.equals(TalneNixConfig.language, ignoreCase = true) } -> "zh-Hant"
                    chineseSimplified.contains(TalneNixConfig.language, ignoreCase = true) -> "zh-Hans"
                    chineseTraditional.contains(TalneNixConfig.language, ignoreCase = true) -> "zh-Hant"
                    english.contains(TalneNixConfig.language, ignoreCase = true) -> "en"
                    indonesian.contains(TalneNixConfig.language, ignoreCase = true) -> "id"
                    thai.contains(TalneNixConfig.language, ignoreCase = true) -> "th"
                    vietnamese.contains(TalneNixConfig.language, ignoreCase = true) -> "vi"
                    korean.contains(TalneNixConfig.language, ignoreCase = true) -> "ko"
                    japanese.contains(TalneNixConfig.language, ignoreCase = true) -> "ja"
                    else -> TalneNixConfig.language
                }
                // E.g. "zh_tw" matches a Traditional entry and gives "zh-Hant", so a key "zh-hant"
                // matches. "ko_kr" falls through to the Korean list and gives "ko". An unmatched
                // language is compared as it is.
                if (key.equals(variantDesc, ignoreCase = true)) {
                    return value.toString()
                }
            }
        }
        return second
    }

    /**
     * A new Gson with LinkedMapAdapter registered for Map<String, Any> is built on every call. Any
     * exception from parsing propagates to the caller, and loadSceneConfigs catches it while
     * getWindowConfig does not.
     */
    private fun parseJsonMap(json: String): LinkedTreeMap<String, Any> {
        val gson = GsonBuilder()
            .registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.type,
                LinkedMapAdapter()
            ).create()
        return gson.fromJson<Any>(
            json,
            object : TypeToken<Map<String, Any>>() {}.type
        ) as LinkedTreeMap<String, Any>
    }

}
