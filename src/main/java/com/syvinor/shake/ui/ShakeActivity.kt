/*
 * Hosts the SDK's screens as fragments stacked in one container and routes between them. The
 * "shakeScreen" intent extra picks the first screen, and the NewTicketNavigator callbacks push
 * later ones. Each show method first pops the top back stack entry if it already shows the same
 * screen, then adds a new fragment whose tag and back stack name are its class's simple name. Back
 * handling and closing read those names to decide whether to return home, close, or clear the
 * shared session and view model store.
 */
package com.syvinor.shake.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelStore
import com.syvinor.shake.R
import com.syvinor.shake.internal.ActivityHistoryItem
import com.syvinor.shake.internal.ChatScreenFragment
import com.syvinor.shake.internal.HistoryDetailFragment
import com.syvinor.shake.internal.HistoryFragment
import com.syvinor.shake.internal.HomeFragment
import com.syvinor.shake.internal.InspectFragment
import com.syvinor.shake.internal.InvocationData
import com.syvinor.shake.internal.NewChatFragment
import com.syvinor.shake.internal.NewTicketFragment
import com.syvinor.shake.internal.NewTicketNavigator
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.ShakeState
import com.syvinor.shake.internal.TicketMarkFragment
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader
import com.syvinor.shake.internal.utils.ActivityUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.report.ShakeDismissListener
import com.syvinor.shake.ui.base.LoggerActivity

class ShakeActivity : LoggerActivity(R.layout.shake_sdk_activity), NewTicketNavigator {

    /**
     * These three are read from ServiceLocator once, when the activity is constructed, and may be
     * null, so every use below goes through a null-safe call.
     */
    private val session: InvocationData? = ServiceLocator.invocationData()
    private val sharedViewModelStore: ViewModelStore? = ServiceLocator.viewModelStore()
    private val recorder: ScreenRecordingManager? = ServiceLocator.screenRecordingManager()

    /**
     * A missing extra reads as 0 and opens home; any value other than 0, 1, 3 or 99 finishes the
     * activity. For 3 without a "ticketId" extra, the chat opens with an empty ticket id.
     */
    private fun handleIntent(intent: Intent) {
        when (intent.getIntExtra("shakeScreen", 0)) {
            0 -> showHome()
            1 -> showNewTicket()
            3 -> showChat(intent.getStringExtra("ticketId") ?: "")
            99 -> showNewChat()
            else -> finish()
        }
    }

    /**
     * Called when leaving the new ticket screen by back and from both close paths, so the next
     * invocation starts with a cleared session and view model store.
     */
    private fun releaseResources() {
        session?.clear()
        sharedViewModelStore?.clear()
    }

    /**
     * Returns "" when the back stack is empty. Otherwise it returns the top entry's name, which
     * the show methods set to a class simple name so it can be compared against those names.
     */
    private fun currentFragmentName(): String {
        return supportFragmentManager.run {
            if (backStackEntryCount > 0) getBackStackEntryAt(backStackEntryCount - 1) else null
        }?.name ?: ""
    }

    /**
     * Without a theme loader this returns early and the default colors stay. The system bar flag
     * is needed for statusBarColor to take effect, and the root view gets the same color.
     */
    private fun applyTheme() {
        val themeLoader = ServiceLocator.themeLoader() ?: return

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = themeLoader.backgroundColor
        }

