package com.syvinor.shake.internal.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Shows a picture and lets the finger draw red strokes on it. */
class MarkupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = 6f * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val strokes = ArrayList<Path>()
    private var bitmap: Bitmap? = null

    fun setImage(image: Bitmap?) {
        bitmap = image?.copy(Bitmap.Config.ARGB_8888, true)
        strokes.clear()
        invalidate()
    }

    /** Adds a stroke through the given points, in the picture's coordinates. */
    fun addStroke(vararg points: Float) {
        if (points.size < 4) return
        strokes += Path().apply {
            moveTo(points[0], points[1])
            for (i in 2 until points.size - 1 step 2) lineTo(points[i], points[i + 1])
        }
        invalidate()
    }

    /** The picture with the strokes drawn on it. */
    fun render(): Bitmap? {
        val result = bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val canvas = Canvas(result)
        strokes.forEach { canvas.drawPath(it, paint) }
        return result
    }

    private fun scale(): Float = bitmap?.let { if (width > 0) width.toFloat() / it.width else 1f } ?: 1f

    override fun onDraw(canvas: Canvas) {
        val image = bitmap ?: return
        canvas.save()
        canvas.scale(scale(), scale())
        canvas.drawBitmap(image, 0f, 0f, null)
        strokes.forEach { canvas.drawPath(it, paint) }
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x / scale()
        val y = event.y / scale()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> strokes += Path().apply { moveTo(x, y) }
            MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.lineTo(x, y)
        }
        invalidate()
        return true
    }
}
