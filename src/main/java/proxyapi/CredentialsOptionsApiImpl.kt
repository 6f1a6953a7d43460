package proxyapi

import options.CredentialsOptions
import unnamed.Auth0ApiPigeonProxyApiRegistrar
import unnamed.CredentialsOptionsApi

/** The flag forces a refresh, the number is the minimum time to live in seconds. */
class CredentialsOptionsApiImpl(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) : CredentialsOptionsApi(pigeonRegistrar) {
    override fun createCredentialsOptions(
        flagArg: Boolean?,
        parametersArg: Map<String, String>?,
        idTokenParameterArg: String?,
        numberArg: Long?,
    ) = CredentialsOptions(
        scope = idTokenParameterArg,
        minTtl = numberArg,
        parameters = parametersArg,
        forceRefresh = flagArg,
    )
}
