/*
 * Contract for delivering WindowLayoutInfo updates to a listener on a given Executor, and for
 * removing that listener by the same reference.
 */
package app.window2

import android.content.Context
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor

interface WindowLayoutBackend {
    fun addListener(
        context: Context,
        executor: Executor,
        listener: Consumer<WindowLayoutInfo>
    )
    fun removeListener(listener: Consumer<WindowLayoutInfo>)
}
