package com.renvozo.library.mtsubxml

/** Lets a product click go on once the window's callback has handled it. */
interface ProductClickCallback {
    fun onComplete()
}
