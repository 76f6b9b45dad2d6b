package com.renvozo.belrovio.business.main

/** A destination drawn under the system bars; the main shell hides them while one is on top. */
internal interface ImmersiveDestination
