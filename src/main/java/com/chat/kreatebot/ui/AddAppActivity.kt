/*
 * Lists the chat apps a reply can be set for. On a tap it stores the chosen one as a ReplyApp
 * unless its package is already stored, then closes. The list adapter knows only the names and
 * reports a row index, and the activity maps that index back into supportedApps, so both lists
 * must keep the same order. Storing runs inside runBlocking on the main thread, so finish is
 * reached only after the insert has completed.
 */
package com.chat.kreatebot.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.kreatebot.AppConstants
import com.chat.kreatebot.R
import com.chat.kreatebot.model.ReplyApp
import com.chat.kreatebot.util.DatabaseHelper
import com.chat.kreatebot.util.ItemClickListener
import kotlinx.coroutines.runBlocking

class AddAppActivity : AppCompatActivity() {

    // The apps KreateBot can reply in: name to package
    private val supportedApps = listOf(
        AppConstants.TELEGRAM_NAME to AppConstants.TELEGRAM_PACKAGE,
        AppConstants.WHATSAPP_NAME to AppConstants.WHATSAPP_PACKAGE,
        AppConstants.MESSENGER_NAME to AppConstants.MESSENGER_PACKAGE,
        AppConstants.WHATSAPP_BIZ_NAME to AppConstants.WHATSAPP_BIZ_PACKAGE,
        AppConstants.HANGOUTS_NAME to AppConstants.HANGOUTS_PACKAGE,
        AppConstants.INSTAGRAM_NAME to AppConstants.INSTAGRAM_PACKAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = AppsListAdapter(supportedApps.map { it.first }, object : ItemClickListener {
            override fun onClick(position: Int) {
                addApp(supportedApps[position].first, supportedApps[position].second)
            }
        })
    }

    /**
     * New apps start enabled (1) with used 0. Tapping an app already stored inserts nothing, so
     * this screen adds at most one row per package, and it closes either way.
     */
    private fun addApp(name: String, packageName: String) {
        val appsDao = DatabaseHelper.getDatabase(application).appsDao()
        runBlocking {
            if (appsDao.getAppByPackage(packageName).isEmpty()) {
                appsDao.insertApp(ReplyApp(name, packageName, 1, 0))
            }
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen without storing anything.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    private class AppsListAdapter(private val names: List<String>, private val listener: ItemClickListener) :
        RecyclerView.Adapter<AppsListAdapter.ViewHolder>() {

        override fun getItemCount() = names.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.name.text = names[position]
            // adapterPosition is read at tap time, so the index matches the row as it is laid out
            // now, not as it was when bound.
            holder.itemView.setOnClickListener { listener.onClick(holder.adapterPosition) }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(android.R.id.text1)
        }
    }
}
