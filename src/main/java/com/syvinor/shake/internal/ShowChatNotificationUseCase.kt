/*
 * Shows an incoming support chat message as a system notification with an inline reply action.
 * Callers use executeAsync, or execute from a coroutine. execute drops the message unless there is
 * a registered user, that user is the recipient, and the chat is not already on screen. It then
 * makes sure the channel exists and posts on the main thread. Each ticket maps to one notification
 * id, and any active notification's messaging style is reused, so new messages stack into the
 * existing conversation.
 */
package com.syvinor.shake.internal

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.ManifestMetadata
import com.syvinor.shake.ui.ChatLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowChatNotificationUseCase(
    private val context: Context,
    private val userRepository: UserRepository
) : UseCase2<ShowChatNotificationUseCase.Params, Unit>() {

    private val channelId =
        context.getString(R.string.shake_sdk_chat_notifications_channel_id)
    private val channelName =
        context.getString(R.string.shake_sdk_chat_notifications_channel_name)

    data class Params(val chatNotification: ChatNotification)

    /**
     * Fire-and-forget: launches execute in the inherited coroutineScope and returns at once, so
     * callers get no result or error.
     */
    fun executeAsync(params: Params?) {
        coroutineScope.launch { execute(params) }
    }

    override suspend fun execute(params: Params?) {
        Logger.log("Showing chat notification.")

        val chatNotification = params?.chatNotification

        val userId = userRepository.fetchUser()?.userId

        if (userId.isNullOrEmpty()) {
            Logger.log("User is not registered. Skipping chat notification.")
            return
        }

        // A null notification also exits here, because null never equals the non-empty userId.
        // After this check chatNotification is smart-cast to non-null.
        if (chatNotification?.userId != userId) {
            Logger.log("User is not recipient. Skipping chat notification.")
            return
        }

        // Skips the notification when the chat whose id matches this notification is the one
        // currently recorded as open.
        if (ShakeState.openedChatId() == chatNotification.id) {
            Logger.log("Chat screen is opened. Skipping chat notification.")
            return
        }

        // Notification channels exist only from Android O, so earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        // The style lookup and notify calls below run on the main dispatcher, after the user fetch
        // above.
        withContext(Dispatchers.Main) {
            showNotification(chatNotification)
        }
    }

    /**
     * The tag is the channel id string and the numeric id is the ticket id's hash, so a second
     * message for the same ticket replaces the first.
     */
    private fun showNotification(notification: ChatNotification) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            context.getString(R.string.shake_sdk_chat_notifications_channel_id),
            notification.id.hashCode(),
            buildNotification(notification)
        )
    }

    /**
     * The channel is built with default importance and then raised to high. Badges are turned off.
     */
    private fun createChannel() {
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            setShowBadge(false)
            importance = NotificationManager.IMPORTANCE_HIGH
        }

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildNotification(notification: ChatNotification): Notification {
        val messageText =notification.message
        val conversationTitle = notification.title

        // The random action makes each Intent distinct, so every message gets its own
        // PendingIntent carrying the current extras rather than matching an earlier immutable one.
        val intent = Intent(context, ChatLauncherActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            putExtra("ticket_id", notification.id)
            putExtra("user_id", notification.userId)
            putExtra("message", notification.message)
            putExtra("ticket_title", notification.title)
            action = Math.random().toString()
        }

        // The request code is the ticket hash, the same value used as the notification id.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notification.id.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // The reply text is read from the RemoteInput result under this key.
        val remoteInput = RemoteInput.Builder("key_text_reply").build()
        val replyIntent = Intent(context, NotificationReceiver::class.java).apply {
            putExtra("ticket_id", notification.id)
        }

        // From Android S a PendingIntent must declare mutability, and it must be mutable so the
        // system can attach the typed reply.
        val replyPendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // One request code per ticket so replies keep their own ticket id
        val replyPendingIntent = PendingIntent.getBroadcast(
            context,
            notification.id.hashCode(),
            replyIntent,
            replyPendingIntentFlags
        )

        val replyAction =
            NotificationCompat.Action.Builder(
                R.drawable.shake_sdk_ic_invoke_report_icon,
                context.getString(R.string.shake_sdk_direct_reply_label),
                replyPendingIntent
            ).addRemoteInput(remoteInput).build()

        // Uses the icon and sender-name resources from manifest metadata when present, otherwise
        // the SDK's defaults.
        val chatNotificationUserIcon =
            ManifestMetadata.getInt(context, "com.syvinor.chat_notification_icon")
                ?: R.drawable.shake_sdk_ic_notification_chat_message

        val chatNotificationUserTitle =
            ManifestMetadata.getInt(context, "com.syvinor.chat_notification_title")
                ?: R.string.shake_sdk_notification_sender_name

        val operatorPerson =
            Person.Builder()
                .setKey("operatorId")
                .setName(context.getString(chatNotificationUserTitle))
                .build()

        // Reusing the active notification's style keeps earlier messages. Only a new conversation
        // gets the title and group flag set here.
        val messagingStyle = findActiveMessagingStyle(context, notification.id)
            ?: NotificationCompat
                .MessagingStyle(operatorPerson)
                .setConversationTitle(conversationTitle)
                .setGroupConversation(true)

        // Every message is attributed to the single operator person and stamped with the current
        // time.
        messagingStyle.addMessage(messageText, System.currentTimeMillis(), operatorPerson)

        val builder =
            NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(chatNotificationUserIcon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(messagingStyle)

        builder.addAction(replyAction)

        return builder.build()
    }

    private fun findActiveMessagingStyle(
        context: Context,
        notificationId: String
    ): NotificationCompat.MessagingStyle? {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The match uses only the numeric id, which is the same ticket-id hash passed to notify.
        // The tag is not compared.
        return manager.activeNotifications.firstOrNull { it.id == notificationId.hashCode() }
            ?.notification
            ?.let { NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it) }
    }
}
