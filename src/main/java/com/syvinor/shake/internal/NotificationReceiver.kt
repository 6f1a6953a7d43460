/*
 * Handles an inline reply typed into a ticket notification. It reads the ticket id and the reply
 * text from the intent, sends the reply on a background coroutine, and then posts a short-lived
 * confirmation notification.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationReceiver : BroadcastReceiver() {

    private val replyUseCase = ServiceLocator.replyTicketUseCase()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // Without a ticket id there is nothing to reply to, so the broadcast is ignored.
        val ticketId = intent.getStringExtra("ticket_id") ?: return

        // Extract the message from the RemoteInput
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        // A null result means the intent came from something other than the RemoteInput reply
        // action.
        val message = remoteInput?.getString("key_text_reply") ?: return

        // The launch is not awaited, so onReceive returns, and the confirmation is posted, before
        // the reply is sent and whether or not it succeeds.
        coroutineScope.launch {
            replyUseCase?.execute(ReplyTicketUseCase.ReplyTicketParams(ticketId, message))
        }

        // Display a confirmation notification for the reply
        val replyConfirmationNotification = context?.let {
            // setTimeoutAfter(3000L) makes the system remove the confirmation after three seconds.
            NotificationCompat.Builder(
                it,
                it.getString(R.string.shake_sdk_chat_notifications_channel_id)
            )
                .setSmallIcon(R.drawable.shake_sdk_ic_notification_chat_message)
                .setContentTitle(it.getString(R.string.shake_sdk_notification_reply_title))
                .setTimeoutAfter(3000L)
        }

        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        // The channel id string is used as the tag and the ticket id's hash as the id. The
        // confirmation therefore replaces any notification already posted under that tag and id
        // for this ticket.
        notificationManager?.notify(
            context?.getString(R.string.shake_sdk_chat_notifications_channel_id),
            ticketId.hashCode(),
            replyConfirmationNotification?.build()
        )
    }
}
