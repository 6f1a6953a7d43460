/*
 * Builds the content of the inspect screen for one report and reports taps on its panel entries
 * back as events. When the object is created, it puts a heading, a subtitle and a panel list into
 * screenState and starts collecting the unread-tickets flag. Each panel entry holds a method
 * reference, so a tap sets one of the single-shot events that the screen observes. Metadata is
 * built inside a coroutine because the user store and the preview builder are called from a
 * suspend function.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class InspectScreenViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val userStore: UserStore?,
    private val ticketPreviewBuilder: TicketPreviewBuilder?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?
) : AndroidViewModel(application) {

    /**
     * Set only once, from init. Nothing later in this class changes it.
     */
    val screenState = MutableLiveData<ActivityHistoryContent>()
    val historyOpened = SingleLiveEvent<Boolean>()
    val crashDetails = SingleLiveEvent<ArrayList<ActivityHistoryItem>>()
    val metadataItems = SingleLiveEvent<ArrayList<ActivityHistoryItem>>()
    val hasUnreadTickets = SingleLiveEvent<Boolean>()

    /**
     * Puts the newest event first because the arguments are swapped: with timestamps 5 and 9, the
     * event at 9 sorts ahead of the event at 5.
     */
    private class ActivityHistoryTimestampComparator : Comparator<ActivityHistoryEvent> {
        override fun compare(a: ActivityHistoryEvent, b: ActivityHistoryEvent): Int =
            compareValues(b.timestamp, a.timestamp)
    }

    /**
     * The screen content is set before observation starts, so screenState already holds a value
     * when the constructor returns.
     */
    init {
        populateScreen()
        observeUnreadTickets()
    }

    /**
     * Collects inside viewModelScope, whose dispatcher is the main thread, so setting value
     * directly is allowed here.
     */
    private inner class UnreadTicketsCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            hasUnreadTickets.value = value
        }
    }

    private fun buildInspectItems(): List<PanelItem> {
        val result = mutableListOf<PanelItem>()
        val history = shakeReport.activityHistory

        // A null history, or a null list within it, adds no events.
        val combined = ArrayList<ActivityHistoryEvent>().apply {
            addAll(history?.touchEvents.orEmpty())
            addAll(history?.networkRequests.orEmpty())
            addAll(history?.systemEvents.orEmpty())
            addAll(history?.activityEvents.orEmpty())
            addAll(history?.notificationEvents.orEmpty())
            addAll(history?.logEvents.orEmpty())
            addAll(history?.consoleLogEvents.orEmpty())
        }
        // Sorting is skipped for zero or one event.
        if (combined.size > 1) combined.sortWith(ActivityHistoryTimestampComparator())

        // The prefix shows the total event count. For example, three touch events and two log
        // events give "5".
        if (combined.isNotEmpty()) {
            result += PanelItem(
                iconRes = R.drawable.shake_sdk_ic_activity_history,
                titleRes = R.string.shake_sdk_inspect_ticket_activity_button,
                prefix = combined.size.toString(),
                onPressed = ::onActivityHistoryPressed
            )
        }

        // The metadata entry is always added and the crash entry only for crash reports, so the
        // panel list has one to three entries.
        result += PanelItem(
            iconRes = R.drawable.shake_sdk_ic_metadata,
            titleRes = R.string.shake_sdk_inspect_ticket_metadata_button,
            onPressed = ::onMetadataPressed
        )

        if (shakeReport.isCrashReport) {
            result += PanelItem(
                iconRes = R.drawable.shake_sdk_ic_crash_detected,
                titleRes = R.string.shake_sdk_inspect_ticket_crash_button,
                onPressed = ::onCrashPressed
            )
        }

        return result
    }

    private fun populateScreen() {
        screenState.value = ActivityHistoryContent().apply {
            items += HeadingItem(R.string.shake_sdk_inspect_ticket_title)
            items += TextItem(R.string.shake_sdk_inspect_ticket_subtitle)
            items += ItemListItem(buildInspectItems())
        }
    }

    /**
     * Returns one item holding the stack trace, or an empty string when the trace is null.
     */
    private fun buildCrashDetails(): ArrayList<ActivityHistoryItem> =
        arrayListOf(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_detail_crash,
                shakeReport.stackTrace.orEmpty()
            )
        )

    private suspend fun buildMetadataScreenItems(): ArrayList<ActivityHistoryItem> {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        val currentUser: User? = userStore?.execute()
        // Empty string when there is no builder or it returns null.
        val previewJson: String = ticketPreviewBuilder?.execute(
            TicketPreviewBuilder.Params(shakeReport = shakeReport)
        ).orEmpty()
        // Gson renders a null value as the text "null".
        var ticketMetadataValue = gson.toJson(shakeReport.metadata)
        var userMetadataValue = gson.toJson(currentUser?.metadata)

        // "/" stands in for metadata that has no entries
        if (currentUser?.metadata.orEmpty().isEmpty()) userMetadataValue = "/"
        if (shakeReport.metadata?.isEmpty() == true) ticketMetadataValue = "/"

        return arrayListOf(
            ActivityHistoryItem(R.string.shake_sdk_ticket_metadata_title, ticketMetadataValue),
            ActivityHistoryItem(R.string.shake_sdk_user_metadata_title, userMetadataValue),
            ActivityHistoryItem(
                R.string.shake_sdk_automatically_collected_data_title,
                previewJson
            )
        )
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            // Without the use case nothing is collected and hasUnreadTickets is never set.
            val useCase = hasUnreadTicketsUseCase ?: return@launch
            // A null flow from execute means nothing is collected.
            useCase.execute()?.collect(UnreadTicketsCollector())
        }
    }

    private fun onActivityHistoryPressed() {
        historyOpened.value = true
    }

    private fun onCrashPressed() {
        // Built fresh on each press, so every tap emits a new list.
        crashDetails.value = buildCrashDetails()
    }

    private fun onMetadataPressed() {
        // Launched because building the items suspends on the store and builder calls.
        viewModelScope.launch {
            metadataItems.value = buildMetadataScreenItems()
        }
    }
}
