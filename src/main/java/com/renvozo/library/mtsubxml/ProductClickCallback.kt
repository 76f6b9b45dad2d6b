package com.renvozo.library.mtsubxml

/** Lets a product click go on once the window's callback has looked at it. */
interface ProductClickCallback {
    fun onComplete()
}
