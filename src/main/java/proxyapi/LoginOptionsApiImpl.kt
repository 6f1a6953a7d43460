package proxyapi

import options.LoginOptions
import unnamed.Auth0ApiPigeonProxyApiRegistrar
import unnamed.LoginOptionsApi

/** Scheme, connection and state come from the parameters map; the flag asks for an ephemeral session. */
class LoginOptionsApiImpl(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) : LoginOptionsApi(pigeonRegistrar) {
    override fun createLoginOptions(
        domainArg: String,
        clientIdArg: String,
        scopeArg: String,
        audienceArg: String?,
        parametersArg: Map<String, Any?>?,
        organizationArg: String?,
        flagArg: Boolean?,
    ) = LoginOptions(
        scheme = parametersArg?.get("scheme") as String?,
        audience = audienceArg,
        connection = parametersArg?.get("connection") as String?,
        organization = organizationArg,
        state = parametersArg?.get("state") as String?,
        useEphemeral = flagArg ?: false,
    )
}
