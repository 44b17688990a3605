/*
 * Binds ReplyApp entries to tiles of R.layout.item_app and adds one trailing tile for adding an
 * app. setData replaces the whole list and redraws every tile. Each tile's click passes its entry,
 * or null for the add tile, to the ClickListener, which alone decides what a tap does.
 */
package com.chat.kreatebot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chat.kreatebot.model.ReplyApp
import com.chat.kreatebot.util.ClickListener

// The main grid: a tile per app, then a tile to add one, which reports null to the listener
class AppsAdapter(private val context: Context, private val listener: ClickListener) :
    RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    private var apps: List<ReplyApp?> = emptyList()

    fun setData(apps: List<ReplyApp?>) {
        this.apps = apps
        notifyDataSetChanged()
    }

    /**
     * One extra position for the add tile, so an empty list still shows that one tile.
     */
    override fun getItemCount() = apps.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull yields null at position apps.size, which makes it the add tile; a null element
        // inside the list is drawn the same way.
        val app = apps.getOrNull(position)
        if (app == null) {
            holder.icon.setImageResource(android.R.drawable.ic_input_add)
            holder.name.setText(R.string.add_app)
        } else {
            holder.icon.setImageDrawable(app.icon)
            holder.name.text = app.appName
        }
        holder.itemView.setOnClickListener { listener.onClick(app) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_icon)
        val name: TextView = view.findViewById(R.id.app_name)
    }
}
