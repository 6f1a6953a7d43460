/*
 * Runs user use cases one at a time, in the order they were requested. Each public method wraps
 * one use case call in a lazily started coroutine and queues it. A single consumer coroutine then
 * starts each job in turn on the IO dispatcher and waits for it to finish. Callers return at once
 * without waiting for the result.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class UserUseCaseExecutor(
    private val registerUserUseCase: RegisterUserUseCase,
    private val updateUserMetadataUseCase: UpdateUserMetadataUseCase,
    private val updateUserIdUseCase: UpdateUserIdUseCase,
    private val syncUserUseCase: SyncUserUseCase,
    private val unregisterUserUseCase: UnregisterUserUseCase,
) {

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * The capacity is unbounded, so trySend never fails for lack of space while the channel stays
     * open.
     */
    private val channel = Channel<Job>(Channel.UNLIMITED)

    init {
        // Lazily started jobs are queued and joined one after another, so user operations run in order.
        scope.launch {
            for (job in channel) {
                // A lazy job begins only when join() starts it, so no job begins before the
                // previous one has finished.
                job.join()
            }
        }
    }

    fun registerUser(params: RegisterUserUseCase.RegisterUserParams) {
        // LAZY holds the use case back until the consumer loop reaches this job, and the other
        // methods do the same.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            registerUserUseCase.execute(params)
        }
        channel.trySend(job)
    }

    fun unregisterUser() {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            unregisterUserUseCase.execute()
        }
        channel.trySend(job)
    }

    fun updateUserMetadata(params: UpdateUserMetadataUseCase.Params) {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            updateUserMetadataUseCase.execute(params)
        }
        channel.trySend(job)
    }

    fun updateUserId(params: UpdateUserIdUseCase.UpdateUserIdParams) {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            updateUserIdUseCase.execute(params)
        }
        channel.trySend(job)
    }

    fun syncUser() {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            syncUserUseCase.execute()
        }
        channel.trySend(job)
    }
}
