package results

/** The outcome of a call, handed to a target by pigeon.result's notifiers. */
abstract class PigeonResult

class Success(val value: Any?) : PigeonResult()

class Failure(val value: Any?) : PigeonResult()
