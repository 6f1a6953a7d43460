package com.syvinor.shake.internal

/** A form's picker, as ReportPopulator reads it and the form's choice dialog shows it. */
class AttachmentsUiState(
    order: Int,
    viewType: Int,
    tag: String,
    val label: String?,
    val items: List<AttachmentItem2>?,
    var selectedIndex: Int,
    val title: String? = label,
    val titleRes: Int? = null,
) : MenuItem2(order, viewType, tag)

/** One choice of a picker: its value and the tag it gives the report, and how the dialog shows it. */
class AttachmentItem2(
    val value: String?,
    val tag: String?,
    val id: Int = 0,
    val text: String? = value,
    val textRes: Int? = null,
    val icon: android.graphics.drawable.Drawable? = null,
    val iconRes: Int? = null,
)

/**
 * A form's text field, as ReportPopulator reads it: its label (a value, or a string resource as [labelRes]) and its
 * text (value). The detail screens show the same row read-only.
 */
class ActivityHistoryRow(
    order: Int = -1,
    viewType: Int = 12,
    tag: String = "text_input",
    val label: String? = null,
    value: String? = null,
    val labelRes: Int? = null,
    text: String? = null,
    val enabled: Boolean = true,
    val inputType: Int = android.text.InputType.TYPE_CLASS_TEXT,
) : MenuItem2(order, viewType, tag) {
    var value: String? = value ?: text
}

/** Space between read-only rows. */
class ActivityHistorySpacer : MenuItem2(-1, 13, "")

/** One entry of a detail screen: its label's string resource and its text. */
class ActivityHistoryItem(val labelRes: Int, val text: String) : java.io.Serializable
