/*
 * Builds tracking ("big data") parameters for H5 windows in two ways. applyTrackArgs writes into
 * the window config's pointArgs maps. buildTrackMap returns a fresh map. Both take an explicit
 * JSON string first and fall back to earlier H5 data when it is empty. Both then parse that JSON
 * into entries and finally set businessData and openParams keys when those are non-empty.
 */
package talnenix.webview

import app.billing.util.ClickUtils
import app.logging.MtssLog
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.util.concurrent.ConcurrentHashMap

/**
 * 大数据参数处理
 */
internal object TalneNixH5ArgsUtils {

    /**
     * 埋点参数
     *
     * @param serve 需要设置的窗口对象
     * @param trackParams 需要组装的大数据
     * @param orderBigData 大数据参数
     * @param businessData 其他参数
     * @param openParams 动态popup上报参数
     * @param oldBigData h5传递得到的大数据内容
     * @param canMerge true可以将map数据合并进大数据
     */
    fun applyTrackArgs(
        serve: TalneNixWindowConfigForServe,
        trackParams: Map<String, Any>,
        orderBigData: String,
        businessData: String,
        openParams: String,
        oldBigData: Map<String, Any>,
        canMerge: Boolean
    ) {
        // orderBigData wins; the old map is serialized to JSON only when orderBigData is empty and
        // the old map has entries.
        var sourceStr = orderBigData
        if (sourceStr.isEmpty() && oldBigData.size > 0) {
            sourceStr = GsonUtils.getGson().toJson(oldBigData)
        }
        try {
            // customParams always gets every track value as a string; transferData gets it only
            // when merging and only if the key is absent. For example, with a→1 and an existing
            // transferData a→x, customParams gets a=1 while transferData keeps x.
            for (entry in trackParams) {
                serve.pointArgs.customParams[entry.key] = entry.value.toString()
                if (canMerge && !serve.pointArgs.transferData.containsKey(entry.key)) {
                    serve.pointArgs.transferData[entry.key] = entry.value.toString()
                }
            }
        } catch (e: Throwable) {
            MtssLog.error(
                "MTSubH5ArgsUtils",
                e,
                e.message
            )
        }
        if (sourceStr.isNotEmpty()) {
            // Parsed JSON entries overwrite anything already in transferData, including values
            // just merged from trackParams.
            ClickUtils.parseJsonToMap(sourceStr)?.let {
                for ((key, value) in it) {
                    serve.pointArgs.transferData[key] = value
                }
            }
        }
        // These fixed keys are written last, so they replace same-named keys from the JSON.
        if (businessData.isNotEmpty()) {
            serve.pointArgs.transferData["businessData"] = businessData
        }
        if (openParams.isNotEmpty()) {
            serve.pointArgs.transferData["openParams"] = openParams
        }
        // The flags are only ever set to true here; when canMerge is false they keep whatever
        // value they had.
        if (canMerge) {
            serve.isFillBigDataAll = canMerge
            serve.isFillBigData = canMerge
        }
    }

    /**
     * 埋点参数
     *
     * @param bigData 大数据参数
     * @param businessData 其他参数
     * @param openParams 动态popup打开上报
     * @param oldBigData h5传递得到的大数据内容
     * @param canMerge true可以将map数据合并进大数据
     * @param trackParams 需要组装的大数据
     */
    fun buildTrackMap(
        bigData: String,
        trackParams: Map<String, Any>,
        businessData: String,
        openParams: String,
        oldBigData: String,
        canMerge: Boolean
    ): ConcurrentHashMap<String, Any> {
        // Same fallback rule as above, but oldBigData here is already a JSON string.
        var sourceStr = bigData
        if (sourceStr.isEmpty() && oldBigData.isNotEmpty()) {
            sourceStr = oldBigData
        }
        var ret = ConcurrentHashMap<String, Any>()
        if (sourceStr.isNotEmpty()) {
            ClickUtils.parseJsonToMap(sourceStr)?.let { ret.putAll(it) }
        }
        // trackParams only fill gaps: for example, JSON {a:2} plus trackParams a→1 leaves a=2.
        if (canMerge) {
            for (entry in trackParams) {
                if (!ret.containsKey(entry.key)) {
                    ret[entry.key] = entry.value
                }
            }
        }
        // businessData and openParams override any same-named keys from the JSON or from
        // trackParams.
        if (businessData.isNotEmpty()) {
            ret["businessData"] = businessData
        }
        if (openParams.isNotEmpty()) {
            ret["openParams"] = openParams
        }
        return ret
    }
}
