package com.syvinor.shake.ui.base

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.NewTicketNavigator
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader

/** An SDK screen: its moves go through the host activity's [NewTicketNavigator]. */
abstract class BaseFragment(layoutRes: Int) : Fragment(layoutRes) {

    /** The moves the new-ticket form asks for, under the form's names. */
    inner class Navigator(private val host: NewTicketNavigator) {
        fun preview(attachment: Attachment) = host.showTicketMark(attachment)
        fun recordScreen() = host.onRecordVideoPressed()
        fun grabScreenshot() = host.onGrabScreenshotPressed()
        fun navigateBack() = host.goBack()
        fun close() = host.onShakeClosed()
    }

    private fun host(): NewTicketNavigator? = activity as? NewTicketNavigator

    fun themeLoader(): ShakeThemeLoader? = ServiceLocator.themeLoader()

    fun navigator(): Navigator? = host()?.let { Navigator(it) }

    fun goBack() {
        host()?.goBack()
    }

    fun closeTicket() {
        host()?.onShakeClosed()
    }

    /** The toolbar's title, back arrow (goes back) and close item (closes the SDK screens). */
    protected fun bindToolbar(title: CharSequence?) {
        val root = view?.findViewById<View>(R.id.shake_sdk_toolbar_root) ?: return
        val toolbar = root.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.shake_sdk_ic_back)
        toolbar.setNavigationOnClickListener { goBack() }
        toolbar.menu.findItem(R.id.shake_sdk_action_close)?.setOnMenuItemClickListener { closeTicket(); true }
        root.findViewById<TextView>(R.id.shake_sdk_toolbar_title).text = title
    }

    /** The badge that tells of unread tickets. */
    protected fun showBadge(visible: Boolean) {
        view?.findViewById<View>(R.id.shake_sdk_toolbar_badge)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
