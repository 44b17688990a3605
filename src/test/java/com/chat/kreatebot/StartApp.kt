package com.chat.kreatebot

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.chat.kreatebot.ui.MainActivity
import com.chat.kreatebot.ui.MainViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Starts KreateBot as Android would (the manifest's application class and launcher activity, under
// Robolectric) and prints what the main screen shows. Not a test: run it with `mvn -q test -Dtest=StartApp`.
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { ViewModelProvider(activity).get(MainViewModel::class.java).apps.value != null }
        println("Application: ${activity.application.javaClass.name}")
        println("Toolbar: ${activity.supportActionBar?.title}")
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until grid.childCount) {
            println("Tile: ${grid.getChildAt(i).findViewById<TextView>(R.id.app_name).text}")
        }
        println("Empty view shows: ${activity.findViewById<View>(R.id.empty_layout).visibility == View.VISIBLE}")
    }
}
