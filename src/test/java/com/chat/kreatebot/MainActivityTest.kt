/*
 * Drives MainActivity under Robolectric, testing four things: the grid of stored apps, the empty
 * view, the billing flow, and failed-apps data read from the Firebase database. Grid results
 * arrive off the main thread, so checks wait with waitFor before reading views.
 */
package com.chat.kreatebot

import android.view.View
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.chat.kreatebot.model.ReplyApp
import com.chat.kreatebot.ui.AddAppActivity
import com.chat.kreatebot.ui.MainActivity
import com.chat.kreatebot.ui.ReplyActivity
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = clearDatabase()

    @Test
    fun gridShowsInstalledAppsAndOpensTheirScreens() {
        install(AppConstants.WHATSAPP_PACKAGE, AppConstants.TELEGRAM_PACKAGE)
        // Three apps are stored but only two are installed, so the grid must show Whatsapp and
        // Telegram followed by the add tile.
        storeApps(
            ReplyApp("Whatsapp", AppConstants.WHATSAPP_PACKAGE, 1, 0),
            ReplyApp("Instagram", AppConstants.INSTAGRAM_PACKAGE, 1, 0),
            ReplyApp("Telegram", AppConstants.TELEGRAM_PACKAGE, 1, 0)
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.list().childCount > 1 }

        assertEquals(listOf("Whatsapp", "Telegram", "Add app"), activity.column(R.id.app_name))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_layout).visibility)
        // Instagram is not installed: it is dropped from the database
        assertEquals(listOf(AppConstants.WHATSAPP_PACKAGE, AppConstants.TELEGRAM_PACKAGE), storedPackages())

        // Child 2 is the add tile and opens AddAppActivity. Child 0 is Whatsapp and opens
        // ReplyActivity, with its package as app_name and its name as app_label.
        activity.list().getChildAt(2).performClick()
        assertEquals(AddAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.list().getChildAt(0).performClick()
        val reply = shadowOf(activity).nextStartedActivity
        assertEquals(ReplyActivity::class.java.name, reply.component!!.className)
        assertEquals(AppConstants.WHATSAPP_PACKAGE, reply.getStringExtra("app_name"))
        assertEquals("Whatsapp", reply.getStringExtra("app_label"))
    }

    @Test
    fun noAppsShowsTheEmptyView() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With nothing stored, the empty layout is shown and the add tile is the grid's only tile.
        waitFor { activity.findViewById<View>(R.id.empty_layout).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(listOf("Add app"), activity.column(R.id.app_name))
    }

    @Test
    fun billingConnectsAndOnlyAPurchaseMakesThePremium() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The billing connection is reported by a toast as soon as setup finishes.
        assertEquals("Connection Success", ShadowToast.getTextOfLatestToast())

        shadowOf(activity).clickMenuItem(R.id.action_premium)
        waitFor { ShadowToast.getTextOfLatestToast() != "Connection Success" }
        // The premium menu item must lead to the toast SKU INFO 0, replacing the connection toast.
        assertEquals("SKU INFO 0", ShadowToast.getTextOfLatestToast())

        // A null purchase list leaves the paid flag unset; a list with one purchase sets paid to
        // true.
        activity.onPurchasesUpdated(BillingResult(0), null)
        assertFalse(Prefs.contains("paid"))
        activity.onPurchasesUpdated(BillingResult(0), mutableListOf(Purchase()))
        assertTrue(Prefs.getBoolean("paid", false))
    }

    @Test
    fun failedAppsReachTheViewModel() {
        // Two children under apps/failed must lead to the log line List 2 under the tag List once
        // the activity starts.
        Firebase.database.getReference("apps/failed").setValue(
            mapOf("1" to mapOf("package" to "com.one"), "2" to mapOf("package" to "com.two"))
        )
        ShadowLog.clear()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(ShadowLog.getLogsForTag("List").any { it.msg == "List 2" })
    }
}
