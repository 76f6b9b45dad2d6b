/*
 * Null-tolerant View extensions. The listener helpers register through the view's ViewTreeObserver
 * and log each change. The visibility helpers write only when the state differs. A null receiver
 * makes every function do nothing.
 */
@file:JvmName("ViewExt")

package app.billing.util

import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import app.logging.MtssLog

fun <T> T.addGlobalLayoutListener(listener: OnGlobalLayoutListener) where T : View? {
    this?.let {
        val observer = this.viewTreeObserver
        // A ViewTreeObserver that is no longer alive throws IllegalStateException when listeners
        // are added, so a dead observer is skipped and nothing is registered.
        if (null != observer && observer.isAlive) {
            observer.addOnGlobalLayoutListener(listener)
            MtssLog.info("ViewExt","addOnGlobalLayoutListener:$listener")
        }
    }
}

fun <T> T.removeGlobalLayoutListener(listener: OnGlobalLayoutListener?) where T : View? {
    if (listener != null && this != null) {
        val observer = this.viewTreeObserver
        if (null != observer && observer.isAlive) {
            observer.removeOnGlobalLayoutListener(listener)
            MtssLog.info("ViewExt","removeOnGlobalLayoutListener:$listener")
        }
    }
}

fun <T> T.setVisible() where T : View? {
    if (this != null && this.visibility != View.VISIBLE){
        this.visibility = View.VISIBLE
    }
}

fun <T> T.setInvisible() where T : View? {
    if (this != null && this.visibility != View.INVISIBLE){
        this.visibility = View.INVISIBLE
    }
}
fun <T> T.setGone() where T : View? {
    if (this != null && this.visibility != View.GONE){
        this.visibility = View.GONE
    }
}

/**
 * GONE gives up the view's layout space, while setVisibleOrInvisible keeps that space by using
 * INVISIBLE.
 */
fun <T> T.setVisibleOrGone(visible: Boolean) where T : View? {
    if (visible) {
        this?.setVisible()
    } else {
        this?.setGone()
    }
}

fun <T> T.setVisibleOrInvisible(visible: Boolean) where T : View? {
    if (visible) {
        this?.setVisible()
    } else {
        this?.setInvisible()
    }
}
