package com.syvinor.shake.ui

import android.app.Activity
import android.os.Bundle
import com.syvinor.shake.internal.ServiceLocator

/** Opened by a chat notification: opens that ticket's chat and closes. */
class ChatLauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("ticket_id")?.let { ServiceLocator.getShakeReportOpener()?.openChatScreen(it) }
        finish()
    }
}
