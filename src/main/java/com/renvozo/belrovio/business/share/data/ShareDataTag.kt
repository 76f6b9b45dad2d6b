/*
 * Declares a member-less sealed marker type whose implementations must sit in this module and
 * package.
 */
package com.renvozo.belrovio.business.share.data

sealed interface ShareDataTag
