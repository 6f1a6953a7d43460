package unnamed

/** An error carried to the Dart side as [code, message, details]. */
class Auth0ApiException(
    val code: String,
    override val message: String? = null,
    val details: Any? = null,
) : Throwable()
