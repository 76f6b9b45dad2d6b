package storage

/** A store that keeps one map: read it, replace it, clear it. */
interface MapStore {
    fun read(): Map<Any?, Any?>?
    fun write(map: MutableMap<Any?, Any?>?)
    fun clear()
}
