/*
 * Room queries on the reply_apps table, all suspend functions. getAppByPackage returns an empty
 * list when the package is not stored, and deleteApp removes every row with that package.
 */
package com.chat.kreatebot.util

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.chat.kreatebot.model.ReplyApp

@Dao
interface AppsDao {

    @Insert
    suspend fun insertApp(app: ReplyApp)

    @Query("DELETE FROM reply_apps WHERE packageName = :packageName")
    suspend fun deleteApp(packageName: String)

    @Query("SELECT * FROM reply_apps WHERE packageName =:packageName")
    suspend fun getAppByPackage(packageName: String): List<ReplyApp>

    @Query("SELECT * FROM reply_apps")
    suspend fun getAllApps(): List<ReplyApp>
}
