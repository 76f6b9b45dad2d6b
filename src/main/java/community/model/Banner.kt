/*
 * Immutable banner record whose title and target URI may both be null.
 */
package community.model

data class Banner(val id: String, val imageUrl: String, val title: String?, val targetUri: String?)
