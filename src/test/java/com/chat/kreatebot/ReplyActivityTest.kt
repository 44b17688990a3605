/*
 * Tests ReplyActivity and AddContactReplyActivity against the database. Rules added through the
 * add screen must appear in the list, and the switch and delete button must change only this app's
 * rows. The add screen must reject blank or repeated messages. Both screens get the Telegram
 * package as app_name, and rules() reads that app's rows straight from the database to compare
 * with the screen.
 */
package com.chat.kreatebot

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import com.chat.kreatebot.ui.AddContactReplyActivity
import com.chat.kreatebot.ui.ReplyActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReplyActivityTest {
    private val telegram = Intent().putExtra("app_name", AppConstants.TELEGRAM_PACKAGE)

    @Before
    fun setUp() = clearDatabase()

    private fun rules(app: String = AppConstants.TELEGRAM_PACKAGE) = runBlocking { db().userDao().getReplyMessages(app) }

    /**
     * Fills both message fields and taps done, as a user would.
     */
    private fun AddContactReplyActivity.submit(read: String, reply: String) {
        findViewById<EditText>(R.id.read_message).setText(read)
        findViewById<EditText>(R.id.reply_message).setText(reply)
        findViewById<View>(R.id.done_button).performClick()
    }

    @Test
    fun rulesAddedShowAndCanBeSwitchedOffAndDeleted() {
        val screen = Robolectric.buildActivity(ReplyActivity::class.java, telegram.putExtra("app_label", "Telegram")).setup()
        assertEquals("Telegram", screen.get().supportActionBar!!.title)
        for ((read, reply) in listOf("hello" to "hi there", "bye" to "see you")) {
            screen.get().findViewById<View>(R.id.add_button).performClick()
            val started = shadowOf(screen.get()).nextStartedActivity
            // The list screen is paused while the add screen runs and resumed after, so its
            // onResume reloads the rules.
            screen.pause()
            val add = Robolectric.buildActivity(AddContactReplyActivity::class.java, started).setup().get()
            add.submit(read, reply)
            assertTrue(add.isFinishing)
            screen.resume()
        }
        waitFor { screen.get().list().childCount == 2 }
        assertEquals(listOf("hello", "bye"), screen.get().column(R.id.read_message))
        assertEquals(listOf("hi there", "see you"), screen.get().column(R.id.reply_message))
        // No contact was picked, so each rule was stored for All.
        assertEquals(listOf("All", "All"), screen.get().column(R.id.contacts))

        // Whatsapp's rules with the same messages stay as they are
        listOf("hello", "bye").forEach { rule(it, "ok", AppConstants.WHATSAPP_PACKAGE) }
        // Clicking the switch turns the first rule, hello, off; the delete button removes the
        // second, bye.
        screen.get().list().getChildAt(0).findViewById<View>(R.id.enable_switch).performClick()
        screen.get().list().getChildAt(1).findViewById<View>(R.id.delete_button).performClick()
        // Telegram now keeps only hello, switched off to 0.
        assertEquals(listOf("hello" to 0), rules().map { it.readMessage to it.replyEnable })
        assertEquals(listOf("hello" to 1, "bye" to 1), rules(AppConstants.WHATSAPP_PACKAGE).map { it.readMessage to it.replyEnable })
        waitFor { screen.get().list().childCount == 1 }
        assertEquals(listOf("hello"), screen.get().column(R.id.read_message))
    }

    @Test
    fun addContactReplyChecksItsFields() {
        val add = Robolectric.buildActivity(AddContactReplyActivity::class.java, telegram).setup().get()
        // A reply of only a space counts as empty: a toast asks for both messages and nothing is
        // stored.
        add.submit("hello", " ")
        assertEquals("Please add receive and reply message!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, rules().size)

        // A contact picked for request 1 (the contacts to answer)
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        add.findViewById<View>(R.id.contact_edit_text).performClick()
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(1, pick.requestCode)
        // The Contacts provider below answers the picked contact's URI with the name Bob, which is
        // stored with a trailing comma.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")))
        add.submit("hello", "hi there")
        assertTrue(add.isFinishing)
        assertEquals(listOf("Bob,"), rules().map { it.specificContact })

        val again = Robolectric.buildActivity(AddContactReplyActivity::class.java, telegram).setup().get()
        // The same read message for the same app is refused with a toast. The screen stays open
        // and the first rule is kept.
        again.submit("hello", "hello again")
        assertEquals("Message Already Executed", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
        assertEquals(1, rules().size)
    }

    // The contacts app's provider, serving one contact
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query, whatever its URI or projection, returns one row whose display name is Bob;
         * writes change nothing.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME)).apply { addRow(arrayOf("Bob")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
