/*
 * Declares an empty interface that only serves as a type marker.
 */
package com.renvozo.belrovio.business.melnelin.data

interface BeadDataMarker
