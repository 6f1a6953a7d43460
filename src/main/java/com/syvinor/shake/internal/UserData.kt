package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.Context
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's user: kept in the store, sent to the back-end by [syncUser]. The back-end's id for
 * the user (endUserId) comes from the first sync; later syncs update that user.
 */
internal class UserRepositoryImpl(
    private val db: DbRepository,
    private val api: ShakeApi,
    private val jsonSerializer: JsonSerializer,
    private val tokenStorage: FirebaseTokenStorage
) : UserRepository {

    override fun observeUser(): Flow<User?> = db.observeUser().map { it?.let(::toUser) }

    override fun getUser(): User? = db.getUser()?.let(::toUser)

    override suspend fun fetchUser(): User? = withContext(Dispatchers.IO) { getUser() }

    override suspend fun setUserId(userId: String) = withContext(Dispatchers.IO) {
        val user = db.getUser() ?: DbUser(id = 1)
        user.userId = userId
        user.isSynced = false
        db.insertUser(user)
    }

    override suspend fun updateTraits(traits: Map<String, String>) = withContext(Dispatchers.IO) {
        val user = db.getUser() ?: return@withContext
        user.metadata = user.metadata.orEmpty() + traits
        user.isSynced = false
        db.insertUser(user)
    }

    override suspend fun syncUser() = withContext(Dispatchers.IO) {
        val user = db.getUser()
        if (user == null || user.userId.isNullOrEmpty()) return@withContext
        try {
            val serverId = user.endUserId
            if (serverId.isNullOrEmpty()) {
                val request = RegisterUserRequest(user.userId, deviceToken(), tokenStorage.getToken(), user.metadata)
                user.endUserId = api.registerUser(request).id
            } else {
                val request = UpdateUserRequest(user.userId, tokenStorage.getToken(), user.metadata)
                val response = api.updateUser(serverId, request)
                if (!response.isSuccessful) throw Exception("HTTP " + response.code())
            }
            user.isSynced = true
            db.insertUser(user)
        } catch (e: Exception) {
            Logger.error("Failed to sync user " + jsonSerializer.toJson(user.userId), e)
        }
    }

    override suspend fun clearUser() = withContext(Dispatchers.IO) {
        try {
            api.deleteUser(deviceToken())
        } catch (e: Exception) {
            Logger.error("Failed to delete user.", e)
        }
        db.deleteUser()
    }

    override suspend fun isRegistered(): Boolean = !fetchUser()?.userId.isNullOrEmpty()

    // No caller: the refresh, user name and opt-out have nothing to work on in this store.
    override suspend fun refreshUser() {}
    override suspend fun setUserName(name: String) {}
    override suspend fun setOptedOut(optedOut: Boolean) {}

    private fun deviceToken() = PreferenceUtils.getString(ShakeState.getContext(), "app_uuid")

    private fun toUser(user: DbUser) = User(user.userId, user.endUserId, user.metadata, user.isSynced)
}

class RegisterUserUseCase(
    private val userRepository: UserRepository,
    private val unregisterUserUseCase: UnregisterUserUseCase,
    private val syncUserUseCase: SyncUserUseCase
) : UseCase2<RegisterUserUseCase.RegisterUserParams, Unit>() {
    class RegisterUserParams(val userId: String)

    /** Another user still registered is unregistered first. */
    override suspend fun execute(params: RegisterUserParams?) {
        val userId = params?.userId ?: return
        val current = userRepository.fetchUser()?.userId
        if (!current.isNullOrEmpty() && current != userId) {
            unregisterUserUseCase.execute()
        }
        userRepository.setUserId(userId)
        syncUserUseCase.execute()
    }
}

class UpdateUserIdUseCase(
    private val userRepository: UserRepository,
    private val syncUserUseCase: SyncUserUseCase
) : UseCase2<UpdateUserIdUseCase.UpdateUserIdParams, Unit>() {
    class UpdateUserIdParams(val userId: String)

    override suspend fun execute(params: UpdateUserIdParams?) {
        if (!userRepository.isRegistered()) return
        userRepository.setUserId(params?.userId ?: return)
        syncUserUseCase.execute()
    }
}

class UpdateUserMetadataUseCase(
    private val userRepository: UserRepository,
    private val syncUserUseCase: SyncUserUseCase
) : UseCase2<UpdateUserMetadataUseCase.Params, Unit>() {
    class Params(val metadata: Map<String, String>)

    override suspend fun execute(params: Params?) {
        if (!userRepository.isRegistered()) return
        userRepository.updateTraits(params?.metadata ?: return)
        syncUserUseCase.execute()
    }
}

/** Sends the user to the back-end, then joins the chat and fetches the tickets. */
class SyncUserUseCase(
    private val userRepository: UserRepository,
    private val ticketSocketSyncer: TicketSocketSyncer,
    private val fetchTicketsUseCase: FetchTicketsUseCase
) : UseCase2<SyncUserUseCase.Params, Unit>() {
    class Params(val autoLogin: Boolean)

    override suspend fun execute(params: Params?) {
        userRepository.syncUser()
        ticketSocketSyncer.execute(null)
        fetchTicketsUseCase.execute()
    }
}

