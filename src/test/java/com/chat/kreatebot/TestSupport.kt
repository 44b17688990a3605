package com.chat.kreatebot

import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chat.kreatebot.model.ReplyApp
import com.chat.kreatebot.util.DatabaseHelper
import com.fb.autobot.model.ReplyMessageDataItem
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

fun app() = RuntimeEnvironment.getApplication()

fun db() = DatabaseHelper.getDatabase(app())

// The database is one per process: each test starts from empty tables
fun clearDatabase() = thread { db().clearAllTables() }.join()

fun install(vararg packages: String) = packages.forEach {
    shadowOf(app().packageManager).installPackage(PackageInfo().apply { packageName = it })
    // An icon too, because each grid tile shows the installed app's icon.
    shadowOf(app().packageManager).setApplicationIcon(it, ColorDrawable())
}

fun storeApps(vararg apps: ReplyApp) = runBlocking { apps.forEach { db().appsDao().insertApp(it) } }

// Stores a reply rule as AddContactReplyActivity would
fun rule(read: String, reply: String, app: String, contact: String = "All", ignore: String = "", enable: Int = 1) =
    thread { db().userDao().insertReplyMessage(ReplyMessageDataItem(read, reply, contact, ignore, enable, app)) }.join()

fun storedPackages() = runBlocking { db().appsDao().getAllApps().map { it.packageName } }

// Runs the main looper until the condition holds (work on Room's and the coroutines' threads lands there)
fun waitFor(condition: () -> Boolean) {
    // Gives up after 5 s without failing; the assertion that follows reports it.
    val end = System.currentTimeMillis() + 5000
    while (true) {
        // Runs the main-thread work that has been posted, 10 ms of looper time per round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition() || System.currentTimeMillis() > end) return
        Thread.sleep(10)
    }
}

fun AppCompatActivity.list(): RecyclerView = findViewById(R.id.recyclerView)

// The text of one view in each row of the activity's list
fun AppCompatActivity.column(id: Int) =
    (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(id).text.toString() }
