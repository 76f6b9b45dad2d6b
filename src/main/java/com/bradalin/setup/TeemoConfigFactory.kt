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

    override fun create(): AnalyticsUrlConfig {
        return AnalyticsUrlConfig(

            // The set's tag: Constants takes a set only under a tag other than the current one's,
            // and the default set's is empty.
            "belrovio",

            "https://rabbit.metrics.example",

            "https://gondar.metrics.example",

            "https://gid-gdi-external.metrics.example",

            "https://meepo.metrics.example",

            "http://test.rabbit.metrics.example",

            "http://test.gid.metrics.example",

            "https://test-gid-gdi-external.metrics.example",

            "http://test.meepo.metrics.example",

            "https://datafinder-rabbit.metrics.example",

            "http://test-datafinder.rabbit.metrics.example",

            "https://tianwen-config.remote-config.example",

            "http://beta.tianwen-config.remote-config.example",

            RESOURCE_ALL_LIST_URLS,

            18,

            5,

            "",

            "",

            "",

            MT_GROUP_ID,

            RESOURCE_MATTING_LIST_URLS,

            "https://gm.gateway-a.example,https://gm.gateway-b.example",

            "https://test-gm.gateway-a.example,https://test-gm.gateway-b.example",

            "teemo_test",

            "teemo",

            "TeemoPrefs",
            "teemo_ab.dat"

        ).apply {
            // 多个地址使用 "," 分割
            setBaseUrls(
                "https://rb.gateway-a.example,https://rb.gateway-b.example,https://rb.gateway-c.example",
                "http://beta-rb.gateway-a.example,http://beta-rb.gateway-b.example,http://beta-rb.gateway-c.example",
                "https://drb.gateway-a.example,https://drb.gateway-b.example,https://drb.gateway-c.example",
                "http://beta-drb.gateway-a.example,http://beta-drb.gateway-b.example,http://beta-drb.gateway-c.example")
        }
    }
}
