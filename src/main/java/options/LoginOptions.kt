package options

/** What a web login is started with; built from the Dart side's LoginOptions. */
class LoginOptions(
    val scheme: String?,
    val audience: String?,
    val connection: String?,
    val organization: String?,
    val state: String?,
    val useEphemeral: Boolean,
)
