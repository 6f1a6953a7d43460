/*
 * Dispatches a PigeonResult to a ResultTarget by matching its type. Success values go to onSuccess
 * and Failure values go to onFailure. The nested factory builds these notifiers, and the
 * interface's default factory holds one of its instances.
 */
package pigeon.result

import results.Failure
import results.PigeonResult
import results.Success

/**
 * Basic implementation of the [ResultNotifier].
 * It relies on pattern-matching the [result] for calling the appropriate [target] method.
 */
internal class ResultNotifierImpl(private val target: ResultTarget, private val result: PigeonResult) : ResultNotifier {

    override fun dispatch() {
        when (result) {
            is Success -> target.onSuccess(result.value)
            is Failure -> target.onFailure(result.value)
        }
    }

    internal class DefaultNotifierFactoryImpl : ResultNotifier.NotifierFactory {
        override fun create(target: ResultTarget, result: PigeonResult): ResultNotifier =
            ResultNotifierImpl(target, result)

        /**
         * The factory has no fields, so all its instances compare equal and share one hash code.
         */
        override fun equals(other: Any?): Boolean {
            return other is DefaultNotifierFactoryImpl
        }

        override fun hashCode(): Int {
            return DefaultNotifierFactoryImpl::class.java.hashCode()
        }
    }
}
