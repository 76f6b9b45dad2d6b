/*
 * Supplies the OAID for SdkModule through OaidHelper. It returns a value the helper already holds,
 * or else starts a query and registers a content observer once so later changes reach the helper.
 * The companion passes a debug flag through to auth.Identity and builds CancellationExceptions
 * that carry a cause.
 */
package com.renvozo.library.dns

import android.content.Context
import android.net.Uri
import oaid.OaidHelper
import oaid.OaidObserver
import app.pay.plugin.SdkModule
import java.util.concurrent.CancellationException

class OaidProvider: SdkModule {


    override fun getOaid(context: Context?): String? {
        if (context == null) {
            return null
        }
        OaidHelper.getInstance(context)
        // When the device is unsupported, this returns null before any query or observer
        // registration happens.
        if (!OaidHelper.isSupported) return null;

        OaidHelper.getInstance(context)
        if (OaidHelper.isSupported) {
            val prevOaid = OaidHelper.oaid
            if (prevOaid != null){
                return prevOaid
            }


            // The value read after this query may still be null, and in that case null is
            // returned.
            OaidHelper.queryId(0)
            // The null check registers the observer only once across calls. Its idType of 0
            // matches the query above, and the true argument also watches descendant URIs.
            if (OaidHelper.observer == null) {
                OaidHelper.observer = OaidObserver(null).apply {
                    helper = OaidHelper.instance
                    idType = 0
                }
                OaidHelper.context.contentResolver.registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, OaidHelper.observer)
            }
            return OaidHelper.oaid
        }

        return null
    }


    companion object {

        @JvmField
        var registered = false

        /** The debug switch that sends the app's requests unsigned (auth.Identity.debugEnabled). */
        @JvmStatic
        var bypassApiSignature: Boolean
            get() = auth.Identity.debugEnabled
            set(value) {
                // This property holds no state of its own; reads and writes go straight to
                // auth.Identity.
                auth.Identity.debugEnabled = value
            }

        @JvmStatic
        fun newCancellationException(message: String?, cause: Throwable?): CancellationException {
            // The cause is set with initCause because this constructor takes only a message. A
            // null cause is stored as null.
            return CancellationException(message).apply { initCause(cause) }
        }



    }

}
