/*
 * Declares an exception that carries only a message string.
 */
package com.renvozo.belrovio.business.profile.sidebar

internal class CommunityQrImageException(message: String) : Exception(message)
