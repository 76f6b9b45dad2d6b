/*
 * Validation outcome that holds a reason string for the invalid input.
 */
package app.validation

data class Invalid(
    val reason: String
)
