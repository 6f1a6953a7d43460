package com.syvinor.shake.internal.domain.models

/** A support ticket; [read] when none of its messages is unread. */
class Ticket(
    var id: String = "",
    var title: String? = null,
    var type: String? = null,
    var time: String? = null,
    var lastActivity: String? = null,
    var screenshot: String? = null,
    var read: Boolean = true
)

class ChatMessage(
    var id: String? = null,
    var body: String? = null,
    var ticketId: String? = null,
    var timestamp: String? = null,
    var senderId: String? = null,
    var read: Boolean = false,
    var synced: Boolean = false,
    var failed: Boolean = false
)

class ChatParticipant(var id: String? = null, var name: String? = null, var role: String? = null)

class User(
    var userId: String? = null,
    var endUserId: String? = null,
    var metadata: Map<String, String>? = null,
    var isSynced: Boolean = false
)

class AppRegister {
    var os: String? = null
    var bundleId: String? = null
    var platform: String? = null
}

/** Where the back-end stored an uploaded file. */
class RemoteUrl(var url: String? = null)

class CustomField(var key: String?, var label: String?, var value: String?)

class Attachment(
    var id: String = "",
    var editingFile: String? = null,
    var fileName: String? = null,
    var isImage: Boolean = false,
    var isVideo: Boolean = false
) {
    /** The file name's extension, "" without one. */
    val fileExt: String get() = fileName?.substringAfterLast('.', "") ?: ""

    /** The type other apps open the file as. */
    val mimeType: String
        get() = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.lowercase()) ?: "*/*"
}

/** The timeline that goes with a report. */
class ActivityHistory(
    var touchEvents: MutableList<TouchEvent> = ArrayList(),
    var systemEvents: List<SystemEvent> = emptyList(),
    var networkRequests: List<NetworkRequest> = emptyList(),
    var activityEvents: List<ActivityEvent> = emptyList(),
    var logEvents: List<LogEvent> = emptyList(),
    var consoleLogEvents: List<ConsoleLogEvent> = emptyList(),
    var notificationEvents: List<NotificationEventResource> = emptyList()
) {
    fun addTouchEvent(event: TouchEvent) {
        touchEvents.add(event)
    }
}

/** A notification the app received, as the app hands it to the SDK. */
class NotificationEvent(var id: Int, var title: String?, var description: String?)
