/*
 * Shared constants for the crash module's event reporting. They include two numeric ids labelled
 * event source and event type, and string event names for cold, hot and sub-process init. Further
 * names cover the SDK's own crashes, crashes, ANRs, custom errors, exit info, blocked uploads,
 * re-report statistics, crash statistics, cropped hprof reports, unreported crashes and crash
 * signatures.
 */
package com.renvozo.library.appcia.crash.utils

/**唯一事件ID*/
const val EVENT_SOURCE = 1

/**事件分类ID*/
const val EVENT_TYPE = 2

const val EVENT_MTCRASH_INIT = "appcia_mtcrash_init"
const val EVENT_CRASH_HOT_INIT = "appcia_mtcrash_hot_init"
const val EVENT_CRASH_SUB_INIT = "appcia_mtcrash_sub_init"
const val EVENT_CRASH_SUB_HOT_INIT = "appcia_mtcrash_sub_hot_init"

/**崩溃上报SDK自身崩溃*/
const val EVENTT_APPCIA_SELF_CRASH = "appcia_self_crash"

/**crash*/
const val EVENT_APPCIA_CRASH = "appcia_crash_info"

/**ANR*/
const val EVENT_APPCIA_ANR = "appcia_anr_info"

/**error*/
const val EVENT_APPCIA_ERROR = "appcia_custom_errors"

/**退出信息*/
const val EVENT_EXIT_INFO = "appcia_exit_info"

/**禁止上传的崩溃*/
const val EVENT_FORBID_CRASH = "appcia_forbid_upload"

/**重新上报的统计详情*/
const val EVENT_CRASH_RE_REPORT_STATICS = "appcia_re_report_statics_detail"

/**crash统计*/
const val EVENT_CRASH_STATISTICS = "appcia_crash_statistics"

/**裁剪hprof*/
const val EVENT_CROP_HPROF_INFO = "appcia_hprof_report"

/**未上报的crash*/
const val EVENT_UNREPORTED_CRASH = "appcia_unreported_crash"
const val EVENT_SINGLE_UNREPORTED_CRASH = "appcia_single_unreported_crash"

/**crash签名统计*/
const val EVENT_CRASH_SIG_INFO = "appcia_crash_sig_info"
