package com.zalrolix.wrenda.tools

import android.content.Context
import android.view.View
import android.view.ViewParent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import com.alnoro.wrenda.commonlibrary.R
import com.alnoro.wrenda.commonlibrary.data.AppInfo

/**
 * Sets the view's accessibility-related properties without enforcing a specific class
 *
 * These properties are crucial to accessibility features.
 *
 * @param customName An arbitrary name that doesn't have to actually be in the view hierarchy.
 * @param contentDescription A description of the user interface element to be presented to users.
 * @param view The view with which accessibility events are associated.
 */
fun setCustomViewDescription(view: View?, customName: String?, contentDescription: String?) {
  // Null views are ignored, so callers need not check first.
  if (view == null) return
  // The delegate is only installed while accessibility is enabled; it replaces any delegate
  // already on the view.
  if (!isADAMode(view)) return
  view.accessibilityDelegate = object : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
      super.onInitializeAccessibilityNodeInfo(host, info)
      // The screen reader announces this class name, so any label works here, even one that is not
      // a real view class.
      info.className = customName
      info.contentDescription = contentDescription
    }
  }
}

/**
 * Send an accessibility event from the given view
 *
 * @param view Sending view
 * @param message Text message content
 */
fun sendCustomEvent(view: View?, message: String?) {
  if (view == null) return
  if (!isADAMode(view)) return

  // The event goes up through the parent, which decides whether to pass it on to the accessibility
  // service.
  val viewGroup = view.parent as ViewParent? ?: return
  val event = AccessibilityEvent.obtain()
  // An announcement makes the screen reader speak the message without moving focus.
  event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
  view.onInitializeAccessibilityEvent(event)

  event.text.add(message)

  viewGroup.requestSendAccessibilityEvent(view, event)
}

/**
 * Check if it's ADA mode or not
 *
 * @param view
 */
fun isADAMode(view: View?): Boolean {
  if (view == null) return false

  val context = view.context
  // No manager is treated the same as accessibility being off.
  val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
  val enable = manager != null && manager.isEnabled
  return enable
}

/**
 * Add 'button' at the end of text.
 */
fun addButtonForContentDescription(stringResId: Int): String {
    val resources = AppInfo.getApplication().resources
    // The two strings are joined with no separator, so any spacing must come from the TXT_BUTTON
    // text.
    return resources.getString(stringResId) + resources.getString(R.string.TXT_BUTTON)
}

/**
 * Add 'button' at the end of text.
 */
fun addButtonForContentDescription(content: String): String {
    val resources = AppInfo.getApplication().resources
    return content + resources.getString(R.string.TXT_BUTTON)
}
