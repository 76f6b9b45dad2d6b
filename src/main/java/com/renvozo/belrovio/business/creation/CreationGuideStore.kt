/*
 * Gives access to the application context and a private SharedPreferences file named
 * creation_guides. It also offers a static helper that returns today's local date as one integer.
 */
package com.renvozo.belrovio.business.creation

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar

class CreationGuideStore(context: Context) {
    val appContext: Context = context.applicationContext
    val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        "creation_guides",
        Context.MODE_PRIVATE,
    )

    companion object {
        // Today's date packed as yyyyMMdd.
        @JvmStatic
        fun getTodayDate(): Int {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH counts from zero, hence the +1. The place values keep year, month and
            // day apart, so a later day always gives a larger number.
            return calendar.get(Calendar.YEAR) * 10000 +
                    (calendar.get(Calendar.MONTH) + 1) * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH)
        }
    }
}
