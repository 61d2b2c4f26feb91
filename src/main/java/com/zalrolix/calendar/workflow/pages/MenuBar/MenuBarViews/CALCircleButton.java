/*
 * Abstract base for the round menu-bar buttons. It holds a selection flag, a color that defaults
 * to white, and a public click listener that subclasses call with the button itself; subclasses
 * redraw through setBtnStatus and report their background object.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;

public abstract class CALCircleButton extends AppCompatImageButton {
    public WDCircleButtonClickListener buttonListener = null;
    protected boolean selected = false;
    protected int btnColor = Color.WHITE;

    public CALCircleButton(Context context) {
        super(context);
    }

    @Override
    public abstract void setSelected(boolean selected);
    public boolean getSelected() {
        return selected;
    }
    public abstract void setBtnStatus();


    public abstract CALBackgroundBase getWDBackground();

    public interface WDCircleButtonClickListener {
        public void onClick(CALCircleButton button);
    }
}
