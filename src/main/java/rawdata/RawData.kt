package rawdata

/** Base of the raw data sets that the app collects (installed apps, ...); value classes extend it. */
abstract class RawData
