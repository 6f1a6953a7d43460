/*
 * Defines the ticket and chat data operations. Continuation-style methods sync, fetch, send,
 * update, create, mark read and clear tickets. The hq.a_2 streams expose participants, chat
 * messages and tickets; GetTicketsUseCase returns observeTickets() as is. The last three methods
 * return us.b_2 calls with the same result types as the ApiService methods of the same names.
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

public interface TicketRepository {

    Object syncTickets(dn.a_2<? super ym.r_2> continuation);

    Object getLastSyncTime(dn.a_2<? super Long> continuation);

    Object fetchTicket(String ticketId, dn.a_2<? super Ticket> continuation);

    Object fetchChatNotifications(String screen, long time, dn.a_2<? super List<ChatNotification>> continuation);

    Object sendMessage(String message, String screen, dn.a_2<? super ym.r_2> continuation);

    Object updateTicket(String ticketId, String title, dn.a_2<? super ym.r_2> continuation);

    Object createTicket(String message, String email, String replyToMessageId, dn.a_2<? super ym.r_2> continuation);

    Object hasUnreadTickets(dn.a_2<? super Boolean> continuation);

    Object markTicketRead(String ticketId, dn.a_2<? super ym.r_2> continuation);

    Object clearCache(dn.a_2<? super ym.r_2> continuation);

    Object clearTickets(dn.a_2<? super ym.r_2> continuation);

    hq.a_2<List<ChatParticipant>> observeParticipants();

    hq.a_2<List<ChatMessage>> observeChatMessages();

    hq.a_2<List<Ticket>> observeTickets();

    /**
     * observeTicket yields a single ticket by id, while observeTickets yields the whole list and
     * observeMessages the messages for one id.
     */
    hq.a_2<Ticket> observeTicket(String id);

    hq.a_2<List<ChatMessage>> observeMessages(String id);

    /**
     * Unlike ApiService.sendReport, this takes no bundle id, and both uploads take a java.io.File
     * rather than a wq.u_2.c_2 part.
     */
    us.b_2<wq.z_2> sendReport(ShakeReport shakeReport);

    us.b_2<RemoteUrl> uploadFile(File file);

    us.b_2<wq.z_2> uploadCrashReport(File file);
}
