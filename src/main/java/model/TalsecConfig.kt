package model

/** The app's security configuration: the lists whose fingerprint ConfigSnapshot keeps. */
class TalsecConfig(
    val packageNames: Array<String>?,
    val signingHashes: Array<String>?,
    val certificateHashes: Array<Array<String>>?,
    val allowedStores: Array<String>?
)
