package proxyapi

import com.auth0.android.result.Credentials
import pigeon.auth.CredentialsProxyApi
import unnamed.Auth0ApiPigeonProxyApiRegistrar

class CredentialsProxyApiImpl(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) : CredentialsProxyApi(pigeonRegistrar) {
    override fun getAccessToken(credentials: Credentials) = credentials.accessToken
    override fun getExpiresAt(credentials: Credentials) = credentials.expiresAt.time
    override fun getIdToken(credentials: Credentials) = credentials.idToken
    override fun getRefreshToken(credentials: Credentials) = credentials.refreshToken
    override fun getScope(credentials: Credentials) = credentials.scope
    override fun getType(credentials: Credentials) = credentials.type
    override fun getUser(credentials: Credentials) = credentials.user
}
