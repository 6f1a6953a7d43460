package com.syvinor.shake.internal.data.api.models

/** Bodies the back-end takes and answers with (JSON through Gson). */
class ApiChatMessage(
    var id: String? = null,
    var message: String? = null,
    var isRead: Boolean? = null,
    var timestamp: String? = null,
    var senderId: String? = null
)

class ApiTicket(
    var id: String? = null,
    var title: String? = null,
    var type: String? = null,
    var time: String? = null,
    var lastActivity: String? = null,
    var screenshot: String? = null,
    var messages: List<ApiChatMessage>? = null
)

class ApiChatParticipant(var id: String? = null, var name: String? = null, var role: String? = null)

class FetchTicketsResponse(var tickets: List<ApiTicket>? = null, var participants: List<ApiChatParticipant>? = null)

class ReadTicketRequest(var ticketId: String, var type: String)

class ReadTicketResponse(var success: Boolean? = null)

class ReplyTicketRequest(var ticketId: String, var type: String, var body: String)

class RegisterUserRequest(
    var userId: String?,
    var deviceToken: String?,
    var pushToken: String?,
    var metadata: Map<String, String>?
)

class RegisterUserResponse(var id: String? = null)

class UpdateUserRequest(var userId: String?, var pushToken: String?, var metadata: Map<String, String>?)

class UpdateUserResponse(var id: String? = null)

class TokenBody(var accessToken: String? = null, var expiresIn: Int? = null)
