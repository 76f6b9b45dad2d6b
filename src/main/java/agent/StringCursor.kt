/*
 * Exposes a single string as a one-row, one-column cursor named "data". AbstractCursor supplies
 * the positioning logic around these accessors.
 */
package agent

import android.database.AbstractCursor

class StringCursor(private val data: String) : AbstractCursor() {

    override fun getCount() = 1

    override fun getColumnNames(): Array<String> = arrayOf("data")

    /**
     * Every column index returns the same string, and it is never reported as null.
     */
    override fun getString(column: Int): String = data

    /**
     * Numeric getters always return zero regardless of the data.
     */
    override fun getShort(column: Int): Short = 0

    override fun getInt(column: Int): Int = 0

    override fun getLong(column: Int): Long = 0

    override fun getFloat(column: Int): Float = 0f

    override fun getDouble(column: Int): Double = 0.0

    override fun isNull(column: Int): Boolean = false
}
