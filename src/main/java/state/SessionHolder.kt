package state

/**
 * Exposes a single Session that every caller shares, created when the holder is first accessed.
 */
object SessionHolder {
    val shared = Session()

}
