package com.syvinor.shake.internal

import com.syvinor.shake.R
import com.syvinor.shake.internal.data.api.models.TokenBody
import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.utils.Logger
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The back-end's token endpoint (client credentials). */
interface AuthApi {
    @FormUrlEncoded
    @POST("/auth/oauth2/token")
    suspend fun authenticate(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Response<TokenBody>
}

interface AuthRepository {
    suspend fun authenticate(clientId: String, clientSecret: String): Boolean
    suspend fun registerApp(register: AppRegister): Boolean
}

/** A stored value, such as a flag kept in the preferences. */
interface Storage<T> {
    fun get(): T
    fun set(value: T)
}

/**
 * Builds the back-end clients. The base URL is the setting `shake_sdk_base_url` of the app's
 * resources; the system property `shake.baseUrl` overrides it.
 */
object ApiFactory {
    /** Its calls carry the token; on a 401 the authenticate use case that start registered gets a new one. */
    @JvmStatic
    fun createShakeApi(): ShakeApi = retrofit(Interceptor { chain ->
        AuthInterceptor(ServiceLocator.get(AuthenticateUseCase::class.java)).intercept(chain)
    }).create(ShakeApi::class.java)

    /** The token endpoint takes the client's credentials, not a token. */
    @JvmStatic
    fun createAuthApi(): AuthApi = retrofit(null).create(AuthApi::class.java)

    private fun retrofit(authInterceptor: Interceptor?): Retrofit {
        val baseUrl = System.getProperty("shake.baseUrl")
            ?: ShakeState.getContext().getString(R.string.shake_sdk_base_url)
        Logger.log("Back-end: $baseUrl")
        val builder = OkHttpClient.Builder().addInterceptor(HeadersInterceptor())
        authInterceptor?.let { builder.addInterceptor(it) }
        val client = builder
            .addInterceptor(HttpLoggingInterceptor(OkHttpLogger()).setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
