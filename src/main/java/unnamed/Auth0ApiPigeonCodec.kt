package unnamed

import io.flutter.plugin.common.StandardMessageCodec

/** The plug-in's own codec: the standard format, which the proxy codec extends with references. */
open class Auth0ApiPigeonCodec : StandardMessageCodec()
