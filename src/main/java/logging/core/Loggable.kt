package logging.core

import com.renvozo.library.analytics.gid.core.DefaultGidProvider

interface Loggable {

    /**
     * One shared DefaultGidProvider serves as the default Loggable for Logger and its builder.
     */
    object LoggableDefaults {
        val instance: DefaultGidProvider = DefaultGidProvider()
    }
}
