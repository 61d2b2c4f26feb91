/*
 * Shows undo and redo buttons in the bottom corners and hides the whole view after a fixed delay.
 * show() makes it visible and starts the hide timer. Each button press forwards an action code to
 * redoUnoCallBack and restarts that timer. resetView() cancels the timer and hides at once, while
 * updateViewStatus switches each button on or off separately.
 */
package com.zalrolix.wrenda.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.zalrolix.wrenda.R

class UndoRedoView : FrameLayout {

    /**
     * Delegates to the two-argument constructor so initView runs for both.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * Delay in milliseconds before the view hides itself.
     */
    private var dismissTime = 6000L

    private lateinit var undoView: AppCompatButton
    private lateinit var redoView: AppCompatButton

    private val hideRunnable = Runnable {
        hide()
    }

    fun initView() {
        undoView = AppCompatButton(context).apply {
            // Adding the button first gives it the FrameLayout's own LayoutParams, which the cast
            // below relies on; the fields are then changed in place.
            addView(this)
            setBackgroundResource(R.drawable.design_book_undo)
            val params = (layoutParams as LayoutParams)
            params.width = CommonUtils.dipToPixels(context, 45f)
            params.height = params.width
            params.gravity = Gravity.START or Gravity.BOTTOM
            setOnClickListener {
                redoUnoCallBack.onClick(ACTION_UNDO)
                this@UndoRedoView.removeCallbacks(hideRunnable)
                // Pressing restarts the hide countdown instead of adding a second pending hide.
                this@UndoRedoView.postDelayed(hideRunnable, dismissTime)
            }
        }
        redoView = AppCompatButton(context).apply {
            addView(this)
            setBackgroundResource(R.drawable.design_book_redo)
            val params = (layoutParams as LayoutParams)
            params.width = CommonUtils.dipToPixels(context, 45f)
            params.height = params.width
            params.gravity = Gravity.END or Gravity.BOTTOM

            setOnClickListener {
                redoUnoCallBack.onClick(ACTION_REDO)
                this@UndoRedoView.removeCallbacks(hideRunnable)
                this@UndoRedoView.postDelayed(hideRunnable, dismissTime)
            }
        }

    }

    fun updateViewStatus(unDoEnable: Boolean, reDoEnable: Boolean) {
        // GONE rather than INVISIBLE, so a disabled button takes no space.
        undoView.visibility = if (unDoEnable) View.VISIBLE else View.GONE
        redoView.visibility = if (reDoEnable) View.VISIBLE else View.GONE
    }

    /**
     * Must be set before either button is clicked, or the click throws.
     */
    lateinit var redoUnoCallBack: RedoUnoCallBack

    fun show() {
        visibility = View.VISIBLE
        // Removing first leaves at most one pending hide, so each show restarts the full delay.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, dismissTime)
    }

    private fun hide() {
        visibility = View.GONE
    }

    fun resetView() {
        // Cancelling the pending hide keeps an earlier timer from firing after a later show.
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }

    companion object {
        const val ACTION_UNDO = 1
        const val ACTION_REDO = 2
    }

    interface RedoUnoCallBack {
        fun onClick(type: Int)
    }

}
