package com.syvinor.shake.internal

import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import com.syvinor.shake.internal.utils.TextChangedWatcher
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/** The form's attachment strip. */
class FilesStripItem(val files: List<BaseFileItem>) : MenuItem2(-1, 14, "")

/** The form's way to the inspect screen. */
class InspectButtonItem : MenuItem2(-1, 15, "")

/** The new-ticket form: description, attachments (screenshot, recording, files; at most 10 of 10 MB), submit. */
internal class NewTicketViewModel(
    application: Application,
    private val report: ShakeReport,
    private val invocationData: InvocationData?,
    private val populator: ReportPopulator?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
) : AndroidViewModel(application) {
    private val files = ArrayList<Attachment>()
    private val description = ActivityHistoryRow(
        tag = "text_input", label = application.getString(R.string.shake_sdk_new_ticket_description),
        inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE,
    )
    private var title: String? = null

    val attachments = MutableLiveData<ActivityHistoryContent>()
    val attachmentPicker = SingleLiveEvent<AttachmentsUiState>()
    val showAddAttachmentDialogEvent = SingleLiveEvent<Boolean>()
    val openEditingFileEvent = SingleLiveEvent<Attachment>()
    val previewAttachmentEvent = SingleLiveEvent<Attachment>()
    val deleteAttachmentEvent = SingleLiveEvent<Attachment>()
    val navigationEvent = SingleLiveEvent<Boolean>()
    val logoLinkEvent = SingleLiveEvent<Boolean>()
    val sizeLimitEvent = SingleLiveEvent<Long>()
    val attachmentsLimitEvent = SingleLiveEvent<Boolean>()
    val drawingInfoEvent = SingleLiveEvent<Boolean>()
    val toolbarBadgeEvent = SingleLiveEvent<Boolean>()
    val backEvent = SingleLiveEvent<Boolean>()
    val submitEnabled = MutableLiveData<Boolean>()

    init {
        viewModelScope.launch { hasUnreadTicketsUseCase?.execute()?.collect { toolbarBadgeEvent.value = it } }
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setDescription(text: String) {
        if (description.value.isNullOrEmpty()) description.value = text
        submitEnabled.value = !description.value.isNullOrBlank()
    }

    /** Takes in a screenshot or recording the invocation brought, then shows the form. */
    fun load() {
        invocationData?.screenshot?.takeIf { it.isNotEmpty() }?.let { add(File(it), image = true) }
        invocationData?.video?.takeIf { it.isNotEmpty() }?.let { add(File(it), video = true) }
        show()
    }

    /** A file the user picked, copied into the SDK's own folder. */
    fun addOtherAttachment(uri: Uri) {
        val resolver = getApplication<Application>().contentResolver
        val name = resolver.query(uri, null, null, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) else null
        } ?: uri.lastPathSegment ?: "file"
        val target = File(getApplication<Application>().filesDir, "shake_attachments/" + UUID.randomUUID() + "/" + name)
        target.parentFile?.mkdirs()
        resolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return
        add(target)
        show()
    }

    fun onAttachmentOptionSelected(picker: AttachmentsUiState, id: Int) {
        picker.selectedIndex = picker.items.orEmpty().indexOfFirst { it.id == id }
        show()
    }

    /** Sends the report with the form's fields and files; refused while the description is blank. */
    fun submit() {
        if (description.value.isNullOrBlank()) return
        populator?.populate(report, ArrayList(files), formComponents())
        invocationData?.clear()
        backEvent.value = true
    }

    /** The mark-up's edited copy takes the attachment's place. */
    fun replaceEditingFile(attachmentId: String, path: String) {
        files.firstOrNull { it.id == attachmentId }?.editingFile = path
        show()
    }

    fun attachment(id: String): Attachment? = files.firstOrNull { it.id == id }

    private fun add(file: File, image: Boolean = false, video: Boolean = false) {
        if (files.any { it.editingFile == file.path }) return
        if (files.size >= MAX_FILES) {
            attachmentsLimitEvent.value = true
            return
        }
        if (file.length() > MAX_BYTES) {
            sizeLimitEvent.value = file.length()
            return
        }
        val isImage = image || file.extension.lowercase() in listOf("png", "jpg", "jpeg")
        files += Attachment(UUID.randomUUID().toString(), file.path, file.name, isImage, video)
    }

    private fun formComponents(): List<MenuItem2> = listOfNotNull(
        title?.takeIf { it.isNotEmpty() }?.let { ActivityHistoryRow(tag = "title", label = "Title", value = it) },
        description,
    )

    private fun show() {
        val strip = ArrayList<BaseFileItem>()
        strip += BaseFileItem("add", 0)
        for (file in files) strip += when {
            file.isImage -> FileAttachmentItem(file.id, file)
            file.isVideo -> FilesVideoItem(file.id, file)
            else -> AttachmentItem(file.id, file)
        }
        val content = ActivityHistoryContent()
        content.items += formComponents()
        content.items += FilesStripItem(strip)
        content.items += InspectButtonItem()
        content.items += LogoComponent(R.string.shake_sdk_logo_text, R.drawable.shake_sdk_ic_logo_small) { logoLinkEvent.value = true }
        attachments.value = content
        submitEnabled.value = !description.value.isNullOrBlank()
    }

    internal fun onFileClicked(position: Int) {
        val file = files.getOrNull(position - 1) ?: return
        if (file.isImage) previewAttachmentEvent.value = file else openEditingFileEvent.value = file
    }

    internal fun onRemoveClicked(position: Int) {
        val file = files.getOrNull(position - 1) ?: return
        files.remove(file)
        deleteAttachmentEvent.value = file
        show()
    }

    internal fun onAddClicked() {
        showAddAttachmentDialogEvent.value = true
    }

    private companion object {
        const val MAX_FILES = 10
        const val MAX_BYTES = 10L * 1024 * 1024
    }
}

