/*
 * Shows an undo button at the bottom-start and a redo button at the bottom-end, each 45dp square,
 * and hides itself after dismissTime. show starts the hide timer. Each tap reports ACTION_UNDO or
 * ACTION_REDO through redoUnoCallBack and then restarts the timer. resetView cancels the timer and
 * hides at once. redoUnoCallBack must be assigned before any tap, since reading an unset lateinit
 * throws.
 */
package com.zalrolix.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.zalrolix.calendar.R

class CALUndoRedoView : FrameLayout {
    /**
     * Delay in milliseconds before hideRunnable runs, restarted by show and by every tap.
     */
    private var dismissTime: Long = 6000
    private lateinit var undoView: AppCompatButton
    private lateinit var redoView: AppCompatButton

    lateinit var redoUnoCallBack: RedoUnoCallBack
    /**
     * Kept as one instance so removeCallbacks can cancel the pending hide before it is reposted.
     */
    private val hideRunnable = Runnable { hide() }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    companion object {
        const val ACTION_UNDO = 1
        const val ACTION_REDO = 2
    }

    /**
     * addView must come before layoutParams is read, because FrameLayout supplies default
     * FrameLayout.LayoutParams there and the cast relies on them.
     */
    fun initView() {
        undoView = AppCompatButton(context).apply {
            undoView = this
            addView(this)
            setBackgroundResource(R.drawable.cal_design_book_undo)
            layoutParams.let {
                val fl = it as LayoutParams
                fl.width = CommonUtils.dipToPixels(context, 45.0f)
                fl.height = fl.width
                fl.gravity = Gravity.START or Gravity.BOTTOM
            }
            setOnClickListener {
                redoUnoCallBack.onClick(ACTION_UNDO)
                this@CALUndoRedoView.removeCallbacks(hideRunnable)
                this@CALUndoRedoView.postDelayed(hideRunnable, dismissTime)
            }
        }

        redoView = AppCompatButton(context).apply {
            redoView = this
            addView(this)
            setBackgroundResource(R.drawable.cal_design_book_redo)
            layoutParams.let {
                val fl = it as LayoutParams
                fl.width = CommonUtils.dipToPixels(context, 45.0f)
                fl.height = fl.width
                fl.gravity = Gravity.END or Gravity.BOTTOM
            }
            setOnClickListener {
                redoUnoCallBack.onClick(ACTION_REDO)
                this@CALUndoRedoView.removeCallbacks(hideRunnable)
                this@CALUndoRedoView.postDelayed(hideRunnable, dismissTime)
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a disabled button takes no space. The container's own
     * visibility is not changed.
     */
    fun updateViewStatus(unDoEnable: Boolean, reDoEnable: Boolean) {
        undoView.visibility = if (unDoEnable) View.VISIBLE else View.GONE
        redoView.visibility = if (reDoEnable) View.VISIBLE else View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, dismissTime)
    }

    private fun hide() {
        visibility = View.GONE
    }

    fun resetView() {
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }

    interface RedoUnoCallBack {
        fun onClick(type: Int)
    }
}
