/*
 * Screen where a user writes a new ticket. It sets up the toolbar, the attachment list and the
 * submit button, then gets a NewTicketViewModel seeded with the invocation title, description and
 * report. Data moves one way from the view model, through LiveData observers, into view updates,
 * dialogs and navigator calls. User taps and picker results go back as view model calls such as
 * submit, addOtherAttachment and onAttachmentOptionSelected. The order of setup in onViewCreated
 * matters: the toolbar comes before the recycler view, and the observers are attached before
 * setTitle, setDescription and load run.
 */
package com.syvinor.shake.internal

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.helpers.ItemSpacingDecoration
import com.syvinor.shake.internal.utils.ActivityUtils
import com.syvinor.shake.internal.utils.FileUriUtils
import com.syvinor.shake.internal.utils.LinkUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.ui.base.BaseFragment
import java.io.File

/**
 * Fragment for the new-ticket form, which passes its layout resource to BaseFragment.
 */
internal class NewTicketFragment : BaseFragment(R.layout.shake_sdk_new_ticket_fragment) {

    /**
     * Store that owns the view model; when it is null no view model is created, and every observer
     * and call on viewModel below is skipped.
     */
    private val viewStore = ServiceLocator.viewModelStore()
    private val invocationData = ServiceLocator.invocationData()

    /**
     * Nullable because it is assigned only in onViewCreated, and it stays null when viewStore is
     * null.
     */
    private var viewModel: NewTicketViewModel? = null
    private val adapter = AttachmentsAdapter()
    /**
     * Created in setupToolbar from the title view, so it is still null if setupRecyclerView runs
     * first.
     */
    private var itemDecoration: ItemSpacingDecoration? = null

