/*
 * Sets up the Prefs key-value store once, when the application process starts.
 */
package com.chat.kreatebot

import android.app.Application
import com.pixplicity.easyprefs.library.Prefs

class KreateBot : Application() {

    override fun onCreate() {
        super.onCreate()
        Prefs.initPrefs(this)
    }
}
