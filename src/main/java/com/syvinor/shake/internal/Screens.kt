package com.syvinor.shake.internal

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.utils.FileUriUtils
import com.syvinor.shake.internal.utils.ImageFileUtils
import com.syvinor.shake.internal.view.MarkupView
import com.syvinor.shake.internal.utils.LinkUtils
import com.syvinor.shake.ui.base.BaseFragment
import java.io.File

/** Builds a screen's view model from its dependencies, taken from the ServiceLocator. */
class ScreenViewModelFactory(private val build: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = build() as T
}

/** The report the screens show: the one the SDK screen was opened with. */
internal fun currentReport(): ShakeReport = ServiceLocator.invocationData()?.report ?: ShakeReport()

private fun BaseFragment.list(adapter: RecyclerView.Adapter<*>) {
    requireView().findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }
}

private fun BaseFragment.host() = requireActivity() as NewTicketNavigator

/** Home: the actions, the reports on their way, the user's tickets. */
internal class HomeFragment : BaseFragment(R.layout.shake_sdk_list_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(null)
        val adapter = ComponentAdapter()
        list(adapter)
        val factory = ViewModelFactory(
            requireActivity().application, PendingItemMapper(), TicketItemMapper(),
            ServiceLocator.get(FetchTicketsUseCase::class.java), ServiceLocator.get(GetTicketsUseCase::class.java),
            ServiceLocator.get(ObservePendingTicketsUseCase::class.java), ServiceLocator.get(ObserveUserUseCase::class.java),
            ServiceLocator.get(SubmitNewTicketUseCase::class.java),
        )
        val viewModel = ViewModelProvider(this, factory)[HomeViewModel::class.java]
        viewModel.state.observe(viewLifecycleOwner) { adapter.submitList(ArrayList(it.items)) }
        viewModel.submitTicketEvent.observe(viewLifecycleOwner) { host().showNewTicket() }
        viewModel.startChatEvent.observe(viewLifecycleOwner) { host().showNewChat() }
        viewModel.ticketPressedEvent.observe(viewLifecycleOwner) { host().showChat(it) }
        viewModel.logoEvent.observe(viewLifecycleOwner) { LinkUtils.openLink(requireActivity(), getString(R.string.shake_sdk_logo_link)) }
    }
}

/** What the report carries: its activity history, metadata and crash. */
internal class InspectFragment : BaseFragment(R.layout.shake_sdk_list_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(null)
        val adapter = ComponentAdapter()
        list(adapter)
        val app = requireActivity().application
        val viewModel = ViewModelProvider(this, ScreenViewModelFactory {
            InspectScreenViewModel(
                app, currentReport(), ServiceLocator.get(UserStore::class.java),
                ServiceLocator.get(TicketPreviewBuilder::class.java), ServiceLocator.get(HasUnreadTicketsUseCase::class.java),
            )
        })[InspectScreenViewModel::class.java]
        viewModel.screenState.observe(viewLifecycleOwner) { adapter.submitList(ArrayList(it.items)) }
        viewModel.historyOpened.observe(viewLifecycleOwner) { host().showActivityHistory() }
        viewModel.crashDetails.observe(viewLifecycleOwner) {
            host().showActivityHistoryDetail(R.string.shake_sdk_inspect_ticket_crash_button, it)
        }
        viewModel.metadataItems.observe(viewLifecycleOwner) {
            host().showActivityHistoryDetail(R.string.shake_sdk_inspect_ticket_metadata_button, it)
        }
        viewModel.hasUnreadTickets.observe(viewLifecycleOwner) { showBadge(it) }
    }
}

/** The report's activity history, newest first; a tap opens the event's detail. */
internal class HistoryFragment : BaseFragment(R.layout.shake_sdk_list_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(getString(R.string.shake_sdk_activity_history_title))
        val adapter = HistoryAdapter()
        list(adapter)
        adapter.submitList(HistoryRows.build(currentReport()) { title, details -> host().showActivityHistoryDetail(title, details) })
    }
}

