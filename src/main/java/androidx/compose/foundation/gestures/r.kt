/*
 * Groups capture-free one-argument callbacks, many of them configuration blocks. invoke casts p1
 * by kind and then forwards it, maps it, or changes it and returns Unit. Kinds 5 and 7 only check
 * the argument's type and return Unit.
 */
package androidx.compose.foundation.gestures

import kotlinx.datetime.format.optional
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.runtime.CompositionLocalAccessorScope
import androidx.compose.ui.semantics.SemanticsProperties_androidKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextLayoutResult
import chars.CharFunctions
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult
import json.JsonConfigBuilder
import com.renvozo.belrovio.business.store.data.MallProductDto
import testtags.TestTagSettings

/** One-argument function without captures; [kind] selects the body that [invoke] runs. */
class r(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> BringIntoViewSpec_androidKt.a(p1 as CompositionLocalAccessorScope?)
        1 -> BasicTextFieldKt.n(p1 as TextLayoutResult?)
        // Kind 2 returns the argument unchanged after a type check.
        2 -> p1 as androidx.window.layout.n
        3 -> CharFunctions.fromChar(p1 as Char?)
        // toString makes the category name a String whatever type getCategoryName returns.
        4 -> (p1 as MallProductDto.CategoryData).getCategoryName().toString()
        5 -> {
            p1 as BalanceResult
            Unit
        }
        // Switches the JSON configuration to lenient parsing.
        6 -> {
            (p1 as JsonConfigBuilder).isLenient = true
            Unit
        }
        7 -> {
            p1 as Long
            Unit
        }
        8 -> {
            // Kind 8 stores 15000L into field b and 30000L into field c of the argument. Each
            // value is first passed to the static e0_2.a, and the instance method b is also called
            // with 30000L.
            val timeout = p1 as io.ktor.client.plugins.e0_2
            val shortTimeout: Long? = 15000L
            io.ktor.client.plugins.e0_2.a(shortTimeout)
            timeout.b = shortTimeout
            val longTimeout: Long? = 30000L
            timeout.b(longTimeout)
            io.ktor.client.plugins.e0_2.a(longTimeout)
            timeout.c = longTimeout
            Unit
        }
        9 -> {
            (p1 as (Any?) -> Any?).invoke(true)
            Unit
        }
        10 -> {
            val receiver = p1 as SemanticsPropertyReceiver
            // TestTagSettings.mode is read and its value discarded. After that, test tags on this
            // semantics node are exposed as resource ids.
            TestTagSettings.mode
            SemanticsProperties_androidKt.setTestTagsAsResourceId(receiver, true)
            Unit
        }
        else -> {
            // Every other kind adds an optional section, built by g_2(10), to a UTC-offset format
            // builder. In kotlinx-datetime the string "Z" stands in for that section when its
            // fields hold default values.
            val builder = p1 as kotlinx.datetime.format.DateTimeFormatBuilder.WithUtcOffset
            builder.optional("Z", androidx.compose.foundation.lazy.grid.g_2(10))
            Unit
        }
    }
}
