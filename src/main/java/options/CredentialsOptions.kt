package options

/** How stored credentials are read; built from the Dart side's CredentialsOptions. */
class CredentialsOptions(
    val scope: String?,
    val minTtl: Long?,
    val parameters: Map<String, String>?,
    val forceRefresh: Boolean?,
)
