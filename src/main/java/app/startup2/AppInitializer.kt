package app.startup2

import android.app.Application

/** One step of the application's start; [AppStartup][com.renvozo.belrovio.foundation.startup.AppStartup] runs them in order. */
interface AppInitializer {
    fun initialize(application: Application)
}