        findViewById<View?>(R.id.shake_sdk_root_view)?.setBackgroundColor(
            themeLoader.backgroundColor
        )
    }

    fun showHome() {
        Logger.debug("Home screen displayed")
        // Popping first keeps the same screen from being stacked twice in a row. For example,
        // stack [Home] plus showHome gives [Home] again, not [Home, Home]. The pop is queued and
        // runs before the commit below.
        if (currentFragmentName() == HomeFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }
        // The fragment is added, not replaced, so earlier fragments stay in the container under it
        // until their entries are popped.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                HomeFragment(),
                HomeFragment::class.java.simpleName
            )
            .addToBackStack(HomeFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showNewTicket() {
        Logger.debug("NewTicket screen displayed")
        if (currentFragmentName() == NewTicketFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }
        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                NewTicketFragment(),
                NewTicketFragment::class.java.simpleName
            )
            .addToBackStack(NewTicketFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showNewChat() {
        Logger.debug("New chat screen displayed")
        if (currentFragmentName() == NewChatFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }
        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                NewChatFragment(),
                NewChatFragment::class.java.simpleName
            )
            .addToBackStack(NewChatFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showChat(ticketId: String) {
        Logger.debug("Chat screen displayed")
        // The new chat form is also popped. For example, stack [Home, NewChat] plus showChat("x")
        // gives [Home, ChatScreen], so back skips the form.
        if (
            currentFragmentName() == ChatScreenFragment::class.java.simpleName
            || currentFragmentName() == NewChatFragment::class.java.simpleName
        ) {
            supportFragmentManager.popBackStack()
        }
        val fragmentChatScreen = ChatScreenFragment()
        // The ticket id, possibly "", reaches the fragment only through its arguments under
        // "ticketId".
        fragmentChatScreen.arguments = Bundle().apply {
            putSerializable("ticketId", ticketId)
        }

        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                fragmentChatScreen,
                ChatScreenFragment::class.java.simpleName
            )
            .addToBackStack(ChatScreenFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showTicketMark(mark: Attachment) {
        Logger.debug("TicketMark screen displayed")
        if (currentFragmentName() == TicketMarkFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }
        val fragmentTicketMark = TicketMarkFragment()
        fragmentTicketMark.arguments = Bundle().apply {
            // Only the attachment's id goes into the arguments, not the Attachment object itself.
            putSerializable("attachmentId", mark.id)
        }

        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                fragmentTicketMark,
                TicketMarkFragment::class.java.simpleName
            )
            .addToBackStack(TicketMarkFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showActivityHistory() {
        Logger.debug("Activity history screen displayed")
        if (currentFragmentName() == HistoryFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }
        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                HistoryFragment(),
                HistoryFragment::class.java.simpleName
            )
            .addToBackStack(HistoryFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showActivityHistoryDetail(title: Int, detailList: ArrayList<ActivityHistoryItem>) {
        Logger.debug("Activity history detail screen displayed")
        if (currentFragmentName() == HistoryDetailFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }

        val fragmentHistory = HistoryDetailFragment()
        // The list and the title resource int travel as arguments under the two keys the detail
        // screen is given.
        fragmentHistory.arguments = Bundle().apply {
            putSerializable("detailFragment", detailList)
            putInt("detailFragmentTitle", title)
        }

        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                fragmentHistory,
                HistoryDetailFragment::class.java.simpleName
            )
            .addToBackStack(HistoryDetailFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun showInspect() {
        Logger.debug("Inspect screen displayed")
        if (currentFragmentName() == InspectFragment::class.java.simpleName) {
            supportFragmentManager.popBackStack()
        }
        supportFragmentManager.beginTransaction()
            .add(
                R.id.shake_sdk_root_view,
                InspectFragment(),
                InspectFragment::class.java.simpleName
            )
            .addToBackStack(InspectFragment::class.java.simpleName)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    override fun onGrabScreenshotPressed() {
        Logger.debug("Grab screenshot pressed")
        // The activity is marked inactive and the screenshot flag is set before finishing, so the
        // flag is already set when the screen closes.
        ShakeState.setActive(false)
        ShakeState.setGrabbingScreenshot(true)
        finish()
    }

    override fun onRecordVideoPressed() {
        Logger.debug("Record video pressed")
        ShakeState.setActive(false)
        ShakeState.setRecordingVideo(true)
        // Recording is started before finish, so it is already running when the SDK screen goes
        // away.
        recorder?.startRecording()
        finish()
    }

    override fun onBackPressed() {
        Logger.debug("Navigated back")

        // The shared back handler runs on every back press, before the stack is inspected.
        ActivityUtils.backHandler.handle(this)

        val backEntryCount = supportFragmentManager.backStackEntryCount
        // This relies on the back stack holding at least one entry, which handleIntent or
        // onNewIntent supplies.
        val lastFragment = supportFragmentManager
            .getBackStackEntryAt(backEntryCount - 1)

        // Leaving the new ticket screen clears the session and view model store even when other
        // screens sit below it.
        if (lastFragment.name == NewTicketFragment::class.java.simpleName) {
            releaseResources()
        }

        // If this is the starting fragment, go home or close instead of popping it
        if (backEntryCount == 1) {
            // For example, opening with shakeScreen 1 gives [NewTicket], and back pops it and
            // shows home instead of closing. showHome still sees NewTicket on top because the pop
            // is queued, so it does not pop a second time. A lone Home or any other screen closes
            // the SDK instead.
            if (lastFragment.name == NewTicketFragment::class.java.simpleName ||
                lastFragment.name == ChatScreenFragment::class.java.simpleName ||
                lastFragment.name == NewChatFragment::class.java.simpleName
            ) {
                supportFragmentManager.popBackStack()
                showHome()
            } else {
                onShakeClosed()
            }
            return
        } else {
            // With two or more entries, the default back handling pops the top fragment.
            super.onBackPressed()
        }
    }

    /**
     * Fragment-driven back navigation goes through the same rules as the system back button.
     */
    override fun goBack() = onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info("Shake opened.")
        // Shake.show opens no second SDK screen while this one is up.
        ShakeState.setActive(true)
        // After recreation the fragment manager restores the stack itself, and running
        // handleIntent again would add a duplicate screen.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
        applyTheme()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent pushes its screen on top of the current stack rather than resetting it.
        handleIntent(intent)
    }

    override fun onShakeClosed() {
        Logger.info("Shake closed")
        ShakeState.setActive(false)
        releaseResources()
        // The session is closed with false here and with true in onShakeClosedWithSave; otherwise
        // both close paths mark the SDK inactive, clear resources and notify the dismiss listener.
        session?.close(false)

        // The listener is called only when a report configuration and a listener are both set.
        ShakeState.getReportConfiguration()?.shakeDismissListener?.onShakeDismiss()

        // Only this close path resets the recording, and only when this activity is not the root
        // of its task.
        if (!isTaskRoot) {
            recorder?.resetRecording()
        }

        finish()
    }

    override fun onShakeClosedWithSave() {
        Logger.info("Shake closed")
        ShakeState.setActive(false)
        releaseResources()
        session?.close(true)

        ShakeState.getReportConfiguration()?.shakeDismissListener?.onShakeDismiss()

        finish()
    }

}
