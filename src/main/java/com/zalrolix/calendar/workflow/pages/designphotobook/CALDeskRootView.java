/*
 * Frame layout that passes each size change to one optional observer before the framework's own
 * onSizeChanged runs. Setting a new observer replaces the previous one, and setting null stops the
 * callbacks.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CALDeskRootView extends FrameLayout
{

  private RootSizeChangedObserver mSizeChangedObserver;

  public CALDeskRootView(Context context)
  {
    super(context);
  }

  public CALDeskRootView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    if (mSizeChangedObserver != null)
      mSizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public interface RootSizeChangedObserver {
    void onSizeChanged(int w, int h, int oldw, int oldh);
  }

  public void setSizeChangedObserver(RootSizeChangedObserver observer) {
    this.mSizeChangedObserver = observer;
  }

}
