/*
 * FrameLayout that intercepts every touch event, so its children never receive touches and any
 * click listener on the group itself handles taps.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CALSelectLayoutViewGroup extends FrameLayout {

   public CALSelectLayoutViewGroup(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public CALSelectLayoutViewGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CALSelectLayoutViewGroup(Context context) {
      super(context);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      System.out.println("SelectCoverLinearLayout - onInterceptTouchEvent---------------->>>");
      // Returning true routes the rest of the gesture to this group's own onTouchEvent.
      return true;
   } // end onInterceptTouchEvent()
}
