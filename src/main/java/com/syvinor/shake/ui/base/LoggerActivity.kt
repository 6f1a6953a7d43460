package com.syvinor.shake.ui.base

import androidx.appcompat.app.AppCompatActivity

/** The SDK screens' activity base. */
abstract class LoggerActivity(layoutRes: Int) : AppCompatActivity(layoutRes)
