/*
 * Marks a card rejected for missing post fields, still catchable as IllegalArgumentException.
 */
package com.renvozo.belrovio.business.share

class CommunityShareCardContentException(message: String) : IllegalArgumentException(message)
