package app.callback

/**
 * Listeners that the subscription scripts hand to the SDK's helpers.
 */
object SubscribeCallbacks {

    /** Told when the redeem page may open: the redeem codes' prefixes are loaded. */
    abstract class RedeemListener {
        abstract fun onRedeemClick()
    }
}
