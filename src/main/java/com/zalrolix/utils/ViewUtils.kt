/*
 * Provides view helpers: visibility setters that skip null views, child iteration that does
 * nothing for a null group, and reflective copying of layout params.
 */
package com.zalrolix.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

fun makeViewsGone(vararg view: View?) {
  view.forEach { it?.visibility = View.GONE }
}

fun makeViewsInvisible(vararg view: View?) {
  view.forEach { it?.visibility = View.INVISIBLE }
}

fun makeViewsVisible(vararg view: View?) {
  view.forEach { it?.visibility = View.VISIBLE }
}

fun ViewGroup?.childForEach(action: (View) -> Unit) {
  this?.let {
    val childCount = childCount
    for (i in 0 until childCount) {
      val view = getChildAt(i)
      action.invoke(view)
    }
  }
}

fun cloneParams(params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
  params ?: return null
  // Needs a public constructor that takes ViewGroup.LayoutParams; otherwise getConstructor throws.
  // After construction, the class's own declared fields are copied, except the one named "widget".
  val paramsClass: Class<*> = params.javaClass
  val layoutParams =
    Class.forName(paramsClass.name).getConstructor(ViewGroup.LayoutParams::class.java)
      .newInstance(params) as ViewGroup.LayoutParams
  paramsClass.declaredFields.forEach { field ->
    if (TextUtils.equals(field.name, "widget")) return@forEach
    field.isAccessible = true
    field[layoutParams] = field[params]
  }
  return layoutParams
}

/**
 * Only true gives VISIBLE; false or null gives GONE, or INVISIBLE when gone is false.
 */
@JvmOverloads
fun Boolean?.toVisibility(gone: Boolean = true) =
  if (this == true) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
