/*
 * Stores activity, network, log, touch, system, notification and console events, plus tickets,
 * users, chat messages and chat participants, in one SQLite database, and returns them as domain
 * objects. The event tables grow by insert and are trimmed by pruneOldRows after each write.
 * Tickets, users, messages and participants are upserted with CONFLICT_REPLACE, and each write
 * passes the matching DbObservables source to DbChangeNotifier. The observe methods map that same
 * source to a fresh query, so every signal re-reads the table. The insert, update, delete and get
 * methods catch and log their own exceptions, so callers get an empty list, null or no change
 * instead of an error.
 */
package com.syvinor.shake.internal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import com.syvinor.shake.internal.utils.JsonMaps
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.TextUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.FlowCollector

/**
 * The helper opens the database file named "shake" with the default cursor factory.
 * SQLiteOpenHelper calls onUpgrade whenever the stored version is below the version passed here,
 * so this number must equal the highest migrateToN step.
 */
internal class ShakeDatabase(context: Context, private val dbObservables: DbObservables) :
    SQLiteOpenHelper(
        context,
        "shake",
        null,
        13
    ),
    DbRepository {

    /**
     * Built with serializeNulls, so null values in the maps it serializes are written as JSON null
     * rather than dropped. The same instance is used for writing and reading header and metadata
     * JSON through JsonMaps.convert.
     */
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    /**
     * Runs only when no database exists yet, without onUpgrade, so it must build the complete
     * version-13 schema by itself. Each create here has a matching migrateToN step for existing
     * installs. An exception at any statement is logged, and the tables after it are not created.
     */
    override fun onCreate(db: SQLiteDatabase) {
        try {
            createTouchEventsTable(db)
            createNetworkRequestsTable(db)
            createViewControllerHistoryTable(db)
            // touch_events was just made by createTouchEventsTable, so the unguarded DROP inside
            // this call has a table to drop. The table is then rebuilt with the current layout
            // that has property_type and touch_type. Running this before createTouchEventsTable
            // would make the DROP fail.
            recreateTouchEventsTable(db)
            createSystemEventsTable(db)
            createLogEventsTable(db)
            createNotificationEventsTable(db)
            createConsoleLogEventsTable(db)
            // createTicketsTable produces the seven-column layout with last_activity and
            // synced_read directly. A fresh install therefore never passes through the five-column
            // layout that recreateTicketsTable builds.
            createTicketsTable(db)
            createUsersTable(db)
            createBrandingTable(db)
            // chat_messages is created with its read column already present; on upgrade,
            // migrateTo13 adds that column instead.
            createChatMessagesTable(db)
            createChatParticipantsTable(db)
        } catch (e: Exception) {
            Logger.error("Failed to create database.", throwable = e)
        }
    }

    /**
     * Each step checks oldVersion itself, so calling them all in ascending order runs only the
     * steps above the stored version. A database at version 12 runs only migrateTo13, and one at 9
     * runs migrateTo10 onward. The order matters because later steps drop or alter tables that
     * earlier steps create. An exception ends the chain at that step and is only logged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            migrateTo2(db, oldVersion)
            migrateTo3(db, oldVersion)
            migrateTo4(db, oldVersion)
            migrateTo5(db, oldVersion)
            migrateTo6(db, oldVersion)
            migrateTo7(db, oldVersion)
            migrateTo8(db, oldVersion)
            migrateTo9(db, oldVersion)
            migrateTo10(db, oldVersion)
            migrateTo11(db, oldVersion)
            migrateTo12(db, oldVersion)
            migrateTo13(db, oldVersion)
        } catch (e: Exception) {
            Logger.error("Failed to upgrade database.", throwable = e)
        }
    }

    private fun migrateTo2(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 2) {
            createNetworkRequestsTable(db)
        }
    }

    private fun migrateTo3(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 3) {
            createViewControllerHistoryTable(db)
        }
    }

    /**
     * Both this step and migrateTo8 call recreateTouchEventsTable, so a database below version 4
     * drops and rebuilds touch_events twice. Each pass discards any stored touch rows.
     */
    private fun migrateTo4(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 4) {
            recreateTouchEventsTable(db)
        }
    }

    private fun migrateTo5(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 5) {
            createSystemEventsTable(db)
        }
    }

    private fun migrateTo6(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 6) {
            createLogEventsTable(db)
        }
    }

    private fun migrateTo7(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 7) {
            createNotificationEventsTable(db)
        }
    }

    private fun migrateTo8(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 8) {
            recreateTouchEventsTable(db)
        }
    }

    private fun migrateTo9(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 9) {
            createConsoleLogEventsTable(db)
        }
    }

    /**
     * Tickets and users are added together. Tickets gets the current seven-column layout here, but
     * migrateTo11 and migrateTo12 drop and rebuild it later in the same chain.
     */
    private fun migrateTo10(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 10) {
            createTicketsTable(db)
            createUsersTable(db)
        }
    }

    /**
     * Rebuilds tickets in the five-column layout, so any ticket rows from the version-10 table are
     * lost.
     */
    private fun migrateTo11(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 11) {
            createBrandingTable(db)
            recreateTicketsTable(db)
        }
    }

    /**
     * The DROP has no IF EXISTS, so it relies on tickets existing. That holds for any database
     * from version 10 on, or after migrateTo10 and migrateTo11 ran earlier in the same chain.
     * Tickets comes back with last_activity and synced_read.
     */
    private fun migrateTo12(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 12) {
            db.execSQL("DROP TABLE tickets")
            createChatMessagesTable(db)
            createChatParticipantsTable(db)
            createTicketsTable(db)
        }
    }

    /**
     * DEFAULT 1 gives every message stored before this upgrade read = 1, the same value
     * markChatMessagesRead writes.
     */
    private fun migrateTo13(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE chat_messages ADD COLUMN read INTEGER DEFAULT 1")
        }
    }

    /**
     * Every stored touch event is discarded. The new layout replaces the view column with
     * property_type and touch_type, which are the columns insertTouchEvent writes and
     * getTouchEvents reads.
     */
    private fun recreateTouchEventsTable(database: SQLiteDatabase) {
        database.execSQL("DROP TABLE touch_events")
        database.execSQL("CREATE TABLE touch_events (id INTEGER PRIMARY KEY,class_name TEXT,property TEXT,property_type TEXT,touch_type TEXT,timestamp TEXT)")
    }

    /**
     * Called only from migrateTo11. This five-column layout lacks last_activity and synced_read,
     * which migrateTo12 restores by dropping and rebuilding the table again.
     */
    private fun recreateTicketsTable(database: SQLiteDatabase) {
        database.execSQL("DROP TABLE tickets")
        database.execSQL("CREATE TABLE tickets (id TEXT PRIMARY KEY, screenshot TEXT, time TEXT, title TEXT, type TEXT)")
    }

    /**
     * id is TEXT PRIMARY KEY and is the key the CONFLICT_REPLACE inserts collide on. synced,
     * failed and read are read back with getInt. timestamp is TEXT, so ordering by it is string
     * order.
     */
    private fun createChatMessagesTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE chat_messages (id TEXT PRIMARY KEY, body TEXT, synced INTEGER, failed INTEGER, read INTEGER, ticket_id TEXT, timestamp TEXT, sender_id TEXT)")
    }

    private fun createChatParticipantsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE chat_participants (id TEXT PRIMARY KEY, name TEXT, role TEXT)")
    }

    private fun createBrandingTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE branding (id TEXT PRIMARY KEY, color TEXT, slogan TEXT)")
    }

    private fun createLogEventsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE log_events (id INTEGER PRIMARY KEY, message TEXT, level TEXT, timestamp TEXT)")
    }

    /**
     * This is only the initial layout. Both onCreate and the migrations replace it through
     * recreateTouchEventsTable before any touch event is written.
     */
    private fun createTouchEventsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE touch_events (id INTEGER PRIMARY KEY, class_name TEXT, property TEXT, `view` TEXT, timestamp TEXT)")
    }

    private fun createSystemEventsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE system_events (id INTEGER PRIMARY KEY, state TEXT, timestamp TEXT)")
    }

    private fun createNotificationEventsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE notification_events (id INTEGER PRIMARY KEY, title TEXT, description TEXT, timestamp TEXT)")
    }

    private fun createConsoleLogEventsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE console_log_events (id INTEGER PRIMARY KEY, message TEXT, timestamp TEXT)")
    }

    /**
     * id is an INTEGER primary key that insertUser supplies itself, so writing the same id again
     * replaces that row instead of adding one.
     */
    private fun createUsersTable(database: SQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE users (id INTEGER PRIMARY KEY, synced INTEGER, user_id TEXT, end_user_id TEXT, metadata TEXT)"
        )
    }

    /**
     * duration is the only FLOAT column. The header columns hold JSON text produced by
     * JsonMaps.convert.
     */
    private fun createNetworkRequestsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE network_requests (id INTEGER PRIMARY KEY, method TEXT, status_code TEXT, url TEXT, request_body TEXT, request_headers TEXT,response_body TEXT, response_headers TEXT,timestamp TEXT, duration FLOAT)")
    }

    private fun createViewControllerHistoryTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE view_controller_history_events (id INTEGER PRIMARY KEY, view_controller TEXT, method TEXT, timestamp TEXT)")
    }

    /**
     * last_activity is the sort key for getTickets. synced_read = 0 selects the rows
     * getUnsyncedTickets returns.
     */
    private fun createTicketsTable(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE tickets (id TEXT PRIMARY KEY, screenshot TEXT, time TEXT, title TEXT, type TEXT, last_activity TEXT, synced_read INTEGER)")
    }

    /**
     * An event with a blank timestamp is skipped without a write, so every stored row has a
     * timestamp for pruneOldRows to sort and compare. After the insert the table is trimmed. A
     * failure in either step is logged and swallowed.
     */
    override fun insertActivityEvent(activityEvent: ActivityEvent) {
        // The check only logs. The insert still runs when called on the main thread.
        ensureNotMainThread()
        if (TextUtils.isBlank(activityEvent.timestamp)) {
            return
        }
        try {
            val values = ContentValues()
            values.put("view_controller", activityEvent.activity)
            values.put("method", activityEvent.method)
            values.put("timestamp", activityEvent.timestamp)
            writableDatabase.insert("view_controller_history_events", null, values)
            pruneOldRows("view_controller_history_events")
        } catch (e: Exception) {
            Logger.error("Failed to insert activity event.", throwable = e)
        }
    }

    /**
     * Follows the same blank-timestamp skip and prune-after-insert pattern as insertActivityEvent.
     */
    override fun insertNetworkRequest(networkRequest: NetworkRequest) {
        ensureNotMainThread()
        if (TextUtils.isBlank(networkRequest.timestamp)) {
            return
        }
        try {
            // Header maps become JSON strings through the shared gson, so getNetworkRequests can
            // turn them back into maps with the same helper.
            val requestHeadersJson = JsonMaps.convert(gson, networkRequest.requestHeaders)
            val responseHeadersJson = JsonMaps.convert(gson, networkRequest.responseHeaders)

            val values = ContentValues()
            values.put("method", networkRequest.method)
            values.put("status_code", networkRequest.statusCode)
            values.put("url", networkRequest.url)
            values.put("request_body", networkRequest.requestBody)
            values.put("response_body", networkRequest.responseBody)
            values.put("timestamp", networkRequest.timestamp)
            values.put("duration", networkRequest.duration)
            values.put("request_headers", requestHeadersJson)
            values.put("response_headers", responseHeadersJson)
            writableDatabase.insert("network_requests", null, values)

            // Pruning runs on every insert, so each insert also costs a query of up to 1000 rows
            // and a delete.
            pruneOldRows("network_requests")
        } catch (e: Exception) {
            Logger.error("Failed to insert a network request.", throwable = e)
        }
    }

    /**
     * A blank timestamp skips the write. Otherwise the event is stored and log_events is trimmed.
     */
    override fun insertLogEvent(logEvent: LogEvent) {
        ensureNotMainThread()
        if (TextUtils.isBlank(logEvent.timestamp)) {
            return
        }
        try {
            val values = ContentValues()
            values.put("message", logEvent.message)
            values.put("level", logEvent.level)
            values.put("timestamp", logEvent.timestamp)
            writableDatabase.insert("log_events", null, values)

            pruneOldRows("log_events")
        } catch (e: Exception) {
            Logger.error("Failed to insert a log event.", throwable = e)
        }
    }

    override fun insertTouchEvent(touchEvent: TouchEvent) {
        ensureNotMainThread()
        if (TextUtils.isBlank(touchEvent.timestamp)) {
            return
        }
        try {
            val values = ContentValues()
            values.put("class_name", touchEvent.className)
            values.put("property", touchEvent.property)
            // propertyType is stored by enum name, and getTouchEvents rebuilds it with valueOf.
            // Renaming or removing a constant makes older rows throw when they are read.
            values.put("property_type", touchEvent.propertyType.name)
            values.put("touch_type", touchEvent.touchType)
            values.put("timestamp", touchEvent.timestamp)
            writableDatabase.insert("touch_events", null, values)

            pruneOldRows("touch_events")
        } catch (e: Exception) {
            Logger.error("Failed to insert a touch event.", throwable = e)
        }
    }

    /**
     * Same flow as the other single-event inserts: skip a blank timestamp, insert, then prune
     * system_events.
     */
    override fun insertSystemEvent(systemEvent: SystemEvent) {
        ensureNotMainThread()
        if (TextUtils.isBlank(systemEvent.timestamp)) {
            return
        }
        try {
            val values = ContentValues()
            values.put("state", systemEvent.state)
            values.put("timestamp", systemEvent.timestamp)
            writableDatabase.insert("system_events", null, values)

            pruneOldRows("system_events")
        } catch (e: Exception) {
            Logger.error("Failed to insert a system event.", throwable = e)
        }
    }

    /**
     * Same flow as the other single-event inserts: skip a blank timestamp, insert, then prune
     * notification_events.
     */
    override fun insertNotificationEvent(notificationEventResource: NotificationEventResource) {
        ensureNotMainThread()
        if (TextUtils.isBlank(notificationEventResource.timestamp)) {
            return
        }
        try {
            val values = ContentValues()
            values.put("title", notificationEventResource.title)
            values.put("description", notificationEventResource.description)
            values.put("timestamp", notificationEventResource.timestamp)
            writableDatabase.insert("notification_events", null, values)

            pruneOldRows("notification_events")
        } catch (e: Exception) {
            Logger.error("Failed to insert a notification event.", throwable = e)
        }
    }

    /**
     * Reads the whole table with no ORDER BY, so callers get rows in whatever order SQLite returns
     * them. An exception stops the loop and is logged, and the method returns the events read so
     * far, or an empty list.
     */
    override fun getActivityEvents(): List<ActivityEvent> {
        ensureNotMainThread()
        val activityEvents = mutableListOf<ActivityEvent>()
        try {
            // use closes the cursor even when reading a row throws.
            readableDatabase.query("view_controller_history_events", null, null, null, null, null, null)
                .use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        val activity = cursor.getString(cursor.getColumnIndex("view_controller"))
                        val method = cursor.getString(cursor.getColumnIndex("method"))
                        val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                        val activityEvent = ActivityEvent()
                        activityEvent.activity = activity
                        activityEvent.method = method
                        activityEvent.timestamp = timestamp
                        activityEvents.add(activityEvent)
                    }
                }
        } catch (e: Exception) {
            Logger.error("Failed to get activity events history.", throwable = e)
        }
        return activityEvents
    }

    /**
     * Returns every stored request in table order. A failure mid-read returns the requests built
     * before it.
     */
    override fun getNetworkRequests(): List<NetworkRequest> {
        ensureNotMainThread()
        val networkRequests = mutableListOf<NetworkRequest>()
        try {
            readableDatabase.query("network_requests", null, null, null, null, null, null).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val method = cursor.getString(cursor.getColumnIndex("method"))
                    val statusCode = cursor.getString(cursor.getColumnIndex("status_code"))
                    val url = cursor.getString(cursor.getColumnIndex("url"))
                    val requestBody = cursor.getString(cursor.getColumnIndex("request_body"))
                    val requestHeadersJson = cursor.getString(cursor.getColumnIndex("request_headers"))
                    val responseBody = cursor.getString(cursor.getColumnIndex("response_body"))
                    val responseHeadersJson = cursor.getString(cursor.getColumnIndex("response_headers"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    // duration is read with getFloat, which matches the FLOAT column written from
                    // networkRequest.duration.
                    val duration = cursor.getFloat(cursor.getColumnIndex("duration"))

                    // The JSON text from the header columns is turned back into maps with the same
                    // gson used when writing.
                    val requestHeaders = JsonMaps.convert(gson, requestHeadersJson)
                    val responseHeaders = JsonMaps.convert(gson, responseHeadersJson)

                    val networkRequest = NetworkRequest()
                    networkRequest.method = method
                    networkRequest.statusCode = statusCode
                    networkRequest.url = url
                    networkRequest.requestBody = requestBody
                    networkRequest.responseBody = responseBody
                    networkRequest.timestamp = timestamp
                    networkRequest.duration = duration
                    networkRequest.requestHeaders = requestHeaders
                    networkRequest.responseHeaders = responseHeaders

                    networkRequests.add(networkRequest)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get network requests.", throwable = e)
        }
        return networkRequests
    }

    /**
     * Returns every stored log event. A failure returns what was read up to that row.
     */
    override fun getLogEvents(): List<LogEvent> {
        ensureNotMainThread()
        val logEvents = mutableListOf<LogEvent>()
        try {
            readableDatabase.query("log_events", null, null, null, null, null, null).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val message = cursor.getString(cursor.getColumnIndex("message"))
                    val level = cursor.getString(cursor.getColumnIndex("level"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val logEvent = LogEvent()
                    logEvent.message = message
                    logEvent.level = level
                    logEvent.timestamp = timestamp
                    logEvents.add(logEvent)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get log events.", throwable = e)
        }
        return logEvents
    }

    /**
     * Returns every stored touch event, rebuilding propertyType from its stored enum name.
     */
    override fun getTouchEvents(): List<TouchEvent> {
        ensureNotMainThread()
        val touchEvents = mutableListOf<TouchEvent>()
        try {
            readableDatabase.query("touch_events", null, null, null, null, null, null).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val className = cursor.getString(cursor.getColumnIndex("class_name"))
                    val property = cursor.getString(cursor.getColumnIndex("property"))
                    // valueOf throws for a null or unknown name. The catch then ends the read,
                    // keeping only the touch events collected before that row.
                    val propertyType =
                        TouchEvent.PropertyType.valueOf(cursor.getString(cursor.getColumnIndex("property_type")))
                    val touchType = cursor.getString(cursor.getColumnIndex("touch_type"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val touchEvent = TouchEvent()
                    touchEvent.className = className
                    touchEvent.property = property
                    touchEvent.propertyType = propertyType
                    touchEvent.touchType = touchType
                    touchEvent.timestamp = timestamp
                    touchEvents.add(touchEvent)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get touch events.", throwable = e)
        }
        return touchEvents
    }

    /**
     * Returns every stored system event. A failure returns the rows read so far.
     */
    override fun getSystemEvents(): List<SystemEvent> {
        ensureNotMainThread()
        val systemEvents = mutableListOf<SystemEvent>()
        try {
            readableDatabase.query("system_events", null, null, null, null, null, null).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val state = cursor.getString(cursor.getColumnIndex("state"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val systemEvent = SystemEvent()
                    systemEvent.state = state
                    systemEvent.timestamp = timestamp
                    systemEvents.add(systemEvent)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get system events.", throwable = e)
        }
        return systemEvents
    }

    /**
     * Returns every stored notification event. A failure returns the rows read so far.
     */
    override fun getNotificationEvents(): List<NotificationEventResource> {
        ensureNotMainThread()
        val notificationEventResources = mutableListOf<NotificationEventResource>()
        try {
            readableDatabase.query("notification_events", null, null, null, null, null, null).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val title = cursor.getString(cursor.getColumnIndex("title"))
                    val description = cursor.getString(cursor.getColumnIndex("description"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val notificationEventResource = NotificationEventResource()
                    notificationEventResource.title = title
                    notificationEventResource.description = description
                    notificationEventResource.timestamp = timestamp
                    notificationEventResources.add(notificationEventResource)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get notification events.", throwable = e)
        }
        return notificationEventResources
    }

    /**
     * Compares the current thread's Looper with the main Looper. A thread without a Looper gets
     * null from myLooper, which never equals the main Looper. On the main thread this only logs
     * and returns, so the caller's database work still runs there.
     */
    private fun ensureNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.error("Calling database on main thread!")
        }
    }

    /**
     * All rows go in one transaction. If an insert throws, setTransactionSuccessful is skipped and
     * endTransactionSafely rolls back the whole batch. Unlike the single-event inserts, blank
     * timestamps are not filtered here. An empty list still opens and ends an empty transaction.
     */
    override fun insertConsoleLogEvents(consoleLogEvents: List<ConsoleLogEvent>) {
        ensureNotMainThread()
        var database: SQLiteDatabase? = null
        try {
            database = writableDatabase
            database.beginTransaction()
            for (consoleLog in consoleLogEvents) {
                val values = ContentValues()
                values.put("message", consoleLog.message)
                values.put("timestamp", consoleLog.timestamp)
                database.insert("console_log_events", null, values)
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.error("Failed to insert console log events.", throwable = e)
        } finally {
            endTransactionSafely(database)
        }
        // Pruning runs after the finally block, so it sees the committed batch. It also runs when
        // the batch was rolled back.
        pruneOldRows("console_log_events")
    }

    /**
     * Returns every console log row in table order, or what was read before a failure.
     */
    override fun getConsoleLogEvents(): List<ConsoleLogEvent> {
        ensureNotMainThread()
        val consoleLogEvents = mutableListOf<ConsoleLogEvent>()
        try {
            readableDatabase.query("console_log_events", null, null, null, null, null, null)
                .use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        val message = cursor.getString(cursor.getColumnIndex("message"))
                        val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                        val consoleLogEvent = ConsoleLogEvent()
                        consoleLogEvent.message = message
                        consoleLogEvent.timestamp = timestamp
                        consoleLogEvents.add(consoleLogEvent)
                    }
                }
        } catch (e: Exception) {
            Logger.error("Failed to get console log events.", throwable = e)
        }
        return consoleLogEvents
    }

    /**
     * Deletes every console log row and sends no change signal.
     */
    override fun clearConsoleLogEvents() {
        ensureNotMainThread()
        try {
            writableDatabase.delete("console_log_events", null, null)
        } catch (e: Exception) {
            Logger.error("Failed to clear console log events.", throwable = e)
        }
    }

    /**
     * Keeps about the newest 1000 rows by timestamp. It reads the newest 1000, takes the timestamp
     * of the oldest of them, and deletes every row strictly older. Example: 1200 rows with
     * distinct timestamps leave 1000. If the 1000th and 1001st newest share a timestamp, both
     * stay, so the count can exceed 1000. With 1000 or fewer rows the cutoff is the oldest row, so
     * nothing is deleted. Timestamps compare as TEXT, so this follows time order only when their
     * strings sort chronologically.
     */
    private fun pruneOldRows(table: String) {
        var cursor: Cursor? = null

        try {
            // Query to fetch last 1000 rows.
            val query = "SELECT id, timestamp FROM $table ORDER BY timestamp DESC LIMIT 1000;"
            // The table name is spliced into the SQL text, so only this class's fixed table names
            // may be passed in.
            cursor = readableDatabase.rawQuery(query, null)

            // Fetch the oldest allowed timestamp and delete older rows.
            val oldestTimestampAllowed = if (cursor != null && cursor.moveToLast()) {
                // The query sorts newest first, so moveToLast lands on the oldest row that
                // survives.
                cursor.getString(cursor.getColumnIndex("timestamp"))
            } else {
                ""
            }

            deleteRowsBefore(table, oldestTimestampAllowed)
        } catch (e: Exception) {
            Logger.error("Failed to delete rows from database: $table", throwable = e)
        } finally {
            cursor?.close()
        }
    }

    /**
     * The cutoff is bound as a query argument. There is no try here, so a failure propagates to
     * the catch in pruneOldRows.
     */
    private fun deleteRowsBefore(table: String, timestamp: String) {
        val whereClause = "timestamp < ?"
        val whereArgs = arrayOf(timestamp)

        writableDatabase.delete(table, whereClause, whereArgs)
    }

    /**
     * Replaces the row with the same id, or adds one if none exists. getUser returns only the
     * first row its query yields. The user signal is sent only after a successful write.
     */
    override fun insertUser(user: DbUser) {
        try {
            val metadataString = JsonMaps.convert(gson, user.metadata)

            val values = ContentValues()
            values.put("id", user.id)
            values.put("user_id", user.userId)
            values.put("end_user_id", user.endUserId)
            values.put("metadata", metadataString)
            // synced is stored as 1 or 0. getUser maps 1 back to true and any other value to
            // false.
            values.put("synced", if (user.isSynced) 1 else 0)
            writableDatabase.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            DbChangeNotifier.notifyChanged(dbObservables.userChanged())
        } catch (e: Exception) {
            Logger.error("Failed to insert user.", throwable = e)
        }
    }

    /**
     * Returns null when the table is empty or the read fails. Otherwise it returns the first row
     * only.
     */
    override fun getUser(): DbUser? {
        var user: DbUser? = null
        try {
            readableDatabase.query("users", null, null, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val userId = cursor.getString(cursor.getColumnIndex("user_id"))
                    val endUserId = cursor.getString(cursor.getColumnIndex("end_user_id"))
                    val metadataJson = cursor.getString(cursor.getColumnIndex("metadata"))
                    val metadata = JsonMaps.convert(gson, metadataJson)
                    val synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1

                    val dbUser = DbUser()
                    user = dbUser
                    dbUser.id = id
                    dbUser.userId = userId
                    dbUser.endUserId = endUserId
                    dbUser.metadata = metadata
                    dbUser.isSynced = synced
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get user.", throwable = e)
        }
        return user
    }

    /**
     * Removes all users, then sends the user signal, so a re-query through observeUser yields
     * null.
     */
    override fun deleteUser() {
        try {
            writableDatabase.delete("users", null, null)
            DbChangeNotifier.notifyChanged(dbObservables.userChanged())
        } catch (e: Exception) {
            Logger.error("Failed to delete user.", throwable = e)
        }
    }

    /**
     * An empty list returns early with no transaction and no signal. Tickets are upserted by id in
     * one transaction. The signal is skipped when an insert throws, and the batch then rolls back.
     */
    override fun insertTickets(tickets: List<DbTicket>) {
        if (tickets.isEmpty()) {
            return
        }
        ensureNotMainThread()
        var database: SQLiteDatabase? = null
        try {
            database = writableDatabase
            database.beginTransaction()
            for (ticket in tickets) {
                val values = ContentValues()
                values.put("id", ticket.id)
                values.put("screenshot", ticket.screenshot)
                values.put("time", ticket.time)
                values.put("title", ticket.title)
                values.put("type", ticket.type)
                values.put("last_activity", ticket.lastActivity)
                values.put("synced_read", ticket.syncedRead)
                // CONFLICT_REPLACE overwrites every column of an existing ticket. That includes
                // synced_read and last_activity values set earlier by the update methods.
                database.insertWithOnConflict("tickets", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
            DbChangeNotifier.notifyChanged(dbObservables.ticketsChanged())
        } catch (e: Exception) {
            Logger.error("Failed to insert tickets.", throwable = e)
        } finally {
            endTransactionSafely(database)
        }
    }

    /**
     * id is the primary key, so at most one row matches. Returns null when none matches or the
     * read fails.
     */
    override fun getTicket(ticketId: String): DbTicket? {
        var ticket: DbTicket? = null
        try {
            readableDatabase.query(
                "tickets",
                null,
                "id = ?",
                arrayOf(ticketId),
                null,
                null,
                null,
            ).use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    val screenshot = cursor.getString(cursor.getColumnIndex("screenshot"))
                    val time = cursor.getString(cursor.getColumnIndex("time"))
                    val title = cursor.getString(cursor.getColumnIndex("title"))
                    val type = cursor.getString(cursor.getColumnIndex("type"))
                    val lastActivity = cursor.getString(cursor.getColumnIndex("last_activity"))
                    val syncedRead = cursor.getInt(cursor.getColumnIndex("synced_read"))

                    val dbTicket = DbTicket()
                    ticket = dbTicket
                    dbTicket.id = id
                    dbTicket.screenshot = screenshot
                    dbTicket.time = time
                    dbTicket.title = title
                    dbTicket.type = type
                    dbTicket.lastActivity = lastActivity
                    dbTicket.syncedRead = syncedRead
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get ticket.", throwable = e)
        }
        return ticket
    }

    /**
     * Deletes every ticket and signals ticket observers. Chat messages that reference these
     * tickets are left in chat_messages.
     */
    override fun clearTickets() {
        try {
            writableDatabase.delete("tickets", null, null)
            DbChangeNotifier.notifyChanged(dbObservables.ticketsChanged())
        } catch (e: Exception) {
            Logger.error("Failed to clear tickets.", throwable = e)
        }
    }

    /**
     * An empty list returns early. Participants are upserted by id in one transaction, and the
     * signal is sent only if every insert succeeded.
     */
    override fun insertChatParticipants(chatParticipants: List<DbChatParticipant>) {
        if (chatParticipants.isEmpty()) {
            return
        }
        ensureNotMainThread()
        var database: SQLiteDatabase? = null
        try {
            database = writableDatabase
            database.beginTransaction()
            for (chatParticipant in chatParticipants) {
                val values = ContentValues()
                values.put("id", chatParticipant.id)
                values.put("name", chatParticipant.name)
                values.put("role", chatParticipant.role)
                database.insertWithOnConflict(
                    "chat_participants",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
            database.setTransactionSuccessful()
            DbChangeNotifier.notifyChanged(dbObservables.chatParticipantsChanged())
        } catch (e: Exception) {
            Logger.error("Failed to insert chat participants.", throwable = e)
        } finally {
            endTransactionSafely(database)
        }
    }

    /**
     * Returns every participant in table order, or what was read before a failure.
     */
    override fun getChatParticipants(): List<DbChatParticipant> {
        ensureNotMainThread()
        val chatParticipants = mutableListOf<DbChatParticipant>()
        try {
            readableDatabase.query("chat_participants", null, null, null, null, null, null)
                .use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        val id = cursor.getString(cursor.getColumnIndex("id"))
                        val name = cursor.getString(cursor.getColumnIndex("name"))
                        val role = cursor.getString(cursor.getColumnIndex("role"))
                        val chatParticipant = DbChatParticipant()
                        chatParticipant.id = id
                        chatParticipant.name = name
                        chatParticipant.role = role
                        chatParticipants.add(chatParticipant)
                    }
                }
        } catch (e: Exception) {
            Logger.error("Failed to get chat participants.", throwable = e)
        }
        return chatParticipants
    }

    /**
     * Deletes every participant and signals participant observers.
     */
    override fun clearChatParticipants() {
        try {
            writableDatabase.delete("chat_participants", null, null)
            DbChangeNotifier.notifyChanged(dbObservables.chatParticipantsChanged())
        } catch (e: Exception) {
            Logger.error("Failed to clear chat participants.", throwable = e)
        }
    }

    /**
     * An empty list returns early. Messages are upserted by id in one transaction, so a message
     * with an existing id replaces that row completely, including its read flag.
     */
    override fun insertChatMessages(chatMessages: List<DbChatMessage>) {
        if (chatMessages.isEmpty()) {
            return
        }
        ensureNotMainThread()
        var database: SQLiteDatabase? = null
        try {
            database = writableDatabase
            database.beginTransaction()
            for (chatMessage in chatMessages) {
                val values = ContentValues()
                values.put("id", chatMessage.id)
                values.put("body", chatMessage.body)
                values.put("synced", chatMessage.synced)
                values.put("failed", chatMessage.failed)
                values.put("read", chatMessage.read)
                values.put("ticket_id", chatMessage.ticketId)
                values.put("timestamp", chatMessage.timestamp)
                values.put("sender_id", chatMessage.senderId)
                database.insertWithOnConflict(
                    "chat_messages",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
            database.setTransactionSuccessful()
            DbChangeNotifier.notifyChanged(dbObservables.chatMessagesChanged())
        } catch (e: Exception) {
            Logger.error("Failed to insert chat messages.", throwable = e)
        } finally {
            endTransactionSafely(database)
        }
    }

    /**
     * Upserts one message without a transaction or the main-thread check. An existing message with
     * the same id is replaced.
     */
    override fun insertChatMessage(chatMessage: DbChatMessage) {
        try {
            val values = ContentValues()
            values.put("id", chatMessage.id)
            values.put("body", chatMessage.body)
            values.put("synced", chatMessage.synced)
            values.put("failed", chatMessage.failed)
            values.put("read", chatMessage.read)
            values.put("ticket_id", chatMessage.ticketId)
            values.put("timestamp", chatMessage.timestamp)
            values.put("sender_id", chatMessage.senderId)
            writableDatabase.insertWithOnConflict(
                "chat_messages",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            DbChangeNotifier.notifyChanged(dbObservables.chatMessagesChanged())
        } catch (e: Exception) {
            Logger.error("Failed to insert chat message.", throwable = e)
        }
    }

    /**
     * The delete and the insert share one transaction, so either the old id is gone and the new
     * message is present, or neither change persists. When both ids are equal this acts as a plain
     * overwrite.
     */
    override fun replaceChatMessage(messageIdToDelete: String, newMessage: DbChatMessage) {
        ensureNotMainThread()
        var database: SQLiteDatabase? = null
        try {
            database = writableDatabase
            database.beginTransaction()

            // Delete the message
            database.delete("chat_messages", "id = ?", arrayOf(messageIdToDelete))

            // Insert the new message
            val values = ContentValues()
            values.put("id", newMessage.id)
            values.put("body", newMessage.body)
            values.put("synced", newMessage.synced)
            values.put("failed", newMessage.failed)
            values.put("read", newMessage.read)
            values.put("ticket_id", newMessage.ticketId)
            values.put("timestamp", newMessage.timestamp)
            values.put("sender_id", newMessage.senderId)
            writableDatabase.insertWithOnConflict(
                "chat_messages",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )

            database.setTransactionSuccessful()
            DbChangeNotifier.notifyChanged(dbObservables.chatMessagesChanged())
        } catch (e: Exception) {
            Logger.error("Failed to replace chat message.", throwable = e)
        } finally {
            endTransactionSafely(database)
        }
    }

    /**
     * Returns the messages of every ticket, sorted by timestamp string, oldest first.
     */
    fun getChatMessages(): List<DbChatMessage> {
        ensureNotMainThread()
        val chatMessages = mutableListOf<DbChatMessage>()
        try {
            readableDatabase.query(
                "chat_messages",
                null,
                null,
                null,
                null,
                null,
                "timestamp ASC"
            ).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    val body = cursor.getString(cursor.getColumnIndex("body"))
                    val synced = cursor.getInt(cursor.getColumnIndex("synced"))
                    val failed = cursor.getInt(cursor.getColumnIndex("failed"))
                    val read = cursor.getInt(cursor.getColumnIndex("read"))
                    val ticketId = cursor.getString(cursor.getColumnIndex("ticket_id"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val senderId = cursor.getString(cursor.getColumnIndex("sender_id"))
                    val chatMessage = DbChatMessage()
                    chatMessage.id = id
                    chatMessage.body = body
                    chatMessage.synced = synced
                    chatMessage.failed = failed
                    chatMessage.read = read
                    chatMessage.ticketId = ticketId
                    chatMessage.timestamp = timestamp
                    chatMessage.senderId = senderId
                    chatMessages.add(chatMessage)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get chat messages.", throwable = e)
        }
        return chatMessages
    }

    /**
     * id is the primary key, so this returns that one message, or null when it is absent or the
     * read fails.
     */
    override fun getChatMessage(messageId: String): DbChatMessage? {
        var chatMessage: DbChatMessage? = null
        try {
            readableDatabase.query(
                "chat_messages",
                null,
                "id = ?",
                arrayOf(messageId),
                null,
                null,
                null,
            ).use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    val body = cursor.getString(cursor.getColumnIndex("body"))
                    val synced = cursor.getInt(cursor.getColumnIndex("synced"))
                    val failed = cursor.getInt(cursor.getColumnIndex("failed"))
                    val read = cursor.getInt(cursor.getColumnIndex("read"))
                    val ticketId = cursor.getString(cursor.getColumnIndex("ticket_id"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val senderId = cursor.getString(cursor.getColumnIndex("sender_id"))
                    val dbChatMessage = DbChatMessage()
                    chatMessage = dbChatMessage
                    dbChatMessage.id = id
                    dbChatMessage.body = body
                    dbChatMessage.synced = synced
                    dbChatMessage.failed = failed
                    dbChatMessage.read = read
                    dbChatMessage.ticketId = ticketId
                    dbChatMessage.timestamp = timestamp
                    dbChatMessage.senderId = senderId
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get chat message.", throwable = e)
        }
        return chatMessage
    }

    /**
     * Selects tickets whose synced_read is 0, newest time first. The "0" argument compares equal
     * to the integer 0 because the column has INTEGER affinity. A NULL synced_read never matches.
     */
    override fun getUnsyncedTickets(): List<DbTicket> {
        ensureNotMainThread()
        val tickets = mutableListOf<DbTicket>()
        try {
            readableDatabase.query(
                "tickets",
                null,
                "synced_read = ?",
                arrayOf("0"),
                null,
                null,
                "time DESC"
            ).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    val screenshot = cursor.getString(cursor.getColumnIndex("screenshot"))
                    val time = cursor.getString(cursor.getColumnIndex("time"))
                    val title = cursor.getString(cursor.getColumnIndex("title"))
                    val type = cursor.getString(cursor.getColumnIndex("type"))
                    val lastActivity = cursor.getString(cursor.getColumnIndex("last_activity"))
                    val syncedRead = cursor.getInt(cursor.getColumnIndex("synced_read"))
                    val ticket = DbTicket()
                    ticket.id = id
                    ticket.screenshot = screenshot
                    ticket.time = time
                    ticket.title = title
                    ticket.type = type
                    ticket.lastActivity = lastActivity
                    ticket.syncedRead = syncedRead
                    tickets.add(ticket)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get unsynced tickets.", throwable = e)
        }
        return tickets
    }

    /**
     * Returns all tickets sorted by the last_activity string, newest first. A failure returns the
     * rows read so far.
     */
    override fun getTickets(): List<DbTicket> {
        ensureNotMainThread()
        val tickets = mutableListOf<DbTicket>()
        try {
            readableDatabase.query(
                "tickets",
                null,
                null,
                null,
                null,
                null,
                "last_activity DESC"
            ).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    val screenshot = cursor.getString(cursor.getColumnIndex("screenshot"))
                    val time = cursor.getString(cursor.getColumnIndex("time"))
                    val title = cursor.getString(cursor.getColumnIndex("title"))
                    val type = cursor.getString(cursor.getColumnIndex("type"))
                    val lastActivity = cursor.getString(cursor.getColumnIndex("last_activity"))
                    val syncedRead = cursor.getInt(cursor.getColumnIndex("synced_read"))
                    val ticket = DbTicket()
                    ticket.id = id
                    ticket.screenshot = screenshot
                    ticket.time = time
                    ticket.title = title
                    ticket.type = type
                    ticket.lastActivity = lastActivity
                    ticket.syncedRead = syncedRead
                    tickets.add(ticket)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get tickets.", throwable = e)
        }
        return tickets
    }

    /**
     * Returns one ticket's messages, sorted by timestamp string, oldest first. The list is empty
     * when none match or the read fails.
     */
    override fun getChatMessagesForTicket(ticketId: String): List<DbChatMessage> {
        ensureNotMainThread()
        val chatMessages = mutableListOf<DbChatMessage>()
        try {
            readableDatabase.query(
                "chat_messages",
                null,
                "ticket_id = ?",
                arrayOf(ticketId),
                null,
                null,
                "timestamp ASC"
            ).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    val body = cursor.getString(cursor.getColumnIndex("body"))
                    val synced = cursor.getInt(cursor.getColumnIndex("synced"))
                    val failed = cursor.getInt(cursor.getColumnIndex("failed"))
                    val read = cursor.getInt(cursor.getColumnIndex("read"))
                    val ticketIdValue = cursor.getString(cursor.getColumnIndex("ticket_id"))
                    val timestamp = cursor.getString(cursor.getColumnIndex("timestamp"))
                    val senderId = cursor.getString(cursor.getColumnIndex("sender_id"))
                    val chatMessage = DbChatMessage()
                    chatMessage.id = id
                    chatMessage.body = body
                    chatMessage.synced = synced
                    chatMessage.failed = failed
                    chatMessage.read = read
                    chatMessage.ticketId = ticketIdValue
                    chatMessage.timestamp = timestamp
                    chatMessage.senderId = senderId
                    chatMessages.add(chatMessage)
                }
            }
        } catch (e: Exception) {
            Logger.error("Failed to get chat messages.", throwable = e)
        }
        return chatMessages
    }

    /**
     * Changes only last_activity on the matching ticket. With no match nothing changes, but the
     * tickets signal is still sent. observeTickets re-sorts by the new value on its next query.
     */
    override fun updateTicketLastActivity(ticketId: String, lastActivity: String) {
        ensureNotMainThread()
        try {
            val values = ContentValues()
            values.put("last_activity", lastActivity)
            writableDatabase.update(
                "tickets",
                values,
                "id = ?",
                arrayOf(ticketId)
            )
            DbChangeNotifier.notifyChanged(dbObservables.ticketsChanged())
        } catch (e: Exception) {
            Logger.error("Failed to update ticket last activity.", throwable = e)
        }
    }

    /**
     * Any emission of the user change source, whatever its value, runs a fresh getUser. map runs
     * that query in the collector's coroutine context, so the collector decides which thread reads
     * the database.
     */
    override fun observeUser(): Flow<DbUser?> {
        return dbObservables.userChanged().map { getUser() }
    }

    /**
     * Each ticket change re-reads this one ticket and emits null once it no longer exists.
     */
    override fun observeTicket(ticketId: String): Flow<DbTicket?> {
        return dbObservables.ticketsChanged().map { getTicket(ticketId) }
    }

    /**
     * Each chat message change re-reads this ticket's messages, oldest first.
     */
    override fun observeChatMessagesForTicket(ticketId: String): Flow<List<DbChatMessage>> {
        return dbObservables.chatMessagesChanged().map { getChatMessagesForTicket(ticketId) }
    }

    /**
     * Each chat message change re-reads the messages of every ticket.
     */
    override fun observeChatMessages(): Flow<List<DbChatMessage>> {
        return dbObservables.chatMessagesChanged().map { getChatMessages() }
    }

    /**
     * Each ticket change re-reads all tickets, ordered by last_activity.
     */
    override fun observeTickets(): Flow<List<DbTicket>> {
        return dbObservables.ticketsChanged().map { getTickets() }
    }

    /**
     * Each participant change re-reads the full participant table.
     */
    override fun observeChatParticipants(): Flow<List<DbChatParticipant>> {
        return dbObservables.chatParticipantsChanged().map { getChatParticipants() }
    }

    /**
     * Android binds a Boolean as 1 or 0, so false makes the ticket match getUnsyncedTickets again
     * and true removes it. The signal is sent even when no ticket matched.
     */
    override fun updateTicketSyncedRead(ticketId: String, syncedRead: Boolean) {
        ensureNotMainThread()
        try {
            val values = ContentValues()
            values.put("synced_read", syncedRead)
            writableDatabase.update(
                "tickets",
                values,
                "id = ?",
                arrayOf(ticketId)
            )
            DbChangeNotifier.notifyChanged(dbObservables.ticketsChanged())
        } catch (e: Exception) {
            Logger.error("Failed to update ticket read synced.", throwable = e)
        }
    }

    /**
     * Deletes every chat message across all tickets and signals message observers.
     */
    override fun clearChatMessages() {
        try {
            writableDatabase.delete("chat_messages", null, null)
            DbChangeNotifier.notifyChanged(dbObservables.chatMessagesChanged())
        } catch (e: Exception) {
            Logger.error("Failed to clear chat messages.", throwable = e)
        }
    }

    /**
     * Sets read to 1 on every message of the ticket. The signal is sent even when no row matched.
     */
    override fun markChatMessagesRead(ticketId: String) {
        ensureNotMainThread()
        try {
            val values = ContentValues()
            values.put("read", 1)
            writableDatabase.update(
                "chat_messages",
                values,
                "ticket_id = ?",
                arrayOf(ticketId)
            )
            DbChangeNotifier.notifyChanged(dbObservables.chatMessagesChanged())
        } catch (e: Exception) {
            Logger.error("Failed to update chat message read.", throwable = e)
        }
    }

    /**
     * Null means opening writableDatabase threw, so there is no transaction to end. endTransaction
     * commits when setTransactionSuccessful ran and rolls back otherwise. A failure here is only
     * logged, so the finally blocks that call this never throw.
     */
    private fun endTransactionSafely(database: SQLiteDatabase?) {
        if (database != null) {
            try {
                database.endTransaction()
            } catch (e: Exception) {
                Logger.error("Failed to end transaction.", throwable = e)
            }
        }
    }
}


/**
 * Flows that query the SQLite database again each time the upstream signals a change.
 */

internal class ObserveTicketsFlow(
    private val upstream: Flow<Boolean>,
    private val database: ShakeDatabase
) : Flow<List<DbTicket>> {
    /**
     * The Boolean from upstream is ignored. Each upstream value runs one getTickets query and
     * emits its result, so one upstream value yields exactly one list. The query runs inside emit
     * and blocks the collecting coroutine until it finishes.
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
 * Emits null both when the ticket is absent and when its read fails, since getTicket returns null
 * in both cases.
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

/**
 * Each upstream value re-reads the messages of every ticket, oldest timestamp first.
 */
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
 * The element type is a nullable list, but getChatMessagesForTicket always returns a list, empty
 * when none match or the read fails, so this flow never emits null.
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

/**
 * Emits the first stored user on every upstream value, or null when the users table is empty.
 */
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

/**
 * Emits the full participant table on every upstream value, empty when none are stored.
 */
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
