/*
 * Builds Android drawables for rounded, stroked backgrounds and state-driven selectors. The
 * single-shape builders return GradientDrawables, and the selector builders wrap them or
 * caller-supplied drawables in a StateListDrawable. Color defaults are resolved through
 * resourceToColor.
 */
package com.zalrolix.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.mydeaslib.R

fun getDrawable(color: Int, border: Int, radius: Float, strokeWidth: Int): Drawable {
  val drawable = GradientDrawable()
  drawable.setColor(color)
  drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
  drawable.cornerRadius = radius
  drawable.setStroke(strokeWidth, border)
  return drawable
}

fun getSelectorDrawable(
    normalDrawable: Drawable,
    pressDrawable: Drawable?,
    disable: Drawable?
): StateListDrawable {
  val selectorDrawable = StateListDrawable()
  // StateListDrawable uses the first state set that matches, so the pressed entry must come before
  // the plain enabled entry or it would never show.
  pressDrawable?.let {
    selectorDrawable.addState(
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
        pressDrawable
    )
  }
  selectorDrawable.addState(
      intArrayOf(android.R.attr.state_enabled),
      normalDrawable
  )
  // An empty state set matches any state, so adding it last makes it the fallback, which in
  // practice is the not-enabled case.
  disable?.let { selectorDrawable.addState(intArrayOf(), it) }
  return selectorDrawable
}

/**
 * Defaults come from DeviceUtil.dp2px(1.5f) for the stroke and dp2px(5f) for the corners; the Int
 * radius is converted to a float.
 */
fun createRoundStroke(
    color: Int,
    strokeWidth: Int = DeviceUtil.dp2px(1.5f),
    round: Int = DeviceUtil.dp2px(5f)
): GradientDrawable {
  return GradientDrawable().apply {
    setStroke(strokeWidth, color)
    shape = GradientDrawable.RECTANGLE
    cornerRadius = round.toFloat()
  }
}

@JvmOverloads
fun createRoundStrokeWithState(
    normalColor: Int = R.color.btn_gray.resourceToColor(),
    checkedColor: Int = R.color.colorPrimary.resourceToColor(),
    stokeWidth: Int = DeviceUtil.dp2px(1.5f),
    checkedStrokeWidth: Int = DeviceUtil.dp2px(2f),
    roundCorner: Int = DeviceUtil.dp2px(5f),
    activeState: Int = android.R.attr.state_selected
): StateListDrawable {
  val roundDrawable = StateListDrawable()
  val grayRound = createRoundStroke(normalColor, stokeWidth, roundCorner)
  val ppRound = createRoundStroke(checkedColor, checkedStrokeWidth, roundCorner)
  // A negative attribute means "state absent". With state_selected, unselected shows normalColor
  // at 1.5dp and selected shows checkedColor at 2dp, both with the same corners.
  roundDrawable.addState(intArrayOf(-activeState), grayRound)
  roundDrawable.addState(intArrayOf(activeState), ppRound)
  return roundDrawable
}
