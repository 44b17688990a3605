package com.chat.kreatebot.model

import android.graphics.drawable.Drawable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "reply_apps")
class ReplyApp(
    var appName: String?,
    var packageName: String?,
    var enable: Int?,
    var used: Int?
) {
    /**
     * Left at 0 so that Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    // The installed app's icon, looked up when the list loads; not stored
    @Ignore
    var icon: Drawable? = null
}
