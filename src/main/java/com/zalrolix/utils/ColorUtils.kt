package com.zalrolix.utils

import android.content.res.ColorStateList

/**
 * Create a colorstatelist,default just have 2 state: active/others
 *
 * @param activeState : state description : ex android.R.attr.state_checked
 * */
@JvmOverloads
fun createColorStateList(active: Int, normal: Int, activeState: Int = android.R.attr.state_enabled): ColorStateList {
  val activeColor = active
  val inactiveColor = normal
  // Order matters: the empty state set matches every state, so it must come last or activeState
  // would never be chosen.
  return ColorStateList(
      arrayOf(
          intArrayOf(activeState),
          intArrayOf()
      ),
      intArrayOf(
          activeColor,
          inactiveColor
      )
  )
}
