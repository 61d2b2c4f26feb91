/*
 * Frame layout that takes every touch away from its children and handles each gesture in its own
 * onTouchEvent.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SelectLayoutViewGroup extends FrameLayout {

   public SelectLayoutViewGroup(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public SelectLayoutViewGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SelectLayoutViewGroup(Context context) {
      super(context);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      System.out.println("SelectCoverLinearLayout - onInterceptTouchEvent---------------->>>");
      // Returning true for every event, the down event included, means child views never receive a
      // touch; a console line is printed each time.
      return true;
   } // end onInterceptTouchEvent()
}
