package com.chat.kreatebot

import android.os.Looper
import org.robolectric.Shadows.shadowOf

// Runs the main looper until the condition holds (work on Room's and the coroutines' threads lands there)
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition() || System.currentTimeMillis() > end) return
        Thread.sleep(10)
    }
}
