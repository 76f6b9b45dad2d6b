/*
 * Immutable product record whose equals and copy come from the data class, while hashCode and
 * toString are written by hand.
 */
package app.store

data class StoreProduct(
    val id: String,
    val categoryId: String,
    val name: String,
    val imageUrl: String,
    val minPrice: Double,
    val soldCount: Long,
    val productUrl: String,
) {
    // originalPrice is always null: it hashes as 0 and prints as null
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + categoryId.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + imageUrl.hashCode()
        result = result * 31 + minPrice.hashCode()
        // Multiplies by 31 with nothing added, the same as adding a zero hash; dropping this step
        // would change every hash computed after it.
        result *= 31
        result = result * 31 + soldCount.hashCode()
        result = result * 31 + productUrl.hashCode()
        return result
    }

    override fun toString(): String =
        "StoreProduct(id=$id, categoryId=$categoryId, name=$name, imageUrl=$imageUrl, minPrice=$minPrice, originalPrice=null, soldCount=$soldCount, productUrl=$productUrl)"
}
