/*
 * Extends the horizontal scroll view only to report each scroll position change to at most one
 * listener, passing the view itself so one listener can tell several views apart.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CALSyncHorizontalScrollView extends HorizontalScrollView {
  private ScrollViewListener scrollViewListener = null;

  public interface ScrollViewListener {
    void onScrollChanged(
        CALSyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
  }

  public CALSyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CALSyncHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CALSyncHorizontalScrollView(Context context) {
    super(context);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    // The listener runs before the base class handling; with none set nothing is reported.
    if (scrollViewListener != null) {
      scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
    super.onScrollChanged(x, y, oldx, oldy);
  }

  /**
   * Replaces any earlier listener; passing null stops reports.
   */
  public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }
}
