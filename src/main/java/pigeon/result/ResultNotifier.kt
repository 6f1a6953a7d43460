package pigeon.result

import results.PigeonResult

 /**
  * Pairs one target with one result; dispatch delivers that result to that target.
  */
 interface ResultNotifier {
    /**
     * Calls the appropriate target method with the wrapped value, based on the type of result contained in the
     * [PigeonResult].
     */
    fun dispatch()

    /**
     * Factory to create a new notifier, depending on its specific implementation.
     */
    interface NotifierFactory {
        /**
         * Returns a [ResultNotifier] which relies on the [result] to handle dispatching the result to the [target].
         */
        fun create(target: ResultTarget, result: PigeonResult): ResultNotifier

        // @JvmField exposes the default factory as a static field for Java callers.
        companion object {
            /**
             * Default implementation for the [NotifierFactory]
             */
            @JvmField
            val factory: NotifierFactory = ResultNotifierImpl.DefaultNotifierFactoryImpl()
        }
    }
}
