package com.syvinor.shake.privacy

import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEvent

/** Edits a network request before it is stored; null drops it. */
fun interface NetworkRequestsFilter {
    fun filter(request: NetworkRequest): NetworkRequest?
}

/** Edits a notification event before it is stored; null drops it. */
fun interface NotificationEventsFilter {
    fun filter(event: NotificationEvent): NotificationEvent?
}
