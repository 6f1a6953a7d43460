package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.actions.ShakeHomeChatAction
import com.syvinor.shake.actions.ShakeHomeSubmitAction
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HomeViewModel(
    application: Application,
    private val pendingItemMapper: PendingItemMapper?,
    private val ticketItemMapper: TicketItemMapper?,
    private val fetchTicketsUseCase: FetchTicketsUseCase?,
    private val getTicketsUseCase: GetTicketsUseCase?,
    private val observePendingTicketsUseCase: ObservePendingTicketsUseCase?,
    private val observeUserUseCase: ObserveUserUseCase?,
    private val submitNewTicketUseCase: SubmitNewTicketUseCase?,
) :
    AndroidViewModel(application) {

    private var user: User? = null
    /**
     * Starts empty, so the first build shows no ticket items until the tickets flow emits.
     */
    private var tickets: List<Ticket> = ArrayList()
    private var pendingTickets: List<Ticket> = ArrayList()

    /**
     * Holds the whole screen as one list, replaced in full on each rebuild rather than edited in
     * place.
     */
    private val stateLive = MutableLiveData<ActivityHistoryContent>()
    private val submitTicket = SingleLiveEvent<Boolean>()
    private val ticketPressed = SingleLiveEvent<String>()
    private val startChat = SingleLiveEvent<Boolean>()
    private val logo = SingleLiveEvent<Boolean>()

    val state: MutableLiveData<ActivityHistoryContent>
        get() = stateLive

    val startChatEvent: SingleLiveEvent<Boolean>
        get() = startChat

    val submitTicketEvent: SingleLiveEvent<Boolean>
        get() = submitTicket

    val logoEvent: SingleLiveEvent<Boolean>
        get() = logo

    val ticketPressedEvent: SingleLiveEvent<String>
        get() = ticketPressed

    /**
     * This block must stay below the field declarations, because Kotlin runs initializers in
     * source order and buildState writes to stateLive.
     */
    init {
        // Builds once before any flow emits, so the screen has content right away: heading,
        // subtitle, actions with no chat entry (user is still null) and logo.
        buildState()

        // Each observer collects in its own coroutine, and every emission rebuilds the full state,
        // so the three sources may update in any order.
        observeUser()
        observeTickets()
        observePendingTickets()
    }

    /**
     * Rebuilds from the three cached fields. The item order is heading, subtitle, action panel,
     * pending tickets, tickets, logo.
     */
    private fun buildState() {
        val stateValue = ActivityHistoryContent()

        val homeSubtitle = ShakeState.getReportConfiguration().homeSubtitle
        val homeSubtitleValue = ShakeState.getReportConfiguration().homeSubtitleValue

        // A null mapper leaves its section out, and it does not fail.
        val pendingItems = pendingItemMapper?.map(pendingTickets)
        // Each ticket item gets a callback that pushes its id to ticketPressedEvent.
        val ticketItems = ticketItemMapper?.map(tickets) { id -> onTicketPressed(id) }

        stateValue.items.add(HeadingItem(R.string.shake_sdk_home_title))
        stateValue.items.add(TextItem(homeSubtitle, homeSubtitleValue))
        stateValue.items.add(ItemListItem(buildActions()))

        if (pendingItems != null) stateValue.items.addAll(pendingItems)
        if (ticketItems != null) stateValue.items.addAll(ticketItems)

        stateValue.items.add(LogoComponent(
            R.string.shake_sdk_logo_text,
            R.drawable.shake_sdk_ic_logo_small,
            { onLogoPressed() }
        ))

        stateLive.value = stateValue
    }

    /**
     * Runs on every rebuild, so the chat entry shows up or goes away as the cached user changes.
     */
    private fun buildActions(): List<PanelItem> {
        val list = ArrayList<PanelItem>()
        val homeActions = ShakeState.getReportConfiguration().homeActions

        // A null action list gives an empty panel, but the panel item is still added in
        // buildState.
        homeActions?.let {
            for (action in homeActions) {
                if (action is ShakeHomeSubmitAction) {
                    list.add(
                        PanelItem(
                            action.iconValue,
                            action.icon,
                            action.titleValue,
                            action.title,
                            action.subtitleValue,
                            action.subtitle,
                            onPressed = { onSubmitTicketPressed() }
                        )
                    )
                } else if (action is ShakeHomeChatAction) {
                    // Chat is offered only to users with an id
                    if (!user?.userId.isNullOrEmpty()) {
                        list.add(
                            PanelItem(
                                action.iconValue,
                                action.icon,
                                action.titleValue,
                                action.title,
                                action.subtitleValue,
                                action.subtitle,
                                onPressed = { onStartChatPressed() }
                            )
                        )
                    }
                } else {
                    // Actions of any other type keep their own handler, with no view-model event.
                    list.add(
                        PanelItem(
                            action.iconValue,
                            action.icon,
                            action.titleValue,
                            action.title,
                            action.subtitleValue,
                            action.subtitle,
                            onPressed = action.handler
                        )
                    )
                }
            }
        }

        return list
    }

    private fun observeUser() {
        viewModelScope.launch {
            // Only a user with a non-empty userId makes the chat action appear on the next
            // rebuild. For example, a user with userId "" still hides it.
            observeUserUseCase?.execute()?.collect {
                user = it
                buildState()
            }
        }
    }

    private fun observeTickets() {
        viewModelScope.launch {
            getTicketsUseCase?.execute()?.collect {
                tickets = it
                buildState()
            }
        }
    }

    private fun observePendingTickets() {
        viewModelScope.launch {
            // Rebuilds before fetching, so pending items show without waiting for the fetch.
            observePendingTicketsUseCase?.execute()?.collect {
                pendingTickets = it
                buildState()

                // The fetch runs inside the collector, so later pending emissions wait until it
                // returns.
                fetchTicketsUseCase?.execute()
            }
        }
    }

    private fun onLogoPressed() {
        logo.value = true
    }

    /**
     * The new-ticket use case runs first and the event is sent only after it returns. If the use
     * case is null, the event is still sent.
     */
    private fun onStartChatPressed() {
        viewModelScope.launch {
            submitNewTicketUseCase?.execute()
            // setValue on LiveData must run on the main thread, so the value is set inside a
            // main-dispatcher block.
            withContext(Dispatchers.Main) {
                startChat.value = true
            }
        }
    }

    /**
     * Same order as chat: run the use case, then signal the view.
     */
    private fun onSubmitTicketPressed() {
        viewModelScope.launch {
            submitNewTicketUseCase?.execute()
            withContext(Dispatchers.Main) {
                submitTicket.value = true
            }
        }
    }

    /**
     * Called from the per-ticket callback built in buildState.
     */
    private fun onTicketPressed(id: String) {
        ticketPressed.value = id
    }

}