    /**
     * Registered in a property initializer because androidx requires result launchers to be
     * registered before the fragment is started; the picked Uri, or null on cancel, goes to
     * onFilePicked.
     */
    private val contentLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> onFilePicked(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configures the host activity once per fragment creation, before any view exists.
        ActivityUtils.configure(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupToolbar has to come before setupRecyclerView because it creates itemDecoration,
        // which the recycler setup adds only when it is non-null.
        setupToolbar()
        setupRecyclerView()
        setupSubmitButton()

        val title = invocationData?.title ?: ""
        val description = invocationData?.description ?: ""
        // Falls back to an empty report when no invocation data is available
        val report =
            invocationData?.report ?: ShakeReport()
        // ViewModelProvider calls the factory only when the store has no NewTicketViewModel yet,
        // so on a recreated view the existing instance and its state are reused and the report
        // built here is not used.
        viewModel = viewStore?.let {
            ViewModelProvider(
                it,
                ReportMapper.toFactory(report)
            )[NewTicketViewModel::class.java]
        }

        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is registered again on the next onViewCreated without stacking duplicates.
        viewModel?.attachments?.observe(viewLifecycleOwner) { onAttachmentsChanged(it) }
        viewModel?.showAddAttachmentDialogEvent
            ?.observe(viewLifecycleOwner) { showAddAttachmentDialog(it) }
        viewModel?.openEditingFileEvent?.observe(viewLifecycleOwner) { openEditingFile(it) }
        viewModel?.previewAttachmentEvent?.observe(viewLifecycleOwner) { previewAttachment(it) }
        viewModel?.deleteAttachmentEvent?.observe(viewLifecycleOwner) { onAttachmentDeleted(it) }
        viewModel?.attachmentPicker?.observe(viewLifecycleOwner) { showAttachmentPicker(it) }
        viewModel?.navigationEvent?.observe(viewLifecycleOwner) { handleNavigationEvent(it) }
        viewModel?.logoLinkEvent?.observe(viewLifecycleOwner) { openLogoLink(it) }
        viewModel?.sizeLimitEvent?.observe(viewLifecycleOwner) { showAttachmentSizeLimitDialog(it) }
        viewModel?.attachmentsLimitEvent?.observe(viewLifecycleOwner) { showAttachmentsLimitDialog(it) }
        viewModel?.drawingInfoEvent?.observe(viewLifecycleOwner) { showDrawingInfoDialog(it) }
        viewModel?.toolbarBadgeEvent?.observe(viewLifecycleOwner) { setToolbarBadgeVisible(it) }
        viewModel?.backEvent?.observe(viewLifecycleOwner) { handleBackEvent(it) }
        viewModel?.submitEnabled?.observe(viewLifecycleOwner) { setSubmitEnabled(it) }

        // These run after the observers are attached and on every view creation, so any updates
        // they cause reach the newly bound views.
        viewModel?.setTitle(title)
        viewModel?.setDescription(description)
        viewModel?.load()
    }

    private fun onFilePicked(uri: Uri?) {
        // A null Uri means the picker was closed without a choice, so nothing is added.
        if (uri != null) {
            viewModel?.addOtherAttachment(uri)
        }
    }

    private fun onAttachmentsChanged(state: ActivityHistoryContent) {
        adapter.submitList(state.items)
    }

    private fun onAttachmentDeleted(attachment: Attachment) {
    }

    private fun openEditingFile(attachment: Attachment) {
        // Only attachments with an editingFile path are opened; for the rest the event does
        // nothing.
        attachment.editingFile?.let { openFile(it, attachment.mimeType) }
    }

    private fun previewAttachment(attachment: Attachment) {
        navigator()?.preview(attachment)
    }

    private fun setupRecyclerView() {
        val recycler = view?.findViewById<RecyclerView>(
            R.id.shake_sdk_recycler_ui
        )
        recycler?.layoutManager = LinearLayoutManager(context)
        recycler?.adapter = adapter
        itemDecoration?.let { recycler?.addItemDecoration(it) }
    }

    private fun setupSubmitButton() {
        val button =
            view?.findViewById<AppCompatButton>(R.id.shake_sdk_submit_button)
        button?.setOnClickListener { onSubmitClick(it) }

        val bgButton = view?.findViewById<AppCompatButton>(
            R.id.shake_sdk_background_submit_button
        )
        // Falls back to 0, a fully transparent color int, when the fragment is not attached to a
        // context.
        val color =
            context?.let { ContextCompat.getColor(it, R.color.shake_sdk_primary_color) }
                ?: 0
        bgButton?.setBackgroundColor(color)
    }

    private fun setupToolbar() {
        val navigationIcon =
            context?.let { ContextCompat.getDrawable(it, R.drawable.shake_sdk_ic_back) }
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar =
            toolbarRoot?.findViewById<MaterialToolbar>(
                R.id.shake_sdk_toolbar
            )

        toolbar?.navigationIcon = navigationIcon
        toolbar?.setNavigationOnClickListener { onBackClick(it) }

        // The close action is looked up in the toolbar menu; if the menu does not hold it, no
        // close handler is set.
        val closeItem = toolbar?.menu?.findItem(R.id.shake_sdk_action_close)
        closeItem?.setOnMenuItemClickListener { onCloseClick(it) }

        val titleTextView = toolbarRoot?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        titleTextView?.text = context?.getString(R.string.shake_sdk_new_ticket_title)

        // The decoration takes the title view, so it is built here after that view lookup;
        // setupRecyclerView then attaches it.
        itemDecoration = ItemSpacingDecoration(titleTextView)
    }

    private fun onSubmitClick(view: View) {
        viewModel?.submit()
    }

    private fun onBackClick(view: View) {
        goBack()
    }

    private fun onCloseClick(item: MenuItem): Boolean {
        closeTicket()
        // Returning true marks the menu click as handled.
        return true
    }

    /**
     * Builds a fixed three-option chooser; the ids 0, 1 and 2 given to AttachmentOption must stay
     * in step with the when branches below, or a choice would do nothing.
     */
    private fun showAddAttachmentDialog(show: Boolean) {
        val options = java.util.ArrayList<AttachmentOption>()

        val grabIcon =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shake_sdk_ic_add_attachment_grab_screenshot
            )
        val grabText =
            requireContext().getString(R.string.shake_sdk_dialog_add_attachment_grab_screenshot)
        options.add(AttachmentOption(0, grabText, grabIcon))

        val recordIcon =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shake_sdk_ic_add_attachment_record_screen
            )
        val recordText =
            requireContext().getString(R.string.shake_sdk_dialog_add_attachment_record_screen)
        options.add(AttachmentOption(1, recordText, recordIcon))

