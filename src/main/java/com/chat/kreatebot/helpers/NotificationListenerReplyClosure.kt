/*
 * Matches a notification's text against stored auto-reply rules and sends the stored reply through
 * the listener. As a suspend lambda it reads the listener's app name, title and text, which must
 * be set beforehand, and does its database work on the IO dispatcher.
 */
package com.chat.kreatebot.helpers

import android.util.Log
import com.chat.kreatebot.AppConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class NotificationListenerReplyClosure(
    private val listener: NotificationListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Loads every reply rule stored for the notifying app; db must already be set or the
            // !! throws.
            val allReplyMessage = listener.db!!.userDao().getAllReplyMessages(listener.notification_app_name)

            Log.e("M<G","mgs ${allReplyMessage.firstOrNull()?.readMessage?.lowercase(Locale.getDefault())}${allReplyMessage.firstOrNull()?.replyEnable} ${(listener.readMessage.lowercase(Locale.getDefault()))}")
            // A rule matches when its text equals the notification text ignoring case in the
            // default locale, and replyEnable is 1.
            for (replyMessageDataItem in allReplyMessage) {
                // Check if message matches readMessage and reply is enabled
                if (replyMessageDataItem.readMessage.lowercase(Locale.getDefault()) == listener.readMessage.lowercase(Locale.getDefault()) &&
                    replyMessageDataItem.replyEnable == 1) {

                    if (listener.notification_app_name == AppConstants.WHATSAPP_PACKAGE || listener.notification_app_name == AppConstants.WHATSAPP_BIZ_PACKAGE) {
                        // Contact lists are comma-separated titles; with ignoreContact "Ann,Bob"
                        // and title "Bob", nothing is sent.
                        val ignoredContacts = replyMessageDataItem.ignoreContact.split(",")
                        if (!ignoredContacts.contains(listener.notification_title!!)) {
                            // The literal "All" replies to any title not ignored; otherwise the
                            // title must appear in specificContact.
                            if (replyMessageDataItem.specificContact == "All") {
                                listener.sendMsg(NotificationListener.notification, listener.db!!.userDao().getReplyMessage(replyMessageDataItem.readMessage, replyMessageDataItem.replyApp))
                            } else {
                                val specificContacts = replyMessageDataItem.specificContact.split(",")
                                if (specificContacts.contains(listener.notification_title!!)) {
                                    listener.sendMsg(NotificationListener.notification, listener.db!!.userDao().getReplyMessage(replyMessageDataItem.readMessage, replyMessageDataItem.replyApp))
                                }
                            }
                        }
                        // For WhatsApp the loop stops at the first matching rule, even if nothing
                        // was sent.
                        break
                    } else {
                        // Other apps get a reply for every matching rule, since the loop
                        // continues.
                        listener.sendMsg(NotificationListener.notification, listener.db!!.userDao().getReplyMessage(replyMessageDataItem.readMessage, replyMessageDataItem.replyApp))
                    }
                }
            }
        }
    }
}
