/*
 * Validation outcome with no data, where data object gives readable toString and equality.
 */
package app.validation

data object Unsupported
