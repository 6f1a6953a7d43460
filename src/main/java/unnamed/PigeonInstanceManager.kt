package unnamed

import android.os.Handler
import android.os.Looper
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Keeps the host's objects under the identifiers that the Dart side knows them by. Objects that
 * Dart created, or that Dart holds, are kept strongly until Dart removes them; every object is also
 * held weakly, and when one is collected the callback is told its identifier.
 */
class PigeonInstanceManager private constructor(private val finalizationListener: PigeonFinalizableReferenceCallback) {
    fun interface PigeonFinalizableReferenceCallback {
        fun onFinalize(identifier: Long)
    }

    private val identifiers = WeakHashMap<Any, Long>()
    private val weakInstances = HashMap<Long, WeakReference<Any>>()
    private val strongInstances = HashMap<Long, Any>()
    private val referenceQueue = ReferenceQueue<Any>()
    private val weakReferencesToIdentifiers = HashMap<WeakReference<Any>, Long>()
    private val handler = Handler(Looper.getMainLooper())
    private val releaseTask = Runnable { releaseAllFinalizedInstances() }
    private var nextIdentifier = MIN_HOST_CREATED_IDENTIFIER
    private var released = false

    init {
        handler.postDelayed(releaseTask, CLEAR_FINALIZED_WEAK_REFERENCES_INTERVAL)
    }

    /** Stores an object that Dart created, under Dart's identifier, which must not be in use. */
    fun addDartCreatedInstance(instance: Any, identifier: Long) {
        releaseAllFinalizedInstances()
        require(identifier >= 0) { "Identifier must be >= 0: $identifier" }
        require(!weakInstances.containsKey(identifier)) { "Identifier has already been added: $identifier" }
        add(instance, identifier)
    }

    /** Stores an object that the host created and returns its new identifier. */
    fun addHostCreatedInstance(instance: Any): Long {
        releaseAllFinalizedInstances()
        require(!containsInstance(instance)) { "Instance of ${instance.javaClass} has already been added." }
        val identifier = nextIdentifier++
        add(instance, identifier)
        return identifier
    }

    /** The object's identifier, keeping the object strongly from now on; null if it is not stored. */
    fun getIdentifierForStrongReference(instance: Any?): Long? {
        releaseAllFinalizedInstances()
        val identifier = identifiers[instance] ?: return null
        strongInstances[identifier] = instance!!
        return identifier
    }

    fun containsInstance(instance: Any?): Boolean {
        releaseAllFinalizedInstances()
        return identifiers.containsKey(instance)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getInstance(identifier: Long): T? {
        releaseAllFinalizedInstances()
        return weakInstances[identifier]?.get() as T?
    }

    /** Drops the strong reference that Dart held; the object stays known until it is collected. */
    fun remove(identifier: Long): Any? {
        releaseAllFinalizedInstances()
        return strongInstances.remove(identifier)
    }

    fun clear() {
        identifiers.clear()
        weakInstances.clear()
        strongInstances.clear()
        weakReferencesToIdentifiers.clear()
    }

    /** Stops watching for collected objects; no callback is made after this. */
    fun release() {
        handler.removeCallbacks(releaseTask)
        released = true
    }

    private fun add(instance: Any, identifier: Long) {
        val weakReference = WeakReference(instance, referenceQueue)
        identifiers[instance] = identifier
        weakInstances[identifier] = weakReference
        weakReferencesToIdentifiers[weakReference] = identifier
        strongInstances[identifier] = instance
    }

    private fun releaseAllFinalizedInstances() {
        if (released) {
            return
        }
        while (true) {
            val reference = referenceQueue.poll() ?: break
            val identifier = weakReferencesToIdentifiers.remove(reference) ?: continue
            weakInstances.remove(identifier)
            strongInstances.remove(identifier)
            finalizationListener.onFinalize(identifier)
        }
        handler.removeCallbacks(releaseTask)
        handler.postDelayed(releaseTask, CLEAR_FINALIZED_WEAK_REFERENCES_INTERVAL)
    }

    companion object {
        /** Identifiers below this are the Dart side's to choose. */
        private const val MIN_HOST_CREATED_IDENTIFIER = 65536L
        private const val CLEAR_FINALIZED_WEAK_REFERENCES_INTERVAL = 3000L

        fun create(finalizationListener: PigeonFinalizableReferenceCallback) = PigeonInstanceManager(finalizationListener)
    }
}
