/*
 * Pairs a published pattern with an account id.
 */
package publish

data class PublishedPatternUpdate(
    val accountId: String,
    val pattern: PublishedPattern
)
