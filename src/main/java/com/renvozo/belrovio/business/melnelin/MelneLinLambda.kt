/*
 * Packs three unrelated operations into one Function2, chosen by kind: composing the back icon,
 * looking up a serializer for a parametrized class, or comparing two colors.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import kotlinx.serialization.modules.EmptySerializersModule
import app.melnelin.MelneLinColor
import serialization.SerializerLookup
import kotlin.reflect.KClass
import kotlin.reflect.KType

class MelneLinLambda(
    private val kind: Int
) : Function2<Any?, Any?, Any?> {

    private val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_warehouse_back),
            contentDescription = stringResource(R.string.bean_warehouse_back),
            modifier = Modifier.size(30.dp)
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        first: Any?,
        second: Any?
    ): Any? {
        // Only 0 and 1 are special; every other kind, negative values included, falls through to
        // the color comparison.
        return when (kind) {
            // Back icon content; a composable () -> Unit is compiled to (Composer, Int) -> Unit.
            0 -> {
                (backIcon as (Composer, Int) -> Unit)(first as Composer, second as Int)
                Unit
            }
            // Serializer lookup for a parametrized class.
            1 -> {
                val clazz = first as KClass<Any>
                val types = second as List<KType>
                // The !! throws NullPointerException if the lookup returns null.
                val serializers = SerializerLookup.serializersForTypes(EmptySerializersModule(), types, true)!!
                // The trailing lambda gives the classifier of the first type argument.
                SerializerLookup.parametrizedSerializer(clazz, serializers) { types[0].classifier }
            }
            // Orders colors by color code.
            else -> {
                // Kotlin's compareValues treats null as smaller than any non-null value. For
                // example, a null colorCode sorts before any non-null code, and two equal codes
                // give 0.
                compareValues(
                    (first as MelneLinColor).colorCode,
                    (second as MelneLinColor).colorCode
                )
            }
        }
    }
}
