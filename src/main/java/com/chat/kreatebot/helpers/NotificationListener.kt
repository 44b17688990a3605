/*
 * Listens for posted notifications and auto-replies to those from apps that have a record in the
 * local database. onNotificationPosted filters out some keys, ongoing notifications and cases
 * where this service is not in the enabled listeners setting, then looks up the sender's package
 * on the IO dispatcher. For a matching app it saves the notification, its extras bundle and its
 * free-form remote inputs in the companion object and calls reply. sendMsg later reads that shared
 * state, so it must run only after onNotificationPosted has filled it. replyAction and
 * isAllowFreeFormInput choose which action's PendingIntent receives the message.
 */
package com.chat.kreatebot.helpers

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

import com.chat.kreatebot.util.DatabaseHelper

import java.util.ArrayList
import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class NotificationListener : NotificationListenerService() {

    /**
     * Overwritten on every accepted post; each holds only the latest notification's value.
     */
    var notification_text: String? = null
    var notification_app_name: String? = null
    var notification_title: String? = null
    var db: DatabaseHelper? = null
    val tag = "KreateBot"
    /**
     * Text of the notification being replied to, set just before reply runs.
     */
    var readMessage = ""

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        val key = sbn.key
        // Any key containing the substring "null" is skipped entirely.
        if (!key.contains("null")) {
            notification_title = sbn.notification.extras.getString(Notification.EXTRA_TITLE)
            // EXTRA_TEXT may be a SpannableString rather than a String, and Bundle.getString
            // yields null for a non-String value, so the spannable is converted with toString.
            notification_text = if (sbn.notification.extras[Notification.EXTRA_TEXT] is SpannableString) {
                sbn.notification.extras[Notification.EXTRA_TEXT].toString()
            } else {
                sbn.notification.extras.getString(Notification.EXTRA_TEXT)
            }
            db = DatabaseHelper.getDatabase(application)
            val notifListeners =
                Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
            // Substring check against the colon-separated setting; continues only when this app's
            // package appears in it.
            if (notifListeners.contains(packageName)) {
                if (!sbn.isOngoing) {
                    notification_app_name = sbn.packageName
                    // runBlocking holds the callback thread until the database lookup and any
                    // reply have finished.
                    runBlocking {
                        withContext(Dispatchers.IO) {
                            // Only packages with a non-empty result from the apps table get an
                            // automatic reply.
                            val appPackage = db?.appsDao()?.getAppByPackage(sbn.packageName)
                            if (appPackage != null) {
                                if (appPackage.isNotEmpty()) {
                                    // Replies while onNotificationPosted waits, so the next notification can't change this one's fields
                                    run {
                                        try {
                                            notification = sbn.notification
                                            if (notification != null) {
                                                bundle = notification!!.extras
                                                val extras = notification!!.extras
                                                remoteInputs = getRemoteInputs(notification)
                                                // These inputs come only from wearable-extender
                                                // actions, and sendMsg later relies on them being
                                                // non-null.
                                                if (remoteInputs != null && remoteInputs!!.isNotEmpty()) {
                                                    val title: Any? = extras.get(Notification.EXTRA_TITLE)
                                                    val text: Any? = extras.get(Notification.EXTRA_TEXT)
                                                    if (title != null && text != null) {
                                                        readMessage = text.toString()
                                                        reply()
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // Clears the shared notification so a failed one is
                                            // not left in the companion state.
                                            notification = null
                                            e.printStackTrace()
                                            Log.e(tag, "==  = = =  error = = = = " + e.message)

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens the remote inputs of every wearable-extender action into one list; it is empty when
     * no action has any.
     */
    internal fun getRemoteInputs(notification: Notification?): ArrayList<RemoteInput> {
        val wearableExtender = NotificationCompat.WearableExtender(notification)
        val remoteInputs: ArrayList<RemoteInput> = ArrayList()
        for (action in wearableExtender.actions) {
            if (action != null && action.remoteInputs != null) {
                remoteInputs.addAll(listOf(*action.remoteInputs))
            }
        }
        return remoteInputs
    }

    private fun getFBRemoteInputs(notification: Notification?): ArrayList<android.app.RemoteInput> {
        val remoteInputs: ArrayList<android.app.RemoteInput> = ArrayList()
        // Reads the notification's own platform actions; the !! throws when notification or its
        // actions array is null.
        for (action in notification?.actions!!) {
            if (action != null && action.remoteInputs != null) {
                remoteInputs.addAll(listOf(*action.remoteInputs))
            }
        }
        return remoteInputs
    }

    @Throws(InterruptedException::class)
    fun reply() {
        // Blocks the caller until the block built from this listener completes; this instance is
        // handed to it.
        runBlocking(block = NotificationListenerReplyClosure(this))
    }

    /**
     * Shared by every instance of this service; onNotificationPosted writes these and sendMsg
     * reads them.
     */
    companion object {
        var notification: Notification? = null
        var bundle: Bundle? = null
        var remoteInputs: ArrayList<RemoteInput>? = null
        var aRemoteInputs: ArrayList<android.app.RemoteInput>? = null
    }

    // Puts the message under every remote input's result key and fires the reply action
    internal fun sendMsg(notification: Notification?, msg: String?) {
        // Requires remoteInputs and bundle to be set already, otherwise the !! throws.
        val arr: Array<RemoteInput?> = arrayOfNulls<RemoteInput>(remoteInputs!!.size)
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var i = 0
        for (remoteInput in remoteInputs!!) {
            arr[i] = remoteInput
            // For example, two inputs with result keys "a" and "b" leave both keys mapped to msg
            // in the extras bundle.
            bundle!!.putCharSequence(arr[i]!!.resultKey, msg)
            i++
        }
        RemoteInput.addResultsToIntent(arr, localIntent, bundle)
        try {
            // If no action accepts free-form input, requireNonNull throws NullPointerException,
            // which this catch does not handle.
            Objects.requireNonNull(replyAction(notification))?.actionIntent?.send(this, 0, localIntent)
        } catch (e: PendingIntent.CanceledException) {
            Log.e(tag, "replyToLastNotification error: ${e.localizedMessage}")
        }
    }

    /**
     * Wearable-extender actions are checked before the notification's own actions; the first
     * accepting free-form input wins, else null.
     */
    private fun replyAction(notification: Notification?): NotificationCompat.Action? {
        val wearableExtender = NotificationCompat.WearableExtender(notification)
        for (action in wearableExtender.actions) {
            if (isAllowFreeFormInput(action)) {
                return action
            }
        }
        // Throws when notification is null, but only after no wearable action matched.
        notification!!
        if (notification.actions != null) {
            val size = NotificationCompat.getActionCount(notification)
            for (i in 0 until size) {
                val action = NotificationCompat.getAction(notification, i)
                if (isAllowFreeFormInput(action)) {
                    return action
                }
            }
        }
        return null
    }

    /**
     * True when at least one of the action's remote inputs allows free-form text; false when it
     * has none.
     */
    private fun isAllowFreeFormInput(action: NotificationCompat.Action): Boolean {
        if (action.remoteInputs == null) {
            return false
        }
        for (remoteInput in action.remoteInputs) {
            if (remoteInput.allowFreeFormInput) {
                return true
            }
        }
        return false
    }
}
