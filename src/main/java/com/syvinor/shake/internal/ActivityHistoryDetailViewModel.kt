/*
 * Backs a read-only detail screen for one list of activity history items. On construction it
 * starts collecting the unread-tickets flag and publishes the items as display rows. On request,
 * exportLog asks the exporter to write the same items to a log file in the cache directory.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.utils.DateUtils
import com.syvinor.shake.internal.utils.appName
import com.syvinor.shake.internal.utils.resourceName
import com.syvinor.shake.internal.utils.toFileSafe
import kotlinx.coroutines.launch
import java.io.File

/**
 * The same items list feeds both the rows built in populateItems and the export request in
 * exportLog.
 */
class ActivityHistoryDetailViewModel(
    application: Application,
    private val titleRes: Int,
    private val items: ArrayList<ActivityHistoryItem>,
    private val logExporter: ShakeListenerAdapter?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
) : AndroidViewModel(application) {

    val contentState = MutableLiveData<ActivityHistoryContent>()
    val logFile = MutableLiveData<File>()

    val unreadTicketsState = MutableLiveData<Boolean>()

    init {
        observeUnreadTickets()
        populateItems()
    }

    /**
     * The file is published through logFile only if it exists after the exporter returns; with a
     * null exporter or no file written, observers get nothing.
     */
    fun exportLog() {
        val app = getApplication<Application>()
        // The name joins the app name, the file-safe resource name of titleRes and a timestamp
        // with underscores, then adds .log.
        val file =
            File(
                getApplication<Application>().cacheDir,
                app.appName() + "_" + app.resourceName(titleRes).toFileSafe() + "_" + DateUtils.timestamp() +".log"
            )
        logExporter?.export(ShakeListenerAdapter.ExportRequest(file.absolutePath, items))
        if (file.exists()) {
            logFile.setValue(file)
        }
    }

    private fun populateItems() {
        val content = ActivityHistoryContent()
        // The heading always comes first, and each item adds a row and a spacer, so n items give 1
        // + 2n entries. An empty list gives only the heading.
        content.items.add(HeadingItem(title = getApplication<Application>().getString(titleRes)))
        for (item in items) {
            content.items.add(
                ActivityHistoryRow(
                    labelRes = item.labelRes,
                    text = item.text,
                    enabled = false,
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                )
            )
            content.items.add(ActivityHistorySpacer())
        }
        contentState.setValue(content)
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            // With a null use case nothing is collected and unreadTicketsState never gets a value.
            // viewModelScope runs on the main dispatcher, which setValue requires, and stops
            // collecting when the ViewModel is cleared.
            hasUnreadTicketsUseCase?.execute()?.collect {
                unreadTicketsState.setValue(it)
            }
        }
    }

}
