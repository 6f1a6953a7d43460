package com.syvinor.shake.internal.domain.models.crash

/** A thread's stack at the time of a crash. */
class CrashThread(var name: String?, var crashed: Boolean, var stackTrace: String?)
