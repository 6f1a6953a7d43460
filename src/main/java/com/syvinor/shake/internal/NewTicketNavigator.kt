package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

/** The moves between the SDK screens, made by their host activity. */
interface NewTicketNavigator {
    fun showNewTicket()
    fun showNewChat()
    fun showChat(ticketId: String)
    fun showTicketMark(mark: Attachment)
    fun showActivityHistory()
    fun showActivityHistoryDetail(title: Int, detailList: ArrayList<ActivityHistoryItem>)
    fun showInspect()
    fun onGrabScreenshotPressed()
    fun onRecordVideoPressed()
    fun goBack()
    fun onShakeClosed()
    fun onShakeClosedWithSave()
}
