/*
 * Holds a creation's id together with its work and bead URLs.
 */
package app.candidate

data class CreatedCreation(
    val creationId: String,
    val workUrl: String,
    val beadUrl: String
)
