/*
 * Registers the app once it is authenticated. If it is already authenticated, registration runs at
 * once. Otherwise it authenticates with the stored client id and secret inside a coroutine, then
 * registers.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.launch

internal class AuthenticateUseCase(
    private val authRepository: AuthRepository,
    private val registerAppUseCase: RegisterAppUseCase,
) : UseCase<Unit, Unit>() {

    override fun execute(params: Unit?) {
        if (!ShakeState.isAuthenticated()) {
            scope.launch {
                val clientId = ShakeState.clientId()
                val clientSecret = ShakeState.clientSecret()

                // A false result skips registration entirely.
                if (authRepository.authenticate(clientId, clientSecret)) {
                    registerAppUseCase.execute()
                }
            }
        } else {
            registerAppUseCase.execute()
        }
    }
}
