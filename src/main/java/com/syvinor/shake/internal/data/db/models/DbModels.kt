package com.syvinor.shake.internal.data.db.models

/** Rows of the ticket, chat and user tables of ShakeDatabase. */
class DbTicket(
    var id: String? = null,
    var screenshot: String? = null,
    var time: String? = null,
    var title: String? = null,
    var type: String? = null,
    var lastActivity: String? = null,
    var syncedRead: Int = 0
)

class DbChatMessage(
    var id: String? = null,
    var body: String? = null,
    var synced: Int = 0,
    var failed: Int = 0,
    var read: Int = 0,
    var ticketId: String? = null,
    var timestamp: String? = null,
    var senderId: String? = null
)

class DbChatParticipant(var id: String? = null, var name: String? = null, var role: String? = null)

class DbUser(
    var id: Int = 0,
    var userId: String? = null,
    var endUserId: String? = null,
    var metadata: Map<String, String>? = null,
    var isSynced: Boolean = false
)
