/*
 * Stores a changed Firebase token and then syncs the user with auto-login; the work runs in a
 * launched coroutine, so execute returns before it finishes.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.launch

internal class SetFirebaseTokenUseCase(
    private val firebaseTokenStorage: FirebaseTokenStorage,
    private val syncUserUseCase: SyncUserUseCase
) : UseCase<SetFirebaseTokenUseCase.Params?, Unit>() {

    data class Params(val token: String?)

    override fun execute(params: Params?) {
        Logger.log("Setting Firebase token.")
        scope.launch {
            // Null params count as a null token, so with null params a stored null token is left
            // as is and no sync runs.
            if (params?.token == firebaseTokenStorage.getToken()) {
                Logger.log("Firebase token already exists. Skip update.")
            } else {
                firebaseTokenStorage.putToken(params?.token)
                syncUserUseCase.execute(SyncUserUseCase.Params(autoLogin = true))
            }
        }
    }

}
