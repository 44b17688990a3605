/*
 * Room access to the reply_messages table, where a rule is found by its read message and reply_app
 * together. Only getReplyMessages is a suspend function; the other calls block and must run off
 * the main thread.
 */
package com.chat.kreatebot.util

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fb.autobot.model.ReplyMessageDataItem

@Dao
interface UserDao {

    @Insert
    fun insertReplyMessage(model: ReplyMessageDataItem)

    /**
     * Deleting and enableReply match on both columns, so they change every row with that pair and
     * no row of another app.
     */
    @Query("DELETE FROM reply_messages WHERE read_message = :readMessage AND reply_app = :replyApp")
    fun deleteMessage(readMessage: String, replyApp: String)

    @Query("UPDATE reply_messages SET reply_enable = :status WHERE read_message = :readMessage AND reply_app = :replyApp")
    fun enableReply(status: Int, readMessage: String, replyApp: String)

    @Query("SELECT * FROM reply_messages WHERE reply_app =:replyApp")
    suspend fun getReplyMessages(replyApp: String): List<ReplyMessageDataItem>

    @Query("SELECT * FROM reply_messages WHERE read_message= :readMessage AND reply_app= :replyApp")
    fun checkMessageText(readMessage: String, replyApp: String): Boolean

    @Query("SELECT * FROM reply_messages WHERE reply_app =:replyApp")
    fun getAllReplyMessages(replyApp: String?): List<ReplyMessageDataItem>

    @Query("SELECT reply_message FROM reply_messages WHERE read_message= :readMessage AND reply_app= :replyApp")
    fun getReplyMessage(readMessage: String, replyApp: String): String?
}
