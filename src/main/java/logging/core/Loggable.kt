package logging.core

interface Loggable {

    /**
     * One shared instance serves as the default Loggable for Logger and its builder.
     */
    object LoggableDefaults {
        val instance: Loggable = object : Loggable {}
    }
}