        val browseIcon =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shake_sdk_ic_add_attachment_browse_locations
            )
        val browseText =
            requireContext().getString(R.string.shake_sdk_dialog_add_attachment_browse_locations)
        options.add(AttachmentOption(2, browseText, browseIcon))

        val dialog = ChoiceDialog(
            R.string.shake_sdk_dialog_add_attachment_title,
            null,
            options
        )
        dialog.onOptionSelected = { item ->
            when (item.id) {
                0 -> grabScreenshot()
                1 -> recordScreen()
                2 -> browseFiles()
            }
        }
        dialog.create(context).show()
    }

    private fun showDrawingInfoDialog(show: Boolean) {
        MessageDialog(
            context?.getString(R.string.shake_sdk_dialog_drawing_info_title),
            context?.getString(R.string.shake_sdk_dialog_drawing_info_message),
            context?.getString(R.string.shake_sdk_dialog_drawing_info_button)
        ).create(context).show()
    }

    private fun showAttachmentsLimitDialog(show: Boolean) {
        MessageDialog(
            context?.getString(R.string.shake_sdk_dialog_attachments_num_limit_title),
            context?.getString(
                R.string.shake_sdk_dialog_attachments_num_limit_message,
                "10"
            ),
            context?.getString(R.string.shake_sdk_dialog_attachments_limit_button)
        ).create(context).show()
    }

    private fun recordScreen() {
        navigator()?.recordScreen()
    }

    private fun setToolbarBadgeVisible(visible: Boolean) {
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val badge = toolbarRoot?.findViewById<ImageView>(R.id.shake_sdk_toolbar_badge)
        // GONE rather than INVISIBLE, so the hidden badge takes no space in the toolbar layout.
        badge?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        val button = view?.findViewById<MaterialButton>(R.id.shake_sdk_submit_button)
        if (button != null) {
            // Enabled restores full opacity, and disabled dims the button to 30 percent so the
            // state can be seen.
            if (enabled) {
                button.alpha = 1f
                button.setEnabled(true)
            } else {
                button.alpha = 0.3f
                button.setEnabled(false)
            }
        }
    }

    private fun handleNavigationEvent(navigation: Boolean) {
        navigator()?.navigateBack()
    }

    private fun handleBackEvent(back: Boolean) {
        navigator()?.close()
    }

    private fun openLogoLink(openLink: Boolean) {
        val link = activity?.getString(R.string.shake_sdk_logo_link)
        // Opens the link only when the fragment is attached to an activity that can supply the
        // string.
        if (link != null) {
            LinkUtils.openLink(requireActivity(), link)
        }
    }

    private fun showAttachmentPicker(picker: AttachmentsUiState) {
        val options = java.util.ArrayList<AttachmentOption>()
        // A null items list gives an empty chooser rather than an error.
        for (item in picker.items.orEmpty()) {
            var text = item.text
            // The label comes from item.text if set, otherwise from textRes, otherwise the empty
            // string; for example, text null and textRes null gives "".
            if (text == null) {
                text = item.textRes?.let { context?.getString(it) } ?: ""
            }
            var icon: Drawable? = item.icon
            // The icon falls back from item.icon to iconRes and stays null when neither is set.
            if (icon == null) {
                icon = item.iconRes?.let {
                    ContextCompat.getDrawable(
                        requireContext(),
                        it
                    )
                }
            }
            options.add(AttachmentOption(item.id, text, icon))
        }

        val dialog = ChoiceDialog(picker.titleRes, picker.title, options)
        // The whole picker state goes back with the chosen id, so the view model can tell which
        // picker the choice belongs to.
        dialog.onOptionSelected = { option ->
            viewModel?.onAttachmentOptionSelected(picker, option.id)
        }
        dialog.create(context).show()
    }

    private fun browseFiles() {
        contentLauncher.launch("*/*")
    }

    private fun grabScreenshot() {
        navigator()?.grabScreenshot()
    }

    private fun showAttachmentSizeLimitDialog(size: Long) {
        // The size is turned from bytes into whole megabytes by two integer divisions, so
        // 15,728,640 bytes shows as 15 and 1,500,000 bytes truncates to 1.
        MessageDialog(
            context?.getString(R.string.shake_sdk_dialog_attachments_size_limit_title),
            context?.getString(
                R.string.shake_sdk_dialog_attachments_size_limit_message,
                "10",
                (size / 1024 / 1024).toString()
            ),
            context?.getString(R.string.shake_sdk_dialog_attachments_limit_button)
        ).create(context).show()
    }

    private fun openFile(path: String, mimeType: String) {
        // Any failure here, including no installed app being able to handle the intent, is logged
        // instead of crashing the screen.
        try {
            val context = context
            // Without a context no Uri can be built, so a detached fragment does nothing.
            if (context != null) {
                val uri =
                    FileUriUtils.getUriForFile(
                        context,
                        File(path)
                    )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, mimeType)
                // The read grant lets the app that handles the intent open the Uri that
                // FileUriUtils built for the local file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            }
        } catch (ex: Exception) {
            Logger.error("Failed to open file", ex)
        }
    }
}
