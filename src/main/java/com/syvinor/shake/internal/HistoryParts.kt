package com.syvinor.shake.internal

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.helpers.TaskExecutor
import java.io.File
import java.net.HttpURLConnection

/** Writes a detail screen's entries into a log file the user can share. */
class ShakeListenerAdapter(private val application: Application, private val executor: TaskExecutor) {
    class ExportRequest(val path: String, val items: List<ActivityHistoryItem>)

    /** Writes at once: the caller looks for the file right after. */
    fun export(request: ExportRequest) {
        File(request.path).writeText(
            request.items.joinToString("\n\n") { application.getString(it.labelRes) + "\n" + it.text } + "\n"
        )
    }
}

/** The report's activity history as rows, newest first; each row opens its details. */
internal object HistoryRows {
    fun build(report: ShakeReport, open: (Int, ArrayList<ActivityHistoryItem>) -> Unit): List<MenuItem2> {
        val history = report.activityHistory ?: return emptyList()
        val rows = ArrayList<Pair<String?, MenuItem2>>()
        fun details(time: String?, vararg lines: Pair<Int, String?>) = arrayListOf(
            ActivityHistoryItem(R.string.shake_sdk_activity_history_detail_time, time ?: ""),
        ).apply { lines.forEach { add(ActivityHistoryItem(it.first, it.second ?: "")) } }
        val event = R.string.shake_sdk_activity_history_detail_event
        val title = R.string.shake_sdk_activity_history_title
        history.touchEvents.forEach { e ->
            val text = listOfNotNull(e.touchType, e.className, e.property).joinToString(" ")
            rows += e.timestamp to MessageItem(text, R.drawable.shake_sdk_ic_activity_history, { open(title, details(e.timestamp, event to text)) }, -1, "")
        }
        history.systemEvents.forEach { e ->
            rows += e.timestamp to ButtonItem(e.state ?: "", { open(title, details(e.timestamp, event to e.state)) }, -1, "")
        }
        (history.activityEvents.map { it.timestamp to (it.activity + " " + it.method) } +
            history.notificationEvents.map { it.timestamp to (it.title + ": " + it.description) } +
            history.logEvents.map { it.timestamp to (it.level + ": " + it.message) }).forEach { (time, text) ->
            rows += time to UserComponent(text, { open(title, details(time, event to text)) }, -1, "")
        }
        history.consoleLogEvents.forEach { e ->
            rows += e.timestamp to ConsoleLogComponent(e.message ?: "") { open(title, details(e.timestamp, event to e.message)) }
        }
        history.networkRequests.forEach { e ->
            val failed = (e.statusCode?.toIntOrNull() ?: 0) >= HttpURLConnection.HTTP_BAD_REQUEST
            rows += e.timestamp to NetworkTrafficComponent(
                e.method + " " + e.url, e.statusCode ?: "",
                if (failed) android.R.color.holo_red_dark else android.R.color.holo_green_dark, 14f,
            ) { open(title, details(e.timestamp, event to (e.method + " " + e.url), event to e.responseBody)) }
        }
        return rows.sortedByDescending { it.first ?: "" }.map { it.second }
    }
}

/** The activity history's rows: user actions, system events, other events, console logs, network requests. */
internal class HistoryAdapter : ComponentAdapterBase() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shake_sdk_component_history_row, parent, false)
        val content = view.findViewById<TextView>(R.id.shake_sdk_history_row_content)
        return when (viewType) {
            17 -> ActionViewHolder(view.also { content.id = R.id.shake_sdk_user_actions_content })
            19 -> SystemEventViewHolder(view.also { content.id = R.id.shake_sdk_system_event_content })
            23 -> UserViewHolder(view.also { content.id = R.id.shake_sdk_user_view_content })
            24 -> ConsoleLogViewHolder(view.also { content.id = R.id.shake_sdk_console_log_content })
            else -> NetworkTrafficViewHolder(view.also { content.id = R.id.shake_sdk_network_traffic_content }, parent.context)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is ActionViewHolder -> holder.component = item as MessageItem
            is SystemEventViewHolder -> holder.component = item as ButtonItem
            is UserViewHolder -> holder.component = item as UserComponent
            is ConsoleLogViewHolder -> holder.component = item as ConsoleLogComponent
            is NetworkTrafficViewHolder -> holder.component = item as NetworkTrafficComponent
        }
        holder.bind()
    }
}
