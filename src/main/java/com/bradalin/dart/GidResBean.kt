/*
 * Pairs an optional internal gid info with an optional token, both null by default.
 */
package com.bradalin.dart

data class GidResBean(
    val gidInfoInternal: GidInfoInternal? = null,
    val gidToken: GidToken? = null,
)