/** One entry's details, read-only, with a log export to share. */
internal class HistoryDetailFragment : BaseFragment(R.layout.shake_sdk_list_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleRes = requireArguments().getInt("detailFragmentTitle")
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val items = requireArguments().getSerializable("detailFragment") as ArrayList<ActivityHistoryItem>
        bindToolbar(null)
        val adapter = AttachmentsAdapter()
        list(adapter)
        val app = requireActivity().application
        val viewModel = ViewModelProvider(this, ScreenViewModelFactory {
            ActivityHistoryDetailViewModel(
                app, titleRes, items, ServiceLocator.get(ShakeListenerAdapter::class.java),
                ServiceLocator.get(HasUnreadTicketsUseCase::class.java),
            )
        })[ActivityHistoryDetailViewModel::class.java]
        viewModel.contentState.observe(viewLifecycleOwner) { adapter.submitList(ArrayList(it.items)) }
        viewModel.unreadTicketsState.observe(viewLifecycleOwner) { showBadge(it) }
        viewModel.logFile.observe(viewLifecycleOwner) { file ->
            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(requireContext(), file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(share, null))
        }
        view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar).menu.add(R.string.shake_sdk_export_log)
            .setOnMenuItemClickListener { viewModel.exportLog(); true }
    }
}

/** A new chat: the first message opens a ticket, then its chat. */
internal class NewChatFragment : BaseFragment(R.layout.shake_sdk_chat_screen_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(getString(R.string.shake_sdk_home_chat_title))
        val adapter = ChatAdapter()
        view.findViewById<RecyclerView>(R.id.shake_sdk_chat_screen_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val viewModel = ViewModelProvider(
            this, NewChatViewModelFactory(
                requireActivity().application, currentReport(), ServiceLocator.get(StartNewChatUseCase::class.java),
                ServiceLocator.get(HasUnreadTicketsUseCase::class.java), ServiceLocator.get(ObserveUserUseCase::class.java),
            )
        )[NewChatViewModel::class.java]
        viewModel.chatState.observe(viewLifecycleOwner) { adapter.submitList(ArrayList(it.items)) }
        viewModel.hasUnreadTickets.observe(viewLifecycleOwner) { showBadge(it) }
        viewModel.sentMessage.observe(viewLifecycleOwner) { host().showChat(it) }
        val input = view.findViewById<EditText>(R.id.shake_sdk_send_message_input)
        view.findViewById<View>(R.id.shake_sdk_send_message_button).setOnClickListener {
            val message = input.text.toString()
            if (message.isNotBlank()) viewModel.startChat(message)
        }
    }
}

/** Mark-up of an image attachment: drawn on, saved as an edited copy that takes the attachment's place in the form. */
internal class TicketMarkFragment : BaseFragment(R.layout.shake_sdk_ticket_mark_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(null)
        val store = ServiceLocator.viewModelStore() ?: return
        val form = ViewModelProvider(store, ReportMapper.toFactory(currentReport()))[NewTicketViewModel::class.java]
        val id = requireArguments().getString("attachmentId") ?: ""
        val attachment = form.attachment(id) ?: return
        val markup = view.findViewById<MarkupView>(R.id.shake_sdk_markup_view)
        markup.setImage(ImageFileUtils.decodeFile(attachment.editingFile))
        view.findViewById<View>(R.id.shake_sdk_markup_save).setOnClickListener {
            val edited = markup.render()
            if (edited != null) {
                val file = File(requireContext().filesDir, "shake_attachments/" + id + "_" + System.currentTimeMillis() + ".png")
                file.parentFile?.mkdirs()
                file.outputStream().use { edited.compress(Bitmap.CompressFormat.PNG, 100, it) }
                form.replaceEditingFile(id, file.path)
            }
            goBack()
        }
    }
}

/** The chat screen's view model for one ticket. */
internal object ChatScreenViewModelFactory {
    fun create(ticketId: String) = ScreenViewModelFactory {
        ChatScreenViewModel(
            ShakeState.getContext().applicationContext as Application, ticketId, SdkMessageMapper(), MessageMapper(),
            ServiceLocator.get(ObserveTicketUseCase::class.java), ServiceLocator.get(ObserveChatMessagesUseCase::class.java),
            ServiceLocator.get(ObserveChatParticipantsUseCase::class.java), ServiceLocator.get(HasUnreadTicketsUseCase::class.java),
            ServiceLocator.get(ClearNotificationsUseCase::class.java), ServiceLocator.get(ReplyTicketUseCase::class.java),
            ServiceLocator.get(KeyStoreHandler::class.java), ServiceLocator.get(MarkTicketReadUseCase::class.java),
            ServiceLocator.get(OpenChatUseCase::class.java),
        )
    }
}
