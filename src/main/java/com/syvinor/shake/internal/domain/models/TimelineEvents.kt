package com.syvinor.shake.internal.domain.models

/** An entry of a report's activity history, ordered by its timestamp. */
interface ActivityHistoryEvent {
    val timestamp: String?
}

/** The timeline rows that ShakeDatabase stores and a report's activity history carries. */
class ActivityEvent(var activity: String? = null, var method: String? = null, override var timestamp: String? = null) : ActivityHistoryEvent

class NetworkRequest(
    var method: String? = null,
    var statusCode: String? = null,
    var url: String? = null,
    var requestBody: String? = null,
    var responseBody: String? = null,
    override var timestamp: String? = null,
    var duration: Float = 0f,
    var requestHeaders: Map<String, String>? = null,
    var responseHeaders: Map<String, String>? = null
) : ActivityHistoryEvent

class LogEvent(var message: String? = null, var level: String? = null, override var timestamp: String? = null) : ActivityHistoryEvent

class TouchEvent(
    var className: String? = null,
    var property: String? = null,
    var propertyType: PropertyType = PropertyType.TEXT,
    var touchType: String? = null,
    override var timestamp: String? = null
) : ActivityHistoryEvent {
    enum class PropertyType { TEXT, ID, CLASS }
}

class SystemEvent(var state: String? = null, override var timestamp: String? = null) : ActivityHistoryEvent

class NotificationEventResource(var title: String? = null, var description: String? = null, override var timestamp: String? = null) : ActivityHistoryEvent

class ConsoleLogEvent(var message: String? = null, override var timestamp: String? = null) : ActivityHistoryEvent
