package com.renvozo.library.appcia.director

import android.app.Application
import com.renvozo.library.appcia.AppCIABuilder
import com.renvozo.library.appcia.trace.AnrTrace

/**
 *
 * @Description 辅进程director,减少初始化模块
 *
 */
class SubDirector : BaseDirector() {

    /**
     * Secondary processes get no launch tracking; crash upload, network monitor and init stay as
     * in BaseDirector.
     */
    override fun initAppLaunch(application: Application, builder: AppCIABuilder) {}

    /**
     * The only work kept here: AnrTrace must still learn that this is not the main process, even
     * though no slow-method tracing is set up.
     */
    override fun initSlowMethod(application: Application, builder: AppCIABuilder) {
        AnrTrace.setIsMainProcess(false)
        //sub process can not use
    }

    override fun initPageService(application: Application, builder: AppCIABuilder) {
        //sub process can not use
    }

    override fun initMemoryMonitor(application: Application, builder: AppCIABuilder) {
        //sub process can not use
    }

    override fun initDiskSpace(application: Application, builder: AppCIABuilder) {
        //sub process can not use
    }
    override fun refreshDiskSpace() {
        //sub process can not use
    }

    override fun initIOService(application: Application, builder: AppCIABuilder) {
        //sub process can not use
    }

    override fun initCPUService(application: Application, builder: AppCIABuilder) {
        //sub process can not use
    }

}
