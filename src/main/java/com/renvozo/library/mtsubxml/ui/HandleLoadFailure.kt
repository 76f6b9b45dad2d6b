package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

/**
 * 加载失败处理
 */
private fun handleLoadFailure(activity: FragmentActivity?, t: Throwable) {

    // Every throwable goes to the dual-tab error display; activity may be null here.
    LanveBexNonmemberActivity.showDualTabLoadError(activity, t)
}
