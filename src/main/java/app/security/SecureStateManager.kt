/*
 * Holds three HashedPreferenceStore instances in one process-wide object: per-package update
 * times, installer package names, and string data keyed by the configuration fingerprint.
 * initialize must run before any other method, because each of them dereferences a lateinit store
 * and Kotlin throws UninitializedPropertyAccessException on an unassigned one. ConfigSnapshot
 * drives the reset path: it looks its fingerprint up with getStoredValue and, on null, calls
 * storeDataHash, then clearInstallers, then clearUpdateTimes. Update times are kept and matched as
 * decimal strings, and the methods here only query and clear the installer store.
 */
package app.security

import android.content.Context

/*Manages secure application state and security metadata used by the system.*/
internal object SecureStateManager {
    // packageName -> lastUpdateTime
    private lateinit var updateStore: HashedPreferenceStore

    /**
     * Installer store, assigned once in initialize. isPackageAllowed only checks whether a key
     * exists in it, and clearInstallers empties it when the configuration fingerprint changes.
     */
    private lateinit var installerStore: HashedPreferenceStore

    /**
     * Data store whose keys are configuration fingerprints. storeDataHash clears it before each
     * write, so after that call it holds only the fingerprint just written.
     */
    private lateinit var dataStore: HashedPreferenceStore

    /**
     * Set to true only on the last line of initialize. If building a store throws, the flag stays
     * false and the next call rebuilds all three stores from the start.
     */
    private var initialized = false

    /* Initializes the storage backends once.
     *
     * @param context Android application context
     */
    @Synchronized
    fun initialize(context: Context) {
        // Later calls return here without touching the stores, so only the first context passed is
        // used. @Synchronized keeps two concurrent first calls from both building them.
        if (initialized) {
            return
        }

        // Each of the three stores receives its own service key and its own array of 32 name keys,
        // all decoded through StringDecoder while initialize runs.
        val updateStoreServiceKey = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("857BB4355A0820931B58")
        )

        // These 32 keys go to the update-time store in the order written. Editing any entry
        // changes what HashedPreferenceStore is given for data saved by earlier runs.
        val updateStoreNameKeys = arrayOf(
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A9448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A9448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A9448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A9448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A9449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A9449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A9449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A9449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A944E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A944E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A944E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A944E"))
        )
        /*storage for the last update times of packages*/
        updateStore = HashedPreferenceStore(
            context,
            updateStoreServiceKey,
            updateStoreNameKeys
        )


        // Installer store setup mirrors the update store, with a different encoded service key and
        // its own 32 name keys.
        val installerStoreServiceKey = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("857D94207313369E3051")
        )
        val installerStoreNameKeys = arrayOf(
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A856944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8856944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A876944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876944B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A8569448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("88569448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A8769448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("88769448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A8569449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("88569449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A8769449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("88769449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A856944E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8856944E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A876944E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8876944E"))
        )
        /*storage for the package names checked by isPackageAllowed.*/
        installerStore  = HashedPreferenceStore(
            context,
            installerStoreServiceKey,
            installerStoreNameKeys
        )

        // The data store is built the same way. ConfigSnapshot reaches it through getStoredValue
        // and storeDataHash.
        val dataStoreServiceKey = StringDecoder.xorDecode(
            StringDecoder.hexToBytes("8E71B512612C3CAD3A71")
        )
        val dataStoreNameKeys = arrayOf(
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB24B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB24B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB24B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB44B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C924B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9948964B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C924B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996C924B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB248")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB248")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB248")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB448")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C9248")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("99489648")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C9248")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996C9248")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB249")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB249")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB249")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB449")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C9249")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("99489649")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C9249")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996C9249")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB24E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB24E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB24E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB44E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C924E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("9948964E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C924E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("996C924E"))
        )
        // storage for arbitrary key/value string data, such as the configuration fingerprint
        dataStore = HashedPreferenceStore(
            context,
            dataStoreServiceKey,
            dataStoreNameKeys
        )

        // Reached only after all three assignments succeed, so a true flag means every lateinit
        // field is set for the other methods.
        initialized = true
    }

    /*Stores the last known update time for a package.*/
    fun storeUpdateTime(packageName: String, updateTime: Long) {
        // The Long is stored as its decimal text, so 12345L is written as "12345".
        // hasSameUpdateTime compares against that same text form.
        updateStore.putString(packageName, updateTime.toString())
    }

    /*Retrieves a generic stored configuration or metadata value.*/
    fun getStoredValue(data: String): String? {
        // The fingerprint string itself is the key. Only storeDataHash writes this store, so a
        // non-null result means the given fingerprint was the last one stored, and ConfigSnapshot
        // then skips its reset.
        return dataStore.getString(data)
    }

    /*Checks whether the stored update time of a package equals the given one.*/
    fun hasSameUpdateTime(packageName: String, lastUpdateTime: Long): Boolean {
        // A package with no saved time gives false. Otherwise the Long is turned into decimal text
        // and compared with the stored string: stored "12345" matches 12345L but not 12346L.
        val time = updateStore.getString(packageName)
        return (time != null) && (time == lastUpdateTime.toString())
    }

    /*Checks whether the package name is present in the installer store.*/
    fun isPackageAllowed(packageName: String): Boolean {
        // Only the presence of the key is tested, not its value, so right after clearInstallers
        // this returns false for every package name.
        return installerStore.contains(packageName)
    }

    /*Replaces the stored data with the given configuration hash.*/
    fun storeDataHash(hash: String) {
        // Clearing first drops the previous fingerprint, so getStoredValue returns null for every
        // older configuration, and switching back to one of them triggers the reset again.
        dataStore.clear()
        // The fingerprint is the key and a fixed decoded string is the value. ConfigSnapshot only
        // checks the lookup for null, so it never reads this value.
        dataStore.putString(hash, StringDecoder.xorDecode(StringDecoder.hexToBytes("EE")))
    }

    /*Clears the currently known installer package name mappings.*/
    fun clearInstallers() {
        // Runs in ConfigSnapshot's reset right after storeDataHash, so installer entries saved
        // under an earlier configuration are not reused.
        installerStore.clear()
    }

    /*Clears all stored update times.*/
    fun clearUpdateTimes() {
        // The last step of that reset. Afterwards hasSameUpdateTime returns false for every
        // package until storeUpdateTime writes a new time.
        updateStore.clear()
    }
}