/** The form's rows: text fields, the attachment strip, the inspect button, the logo; also the detail screens' rows. */
internal class AttachmentsAdapter : ComponentAdapterBase() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            12 -> TextInputViewHolder(inflater.inflate(R.layout.shake_sdk_component_text_input, parent, false))
            13 -> SpacerViewHolder(inflater.inflate(R.layout.shake_sdk_component_spacer, parent, false))
            14 -> FilesStripViewHolder(inflater.inflate(R.layout.shake_sdk_component_files, parent, false))
            15 -> InspectButtonViewHolder(inflater.inflate(R.layout.shake_sdk_panel_button, parent, false))
            3 -> LogoViewHolder(inflater.inflate(R.layout.shake_sdk_component_logo, parent, false))
            else -> HeadingViewHolder(inflater.inflate(R.layout.shake_sdk_component_heading, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is TextInputViewHolder -> holder.component = item as ActivityHistoryRow
            is FilesStripViewHolder -> holder.component = item as FilesStripItem
            is LogoViewHolder -> holder.component = item as LogoComponent
            is HeadingViewHolder -> holder.component = item as HeadingItem
        }
        holder.bind()
    }
}

private fun View.formViewModel(): NewTicketViewModel? {
    val store = ServiceLocator.viewModelStore() ?: return null
    return androidx.lifecycle.ViewModelProvider(store, ReportMapper.toFactory(currentReport()))[NewTicketViewModel::class.java]
}

internal class TextInputViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: ActivityHistoryRow
    private val input = itemView.findViewById<EditText>(R.id.shake_sdk_text_input)
    private var watching: ActivityHistoryRow? = null

    override fun bind() {
        itemView.findViewById<TextView>(R.id.shake_sdk_text_input_label).text =
            component.label ?: component.labelRes?.let { itemView.context.getString(it) }
        watching = null
        input.inputType = component.inputType
        input.isEnabled = component.enabled
        input.setText(component.value)
        watching = component
        if (input.tag == null) {
            input.tag = this
            input.addTextChangedListener(object : TextChangedWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val row = watching ?: return
                    row.value = s.toString()
                    if (row.tag == "text_input") itemView.formViewModel()?.submitEnabled?.value = s.isNotBlank()
                }
            })
        }
    }
}

internal class SpacerViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bind() {}
}

internal class FilesStripViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: FilesStripItem
    private val adapter = FilesAdapter()

    init {
        (itemView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@FilesStripViewHolder.adapter
        }
        adapter.setButtonClickListener { itemView.formViewModel()?.onAddClicked() }
        val open: (Int) -> Unit = { itemView.formViewModel()?.onFileClicked(it) }
        adapter.setImageClickListener(open)
        adapter.setVideoClickListener(open)
        adapter.setOtherClickListener(open)
        adapter.setItemClickListener { itemView.formViewModel()?.onRemoveClicked(it) }
    }

    override fun bind() = adapter.submitList(component.files)
}

internal class InspectButtonViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bind() {
        itemView.findViewById<TextView>(R.id.shake_sdk_panel_button_title).setText(R.string.shake_sdk_new_ticket_inspect)
        itemView.findViewById<android.widget.ImageView>(R.id.shake_sdk_panel_button_image).setImageResource(R.drawable.shake_sdk_ic_metadata)
        itemView.setOnClickListener { (itemView.context as? NewTicketNavigator)?.showInspect() }
    }
}

/** A dialog option: its id, text and icon. */
class AttachmentOption(val id: Int, val text: String, val icon: Drawable?)

/** A list of options; the chosen one goes to [onOptionSelected]. */
class ChoiceDialog(private val titleRes: Int?, private val title: String?, private val options: List<AttachmentOption>) {
    var onOptionSelected: (AttachmentOption) -> Unit = {}

    fun create(context: Context?): Dialog = AlertDialog.Builder(context)
        .setTitle(title ?: titleRes?.let { context?.getString(it) })
        .setItems(options.map { it.text }.toTypedArray()) { _, which -> onOptionSelected(options[which]) }
        .create()
}

/** A message with one button. */
class MessageDialog(private val title: String?, private val message: String?, private val button: String?) {
    fun create(context: Context?): Dialog =
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).create()
}
