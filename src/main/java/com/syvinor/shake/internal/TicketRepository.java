/*
 * Declares the ticket and chat data source used by the use cases. It covers syncing, fetching,
 * replying and read receipts, Flow observers for participants, messages and tickets, and Retrofit
 * calls for report and file uploads.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.chat.ChatNotification;
import com.syvinor.shake.internal.domain.models.ChatMessage;
import com.syvinor.shake.internal.domain.models.ChatParticipant;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Ticket and chat storage for the SDK. Methods ending in a continuation suspend. The observe
 * methods return Flow values without suspending.
 */
public interface TicketRepository {

    /**
     * Under the Kotlin suspend convention, the Object returned is either the result itself or the
     * COROUTINE_SUSPENDED marker, in which case the result arrives later through the continuation.
     */
    Object syncTickets(Continuation<? super Unit> continuation);

    Object getLastSyncTime(Continuation<? super Long> continuation);

    Object fetchTicket(String ticketId, Continuation<? super Ticket> continuation);

    Object fetchChatNotifications(String userId, long since, Continuation<? super List<ChatNotification>> continuation);

    Object sendMessage(String userId, String messageId, Continuation<? super Unit> continuation);

    Object sendReadReceipt(String userId, String ticketId, Continuation<? super Unit> continuation);

    Object replyToTicket(String userId, String ticketId, String body, Continuation<? super Unit> continuation);

    Object hasUnreadTickets(Continuation<? super Boolean> continuation);

    Object sendPendingReadReceipts(String userId, Continuation<? super Unit> continuation);

    Object clearCache(Continuation<? super Unit> continuation);

    Object clearTickets(Continuation<? super Unit> continuation);

    Flow<List<ChatParticipant>> observeParticipants();

    Flow<List<ChatMessage>> observeChatMessages();

    Flow<List<Ticket>> observeTickets();

    Flow<Ticket> observeTicket(String ticketId);

    Flow<List<ChatMessage>> observeMessages(String ticketId);

    /**
     * These three mirror ShakeApi, except that the uploads take a plain File instead of a
     * request part.
     */
    Call<ResponseBody> sendReport(ShakeReport shakeReport);

    /**
     * Like sendReport, this returns a Retrofit Call that sends nothing until the caller executes
     * or enqueues it, and each Call can be run only once.
     */
    Call<RemoteUrl> uploadFile(File file);

    Call<ResponseBody> uploadCrashReport(File file);
}
