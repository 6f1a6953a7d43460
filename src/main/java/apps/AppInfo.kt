package apps

/** One installed application, compared by value in the raw data lists. */
data class AppInfo(val packageName: String, val name: String)
