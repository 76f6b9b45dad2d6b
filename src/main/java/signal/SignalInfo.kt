package signal

/**
 * The siginfo of a signal caught by the crash handler: signal number, errno, signal code, and the
 * pid and uid of the process that sent it.
 */
data class SignalInfo(
    val signo: Int,
    val errno: Int,
    val code: Int,
    val fromPid: Int,
    val fromUid: Long,
)
