package subscription.config

/**
 * TalneNix 会话状态。
 */
object SessionState {
    /**
     * Stays 0L until assigned; nothing here synchronizes access to it.
     */
    var startTime: Long = 0L

    /** Guards refreshGeneration. */
    val lock = Any()

    /** Counts the history-sku refreshes started, so a late answer of an older one can be told apart. */
    var refreshGeneration: Long = 0L
}
