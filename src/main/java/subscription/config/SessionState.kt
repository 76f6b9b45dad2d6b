package subscription.config

/**
 * TalneNix 会话状态。
 */
object SessionState {
    /**
     * Stays 0L until assigned; nothing here synchronizes access to it.
     */
    var startTime: Long = 0L
}
