/*
 * Mutable settings holder with no logic, whose fields all start from defaults, for example enable
 * true, max_msg 60 and msg_threshold 2000.
 */
package com.renvozo.library.appcia.crash.core

class LooperConfig {
    var enable: Boolean = true
    var max_msg: Int = 60
    var msg_threshold: Int = 2000
    var idle_internal: Int = 30
    var system_msg_threshold: Int = 40
    var stack_max_num: Int = 3
    var normal_msg_in_idle_threshold: Int = 0

    var low_device_sw: Boolean = true
    var low_device_rate: Int = 150

}
