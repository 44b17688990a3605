/*
 * Saves an auto-reply rule: the user types a message to match and a reply, optionally picks
 * contacts to target and contacts to ignore, and taps done. The two contact fields launch the
 * system contact picker with request codes 1 and 2, and onActivityResult appends the chosen
 * display name to the matching field. The done handler checks both message fields, builds a
 * ReplyMessageDataItem tagged with the app name from the launching intent, and passes it to
 * addReplyMessage. That method stores the rule unless the database check reports the matched text
 * already present for that app, then closes the screen.
 */
package com.chat.kreatebot.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.chat.kreatebot.R
import com.chat.kreatebot.util.DatabaseHelper
import com.fb.autobot.model.ReplyMessageDataItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AddContactReplyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_contact)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val addContact = findViewById<TextView>(R.id.contact_edit_text)
        val ignoreContact = findViewById<TextView>(R.id.ignore_edit_text)

        // Request code 1 tells onActivityResult to append the picked name to the target-contact
        // field rather than the ignore field.
        addContact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                )
                startActivityForResult(intent, 1)
            }


        })
        // Request code 2 routes the picked name to the ignore field, so these codes must stay in
        // step with onActivityResult.
        ignoreContact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                )
                startActivityForResult(intent, 2)
            }
        })




        // A missing extra becomes an empty string, which is stored as replyApp and also used as
        // the app key in the duplicate check.
        val appName = intent.getStringExtra("app_name") ?: ""



        findViewById<Button>(R.id.done_button).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {


                // Whitespace-only input counts as blank, so it shows the toast and nothing is
                // saved.
                if (findViewById<EditText>(R.id.read_message).text.isNotBlank() && findViewById<EditText>(
                        R.id.reply_message
                    ).text.isNotBlank()
                ) {
                    // The field holds comma-terminated names as built in onActivityResult, e.g.
                    // picking Ann then Bob gives "Ann,Bob,", which is stored unchanged.
                    val contact =
                        findViewById<TextView>(R.id.contact_edit_text).text.toString()
                    // No contact picked: the reply applies to all contacts
                    if (contact.isEmpty()) {

                        // The ignore field is saved in both branches, so an "All" rule can still
                        // exclude picked contacts.
                        val data = ReplyMessageDataItem(
                            readMessage = findViewById<EditText>(R.id.read_message).text.toString(),
                            replyMessage = findViewById<EditText>(R.id.reply_message).text.toString(),
                            specificContact = "All",
                            ignoreContact = findViewById<TextView>(R.id.ignore_edit_text).text.toString(),
                            replyEnable = 1,
                            replyApp = appName
                        )
                        addReplyMessage(
                            data, appName
                        )
                    } else {
                        val data = ReplyMessageDataItem(
                            readMessage = findViewById<EditText>(R.id.read_message).text.toString(),
                            replyMessage = findViewById<EditText>(R.id.reply_message).text.toString(),
                            specificContact = contact,
                            ignoreContact = findViewById<TextView>(R.id.ignore_edit_text).text.toString(),
                            replyEnable = 1,
                            replyApp = appName
                        )
                        addReplyMessage(
                            data, appName
                        )
                    }


                } else {
                    Toast.makeText(
                        this@AddContactReplyActivity,
                        "Please add receive and reply message!",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
    }


    /**
     * runBlocking holds the calling thread until the IO block finishes, so isExecuted is final
     * when it is read below.
     */
    private fun addReplyMessage(messageDataItem: ReplyMessageDataItem, appName: String) {
        val db = DatabaseHelper.getDatabase(application)
        var isExecuted: Boolean = false
        runBlocking {
            withContext(Dispatchers.IO) {
                // A true result skips the insert and leads to the "already" toast, leaving the
                // screen open with the fields intact.
                isExecuted = db.userDao().checkMessageText(messageDataItem.readMessage, appName)
                if (!isExecuted) {
                    db.userDao().insertReplyMessage(messageDataItem)
                    // Views must be touched on the main thread, so clearing the inputs is posted
                    // there from the IO dispatcher.
                    runOnUiThread {
                        findViewById<EditText>(R.id.read_message).text.clear()
                        findViewById<EditText>(R.id.reply_message).text.clear()
                    }
                    isExecuted = false
                }
            }
        }
        if (isExecuted) {
            Toast.makeText(this, "Message Already Executed", Toast.LENGTH_SHORT).show()
        } else {
            finish()
        }
    }


    @Deprecated("Deprecated in Java")
    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code is handled only when the picker returns RESULT_OK; a cancelled pick
        // leaves the fields as they were.
        if (requestCode == 1) {
        if (resultCode == RESULT_OK) {
            val contactData = data!!.data
            val c = contentResolver.query(contactData!!, null, null, null, null)
            // Only the first row of the returned contact is read.
            if (c!!.count > 0) {
                if (c.moveToNext()) {
                    val name =
                        c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val addContact =
                        findViewById<TextView>(R.id.contact_edit_text)
                    // Appends the name and a trailing comma, e.g. an empty field and "Ann" give
                    // "Ann,", and picking "Bob" next gives "Ann,Bob,".
                    addContact.text = addContact.text.toString() + name + ","
                }
            }
            c.close()
        }}


        else if(requestCode == 2) {
            if (resultCode == RESULT_OK) {
                val contactData = data!!.data
                val c = contentResolver.query(contactData!!, null, null, null, null)
                if (c!!.count > 0) {
                    if (c.moveToNext()) {
                        val name =
                            c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val ignoreContact =
                            findViewById<TextView>(R.id.ignore_edit_text)
                        // Builds the ignore list the same way, so picking the same contact twice
                        // adds the name twice.
                        ignoreContact.text = ignoreContact.text.toString() + name+","
                    }
                }
                c.close()
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the screen without saving; the super call still runs.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

}
