package api.model

/*
 * What a subscription or pay failure was, read from its error code. The pay channels report their
 * outcome as the code (PayResultEvent's types: 22 cancelled, 23 network, 24 still handling, 40/41
 * WeChat missing or too old, 50 Alipay missing; 205019/205044 already subscribed); the store
 * failures are the Google billing codes.
 */

fun ErrorData.hasErrorCode(code: String): Boolean = errorCode == code

fun ErrorData.hasErrorCode(code: Int): Boolean = errorCode == code.toString()

/** The user left the pay app without paying. */
fun ErrorData.isPayCancelled(): Boolean = errorCode == "22"

/** The payment is still being handled: nothing is shown yet. */
fun ErrorData.isSilentFailure(): Boolean = errorCode == "24"

/** The account already holds the subscription (here or on another platform). */
fun ErrorData.isAlreadyOwned(): Boolean = errorCode == "205019" || errorCode == "205044"

/** WeChat is missing or too old to pay. */
fun ErrorData.isWechatUnavailable(): Boolean = errorCode == "40" || errorCode == "41"

fun ErrorData.isNetworkError(): Boolean = errorCode == "23" || errorCode == "30404"

/** The store's billing client could not take the payment. */
fun ErrorData.isCommonFailure(): Boolean = errorCode == "20014"

/** The store refused to sell the same item again. */
fun ErrorData.isRebuyFailure(): Boolean = errorCode == "20018"

/** The promotion was already used by this account. */
fun ErrorData.isPromotionUsed(): Boolean = errorCode == "30006"
