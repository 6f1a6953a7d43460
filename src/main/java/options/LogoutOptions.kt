package options

/** What a web logout is started with; built from the Dart side's LogoutOptions. */
class LogoutOptions(
    val returnTo: String?,
    val scheme: String?,
    val federated: Boolean,
)
