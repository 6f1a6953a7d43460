package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/** A use case that answers at once; background work goes to [scope]. */
abstract class UseCase<P, R> {
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract fun execute(params: P? = null): R

    /** Cancels the work still running in [scope]. */
    fun cancel() {
        scope.coroutineContext.cancelChildren()
    }
}

/** A use case that suspends until its result is ready. */
abstract class UseCase2<P, R> {
    protected val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract suspend fun execute(params: P? = null): R
}
