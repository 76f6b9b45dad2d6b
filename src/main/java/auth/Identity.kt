/*
 * Holds process-wide identity settings: two flags, a placeholder identity and a mutable options
 * holder. Any code can read or replace the values, since they are plain vars with no checks.
 */
package auth

import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity

object Identity {
    var debugEnabled = false

    /** Set once the app's shared remote data sources are wired (ApplicationInitializer). */
    var initialized = false

    /**
     * Placeholder identity whose uid and signature are always null, for code that needs a
     * UserIdentity when none is set.
     */
    object NullIdentity : UserIdentity {
        override val uid get() = null
        override val signature get() = null
    }

    /**
     * Mutable holder with four nullable slots, all starting as null, filled by whoever builds it.
     */
    class Options {
        var user: UserIdentity? = null
        var session: ClientInfo? = null
        var token: ClientInstallInfo? = null
        var device: RemoteDataSourceConfig? = null
    }
}
