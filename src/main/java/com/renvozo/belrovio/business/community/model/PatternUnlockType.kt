/*
 * Lists the two pattern unlock kinds, FREE and COIN.
 */
package com.renvozo.belrovio.business.community.model

enum class PatternUnlockType { FREE, COIN }
