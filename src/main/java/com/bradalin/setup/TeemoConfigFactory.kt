/*
 * Produces the SDK's URL configuration by building an AnalyticsUrlConfig from fixed production and
 * test hosts, resource and model list URLs and a few fixed values, then adding four
 * comma-separated base-URL lists through setBaseUrls. A system property read in create can
 * redirect all of these, through two local helpers: host for single URLs and hosts for
 * comma-separated lists, the base-URL lists included.
 */
package com.bradalin.setup

import androidx.annotation.Keep
import app.config.urls.AnalyticsUrlConfig
import com.bradalin.base.setup.IUDataFactory

/**
 * SDK 地址配置的创建入口。
 */
@Keep
class TeemoConfigFactory : IUDataFactory {
    // 资源列表接口 URL
    private val RESOURCE_ALL_LIST_URLS: Array<String>
        get() = arrayOf(

            "http://test.img.matte.metrics.example/sucaiList",

            "https://canvas.houyi.assets.example/sucaiList",

            "https://img.kuafu.assets.example/lvjingList",

            "https://photograph.nvwa.assets.example/tiezhiList",

            "https://picture.fuxi.assets.example/formulaList"
        )

    // 模型列表接口 URL
    private val RESOURCE_MATTING_LIST_URLS: Array<String>
        get() = arrayOf(

            "http://test.img.matte.metrics.example/moxing/list",

            "https://photograph.nvwa.assets.example/image/list",

            "https://img.kuafu.assets.example/moxing/list",

            "https://picture.fuxi.assets.example/sucai/list",

            "https://canvas.houyi.assets.example/tubiao/list"
        )

    private val MT_GROUP_ID: String = ""

    /**
     * The property is read on every call, so each config reflects its value at that moment; the
     * two resource list getters build a fresh array on each access and are not affected by the
     * property.
     */
    override fun create(): AnalyticsUrlConfig {
        // The belrovio.server property, when set, points every host at that server (no fallbacks).
        val server: String? = System.getProperty("belrovio.server")
        // With the property set to some value S, each host(...) argument below yields S; with it
        // unset, the argument passes through unchanged.
        fun host(url: String) = server ?: url
        // Lists get different treatment: unset, the list passes through; set, it becomes an empty
        // string rather than S.
        fun hosts(urls: String) = if (server == null) urls else ""
        // Arguments are positional and must match the AnalyticsUrlConfig constructor's order:
        // after the tag come twelve host(...) values, then the resource list, the numbers 18 and
        // 5, three empty strings, the group id, the model list, two gateway lists and four
        // trailing names.
        return AnalyticsUrlConfig(

            // The set's tag: Constants takes a set only under a tag other than the current one's,
            // and the default set's is empty.
            "belrovio",

            host("https://rabbit.metrics.example"),

            host("https://gondar.metrics.example"),

            host("https://gid-gdi-external.metrics.example"),

            host("https://meepo.metrics.example"),

            host("http://test.rabbit.metrics.example"),

            host("http://test.gid.metrics.example"),

            host("https://test-gid-gdi-external.metrics.example"),

            host("http://test.meepo.metrics.example"),

            host("https://datafinder-rabbit.metrics.example"),

            host("http://test-datafinder.rabbit.metrics.example"),

            host("https://tianwen-config.remote-config.example"),

            host("http://beta.tianwen-config.remote-config.example"),

            RESOURCE_ALL_LIST_URLS,

            18,

            5,

            "",

            "",

            "",

            MT_GROUP_ID,

            RESOURCE_MATTING_LIST_URLS,

            hosts("https://gm.gateway-a.example,https://gm.gateway-b.example"),

            hosts("https://test-gm.gateway-a.example,https://test-gm.gateway-b.example"),

            "teemo_test",

            "teemo",

            "TeemoPrefs",
            "teemo_ab.dat"

        ).apply {
            // 多个地址使用 "," 分割
            setBaseUrls(
                hosts("https://rb.gateway-a.example,https://rb.gateway-b.example,https://rb.gateway-c.example"),
                hosts("http://beta-rb.gateway-a.example,http://beta-rb.gateway-b.example,http://beta-rb.gateway-c.example"),
                hosts("https://drb.gateway-a.example,https://drb.gateway-b.example,https://drb.gateway-c.example"),
                hosts("http://beta-drb.gateway-a.example,http://beta-drb.gateway-b.example,http://beta-drb.gateway-c.example"))
        }
    }
}
