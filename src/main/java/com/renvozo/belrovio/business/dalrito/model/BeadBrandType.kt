/*
 * Enumerates three bead brand types: MARD, COCO and UNKNOWN.
 */
package com.renvozo.belrovio.business.dalrito.model

enum class BeadBrandType { MARD, COCO, UNKNOWN }
