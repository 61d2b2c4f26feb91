/*
 * Base class for round menu buttons. Subclasses draw themselves from selected and btnColor in
 * setBtnStatus, and getWDBackground reports the background each one stands for. Callers assign
 * buttonListener, a public field, directly to receive clicks.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;

public abstract class WDCircleButton extends AppCompatImageButton
{
    public interface WDCircleButtonClickListener
    {
        public void onClick(WDCircleButton button);
    }
    
    public WDCircleButtonClickListener buttonListener = null;
    /**
     * Read through getSelected; subclasses store it in setSelected before they redraw.
     */
    protected boolean selected = false;
    protected int btnColor = Color.WHITE;

    public WDCircleButton(Context context) {
        super(context);
    }

    public boolean getSelected() {
        return selected;
    }

    public abstract void setSelected(boolean selected);

    public abstract void setBtnStatus();

    public abstract WDBackgroundBase getWDBackground();

}
