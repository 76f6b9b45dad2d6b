package account

import java.util.UUID

/** A new id that ties one pay's requests and events together. */
object TraceIdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
