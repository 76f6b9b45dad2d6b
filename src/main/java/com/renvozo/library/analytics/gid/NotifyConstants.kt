package com.renvozo.library.analytics.gid

/**
 * The local broadcast that tells the app's modules of a new gid (the APM uploader listens for it).
 */
object NotifyConstants {
    const val ACTION_GID_INFO_CHANGE = "com.renvozo.library.analytics.gid.GID_INFO_CHANGED"
    const val EXTRA_GID_INFO_CHANGED_EVENT = "T_GID_INFO_CHANGED_EVENT"
}
