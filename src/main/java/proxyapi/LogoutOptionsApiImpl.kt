package proxyapi

import options.LogoutOptions
import unnamed.Auth0ApiPigeonProxyApiRegistrar
import unnamed.LogoutOptionsApi

/** returnTo and scheme come from the parameters map. */
class LogoutOptionsApiImpl(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) : LogoutOptionsApi(pigeonRegistrar) {
    override fun createLogoutOptions(
        domainArg: String,
        clientIdArg: String,
        parametersArg: Map<String, Any?>?,
        federatedArg: Boolean?,
    ) = LogoutOptions(
        returnTo = parametersArg?.get("returnTo") as String?,
        scheme = parametersArg?.get("scheme") as String?,
        federated = federatedArg ?: false,
    )
}