/** Deletes the user on the back-end and here, with its tickets, chat and files. */
class UnregisterUserUseCase(
    private val userRepository: UserRepository,
    private val ticketRepository: TicketRepository,
    private val chatMessageStore: ChatMessageStore,
    private val chatTicketSyncer: ChatTicketSyncer,
    private val chatFileStore: ChatFileStore
) : UseCase2<Unit, Unit>() {
    override suspend fun execute(params: Unit?) {
        chatTicketSyncer.execute(null)
        userRepository.clearUser()
        ticketRepository.clearCache()
        chatMessageStore.clear()
        chatFileStore.clear()
    }
}

/** Connects the chat socket for the registered user; without one nothing happens. */
class TicketSocketSyncer(
    private val socketClient: ChatSocketClient,
    private val userRepository: UserRepository
) : UseCase<Unit, Unit>() {
    override fun execute(params: Unit?) {
        scope.launch {
            val userId = userRepository.fetchUser()?.userId
            if (!userId.isNullOrEmpty()) socketClient.connect(userId)
        }
    }
}

/** Disconnects the chat socket. */
class ChatTicketSyncer(
    private val socketClient: ChatSocketClient,
    private val userRepository: UserRepository
) : UseCase<Unit, Unit>() {
    override fun execute(params: Unit?) {
        socketClient.disconnect()
    }
}

/**
 * Syncs the user's tickets and chat into the store. Without a push token, unread messages not
 * shown before are shown as local notifications.
 */
class FetchTicketsUseCase(
    private val chatMessageStore: ChatMessageStore,
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
    private val tokenStorage: FirebaseTokenStorage,
    private val showChatNotificationUseCase: ShowChatNotificationUseCase
) : UseCase2<Unit, Unit>() {
    override suspend fun execute(params: Unit?) {
        val userId = userRepository.fetchUser()?.userId
        if (userId.isNullOrEmpty()) return
        val notifications = ticketRepository.fetchChatNotifications(userId, ticketRepository.getLastSyncTime())
        if (tokenStorage.getToken() != null) return
        for (notification in notifications) {
            val key = notification.id + ":" + notification.message
            if (chatMessageStore.isNotified(key)) continue
            notification.userId = userId
            showChatNotificationUseCase.execute(ShowChatNotificationUseCase.Params(notification))
            chatMessageStore.setNotified(key)
        }
    }

    /** For callers that can't suspend (the socket's listeners). */
    fun executeAsync() {
        coroutineScope.launch { execute() }
    }
}

/** Sends a reply to a ticket's chat. */
class ReplyTicketUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : UseCase2<ReplyTicketUseCase.ReplyTicketParams, Unit>() {
    class ReplyTicketParams(val ticketId: String, val message: String)

    override suspend fun execute(params: ReplyTicketParams?) {
        val userId = userRepository.fetchUser()?.userId
        if (params == null || userId.isNullOrEmpty()) return
        ticketRepository.replyToTicket(userId, params.ticketId, params.message)
    }
}

/** Whether a ticket other than the given one has unread messages. */
class HasUnreadTicketsUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : UseCase<HasUnreadTicketsUseCase.Params, Flow<Boolean>>() {
    class Params(val ticketId: String)

    override fun execute(params: Params?): Flow<Boolean> =
        ticketRepository.observeTickets().map { tickets -> tickets.any { !it.read && it.id != params?.ticketId } }
}

/** Tells the app's listener how many chat messages are unread. */
class ListenUnreadMessagesUseCase(private val ticketRepository: TicketRepository) : UseCase<Unit, Unit>() {
    override fun execute(params: Unit?) {
        scope.launch {
            ticketRepository.observeChatMessages().collect { messages ->
                ShakeState.getUnreadChatMessagesListener()?.onUnreadMessagesCountChanged(messages.count { !it.read })
            }
        }
    }
}

/** Sends the read receipt of a ticket that has unread messages (the chat screen, on each change). */
class MarkTicketReadUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : UseCase2<MarkTicketReadUseCase.Params, Unit>() {
    class Params(val ticketId: String)

    override suspend fun execute(params: Params?) {
        val userId = userRepository.fetchUser()?.userId
        if (params == null || userId.isNullOrEmpty()) return
        ticketRepository.sendReadReceipt(userId, params.ticketId)
    }
}

/** Sends a stored chat message again (a failed one, tapped in the chat). */
class KeyStoreHandler(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : UseCase2<KeyStoreHandler.Params, Unit>() {
    class Params(val messageId: String)

    override suspend fun execute(params: Params?) {
        val userId = userRepository.fetchUser()?.userId
        if (params == null || userId.isNullOrEmpty()) return
        ticketRepository.sendMessage(userId, params.messageId)
    }
}

/** A chat that opens syncs the tickets first, since the chat socket may not be reachable. */
class OpenChatUseCase(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository
) : UseCase<Unit, Unit>() {
    override fun execute(params: Unit?) {
        scope.launch { ticketRepository.syncTickets() }
    }
}

class ObserveChatParticipantsUseCase(private val ticketRepository: TicketRepository) :
    UseCase<Unit, Flow<List<ChatParticipant>>>() {
    override fun execute(params: Unit?) = ticketRepository.observeParticipants()
}

/** Takes down the chat notification of a ticket (tag and id as ShowChatNotificationUseCase posts it). */
class ClearNotificationsUseCase(private val context: Context) : UseCase2<ClearNotificationsUseCase.Params, Unit>() {
    class Params(val ticketId: String)

    override suspend fun execute(params: Params?) {
        val ticketId = params?.ticketId ?: return
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(context.getString(R.string.shake_sdk_chat_notifications_channel_id), ticketId.hashCode())
    }
}
