package com.syvinor.shake.internal.shake.notification

import com.syvinor.shake.internal.DbRepository
import com.syvinor.shake.internal.BlackBoxRecorder
import com.syvinor.shake.internal.FeatureFlagProvider
import com.syvinor.shake.internal.NotificationEventSink
import com.syvinor.shake.internal.PrivacyController
import com.syvinor.shake.internal.domain.models.NotificationEvent
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import java.util.concurrent.Executor

class NotificationEventFactory(private val sink: NotificationEventSink) {
    fun create(event: NotificationEvent) = NotificationEventResource(event.title, event.description, sink.timestamp())
}

/** Records the app's notifications in the timeline; [addEvent] applies the app's filter first. */
internal class ShakeNotificationManager(
    private val db: DbRepository,
    private val sink: NotificationEventSink,
    private val flags: FeatureFlagProvider,
    private val privacy: PrivacyController,
    private val executor: Executor,
    private val blackBox: BlackBoxRecorder,
    private val factory: NotificationEventFactory
) {
    fun addEvent(event: NotificationEvent) {
        val filter = privacy.getFilters().notificationEventsFilter
        addRawEvent((if (filter != null) filter.filter(event) else event) ?: return)
    }

    fun addRawEvent(event: NotificationEvent) {
        if (!flags.isActivityHistoryEnabled()) return
        val resource = factory.create(event)
        executor.execute { db.insertNotificationEvent(resource) }
    }

    fun events() = db.getNotificationEvents()
}
