/*
 * Holds one page of creation summaries plus a nullable next page number.
 */
package app.candidate

data class CreationPage(
    val creations: ArrayList<CreationSummary>,
    val nextPage: Int?
)
