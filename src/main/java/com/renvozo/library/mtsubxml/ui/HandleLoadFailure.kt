package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

/**
 * 加载失败处理
 */
private fun handleLoadFailure(activity: FragmentActivity, t: Throwable) {

    // Every throwable goes to the window's tab load failure handler.
    LanveBexNonmemberActivity.onTabLoadFailed(activity, t)
}
