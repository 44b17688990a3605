/*
 * Declares the Room database holding the reply_messages and reply_apps tables, and hands out one
 * shared instance with its two DAOs.
 */
package com.chat.kreatebot.util

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.chat.kreatebot.model.ReplyApp
import com.fb.autobot.model.ReplyMessageDataItem

@Database(entities = [ReplyMessageDataItem::class, ReplyApp::class], version = 1)
abstract class DatabaseHelper : RoomDatabase() {

    abstract fun appsDao(): AppsDao

    abstract fun userDao(): UserDao

    companion object {
        @Volatile
        private var instance: DatabaseHelper? = null

        /**
         * The second null check inside synchronized stops two threads from each building a
         * database. Only the application context is kept, so no activity is held.
         */
        fun getDatabase(context: Context): DatabaseHelper = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DatabaseHelper::class.java, "kreatebot")
                .build().also { instance = it }
        }
    }
}
