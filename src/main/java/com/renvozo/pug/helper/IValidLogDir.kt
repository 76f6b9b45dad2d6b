/*
 * Contract for resolving the log directory and its fallback default for an application.
 */
package com.renvozo.pug.helper

import android.app.Application

interface IValidLogDir {

    fun getValidLogDir(application: Application, logDir: String?): String

    fun getDefaultLogDir(application: Application, logDir: String?): String

}
