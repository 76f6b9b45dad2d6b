package api.client

/**
 * API 签名参数。
 */
data class ApiSignature(
    val sig: String,
    val sigTime: String,
    val sigVersion: String,
)
