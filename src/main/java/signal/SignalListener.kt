package signal

/**
 * Hears of each signal the crash handler catches: its number, its kind (0 ANR, 1 native crash),
 * when it arrived and its siginfo.
 */
interface SignalListener {

    fun onReceiveSignal(signal: Int, type: Int, timestamp: Long, sigInfo: SignalInfo)
}
