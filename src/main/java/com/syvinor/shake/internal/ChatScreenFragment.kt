/*
 * Shows one ticket's chat, driven by a ViewModel built from the "ticketId" argument. Its LiveData
 * streams feed the message list, the toolbar title, the send button state and the unread badge.
 * onViewCreated attaches those observers first, then sets up the toolbar, the list, the send
 * button and the input field. Each keystroke pushes the text to the ViewModel as a draft, and the
 * send button asks the ViewModel to send it. onResume and onPause mark the ticket active and
 * inactive, and an adapter observer scrolls to the newest message on each insert.
 */
package com.syvinor.shake.internal

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.utils.TextChangedWatcher
import com.syvinor.shake.internal.utils.ViewUtils
import com.syvinor.shake.ui.base.BaseFragment

internal class ChatScreenFragment : BaseFragment(R.layout.shake_sdk_chat_screen_fragment) {

    /**
     * Stays null until onViewCreated. Every use is null-safe, so calls made before then do
     * nothing.
     */
    private var viewModel: ChatScreenViewModel? = null
    /**
     * Replaced in setupRecyclerView. ChatAdapterObserver reads this field when it scrolls, so it
     * always counts the current adapter.
     */
    private var adapter = ChatAdapter()

    private fun bindInputField() {
        val inputMessageBg = view?.findViewById<MaterialCardView>(R.id.shake_sdk_input_message_bg)

        // If themeLoader returns null, the color falls back to 0 and the radius and elevation to
        // 0F.
        inputMessageBg?.setCardBackgroundColor(themeLoader()?.getSecondaryBackgroundColor() ?: 0)
        inputMessageBg?.radius = themeLoader()?.getBorderRadius() ?: 0F
        inputMessageBg?.elevation = themeLoader()?.getElevation() ?: 0F

        val inputMessage = view?.findViewById<EditText>(R.id.shake_sdk_send_message_input)
        inputMessage?.addTextChangedListener(object : TextChangedWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel?.setDraftMessage(s.toString())
            }
        })

        // The watcher is already attached, so clearing the field also resets the ViewModel's draft
        // to an empty string.
        inputMessage?.setText("")
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.reverseLayout = false
        // Stacking from the end keeps a short conversation against the bottom, near the input.
        layoutManager.stackFromEnd = true

        val recyclerView = view?.findViewById<RecyclerView>(R.id.shake_sdk_chat_screen_recyclerview)

        recyclerView?.layoutManager = layoutManager
        // Each view gets its own adapter, so the observer below goes with the view it scrolls.
        adapter = ChatAdapter()
        recyclerView?.adapter = adapter

        // Registered on the new adapter each time the view is created.
        adapter.registerAdapterDataObserver(ChatAdapterObserver(recyclerView, this))
    }

    private fun setupSendButton() {
        val sendMessageButton = view?.findViewById<ImageButton>(R.id.shake_sdk_send_message_button)
        val inputMessage = view?.findViewById<EditText>(R.id.shake_sdk_send_message_input)

        // Style the send button
        sendMessageButton?.setColorFilter(themeLoader()?.getAccentTextColor() ?: 0, PorterDuff.Mode.SRC_IN)
        sendMessageButton?.backgroundTintList = ColorStateList.valueOf(themeLoader()?.getAccentColor() ?: 0)

        if (sendMessageButton != null) {
            // The send goes out before the field is cleared, because clearing fires the watcher
            // and sets the draft to an empty string.
            ViewUtils.setOnClickListener(sendMessageButton) {
                viewModel?.sendMessage()
                inputMessage?.setText("")
            }
        }
    }

    private fun setupToolbar() {
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = toolbarRoot?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar?.navigationIcon = context?.let { ContextCompat.getDrawable(it, R.drawable.shake_sdk_ic_back) }
        toolbar?.setNavigationOnClickListener(this@ChatScreenFragment::onBackClicked)
        toolbar?.menu?.findItem(R.id.shake_sdk_action_close)?.setOnMenuItemClickListener(this@ChatScreenFragment::onCloseMenuClicked)
    }

    /**
     * Paired with onResume, so the ticket is marked active only while the screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel?.clearActiveTicket()
    }

    override fun onResume() {
        super.onResume()
        viewModel?.setActiveTicket()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument gives an empty id.
        val ticketId = arguments?.getString("ticketId") ?: ""
        // The ViewModel is scoped to the fragment, so it outlives view recreation. The factory is
        // used only when no instance exists yet.
        viewModel = ViewModelProvider(this, ChatScreenViewModelFactory.create(ticketId))[ChatScreenViewModel::class.java]
        // Observing on viewLifecycleOwner removes these observers when the view is destroyed, so
        // updates never reach stale views.
        viewModel?.messagesState?.observe(viewLifecycleOwner, this::showMessages)
        viewModel?.ticketState?.observe(viewLifecycleOwner, this::showTicketTitle)
        viewModel?.canSend?.observe(viewLifecycleOwner, this::setSendEnabled)
        viewModel?.hasUnreadTickets?.observe(viewLifecycleOwner, this::setToolbarBadgeVisible)

        // Configure the toolbar
        setupToolbar()

        // Setup the chat and messages
        setupRecyclerView()

        // Setup send button and input field
        setupSendButton()
        // Runs last because it clears the input, which pushes an empty draft.
        bindInputField()
    }

    private fun showMessages(content: ActivityHistoryContent) {
        // Rows inserted by this update trigger ChatAdapterObserver's scroll to the bottom.
        adapter.submitList(content.items)
    }

    private fun setToolbarBadgeVisible(visible: Boolean) {
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbarBadge = toolbarRoot?.findViewById<ImageView>(R.id.shake_sdk_toolbar_badge)
        toolbarBadge?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onBackClicked(view: View) {
        goBack()
    }

    private fun onCloseMenuClicked(item: MenuItem): Boolean {
        closeTicket()
        // Returning true marks the menu click as handled.
        return true
    }

    private fun setSendEnabled(enabled: Boolean) {
        val sendMessageButton = view?.findViewById<ImageButton>(R.id.shake_sdk_send_message_button)
        if (enabled) {
            sendMessageButton?.alpha = 1f
            sendMessageButton?.isEnabled = true
        } else {
            // A disabled button is faded to 30% opacity and ignores taps.
            sendMessageButton?.alpha = 0.3f
            sendMessageButton?.isEnabled = false
        }
    }

    private fun showTicketTitle(ticket: Ticket) {
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbarTitle = toolbarRoot?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        toolbarTitle?.text = ticket.title
    }

    private class ChatAdapterObserver(
        private val recyclerView: RecyclerView?,
        private val chatFragment: ChatScreenFragment
    ) : RecyclerView.AdapterDataObserver() {

        // Moves the list to the last message whenever new messages arrive
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // An insert means itemCount is at least 1, so the index is never negative. With 5
            // items the list scrolls to position 4.
            recyclerView?.scrollToPosition(chatFragment.adapter.itemCount - 1)
        }
    }
}
