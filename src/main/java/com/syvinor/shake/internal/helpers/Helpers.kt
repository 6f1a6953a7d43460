package com.syvinor.shake.internal.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.syvinor.shake.internal.ShakeState
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One background thread for file work. */
class TaskExecutor : ExecutorService by Executors.newSingleThreadExecutor()

/** Activity callbacks with nothing to do by default. */
abstract class LifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

interface AppStateListener {
    fun onAppForeground()
    fun onAppBackground()
}

/** Tells its listeners when the app's first activity starts and its last one stops. */
class BackgroundObserver : LifecycleAdapter() {
    private val listeners = mutableListOf<AppStateListener>()
    private var started = 0
    private var registered = false

    fun addListener(listener: AppStateListener) {
        listeners.add(listener)
        if (!registered) {
            (ShakeState.getContext() as? Application)?.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    /** Tells the listeners the current state. */
    fun refresh() {
        listeners.forEach { if (started > 0) it.onAppForeground() else it.onAppBackground() }
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) listeners.forEach { it.onAppForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (started > 0 && --started == 0) listeners.forEach { it.onAppBackground() }
    }
}

/** A value handed to its observer once: a later observer does not get it again. */
open class SingleLiveEvent<T> : androidx.lifecycle.MutableLiveData<T>() {
    private val pending = java.util.concurrent.atomic.AtomicBoolean(false)

    override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) {
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}

/** Spaces the form's rows. */
class ItemSpacingDecoration(private val anchor: android.widget.TextView?) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: android.graphics.Rect, view: android.view.View,
        parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State,
    ) {
        outRect.bottom = (8 * view.resources.displayMetrics.density).toInt()
    }
}
