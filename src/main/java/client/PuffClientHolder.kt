package client

import com.renvozo.puff.Puff

/**
 * The APM file uploads' shared Puff clients, one for the debug environment and one for release.
 */
object PuffClientHolder {
    @JvmField
    var client: Puff? = null

    @JvmField
    var debugClient: Puff? = null
}
