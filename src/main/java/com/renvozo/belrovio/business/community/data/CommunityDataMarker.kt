/*
 * Declares an empty internal interface with no members or behavior.
 */
package com.renvozo.belrovio.business.community.data

internal interface CommunityDataMarker
