/*
 * ProgressBar that passes each visibility change it is told of to at most one registered listener,
 * after the superclass has handled it.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class VisibilityWatchableProgressBar extends ProgressBar{

  private OnVisibilityChangeListener listener;

  public VisibilityWatchableProgressBar(Context context) {
    super(context);
  }

  public VisibilityWatchableProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VisibilityWatchableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // With no listener set, only the superclass handles the change.
    if(listener != null){
      listener.onVisibilityChanged(changedView,visibility);
    }
  }

  public void setVisibilityChangeListener(OnVisibilityChangeListener listener){
    // Replaces any previous listener, and passing null stops forwarding.
    this.listener = listener;
  }

  public interface OnVisibilityChangeListener{
    void onVisibilityChanged(View changedView, int visibility);
  }
}
