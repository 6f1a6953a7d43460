/*
 * Exchanges client credentials for an access token and registers the app with the backend, and
 * turns every outcome into a Boolean instead of throwing. A successful authenticate stores the
 * token, the time it arrived and its lifetime in ShakeState. registerApp writes the archived and
 * registered flags to ShakeState and to the two injected storages, so memory and storage agree. A
 * 404 from registration counts as registered but archived. Any exception is logged and returned as
 * false.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.utils.Logger
import retrofit2.HttpException
import java.net.HttpURLConnection

class AuthRepositoryImpl(
    private val authApi: AuthApi,
    private val shakeApi: ShakeApi,
    private val registeredStorage: Storage<Boolean>,
    private val archivedStorage: Storage<Boolean>,
) : AuthRepository {

    override suspend fun authenticate(clientId: String, clientSecret: String): Boolean {
        try {
            Logger.debug("Authenticating...")

            val response = authApi.authenticate(
                grantType = "client_credentials",
                clientId = clientId,
                clientSecret = clientSecret,
            )

            if (response.isSuccessful) {
                val body = response.body()
                val accessToken = body?.accessToken
                // When the body or its expiresIn is missing, the lifetime falls back to 60. With
                // no body, accessToken is null and null is still stored.
                val expiresIn = body?.expiresIn ?: 60
                // Taken right after the response so the stored time pairs with the expiresIn
                // stored below.
                val accessTokenTime = System.currentTimeMillis()

                ShakeState.setAccessToken(accessToken)
                ShakeState.setAccessTokenTime(accessTokenTime)
                ShakeState.setAccessTokenExpiresIn(expiresIn)

                Logger.debug("Authenticated successfully")

                return true
            }
            // A 401 gets its own credentials message. Every other non-success code falls through
            // to the generic error below.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger.error(
                    "Wrong client id or client secret. To find the correct values visit http://dashboard.example. " + HttpException(response).message
                )
                return false
            }

            Logger.error("Failed to fetch access token. " + HttpException(response).message)

            return false
        } catch (exception: Exception) {
            Logger.error("Failed to fetch access token. " + exception.message)
            return false
        }
    }

    override suspend fun registerApp(register: AppRegister): Boolean {
        try {
            Logger.debug("Registering app...")

            val response = shakeApi.registerApp(register)

            if (response.isSuccessful) {
                Logger.info("App registered successfully.")

                // Success clears any earlier archived flag, both in ShakeState and in storage.
                ShakeState.setArchived(false)
                ShakeState.setAppRegistered(true)
                archivedStorage.set(false)
                registeredStorage.set(true)

                return true
            }
            // An archived app still counts as registered, so both flags are set, but the call
            // returns false.
            if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                Logger.warn("App is archived. " + HttpException(response).message)

                ShakeState.setArchived(true)
                ShakeState.setAppRegistered(true)
                archivedStorage.set(true)
                registeredStorage.set(true)

                return false
            }

            // Every other non-success code leaves both flags and storages unchanged.
            Logger.error("Failed to register app. " + HttpException(response).message)

            return false
        } catch (exception: Exception) {
            Logger.error("Failed to register app. " + exception.message)
            return false
        }
    }
}
