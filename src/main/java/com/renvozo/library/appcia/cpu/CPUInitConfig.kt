/*
 * Holds the CPU monitoring settings that CPUOfficer reads in onInit. Each field starts from a
 * companion constant and can be changed through chained with* calls.
 */
package com.renvozo.library.appcia.cpu

class CPUInitConfig {

    var cpuSw: Boolean = INIT_CPU_SWITCH
    var cpuUsedThread: Int = INIT_CPU_USED_THREAD
    var cpuUsedProcess: Int = INIT_CPU_USED_PROCESS
    var cpuTopThread: Int = INIT_CPU_TOP_THREAD
    var cpuStackSw: Int = INIT_CPU_STACK_SW
    /**
     * CPUOfficer passes this to the control state and compares the result with a random value in
     * 0..99. The default of 100 therefore always samples, and 0 or less never does.
     */
    var cpuSampThreshold: Int = INIT_CPU_SAMP_THRESHOLD

    /**
     * Each with* setter assigns one field and returns this same instance, so calls chain. No value
     * is validated here.
     */
    fun withCpuUsedThread(cpuUsedThread: Int): CPUInitConfig {
        this.cpuUsedThread = cpuUsedThread
        return this
    }

    fun withCpuUsedProcess(cpuUsedProcess: Int): CPUInitConfig {
        this.cpuUsedProcess = cpuUsedProcess
        return this
    }

    fun withCpuTopThread(cpuTopThread: Int): CPUInitConfig {
        this.cpuTopThread = cpuTopThread
        return this
    }

    fun withCpuStackSw(cpuStackSw: Int): CPUInitConfig {
        this.cpuStackSw = cpuStackSw
        return this
    }

    fun withCpuSw(cpuSw: Boolean): CPUInitConfig {
        this.cpuSw = cpuSw
        return this
    }

    fun withCpuSampThreshold(cpuSampThreshold: Int): CPUInitConfig {
        this.cpuSampThreshold = cpuSampThreshold
        return this
    }

    companion object {
        /**
         * Monitoring is off by default. CPUOfficer also uses these constants when the control
         * state returns null.
         */
        const val INIT_CPU_SWITCH = false
        const val INIT_CPU_USED_THREAD = 50
        const val INIT_CPU_USED_PROCESS = 150
        const val INIT_CPU_TOP_THREAD = 10
        const val INIT_CPU_STACK_SW = 0
        const val INIT_CPU_SAMP_THRESHOLD = 100
    }
}
