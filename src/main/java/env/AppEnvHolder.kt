package env

import com.renvozo.belrovio.foundation.environment.Env

/**
 * The server environment. [selectedEnv] is the build's choice; [currentEnv] is the one in use, which
 * the debug panel's stored override may change outside RELEASE. Both are RELEASE until the
 * application sets them.
 */
object AppEnvHolder {
    @Volatile
    var selectedEnv: Env = Env.RELEASE

    @Volatile
    var currentEnv: Env = Env.RELEASE

    /** Drops any override: the build's environment is in use again. */
    fun reset() {
        currentEnv = selectedEnv
    }

    /** A release build uses its own environment only. */
    fun prepareReleaseEnv() = reset()
}
