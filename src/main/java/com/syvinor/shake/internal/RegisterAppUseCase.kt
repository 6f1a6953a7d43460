/*
 * Builds an app registration from ShakeState values, then, in one coroutine, sends it and syncs
 * the user, so the sync runs only after the registration call returns.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister
import kotlinx.coroutines.launch

internal class RegisterAppUseCase(
    private val authRepository: AuthRepository,
    private val userUseCaseExecutor: UserUseCaseExecutor
) : UseCase<Unit, Unit>() {

    override fun execute(params: Unit?) {
        // Fields are filled on the calling thread before launching.
        val registerApp = AppRegister()
        registerApp.os = "Android"
        registerApp.bundleId = ShakeState.bundleId()
        registerApp.platform = ShakeState.getShakeInfo().platform
        scope.launch {
            authRepository.registerApp(registerApp)
            userUseCaseExecutor.syncUser()
        }
    }
}
