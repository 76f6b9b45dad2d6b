package com.bradalin.dart

/**
 * Both parts default to null, so either may be absent.
 */
data class GidResBean(
    val gidInfoInternal: GidInfo2? = null,
    val gidToken: GidToken? = null,
)
