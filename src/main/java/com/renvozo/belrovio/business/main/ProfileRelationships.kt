/*
 * Serializable navigation key holding an account id and the showFollowers flag; two keys are equal
 * when both fields match.
 */
package com.renvozo.belrovio.business.main

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ProfileRelationships(
    val accountId: String,
    val showFollowers: Boolean,
) : NavKey
