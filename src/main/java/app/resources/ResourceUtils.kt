/*
 * Holds argument checks, a close helper that can attach a close error to a pending failure, and a
 * color state list loader with a shared cache. loadColorStateList reads the cache keyed by
 * resources and theme under ResourceCache.cacheLock and drops stale entries. On a miss it resolves
 * the id into a reused TypedValue and inflates XML through ColorStateListInflater unless the value
 * is a color literal. It then stores the result under the lock, or falls back to
 * Resources.getColorStateList. The lock covers only cache reads and writes, not inflation, so two
 * threads can inflate the same id and both store it.
 */
package app.resources

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import app.resource.ResourceCloser
import compat.ColorStateListInflater
import compat.ResourceCache
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object ResourceUtils {


    /**
     * Throws IllegalArgumentException with message only when condition is false.
     */
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    fun checkNotNull(obj: Any?) {
        // Uses the fixed default message, so callers get a NullPointerException without a custom
        // text.
        checkNotNullWithMessage(obj, "Argument must not be null")
    }

    fun checkNotNullWithMessage(obj: Any?, message: String) {
        if (obj == null) {
            throw NullPointerException(message)
        }
    }


    /**
     * A null resource is ignored. With a pending failure, an error while closing is caught and
     * added to that failure as suppressed, so it never escapes from here.
     */
    fun closeWithFailure(resource: AutoCloseable?, failure: Throwable?) {
        if (resource != null) {

            if (failure != null) {
                try {
                    ResourceCloser.closeQuietly(resource)
                } catch (e: Throwable) {

                    failure.addSuppressed(e)
                }
            } else {
                // With no pending failure, the resource is closed directly and any error from
                // close reaches the caller.
                when (resource) {
                    is AutoCloseable -> {
                        resource.close()
                    }
                    is ExecutorService -> {
                        val pool = resource
                        if (pool != ForkJoinPool.commonPool()) {
                            var termination = pool.isTerminated
                            if (!termination) {
                                pool.shutdown()
                                var interrupted = false

                                while (!termination) {
                                    try {
                                        termination = pool.awaitTermination(1, TimeUnit.DAYS)
                                    } catch (e: InterruptedException) {
                                        if (!interrupted) {
                                            pool.shutdownNow()
                                            interrupted = true
                                        }
                                    }
                                }


                                if (interrupted) {
                                    Thread.currentThread().interrupt()
                                }
                            }
                        }
                    }
                    is TypedArray -> {
                        val array = resource
                        array.recycle()
                    }
                    is MediaMetadataRetriever -> {
                        val retriever = resource
                        retriever.release()
                    }
                    else -> {
                        throw IllegalArgumentException()
                    }
                }
            }
        }
    }

    fun loadColorStateList(context: Context, id: Int): ColorStateList? {
        val resources = context.resources
        val theme = context.theme
        val key = ResourceCache.Key(resources, theme)
        val lock = ResourceCache.cacheLock

        val cachedList: ColorStateList? = synchronized(lock) {
            val list = ResourceCache.colorStateCaches[key]
            var found: ColorStateList? = null
            // An empty or missing list for this key counts as a miss.
            if (list != null && list.size() > 0) {
                val value = list[id]
                if (value != null) {
                    // An entry is stale when the configuration changed, or when the theme hash no
                    // longer matches. A null theme expects hash 0 and a theme expects its own
                    // hashCode. For example, an entry cached with no theme (hash 0) and read with
                    // a theme is removed and loaded again.
                    if (value.configuration != resources.configuration || theme == null && value.themeHash != 0 || theme != null && value.themeHash != theme.hashCode()) {
                        list.remove(id)
                    } else {
                        found = value.value
                    }
                }
            }
            found
        }
        // A cache hit returns here without reading any resources.
        cachedList?.let { return it }


        // A TypedValue from tempTypedValue is reused across calls; the first call that finds none
        // creates one and stores it.
        val tmpValue: TypedValue? = ResourceCache.tempTypedValue.get()
        val value: TypedValue
        if (tmpValue == null) {
            value = TypedValue()
            ResourceCache.tempTypedValue.set(value)
        } else {
            value = tmpValue
        }
        // Passing true resolves references, so the type checked next is that of the final value.
        resources.getValue(id, value, true)
        // Types 28 through 31 are TypedValue's color integer range; a plain color literal is not
        // parsed as XML and goes to the framework instead.
        val complex = value.type in 28..31

        val csl: ColorStateList?
        csl = if (complex) {
            null
        } else {
            // If inflation throws, a warning is logged and null is returned, which leads to the
            // framework fallback; the parser is closed in either case.
            val file = resources.getXml(id)
            try {
                ColorStateListInflater.inflate(resources, file, theme)
            } catch (e: Exception) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
                null
            } finally {
                file.close()
            }
        }

        // Only lists inflated here are cached; framework results are returned without being
        // stored.
        return if (csl != null) {
            synchronized(lock) {
                val caches = ResourceCache.colorStateCaches
                var entries = caches[key]
                if (entries == null) {
                    // The first entry for a key creates its SparseArray under the same lock.
                    entries = SparseArray()
                    caches[key] = entries
                }
                // The entry records the current configuration and theme for the staleness check;
                // append replaces any existing value for the same id.
                entries.append(id, ResourceCache.Entry(csl, key.resources.configuration, theme))
            }
            csl
        } else {
            resources.getColorStateList(id, theme)
        }
    }

    fun loadDrawable(c: Context, id: Int): Drawable? {
        return AppCompatResources.getDrawable(c, id)
    }
}
