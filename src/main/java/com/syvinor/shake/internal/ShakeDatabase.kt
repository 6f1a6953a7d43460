/*
 * Turns a Boolean change-signal flow into typed query flows. Each class collects its upstream
 * through an anonymous collector, whose emit runs one ShakeDatabase read and sends the result
 * downstream. The signal's value is ignored, so false triggers a reload just as true does. The
 * flows are cold: nothing is read until collect is called, and each collector drives its own
 * upstream collection. Every upstream emission yields exactly one downstream emission, with no
 * deduplication and no initial value.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.data.db.models.DbUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flows that query the SQLite database again each time the upstream signals a change.
 */

internal class ObserveTicketsFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase
) : Flow<List<DbTicket>> {
    /**
     * Suspends for as long as upstream stays active, and the read runs in the collector's
     * coroutine. An exception from the read or from the downstream collector ends the collection.
     */
    override suspend fun collect(collector: FlowCollector<List<DbTicket>>) {
        upstream.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(database.getTickets())
            }
        })
    }
}

/**
 * The ticket id is fixed at construction, so a different ticket needs a new flow instance; a null
 * result is emitted as is.
 */
internal class ObserveTicketFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase,
    private val ticketId: String
) : Flow<DbTicket?> {
    override suspend fun collect(collector: FlowCollector<DbTicket?>) {
        upstream.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(database.getTicket(ticketId))
            }
        })
    }
}

internal class ObserveChatMessagesFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase
) : Flow<List<DbChatMessage>> {
    override suspend fun collect(collector: FlowCollector<List<DbChatMessage>>) {
        upstream.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(database.getChatMessages())
            }
        })
    }
}

/**
 * Scoped to one ticket in the same way as ObserveTicketFlow, but emits that ticket's messages
 * instead of the full getChatMessages list.
 */
internal class ObserveChatMessagesForIdFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase,
    private val ticketId: String
) : Flow<List<DbChatMessage>?> {
    override suspend fun collect(collector: FlowCollector<List<DbChatMessage>?>) {
        upstream.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(database.getChatMessagesForTicket(ticketId))
            }
        })
    }
}

internal class ObserveUserFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase
) : Flow<DbUser?> {
    override suspend fun collect(collector: FlowCollector<DbUser?>) {
        upstream.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(database.getUser())
            }
        })
    }
}

internal class ObserveChatParticipantsFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase
) : Flow<List<DbChatParticipant>> {
    override suspend fun collect(collector: FlowCollector<List<DbChatParticipant>>) {
        upstream.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                collector.emit(database.getChatParticipants())
            }
        })
    }
}
