/*
 * Abstract round image button holding a fill color (white by default), a selected flag and a
 * public click listener; subclasses supply the background object, the selected setter and the
 * redraw in setBtnStatus.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageButton;

public abstract class WDCircleButton extends AppCompatImageButton {
  public WDCircleButtonClickListener buttonListener = null;
  protected int btnColor = Color.WHITE;
  protected boolean selected = false;

  public interface WDCircleButtonClickListener {
    void onClick(WDCircleButton button);
  }

  public abstract WDBackgroundBase getWDBackground();

  public abstract void setBtnStatus();

  public abstract void setSelected(boolean selected);

  public WDCircleButton(Context context) {
    super(context);
  }

  public boolean getSelected() {
    return this.selected;
  }
}
