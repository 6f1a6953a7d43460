package com.syvinor.shake.internal

/** A form's picker, as ReportPopulator reads it. */
class AttachmentsUiState(
    order: Int,
    viewType: Int,
    tag: String,
    val label: String?,
    val items: List<AttachmentItem2>?,
    val selectedIndex: Int
) : MenuItem2(order, viewType, tag)

/** One choice of a picker: its value and the tag it gives the report. */
class AttachmentItem2(val value: String?, val tag: String?)

/** A form's text field, as ReportPopulator reads it. */
class ActivityHistoryRow(order: Int, viewType: Int, tag: String, val label: String?, val value: String?) :
    MenuItem2(order, viewType, tag)
