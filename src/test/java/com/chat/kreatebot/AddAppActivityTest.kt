/*
 * Checks, through MainActivity and AddAppActivity together, that apps picked from the add list
 * appear as tiles in the order picked, and that picking one again stores no second row.
 */
package com.chat.kreatebot

import com.chat.kreatebot.ui.AddAppActivity
import com.chat.kreatebot.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddAppActivityTest {

    @Before
    fun setUp() = clearDatabase()

    @Test
    fun appsAddedFromTheListShowOnTheMainScreenOnce() {
        install(AppConstants.WHATSAPP_PACKAGE, AppConstants.TELEGRAM_PACKAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()

        // Taps the main screen's add tile, then the named app in AddAppActivity's list, and comes back
        fun add(name: String) {
            // The grid fills asynchronously. Once it has any tile, its last child is the add tile.
            waitFor { main.get().list().childCount > 0 }
            main.get().list().let { it.getChildAt(it.childCount - 1).performClick() }
            val started = shadowOf(main.get()).nextStartedActivity
            // main is paused before the picked screen starts and resumed after it, so MainActivity
            // goes through onResume again, as it would on returning.
            main.pause()
            val addApp = Robolectric.buildActivity(AddAppActivity::class.java, started).setup().get()
            // The row is found by its text, so the order of supportedApps does not matter here.
            addApp.list().getChildAt(addApp.column(android.R.id.text1).indexOf(name)).performClick()
            assertTrue(addApp.isFinishing)
            main.resume()
        }

        add("Whatsapp")
        add("Telegram")
        waitFor { main.get().list().childCount == 3 }
        assertEquals(listOf("Whatsapp", "Telegram", "Add app"), main.get().column(R.id.app_name))

        add("Whatsapp")
        assertEquals(listOf(AppConstants.WHATSAPP_PACKAGE, AppConstants.TELEGRAM_PACKAGE), storedPackages())
    }
}
