package com.chat.kreatebot

import android.view.View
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
        // apps is null until the view model has loaded, so the tiles are final once it is set.
        waitFor { ViewModelProvider(activity).get(MainViewModel::class.java).apps.value != null }
        println("Application: ${activity.application.javaClass.name}")
        println("Toolbar: ${activity.supportActionBar?.title}")
        // One line per tile, with the add tile last.
        activity.column(R.id.app_name).forEach { println("Tile: $it") }
        println("Empty view shows: ${activity.findViewById<View>(R.id.empty_layout).visibility == View.VISIBLE}")
    }
}
