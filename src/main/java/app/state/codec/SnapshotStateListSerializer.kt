/*
 * Converts a SnapshotStateList by handing it to listSerializer, which is built from the element
 * serializer. Decoding reads a plain list through that serializer and copies it into a new
 * SnapshotStateList.
 */
package app.state.codec

import androidx.compose.runtime.snapshots.SnapshotStateList
import ke.b_2
import le.a_2
import me.i_2
import ne.c_2
import ne.d_2

class SnapshotStateListSerializer<T>(
    val elementSerializer: b_2<T>
) : b_2<SnapshotStateList<T>> {
    val listSerializer = a_2.b(elementSerializer)

    val descriptor = i_2.b(
        "androidx.compose.runtime.SnapshotStateList",
        listSerializer.b
    )

    override fun a(): me.e_2 = descriptor

    override fun b(encoder: d_2, value: SnapshotStateList<T>) {
        encoder.o0(listSerializer, value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun c(decoder: c_2): SnapshotStateList<T> {
        val delegate = decoder.l(listSerializer) as List<T>
        // Decoding always returns a new list; the decoded list is copied, not wrapped.
        return SnapshotStateList<T>().apply {
            addAll(delegate.toList())
        }
    }
}
