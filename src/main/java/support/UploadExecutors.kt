package support

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Thread pools for parallel part uploads, kept by size: a pool is taken for one upload and given
 * back when its parts are done, so the next upload of that size reuses it.
 */
class UploadExecutors private constructor() {
    private val idle = HashMap<Int, ArrayDeque<ExecutorService>>()

    @Synchronized
    fun obtain(threads: Int): ExecutorService {
        val size = maxOf(1, threads)
        return idle[size]?.removeFirstOrNull() ?: Executors.newFixedThreadPool(size)
    }

    @Synchronized
    fun release(executor: ExecutorService, threads: Int) {
        idle.getOrPut(maxOf(1, threads)) { ArrayDeque() }.addLast(executor)
    }

    companion object {
        private val instance = UploadExecutors()

        @JvmStatic
        fun instance(): UploadExecutors = instance
    }
}
