/*
 * Hands a network-monitor listener to the current Teemo agent, but only when that agent is a
 * SetupMainClient. Otherwise the listener is dropped silently.
 */
package com.renvozo.library.analytics;

import com.bradalin.event.TeemoAgentApi;

public class TeemoMonitor {

    /*
    网络状态 监听器设置
     */
    public static void setNetMonitorListener(NetMonitorListener netMonitorListener) {
        TeemoAgentApi teemoAgentApi = Teemo.getAgent();
        if (teemoAgentApi instanceof SetupMainClient){
            ((SetupMainClient)teemoAgentApi).setNetMonitorListener(netMonitorListener);
        }
    }

}
