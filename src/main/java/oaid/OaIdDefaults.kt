package oaid

/**
 * What an OAID query reports when the device gives no OAID: no id, and no value.
 */
object OaIdDefaults {
    const val DEFAULT_OAID: Boolean = false
    const val DEFAULT_MESSAGE: String = ""
}
