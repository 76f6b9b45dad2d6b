/*
 * Copies settings out of a mutable AppOptionsBuilder once and, as a side effect of construction,
 * replaces the first log sink with a LogcatPrinter chosen by apiEnvironment. Later changes to the
 * builder never reach the options object, and only privacyControl and userIdAccessToken stay
 * writable afterwards.
 */
package com.renvozo.library.talnenix

import app.logging.LogcatPrinter
import app.logging.MtssLog

/**
 * Values are copied from the builder once. Each construction also installs a fresh LogcatPrinter
 * in slot 0 of MtssLog.sinks, so the last options object built decides which printer is in use.
 */
class TalneNixAppOptions
constructor(builder: AppOptionsBuilder) {

    val apiEnvironment: ApiEnvironment
    val logEnabled: Boolean
    val sessionExpireTime: Long
    var privacyControl: Boolean
    var  userIdAccessToken: String? = null
    val  appVersion: String
    val  channelId: String

    init {
        apiEnvironment = builder.apiEnvironment
        userIdAccessToken = builder.userIdAccessToken
        privacyControl = builder.privacyControl
        logEnabled = builder.logEnabled
        sessionExpireTime = builder.sessionExpireTime
        appVersion= builder.appVersion
        channelId=builder.channelId
        // The when covers all four ApiEnvironment values, so every construction replaces slot 0.
        // BETA, PRE and DEV get a printer built with 2, and ONLINE gets one built with 7;
        // logEnabled plays no part in the choice.
        when (apiEnvironment) {
            ApiEnvironment.BETA, ApiEnvironment.PRE, ApiEnvironment.DEV -> {
                val printer = LogcatPrinter(2)
                // Writing slot 0 requires sinks to already hold at least one entry. The lock on
                // the sinks object keeps the swap and the flush together for other threads that
                // synchronize on it.
                val printers = MtssLog.sinks
                // put the printer into the first slot and plant it
                synchronized(printers) {
                    printers[0] = printer
                    MtssLog.flush(printer)
                }
            }
            ApiEnvironment.ONLINE -> {
                val printer = LogcatPrinter(7)
                val printers = MtssLog.sinks
                synchronized(printers) {
                    printers[0] = printer
                    MtssLog.flush(printer)
                }
            }
        }
    }

    enum class Channel {
        DEFAULT,GOOGLE,ALL
    }

    override fun toString(): String {
        return "TalneNixAppOptions(apiEnvironment='$apiEnvironment'," +
                "userIdAccessToken='$userIdAccessToken',"+
                "privacyControl='$privacyControl')"
    }


    enum class ApiEnvironment {
        PRE, BETA, ONLINE, DEV
    }

    // Defaults are the PRE environment, privacy control on, logging off, zero session expiry, an
    // empty version and channel, and no token.
    class AppOptionsBuilder {
        var apiEnvironment = ApiEnvironment.PRE
        var userIdAccessToken: String? = null
        var privacyControl = true
        var logEnabled = false
        var sessionExpireTime = 0L
        var appVersion: String = ""
        var channelId: String = ""

    }

}
