/*
 * A reply rule stored in reply_messages: the message to answer, the answer, contacts to answer and
 * to ignore, an on/off flag (1 on, 0 off) and the app it belongs to.
 */
package com.fb.autobot.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reply_messages")
class ReplyMessageDataItem(
    @ColumnInfo(name = "read_message") val readMessage: String,
    @ColumnInfo(name = "reply_message") val replyMessage: String,
    // "All", or the picked contacts' names, each followed by ","
    @ColumnInfo(name = "contact") val specificContact: String,
    @ColumnInfo(name = "ignore") val ignoreContact: String,
    @ColumnInfo(name = "reply_enable") val replyEnable: Int,
    @ColumnInfo(name = "reply_app") val replyApp: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
