/*
 * A kotlin.random.Random that fetches the calling thread's ThreadLocalRandom on every call.
 * Because of this, one instance can be used from any thread without a shared seed.
 */
package random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

internal class ThreadLocalRandomImpl : AbstractPlatformRandom() {
    override val impl: java.util.Random get() = ThreadLocalRandom.current()

    /**
     * The bounded overrides delegate straight to ThreadLocalRandom. It throws
     * IllegalArgumentException when the bound is not positive or the range is empty.
     */
    override fun nextDouble(until: Double): Double =
        ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(until: Long): Long =
        ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)
}
