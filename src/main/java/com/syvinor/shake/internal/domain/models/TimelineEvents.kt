package com.syvinor.shake.internal.domain.models

/** The timeline rows that ShakeDatabase stores and a report's activity history carries. */
class ActivityEvent(var activity: String? = null, var method: String? = null, var timestamp: String? = null)

class NetworkRequest(
    var method: String? = null,
    var statusCode: String? = null,
    var url: String? = null,
    var requestBody: String? = null,
    var responseBody: String? = null,
    var timestamp: String? = null,
    var duration: Float = 0f,
    var requestHeaders: Map<String, String>? = null,
    var responseHeaders: Map<String, String>? = null
)

class LogEvent(var message: String? = null, var level: String? = null, var timestamp: String? = null)

class TouchEvent(
    var className: String? = null,
    var property: String? = null,
    var propertyType: PropertyType = PropertyType.TEXT,
    var touchType: String? = null,
    var timestamp: String? = null
) {
    enum class PropertyType { TEXT, ID, CLASS }
}

class SystemEvent(var state: String? = null, var timestamp: String? = null)

class NotificationEventResource(var title: String? = null, var description: String? = null, var timestamp: String? = null)

class ConsoleLogEvent(var message: String? = null, var timestamp: String? = null)
