package com.renvozo.library.mtsubxml.ui

import androidx.lifecycle.LifecycleObserver

/**
 * LanveBex 生命周期感知组件顶层接口
 */
interface LanveBexLifecycleObserver : LifecycleObserver {
    /** What a scene source hands back for the entrance, or as the fallback. */
    interface Result
}
