/*
 * Shows the stored reply rules of one app, picked by the app_name extra, which is matched against
 * each rule's reply_app column. Rules are read again on every onResume, so rules added in
 * AddContactReplyActivity show on return. Each change made from a row, by its switch or its delete
 * button, goes through update. update runs the DAO call on the IO dispatcher, waits for it, then
 * reloads the list so the screen matches the database.
 */
package com.chat.kreatebot.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.kreatebot.R
import com.chat.kreatebot.util.DatabaseHelper
import com.chat.kreatebot.util.ItemClickListener
import com.chat.kreatebot.util.UserDao
import com.fb.autobot.model.ReplyMessageDataItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

// An app's reply rules: each can be switched off or deleted, and a button adds one
class ReplyActivity : AppCompatActivity() {
    private lateinit var appName: String
    private var rules = listOf<ReplyMessageDataItem>()
    private val adapter = RulesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = intent.getStringExtra("app_label")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // With no extra the name is empty, and only rules stored with an empty reply_app would
        // show.
        appName = intent.getStringExtra("app_name") ?: ""

        val addButton = findViewById<Button>(R.id.add_button)
        addButton.visibility = View.VISIBLE
        addButton.setOnClickListener {
            startActivity(Intent(this, AddContactReplyActivity::class.java).putExtra("app_name", appName))
        }
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadRules()
    }

    private fun loadRules() {
        // runBlocking holds the main thread until the query returns, so the adapter is notified
        // only once the new list is in place.
        rules = runBlocking { userDao().getReplyMessages(appName) }
        adapter.notifyDataSetChanged()
    }

    private fun userDao() = DatabaseHelper.getDatabase(application).userDao()

    // Changes the rules, then shows them as stored
    private fun update(change: (UserDao) -> Unit) {
        // UserDao's change methods are blocking calls, which Room by default refuses on the main
        // thread, so they run on Dispatchers.IO. runBlocking makes loadRules start only after the
        // change is written.
        runBlocking { withContext(Dispatchers.IO) { change(userDao()) } }
        loadRules()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    private inner class RulesAdapter : RecyclerView.Adapter<RulesAdapter.ViewHolder>() {
        private val deleteListener = object : ItemClickListener {
            override fun onClick(position: Int) {
                // Rows are deleted by read message and app together, so every rule of this app
                // with the same read message goes, while another app's rules with that text stay.
                update { it.deleteMessage(rules[position].readMessage, appName) }
            }
        }

        override fun getItemCount() = rules.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reply, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val rule = rules[position]
            holder.readMessage.text = rule.readMessage
            holder.replyMessage.text = rule.replyMessage
            // Contacts are stored each followed by a comma: "Ann,Bob," shows as "Ann,Bob", while
            // "All" is unchanged.
            holder.contacts.text = rule.specificContact.trimEnd(',')
            // The old listener is removed before setting isChecked. Otherwise binding a recycled
            // row would fire it and write this rule with the previous row's state. Each toggle
            // then rebinds every row through loadRules.
            holder.enable.setOnCheckedChangeListener(null)
            holder.enable.isChecked = rule.replyEnable == 1
            holder.enable.setOnCheckedChangeListener { _, checked ->
                update { it.enableReply(if (checked) 1 else 0, rule.readMessage, appName) }
            }
            holder.delete.setOnClickListener { deleteListener.onClick(position) }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val readMessage: TextView = view.findViewById(R.id.read_message)
            val replyMessage: TextView = view.findViewById(R.id.reply_message)
            val contacts: TextView = view.findViewById(R.id.contacts)
            val enable: Switch = view.findViewById(R.id.enable_switch)
            val delete: Button = view.findViewById(R.id.delete_button)
        }
    }
}
