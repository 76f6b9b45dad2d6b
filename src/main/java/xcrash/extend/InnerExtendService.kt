/*
 * Bridges signal and ANR events into Kotlin. A single static SignalListener receives forwarded
 * signals, and onDumpAnrThreadStack writes a text dump of every Java thread's stack into a file
 * descriptor passed as a raw int. Both entry points are static, marked @JvmStatic and @Keep, so
 * they can be reached without an instance.
 */
package xcrash.extend

import android.os.Looper
import android.util.Log
import androidx.annotation.Keep
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import signal.SignalListener
import signal.SignalInfo

@Keep
open class InnerExtendService {

    companion object {

        /**
         * Only one listener is held: setting a new one replaces the old, and null turns forwarding
         * off.
         */
        private var sService: SignalListener? = null

        @JvmStatic
        fun setExtService(service: SignalListener?) {
            sService = service
        }

        @JvmStatic
        fun onReceiveSignal(timestamp: Long, sig: Int, code: Int, abortLast: Int, abortNext: Int, pid: Int, abortTime: Int, abortTimeMs: Long) {
            // The timestamp moves from the first to the third argument, and the abort fields are
            // grouped into a SignalInfo. Nothing happens if no listener is set.
            sService?.onReceiveSignal(sig, code, timestamp, SignalInfo(abortLast, abortNext, pid, abortTime, abortTimeMs))
        }

        @Suppress("DEPRECATION", "ControlFlowWithEmptyBody", "ThrowableNotThrown")
        @JvmStatic
        fun onDumpAnrThreadStack(fd: Int, sigTime: Long) {
            val space = "\n".toByteArray(Charsets.UTF_8)
            val line = StringBuilder()
            if (fd < 0) {
                Log.w("xcrash", "error fd: $fd")
                return
            }
            var fos: FileOutputStream? = null
            try {
                val mainThread = Looper.getMainLooper().thread
                // FileDescriptor has no public int constructor, so reflection opens it up to wrap
                // the raw descriptor number in a stream.
                val fileDescriptor: FileDescriptor? = FileDescriptor::class.java
                    .getDeclaredConstructor(Int::class.javaPrimitiveType)
                    .apply { isAccessible = true }
                    .newInstance(fd)
                fos = FileOutputStream(fileDescriptor)
                // write DALVIK THREADS group summary title
                fos.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---".toByteArray(Charsets.UTF_8))
                fos.write(space)
                val threadMap = Thread.getAllStackTraces()
                line.append("DALVIK THREADS (" + threadMap.size + "):")
                fos.write(line.toString().toByteArray(Charsets.UTF_8))
                fos.write(space)
                val threadIterator = threadMap.entries.iterator()
                var entry: Map.Entry<Thread, Array<StackTraceElement>>
                while (threadIterator.hasNext()) {
                    entry = threadIterator.next()
                    val thread = entry.key
                    val elements = entry.value
                    // write group thread summary title
                    line.setLength(0)
                    line.append("\"")
                            .append(thread.name)
                            .append("\" prio=").append(thread.priority)
                            .append(" tid=").append(thread.id)
                            .append(" ").append(thread.state)
                            .append(" group=")
                            .append(thread.threadGroup?.name ?: "unknown")
                    fos.write(line.toString().toByteArray(Charsets.UTF_8))
                    // Only the main thread's entry gets timing. span is milliseconds since
                    // sigTime, so sigTime 1000 with a current time of 1250 prints span=250.
                    if (mainThread == thread) {
                        fos.write(space)
                        val span = System.currentTimeMillis() - sigTime
                        val info = "  | sig-time:$sigTime, span=$span"
                        fos.write(info.toByteArray(Charsets.UTF_8))
                        fos.write(space)

                        // and write extra info.
                        fos.write("  native: not catch now ".toByteArray(Charsets.UTF_8))
                    }
                    // we finish group thread summary title.
                    fos.write(space)

                    // we start write group thread content.
                    for (value in elements) {
                        line.setLength(0)
                        line.append("  at ").append(value.toString())
                        fos.write(line.toString().toByteArray(Charsets.UTF_8))
                        fos.write(space)
                    }
                    // group split
                    fos.write(space)
                }
                // Closing the stream also closes the wrapped descriptor. The close in finally
                // repeats this on the failure path, and its IOException is ignored.
                fos.close()
            } catch (e: Throwable) {
                // Any error, including a reflection failure, is only logged, and the dump stops
                // where it failed.
                Log.w("xcrash", e.toString())
            } finally {
                if (fos != null) {
                    try {
                        fos.close()
                    } catch (ignore: IOException) {
                    }
                }
            }
        }

    }

}
