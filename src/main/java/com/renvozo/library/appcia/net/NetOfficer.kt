/*
 * Entry point of the network module. On init it registers itself with MtCIAServiceManager as the
 * network service, then asks NetCloudControlMgr to refresh its cloud-control data.
 * reCheckNetCloudControl repeats only the refresh.
 */
package com.renvozo.library.appcia.net

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.INetService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.net.cloud.NetCloudControlMgr

/**
 * 网络抓包官
 */

class NetOfficer(netInitConfig: NetInitConfig) : BaseReport<NetInitConfig>(netInitConfig), INetService {

    /**
     * 用于区分每个BaseReport的名称
     * @return 返回对应统计类的名称
     */
    override fun getName(): String {
        return "Net"
    }

    /**
     * 返回sdk的初始化状态，false: 未初始化完成，true：初始化完成，
     * @return true 初始化完，false 初始化未完成
     */
    override fun isReady(): Boolean {
        // Reports ready unconditionally, whether or not onInit has run.
        return true
    }

    /**
     * sdk的初始化方法
     * @param context 上下文对象
     * @param controlState 控制模块相关配置信息
     */
    override fun onInit(context: Context, controlState: MTControlState) {
        // Registration comes first, so the service is already registered even if the refresh that
        // follows throws.
        MtCIAServiceManager.registerService("NET_SERVICE", this)
        NetCloudControlMgr.refreshData(context)
    }

    override fun reCheckNetCloudControl(context: Context) {
        NetCloudControlMgr.refreshData(context)
    }
}
