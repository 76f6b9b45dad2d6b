package app.pay.net

/**
 * A parsed HTTP Header value.
 */
data class HeaderValue(
        /** The actual value of this Header item, such as "GBK" in "Accept-Charset: GBK" */
        val value: String,
        /** A list of params, such as version in "charset; version=2.2" */
        val params: List<HeaderParam>
) {
    /**
     * Params of "q", which means the preference of this HeaderValue. Default to 1.0
     */
    val qFactor = params.find { it.name == "q" }?.value
            ?.toDoubleOrNull()
            ?.takeIf { it in 0.0..1.0 }
            ?: 1.0

    /**
     * Without params there is no "q" entry, so qFactor is 1.0 here.
     */
    constructor(value: String): this(value, emptyList())
}
