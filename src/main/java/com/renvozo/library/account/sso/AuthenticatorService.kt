/*
 * Bound service that builds an Authenticator in onCreate, which runs before onBind, and hands that
 * object's binder to every client that binds.
 */
package com.renvozo.library.account.sso

import android.app.Service
import android.content.Intent
import android.os.IBinder

internal class AuthenticatorService : Service() {
    private lateinit var mAuthenticator: Authenticator

    override fun onBind(intent: Intent?): IBinder {
        return mAuthenticator.iBinder
    }

    override fun onCreate() {
        mAuthenticator = Authenticator(this)
    }
}
