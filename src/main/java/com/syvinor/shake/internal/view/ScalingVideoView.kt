package com.syvinor.shake.internal.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The form's video preview. */
class ScalingVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
