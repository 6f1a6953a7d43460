package com.syvinor.shake.internal

import com.syvinor.shake.internal.helpers.AppStateListener
import com.syvinor.shake.internal.helpers.BackgroundObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChatSynchronizer(
  private val backgroundObserver: BackgroundObserver,
  private val ticketRepository: TicketRepository,
  private val userRepository: UserRepository,
) : AppStateListener {
  private val scope = CoroutineScope(Dispatchers.IO)

  fun start() {
    backgroundObserver.addListener(this)

    // The listener is added before refresh, so any state refresh reports reaches this instance.
    backgroundObserver.refresh()
  }

  /**
   * Each foreground launches a new IO coroutine: pending read receipts are sent again and the
   * tickets synced. Without a user id nothing happens.
   */
  override fun onAppForeground() {
    scope.launch {
      val user = userRepository.fetchUser()
      user?.userId?.let {
        ticketRepository.sendPendingReadReceipts(it)
        ticketRepository.syncTickets()
      }
    }
  }

  override fun onAppBackground() {}
}
