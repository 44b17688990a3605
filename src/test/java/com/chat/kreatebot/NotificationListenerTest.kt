/*
 * Feeds NotificationListener chat notifications as if posted by Telegram, Whatsapp or Messenger,
 * and reads its answers back from the broadcasts it sends. Each notification carries a wearable
 * reply action whose intent action is "reply <title>", with a remote input keyed "answer". A sent
 * reply therefore shows as a broadcast with that action and the answer text. Only Telegram and
 * Whatsapp are stored as reply apps.
 */
package com.chat.kreatebot

import android.app.PendingIntent
import android.content.Intent
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.chat.kreatebot.helpers.NotificationListener
import com.chat.kreatebot.model.ReplyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {
    private lateinit var listener: NotificationListener

    @Before
    fun setUp() {
        clearDatabase()
        // Listing the service in enabled_notification_listeners grants it notification access
        // before it is created.
        Settings.Secure.putString(app().contentResolver, "enabled_notification_listeners",
            "${app().packageName}/${NotificationListener::class.java.name}")
        listener = Robolectric.setupService(NotificationListener::class.java)
        storeApps(ReplyApp("Telegram", AppConstants.TELEGRAM_PACKAGE, 1, 0),
            ReplyApp("Whatsapp", AppConstants.WHATSAPP_PACKAGE, 1, 0))
    }

    // Posts a chat notification whose reply action is the broadcast "reply <title>"
    private fun notify(app: String, title: String, text: String) {
        val action = NotificationCompat.Action.Builder(0, "Reply",
            PendingIntent.getBroadcast(app(), 0, Intent("reply $title"), PendingIntent.FLAG_MUTABLE))
            .addRemoteInput(RemoteInput.Builder("answer").build()).build()
        val notification = NotificationCompat.Builder(app(), "chat").setContentTitle(title).setContentText(text)
            .extend(NotificationCompat.WearableExtender().addAction(action)).build()
        listener.onNotificationPosted(StatusBarNotification(app, app, 1, "chat", 0, 0, notification,
            Process.myUserHandle(), null, 0))
    }

    /**
     * Each sent broadcast, as a pair of its action and its answer text, with null when it has no
     * remote input result.
     */
    private fun replies() = shadowOf(app()).broadcastIntents.map { it.action to RemoteInput.getResultsFromIntent(it)?.getString("answer") }

    // Posts a notification and returns the reply sent
    private fun post(app: String, title: String, text: String): String? {
        // Only broadcasts past the current count are read, so an earlier post in the same test is
        // not taken for this one's reply. null means nothing was sent.
        val sent = replies().size
        notify(app, title, text)
        return replies().drop(sent).lastOrNull()?.second
    }

    @Test
    fun answersAMessageThatARuleNames() {
        rule("hello", "hey", AppConstants.WHATSAPP_PACKAGE)
        rule("hello", "hi there", AppConstants.TELEGRAM_PACKAGE)
        // The Telegram rule wins over Whatsapp's rule for the same text, and "Hello" still matches
        // the rule "hello".
        assertEquals("hi there", post(AppConstants.TELEGRAM_PACKAGE, "Ann", "Hello"))
    }

    @Test
    fun answersEachOfTwoChatsThatPostTogether() {
        rule("hello", "hi there", AppConstants.TELEGRAM_PACKAGE)
        rule("morning", "good morning", AppConstants.WHATSAPP_PACKAGE)
        notify(AppConstants.TELEGRAM_PACKAGE, "Ann", "Hello")
        notify(AppConstants.WHATSAPP_PACKAGE, "Bob", "morning")
        assertEquals(listOf("reply Ann" to "hi there", "reply Bob" to "good morning"), replies())
    }

    @Test
    fun rulesDecideWhoGetsAReply() {
        rule("hello", "hi there", AppConstants.TELEGRAM_PACKAGE)
        rule("bye", "see you", AppConstants.TELEGRAM_PACKAGE, enable = 0)
        rule("hi", "yo", AppConstants.MESSENGER_PACKAGE)
        // A switched-off rule, a text no rule names, and an app not stored (Messenger) each get no
        // reply.
        assertNull(post(AppConstants.TELEGRAM_PACKAGE, "Ann", "bye"))
        assertNull(post(AppConstants.TELEGRAM_PACKAGE, "Ann", "something else"))
        assertNull(post(AppConstants.MESSENGER_PACKAGE, "Ann", "hi"))

        // Whatsapp's title is the contact
        rule("morning", "good morning", AppConstants.WHATSAPP_PACKAGE, ignore = "Carl,")
        rule("hey", "hey you", AppConstants.WHATSAPP_PACKAGE, contact = "Ann,Bob,")
        // Carl is in the ignore list, and Dan is answered by a rule for all contacts. Bob is in
        // the contact list and is answered; Eve is not in it and is not.
        assertNull(post(AppConstants.WHATSAPP_PACKAGE, "Carl", "morning"))
        assertEquals("good morning", post(AppConstants.WHATSAPP_PACKAGE, "Dan", "morning"))
        assertEquals("hey you", post(AppConstants.WHATSAPP_PACKAGE, "Bob", "hey"))
        assertNull(post(AppConstants.WHATSAPP_PACKAGE, "Eve", "hey"))
    }
}
