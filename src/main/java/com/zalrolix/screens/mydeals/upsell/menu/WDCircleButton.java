package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageButton;

public abstract class WDCircleButton extends AppCompatImageButton {
  public WDCircleButtonClickListener buttonListener = null;
  /**
   * -1 is opaque white as an ARGB int.
   */
  protected int btnColor = -1;
  protected boolean selected = false;

  public interface WDCircleButtonClickListener {
    void onClick(WDCircleButton wDCircleButton);
  }

  public abstract WDBackgroundBase getWDBackground();

  public abstract void setBtnStatus();

  /**
   * Overrides View.setSelected as abstract; subclasses keep the state in the selected field that
   * getSelected returns.
   */
  public abstract void setSelected(boolean z);

  public WDCircleButton(Context context) {
    super(context);
  }

  public boolean getSelected() {
    return this.selected;
  }
}
