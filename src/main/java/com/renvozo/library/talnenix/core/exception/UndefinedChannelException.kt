package com.renvozo.library.talnenix.core.exception

/**
 * The pay platform of the channel the SDK was started with could not be created.
 */
class UndefinedChannelException(message: String) : RuntimeException(message)
