package target

/** Receives the outcome of a call: a success's value or a failure's. */
interface Target {
    fun onSuccess(value: Any?)

    fun onFailure(value: Any?)
}
