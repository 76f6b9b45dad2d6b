/*
 * Holds a set of service base addresses, each paired with a t-prefixed counterpart, and derives
 * fixed endpoint URLs from them by appending constant paths when an instance is built. The derived
 * values depend only on the constructor arguments. Four extra base fields are filled in afterwards
 * through setBaseUrls. buildUrlList turns a host plus a comma-separated list of bases into an
 * ordered list of candidate URLs for one path.
 */
package app.config.urls

import java.util.LinkedList

data class AnalyticsUrlConfig(
    val tag: String = "",
    val analytics: String = "",
    val gnum: String = "",
    val gdi: String = "",
    val ab: String = "",
    val tAnalytics: String = "",
    val tGnum: String = "",
    val tGdi: String = "",
    val tAb: String = "",
    val df: String = "",
    val tDf: String = "",
    val dfcc: String = "",
    val tDfcc: String = "",
    val bunUrls: Array<String> = emptyArray(),
    val tmsv: Int = 0,
    val dfsv: Int = 0,
    val fak: String = "",
    val tFak: String = "",
    val fpw: String = "",
    val tFpw: String = "",
    val imgExtUrls: Array<String> = emptyArray(),
    val gbnum: String = "",
    val tGbnum: String = "",
    val stdir: String = "",
    val tStDir: String = "",
    val stfl: String = "",
    val absd: String = ""
) {
    /**
     * Set only through setBaseUrls after construction; as body properties of a data class they are
     * left out of equals, hashCode, copy and the printed form.
     */
    var bAnalytics: String = ""
    var tBAnalytics: String = ""
    var bDf: String = ""
    var tBDf: String = ""

    /**
     * Computed once in the initializer from the constructor values, so setBaseUrls never changes
     * them; with the empty default, plainUrl is just "/plain".
     */
    val plainUrl = analytics + "/plain"
    val tPlainUrl = tAnalytics + "/plain"
    val sccUrl = analytics + "/scc"
    val tSccUrl = tAnalytics + "/scc"
    val sccUserUrl = analytics + "/scc/u"
    val tSccUserUrl = tAnalytics + "/scc/u"
    val checkHealthUrl = gnum + "/checkhealth/index.jsp"
    val queryUrl = gnum + "/extend/common/query"
    val tQueryUrl = tGnum + "/extend/common/query"
    val callbackUrl = gnum + "/extend/common/callback"
    val tCallbackUrl = tGnum + "/extend/common/callback"
    val sdkQueryUrl = gdi + "/info/sdk/query"
    val tSdkQueryUrl = tGdi + "/info/sdk/query"
    val abAllotUrl = ab + "/ab_allot"
    val tAbAllotUrl = tAb + "/ab_allot"
    val abStatusUrl = ab + "/absdk_status"
    val tAbStatusUrl = tAb + "/absdk_status"
    val dfPlainUrl = df + "/plain"
    val tDfPlainUrl = tDf + "/plain"
    val configUrl = dfcc + "/cloud/config/getConfig/new"
    val tConfigUrl = tDfcc + "/cloud/config/getConfig/new"

    fun setBaseUrls(
        bAnalytics: String,
        tBAnalytics: String,
        bDf: String,
        tBDf: String
    ) {
        this.bAnalytics = bAnalytics
        this.tBAnalytics = tBAnalytics
        this.bDf = bDf
        this.tBDf = tBDf
    }

    /**
     * Prints array fields by content rather than by reference, under the label UData, and leaves
     * out the four base fields and every derived URL.
     */
    override fun toString(): String {
        return "UData(tag=" + tag +
            ", analytics=" + analytics +
            ", gnum=" + gnum +
            ", gdi=" + gdi +
            ", ab=" + ab +
            ", tAnalytics=" + tAnalytics +
            ", tGnum=" + tGnum +
            ", tGdi=" + tGdi +
            ", tAb=" + tAb +
            ", df=" + df +
            ", tDf=" + tDf +
            ", dfcc=" + dfcc +
            ", tDfcc=" + tDfcc +
            ", bunUrls=" + bunUrls.contentToString() +
            ", tmsv=" + tmsv +
            ", dfsv=" + dfsv +
            ", fak=" + fak +
            ", tFak=" + tFak +
            ", fpw=" + fpw +
            ", tFpw=" + tFpw +
            ", imgExtUrls=" + imgExtUrls.contentToString() +
            ", gbnum=" + gbnum +
            ", tGbnum=" + tGbnum +
            ", stdir=" + stdir +
            ", tStDir=" + tStDir +
            ", stfl=" + stfl +
            ", absd=" + absd +
            ")"
    }

    companion object {
        @JvmStatic
        fun buildUrlList(host: String, baseUrlsStr: String, path: String): LinkedList<String> {
            val urls = LinkedList<String>()
            urls.add(host + path)

            val bases = baseUrlsStr.split(",")
            for (basePath in bases) {
                if (basePath.isNotEmpty()) {
                    urls.add(basePath + path)
                }
            }

            return urls
        }
    }
}
